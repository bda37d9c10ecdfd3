/*
 * Sends a user with a stored user id straight to HomeActivity and shows the Intro3 fragment to
 * anyone else.
 */
package com.jalralio.videoedit.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jalralio.videoedit.R;
import com.jalralio.videoedit.fragment.Intro3;
import com.jalralio.videoedit.preferences.AppPreference;

public class LauncherActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!AppPreference.getInstance(this).getUserId().isEmpty()) {
            startActivity(new Intent(this, HomeActivity.class));
            // Finishing before setContentView keeps the launcher layout from being inflated and
            // takes this activity off the back stack.
            finish();
            return;
        }
        setContentView(R.layout.activity_launcher);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new Intro3()).commit();
    }
}
