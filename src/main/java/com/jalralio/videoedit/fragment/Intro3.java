/*
 * Intro page offering two ways on: entering as a guest or going to sign in. Each button first
 * writes the guest flag in AppPreference and then starts the next activity, so the flag is already
 * stored when that activity opens.
 */
package com.jalralio.videoedit.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jalralio.videoedit.R;
import com.jalralio.videoedit.activity.HomeActivity;
import com.jalralio.videoedit.activity.Login;
import com.jalralio.videoedit.preferences.AppPreference;

public class Intro3 extends Fragment {

    View view;
    Button btnGuest;
    TextView tvSkip;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in the field because initView finds the buttons through it, so
        // it must be set before initView runs.
        view = inflater.inflate(R.layout.fragment_intro3, container, false);
        initView();
        return view;
    }

    private void initView() {

        btnGuest = view.findViewById(R.id.btnGuest);
        tvSkip = view.findViewById(R.id.tvSkip);

        btnGuest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // call HomeActivity
                AppPreference.getInstance(getContext()).setGuestUser(true);
                // The guest path starts HomeActivity with no flags, so this screen stays in the
                // task beneath it and Back returns here.
                Intent i = new Intent(getContext(), HomeActivity.class);
                startActivity(i);
            }
        });

        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppPreference.getInstance(getContext()).setGuestUser(false);
                Intent i = new Intent(getContext(), Login.class);
                // The skip path clears the task, so Login becomes the only activity in it and Back
                // cannot return to the intro pages.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });
    }
}
