/*
 * Lets the user send a free-text report about a post. The post id comes from the launching
 * intent's "post_id" extra, and the user id comes from AppPreference. On success the screen
 * closes, and on a server rejection it stays open so the message can be edited and sent again.
 */
package com.jalralio.videoedit.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jalralio.videoedit.R;
import com.jalralio.videoedit.Utils.Utility;
import com.jalralio.videoedit.Utils.Validation;
import com.jalralio.videoedit.model.BasicModel;
import com.jalralio.videoedit.network.APIInterface;
import com.jalralio.videoedit.network.ApiClient;
import com.jalralio.videoedit.preferences.AppPreference;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportActivity extends AppCompatActivity {
    private EditText etReport;
    /**
     * Read once in initView from the intent and sent as post_id.
     */
    private String postId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        initView();
    }

    /**
     * Blocks an empty report with a toast; otherwise it submits.
     */
    public void btnSubmit(View view) {
        Validation validation = new Validation();
        if (validation.isEmpty(etReport)) {
            Toast.makeText(this, "Please enter your report message", Toast.LENGTH_SHORT).show();
        } else {
            doSubmit();
        }

    }

    private void doSubmit() {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", AppPreference.getInstance(this).getUserId());
        map.put("post_id", String.valueOf(postId));
        // The message is trimmed before it is sent.
        map.put("comment", etReport.getText().toString().trim());

        // Both callbacks close the progress dialog opened here.
        Utility.showProgressDialog(this);
        ApiClient.getClient().create(APIInterface.class)
                .report(map).enqueue(new Callback<BasicModel>() {
            @Override
            public void onResponse(Call<BasicModel> call, Response<BasicModel> response) {
                Utility.hideProgressdialog();
                BasicModel basicModel = response.body();
                if (basicModel != null) {
                    // Status 1 shows the server's message and closes the screen; status 0 shows
                    // the message and keeps the form; any other status shows nothing.
                    if (basicModel.getStatus() == 1) {
                        Utility.showToast(ReportActivity.this, basicModel.getMessage());
                        // finish returns the user to the screen that opened this one.
                        finish();
                    } else if (basicModel.getStatus() == 0) {
                        Utility.showToast(ReportActivity.this, basicModel.getMessage());
                    }
                } else {
                    // A null body, which Retrofit gives for a non-2xx reply or an empty body, gets
                    // the generic no-response message.
                    Utility.showToast(ReportActivity.this, getString(R.string.no_response));
                }
            }

            @Override
            public void onFailure(Call<BasicModel> call, Throwable t) {
                Utility.showToast(ReportActivity.this, getString(R.string.no_response));
                Utility.hideProgressdialog();
            }
        });
    }

    private void initView() {
        postId = getIntent().getStringExtra("post_id");
        Toolbar toolbar = findViewById(R.id.toolbar);
        etReport = findViewById(R.id.etReport);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_icon));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
