/*
 * Lists the user's notifications and opens a screen for the tapped one. initView sets up the
 * RecyclerView with an adapter over the list field. onResume then reloads that list from the
 * server each time the screen comes to the front, so returning from an opened screen refreshes it.
 * The tap handler picks its target from the item's status and notification type.
 */
package com.jalralio.videoedit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.videoedit.R;
import com.jalralio.videoedit.Utils.Utility;
import com.jalralio.videoedit.adapter.NotificationAdapter;
import com.jalralio.videoedit.model.NotificationModel;
import com.jalralio.videoedit.network.APIInterface;
import com.jalralio.videoedit.network.ApiClient;
import com.jalralio.videoedit.preferences.AppPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Notification extends AppCompatActivity {
    private NotificationAdapter adapter;
    /**
     * Handed to the adapter's constructor in initView. getNotificationList clears and refills it
     * in place and never reassigns it.
     */
    private ArrayList<NotificationModel.ResponseBean> list = new ArrayList<>();
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        initView();
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_icon));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        recyclerView = findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new NotificationAdapter(this, list, new NotificationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(NotificationModel.ResponseBean responseBean, int position) {


                // The two checks are independent. Status 2 opens the sender's profile, with the
                // numeric sender id passed as a string. Notification type "2" opens the post with
                // a slide-up animation. An item matching both starts both activities, the video
                // screen last.
                if (responseBean.getStatus() == 2) {
                    Intent in = new Intent(Notification.this, OtherUserDetails.class);
                    in.putExtra("user_id", responseBean.getSender_id() + "");
                    startActivity(in);
                }
                if (responseBean.getNotification_type().equalsIgnoreCase("2")) {
                    Intent intent = new Intent(Notification.this, VideoDetail.class);
                    intent.putExtra("post_id", responseBean.getPost_id());
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            }
        });
        recyclerView.setAdapter(adapter);


    }

    /**
     * Loading here rather than in onCreate refetches on every return to the screen. onResume
     * always follows onCreate, so the adapter exists before any response arrives.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getNotificationList();
    }

    /**
     * Shows a progress dialog and posts the user id. On status 1 the old entries are dropped
     * before the new ones are copied, so repeated resumes never duplicate items. Status 0 shows
     * the server message and keeps the old list. Other statuses only hide the dialog.
     */
    private void getNotificationList() {
        Map<String, String> param = new HashMap<>();
        param.put("user_id", AppPreference.getInstance(this).getUserId());
        Utility.showProgressDialog(this);

        Call<NotificationModel> call = ApiClient.getClient().create(APIInterface.class).userNotificationList(param);

        call.enqueue(new Callback<NotificationModel>() {
            @Override
            public void onResponse(Call<NotificationModel> call, Response<NotificationModel> response) {
                Utility.hideProgressdialog();
                NotificationModel notificationModel = response.body();
                if (notificationModel != null) {
                    if (notificationModel.getStatus() == 1) {
                        list.clear();
                        for (NotificationModel.ResponseBean res : notificationModel.getResponse()) {
                            list.add(res);
                        }
                        adapter.notifyDataSetChanged();

                    } else if (notificationModel.getStatus() == 0) {
                        Utility.showToast(Notification.this, notificationModel.getMessage());
                    }
                } else {
                    Utility.showToast(Notification.this, getString(R.string.no_response));

                }
            }

            @Override
            public void onFailure(Call<NotificationModel> call, Throwable t) {
                Utility.hideProgressdialog();
                Utility.showToast(Notification.this, getString(R.string.no_response));
            }
        });
    }
}
