/*
 * Shows the draft videos of the channel given by the "channel_id" argument for the logged-in user.
 * Loading runs through init, which sets up the RecyclerView with MyDraftsAdapter over a list owned
 * by the fragment and then requests myDraftVideoList. The response refills that list in place.
 * isViewShown keeps init from running again while it stays true; it is reset only by a visibility
 * call made while the fragment has no view.
 */
package com.jalralio.videoedit.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.videoedit.R;
import com.jalralio.videoedit.Utils.Utility;
import com.jalralio.videoedit.adapter.MyDraftsAdapter;
import com.jalralio.videoedit.model.MyPostedVideoModel;
import com.jalralio.videoedit.network.APIInterface;
import com.jalralio.videoedit.network.ApiClient;
import com.jalralio.videoedit.preferences.AppPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Draft videos for one channel. Loading waits until the view exists and setUserVisibleHint has
 * run, before or after it.
 */
public class MyDrafts extends Fragment {
    private View view;
    private RecyclerView my_drafts;
    private MyDraftsAdapter myDraftsAdapter;
    private List<MyPostedVideoModel.ResponseBean> draftList = new ArrayList<>();
    /**
     * True once init has run for the current view; set back to false only when setUserVisibleHint
     * is called while getView() is null.
     */
    private boolean isViewShown = false;
    private String channel_id;
    private String user_id;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint value itself is not checked, so a call with false also loads when a view exists
        // and nothing has loaded yet.
        if (this.getView() != null) {
            if (!isViewShown) {
                // The arguments must carry "channel_id". The user id is read from AppPreference at
                // load time, not when the fragment is created.
                channel_id = getArguments().getString("channel_id");
                user_id = AppPreference.getInstance(getContext()).getUserId();
                init();
                isViewShown = true;
            }
        } else {
            isViewShown = false;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Nothing is loaded here; init later finds the RecyclerView through this stored view, so
        // the view must be set first.
        view = inflater.inflate(R.layout.mydrafts, container, false);
        return view;
    }

    /**
     * A page already shown when its view is created, as a pager's first page is, had its
     * visibility call before the view existed, so it loads here.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
    }

    private void init() {
        my_drafts = view.findViewById(R.id.my_drafts);

        my_drafts.setHasFixedSize(true);
        my_drafts.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets the list object that the response refills and then notifies about; the
        // field is never reassigned.
        myDraftsAdapter = new MyDraftsAdapter(getContext(), draftList);
        my_drafts.setAdapter(myDraftsAdapter);
        getMyDraftVideoList(user_id, channel_id);

    }

    /**
     * Sends user_id and channel_id to myDraftVideoList; the callbacks hide the progress dialog
     * before checking isAdded.
     */
    private void getMyDraftVideoList(String user_id, String channel_id) {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", user_id);
        map.put("channel_id", channel_id);
        APIInterface apiInterface = ApiClient.getClient().create(APIInterface.class);
        Call<MyPostedVideoModel> call = apiInterface.myDraftVideoList(map);
        call.enqueue(new Callback<MyPostedVideoModel>() {
            @Override
            public void onResponse(Call<MyPostedVideoModel> call, Response<MyPostedVideoModel> response) {
                Utility.hideProgressdialog();
                // A screen left before the answer has nothing to show it on.
                if (!isAdded()) {
                    return;
                }

                MyPostedVideoModel myPostedVideoModel = response.body();
                if (myPostedVideoModel != null) {
                    if (myPostedVideoModel.getStatus() == 1) {
                        // The list is refilled, so a recreated view loads the drafts once.
                        draftList.clear();
                        for (MyPostedVideoModel.ResponseBean responseBean : myPostedVideoModel.getResponse()) {
                            draftList.add(responseBean);
                        }
                        myDraftsAdapter.notifyDataSetChanged();
                    } else if (myPostedVideoModel.getStatus() == 0) {
                        // Status 0 keeps whatever drafts are already listed and only shows the
                        // server message; any other status changes nothing.
                        Utility.showToast(getContext(), myPostedVideoModel.getMessage());
                    }
                } else {
                    // A null body, as Retrofit gives for a non-2xx response, shows the no_response
                    // text.
                    Utility.showToast(getContext(), getString(R.string.no_response));
                }
            }

            @Override
            public void onFailure(Call<MyPostedVideoModel> call, Throwable t) {
                Utility.hideProgressdialog();
                if (!isAdded()) {
                    return;
                }
                Utility.showToast(getContext(), getString(R.string.no_response));
            }
        });
    }

}
