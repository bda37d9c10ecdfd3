/*
 * Lists the videos posted to the channel named by the "channel_id" argument for the logged-in
 * user. Loading starts as soon as the view is created. onCreateView reads the argument and the
 * user id, then init connects the RecyclerView to MyPostedVideoAdapter over a list owned by the
 * fragment and requests myPostedVideoList. The response refills that list in place and notifies
 * the adapter.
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
import com.jalralio.videoedit.adapter.MyPostedVideoAdapter;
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

public class MyPostedVideos extends Fragment {
    private View view;
    private RecyclerView my_posted_videos;
    private MyPostedVideoAdapter myPostedVideoAdapter;
    private List<MyPostedVideoModel.ResponseBean> videoList = new ArrayList<>();
    private String channel_id;
    private String user_id;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.my_posted_videos, container, false);
        // The arguments must hold "channel_id" before the view is created. They are read on every
        // onCreateView, so each new view sends a new request.
        channel_id = getArguments().getString("channel_id");
        user_id = AppPreference.getInstance(getContext()).getUserId();
        // init finds the RecyclerView through the view field, so it has to run after the field is
        // set.
        init();
        return view;

    }

    private void init() {
        my_posted_videos = view.findViewById(R.id.my_posted_videos);
        my_posted_videos.setHasFixedSize(true);
        my_posted_videos.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets the list object that the response fills and notifies about; the field
        // is never reassigned.
        myPostedVideoAdapter = new MyPostedVideoAdapter(getContext(), videoList);
        my_posted_videos.setAdapter(myPostedVideoAdapter);
        getMyPostedVideos(user_id, channel_id);
    }

    /**
     * Status 1 refills the list with the returned videos, so a recreated view on the same fragment
     * shows them once.
     */
    private void getMyPostedVideos(String user_id, String channel_id) {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", user_id);
        map.put("channel_id", channel_id);
        APIInterface apiInterface = ApiClient.getClient().create(APIInterface.class);
        Call<MyPostedVideoModel> call = apiInterface.myPostedVideoList(map);
        call.enqueue(new Callback<MyPostedVideoModel>() {
            @Override
            public void onResponse(Call<MyPostedVideoModel> call, Response<MyPostedVideoModel> response) {
                // Hidden before the isAdded check, so the dialog closes even when the fragment has
                // already left.
                Utility.hideProgressdialog();
                // A screen left before the answer has nothing to show it on.
                if (!isAdded()) {
                    return;
                }

                MyPostedVideoModel myPostedVideoModel = response.body();
                if (myPostedVideoModel != null) {
                    if (myPostedVideoModel.getStatus() == 1) {
                        videoList.clear();
                        for (MyPostedVideoModel.ResponseBean responseBean : myPostedVideoModel.getResponse()) {
                            videoList.add(responseBean);

                        }
                        myPostedVideoAdapter.notifyDataSetChanged();
                    } else if (myPostedVideoModel.getStatus() == 0) {
                        // Status 0 leaves the current list unchanged and only shows the server
                        // message; any other status changes nothing.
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
