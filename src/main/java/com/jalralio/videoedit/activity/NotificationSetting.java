/*
 * Shows and changes the user's email and push notification settings with two switches. onCreate
 * runs init, which attaches a listener to each switch, and then apiDetails, which turns on each
 * switch whose stored flag is 1. Any toggle sends both settings together, taken from the two
 * switches' current states. showingStored keeps the loading step from sending the stored values
 * back. Flags travel as strings, "1" for on and "2" for off.
 */
package com.jalralio.videoedit.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.jalralio.videoedit.R;
import com.jalralio.videoedit.Utils.Utility;
import com.jalralio.videoedit.model.BasicModel;
import com.jalralio.videoedit.model.NotificationDetailsModel;
import com.jalralio.videoedit.network.APIInterface;
import com.jalralio.videoedit.network.ApiClient;
import com.jalralio.videoedit.preferences.AppPreference;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationSetting extends AppCompatActivity {
    private SwitchCompat swPush, swEmail;
    /**
     * isPush and isEmail only hold the other switch's state during a listener call. showingStored
     * is true only while apiDetails applies the stored flags.
     */
    boolean isPush, isEmail, showingStored;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_setting);
        init();
        // init must come first, because the response handler calls setChecked on the switch fields
        // that init assigns.
        apiDetails();
    }

    private void apiDetails() {
        Map<String, String> param = new HashMap<>();
        param.put("user_id", AppPreference.getInstance(this).getUserId());
        Utility.showProgressDialog(this);
        Call<NotificationDetailsModel> call = ApiClient.getClient().create(APIInterface.class).notificationStatusDetails(param);
        call.enqueue(new Callback<NotificationDetailsModel>() {
            @Override
            public void onResponse(Call<NotificationDetailsModel> call, Response<NotificationDetailsModel> response) {
                Utility.hideProgressdialog();
                NotificationDetailsModel settingModel = response.body();
                if (settingModel != null) {
                    if (settingModel.getStatus() == 1) {
                        int isEmailStatus = settingModel.getResponse().getEmail_notification();
                        int isPushStatus = settingModel.getResponse().getPush_notification();
                        // Switches are only ever turned on here. A value other than 1 leaves the
                        // switch as the layout set it. setChecked(true) fires the listener from
                        // init; while the stored flags are shown, apiNotify sends nothing.
                        showingStored = true;
                        if (isEmailStatus == 1) {
                            swEmail.setChecked(true);
                        }
                        if (isPushStatus == 1) {
                            swPush.setChecked(true);
                        }
                        // Cleared right after, since setChecked calls its listener synchronously.
                        // Any toggle from here on reaches the server.
                        showingStored = false;
                    } else if (settingModel.getStatus() == 0) {
                        Utility.showToast(NotificationSetting.this, settingModel.getMessage());
                    }
                } else {
                    Utility.showToast(NotificationSetting.this, getString(R.string.no_response));
                }
            }

            @Override
            public void onFailure(Call<NotificationDetailsModel> call, Throwable t) {
                Utility.hideProgressdialog();
                Utility.showToast(NotificationSetting.this, getString(R.string.no_response));
            }
        });

    }

    private void init() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        swPush = findViewById(R.id.swPush);
        swEmail = findViewById(R.id.swEmail);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_icon));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Each listener sends the full pair and reads the other switch's current state. Example:
        // turning push on while email is off sends email "2" and push "1".
        swPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The switch is enabled/checked
                    isEmail = swEmail.isChecked();
                    if (isEmail) {
                        apiNotify("1", "1");
                    } else {
                        apiNotify("2", "1");
                    }

                } else {
                    // The switch is disabled
                    isEmail = swEmail.isChecked();
                    if (isEmail) {
                        apiNotify("1", "2");
                    } else {
                        apiNotify("2", "2");
                    }
                }
            }
        });
        // Same mapping with the roles swapped, so the first argument is this switch's own state.
        // Turning email off while push is on sends ("2", "1").
        swEmail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The switch is enabled/checked
                    isPush = swPush.isChecked();
                    if (isPush) {
                        apiNotify("1", "1");
                    } else {
                        apiNotify("1", "2");
                    }

                } else {
                    // The switch is disabled
                    isPush = swPush.isChecked();
                    if (isPush) {
                        apiNotify("2", "1");
                    } else {
                        apiNotify("2", "2");
                    }
                }
            }
        });


    }


    /**
     * Sends both flags in one request, email first, matching the parameter order. Status 1 needs
     * no follow-up, because the switches already show the chosen state. Status 0 only shows the
     * server message.
     */
    private void apiNotify(String emailNotification, String pushNotification) {
        if (showingStored) {
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("user_id", AppPreference.getInstance(this).getUserId());
        param.put("email_notification", emailNotification);
        param.put("push_notification", pushNotification);

        Call<BasicModel>call=ApiClient.getClient().create(APIInterface.class).enableDisableNotification(param);
        call.enqueue(new Callback<BasicModel>() {
            @Override
            public void onResponse(Call<BasicModel> call, Response<BasicModel> response) {
                Utility.hideProgressdialog();
                BasicModel responseModel=response.body();
                if (responseModel!=null){
                    if (responseModel.getStatus()==1){

                    }

                    else if (responseModel.getStatus()==0){
                        Utility.showToast(NotificationSetting.this,responseModel.getMessage());
                    }
                }

                else {

                    Utility.showToast(NotificationSetting.this,getString(R.string.no_response));
                }
            }

            @Override
            public void onFailure(Call<BasicModel> call, Throwable t) {
                Utility.hideProgressdialog();
                Utility.showToast(NotificationSetting.this,getString(R.string.no_response));
            }
        });
    }
}
