/*
 * Lists the stored user's channels. The RecyclerView and adapter are set up once in onCreate.
 * onResume does the fetching, so the first request follows creation directly and another is made
 * each time the screen comes back to the front. The list the adapter holds is cleared and refilled
 * in place on every non-null reply.
 */
package com.jalralio.videoedit.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.videoedit.R;
import com.jalralio.videoedit.Utils.Utility;
import com.jalralio.videoedit.adapter.MyChannelAdapter;
import com.jalralio.videoedit.model.ChannelListModel;
import com.jalralio.videoedit.network.APIInterface;
import com.jalralio.videoedit.network.ApiClient;
import com.jalralio.videoedit.preferences.AppPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The logged-in user's channels. MyChannelAdapter opens a tapped channel itself. Reloaded on every
 * return, so a channel made or changed meanwhile shows.
 */
public class MyChannels extends AppCompatActivity {

    private MyChannelAdapter adapter;
    /**
     * Shared with the adapter by reference; it is only ever cleared and refilled, never
     * reassigned.
     */
    private ArrayList<ChannelListModel.ResponseBean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_channels);
        RecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyChannelAdapter(this, list, null);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the front shows the progress dialog and makes a request.
        getChannelList();
    }

    private void getChannelList() {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", AppPreference.getInstance(this).getUserId());
        Utility.showProgressDialog(this);
        ApiClient.getClient().create(APIInterface.class).channelList(map).enqueue(new Callback<ChannelListModel>() {
            @Override
            public void onResponse(Call<ChannelListModel> call, Response<ChannelListModel> response) {
                Utility.hideProgressdialog();
                ChannelListModel body = response.body();
                if (body != null) {
                    // Cleared before the status check, so status 0 empties the list as well as
                    // showing the message. A null body or a failed call keeps the previous rows.
                    list.clear();
                    if (body.getStatus() == 1) {
                        list.addAll(body.getResponse());
                    } else if (body.getStatus() == 0) {
                        Utility.showToast(MyChannels.this, body.getMessage());
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    Utility.showToast(MyChannels.this, getString(R.string.no_response));
                }
            }

            @Override
            public void onFailure(Call<ChannelListModel> call, Throwable t) {
                Utility.hideProgressdialog();
                Utility.showToast(MyChannels.this, getString(R.string.no_response));
            }
        });
    }
}
