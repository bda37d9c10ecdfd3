/*
 * Handles the last step of password recovery: the user types a new password twice and, once it
 * passes validation, it is posted along with the email passed in the intent's "email" extra. On
 * success the whole back stack is cleared and Login starts as a new task, so Back cannot return to
 * the recovery screens. A rejection or a failed call only shows a toast and leaves the form as it
 * is.
 */
package com.jalralio.videoedit.activity;

import android.content.Intent;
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

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResetPassword extends AppCompatActivity {
    private EditText etNewPwd, etConfirmPwd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        initView();
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_icon));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        etNewPwd = findViewById(R.id.etNewpwd);
        etConfirmPwd = findViewById(R.id.etConfirmPwd);
    }

    /**
     * Checks run in a fixed order and stop at the first failure: new password empty, then a true
     * result from checkPasswordLength (the message asks for at least 6 characters), then
     * confirmation empty, then the two passwords differing.
     */
    public void btnReset(View view) {
        Validation validation = new Validation();
        if (validation.isEmpty(etNewPwd)) {
            Toast.makeText(this, "Please enter new Password", Toast.LENGTH_SHORT).show();
        } else if (validation.checkPasswordLength(etNewPwd)) {
            Toast.makeText(this, "New Password lenght should be 6 or greater", Toast.LENGTH_SHORT).show();
        } else if (validation.isEmpty(etConfirmPwd)) {
            Toast.makeText(this, "Please enter confirm password", Toast.LENGTH_SHORT).show();
        } else if (validation.passwordsDiffer(etNewPwd, etConfirmPwd)) {
            Toast.makeText(this, "Password and confirm password should be same", Toast.LENGTH_SHORT).show();
        } else {
            resetPassword();
        }
    }

    /**
     * Both the new and the confirmed password are sent, so the server receives the pair as well as
     * this screen's match check.
     */
    private void resetPassword() {
        Map<String, String> map = new HashMap<>();
        // The email is taken from the launching intent rather than typed on this screen.
        map.put("email", getIntent().getStringExtra("email"));
        // Values are trimmed, so leading or trailing spaces are not part of the saved password.
        map.put("newPassword", etNewPwd.getText().toString().trim());
        map.put("cnfPassword", etConfirmPwd.getText().toString().trim());

        // Both callbacks close the progress dialog opened here.
        Utility.showProgressDialog(this);
        ApiClient.getClient().create(APIInterface.class).resetPassword(map).enqueue(new Callback<BasicModel>() {
            @Override
            public void onResponse(Call<BasicModel> call, Response<BasicModel> response) {
                Utility.hideProgressdialog();
                BasicModel basicModel = response.body();
                if (basicModel != null) {
                    if (basicModel.getStatus() == 1) {
                        Utility.showToast(ResetPassword.this, basicModel.getMessage());
                        // CLEAR_TASK together with NEW_TASK removes this screen and everything
                        // under it, leaving Login as the only activity in the task.
                        startActivity(new Intent(ResetPassword.this, Login.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
                    } else if (basicModel.getStatus() == 0) {
                        Utility.showToast(ResetPassword.this, basicModel.getMessage());
                    }
                } else {
                    // A null body gets the generic no-response message, the same one a network
                    // failure shows.
                    Utility.showToast(ResetPassword.this, getString(R.string.no_response));
                }
            }

            @Override
            public void onFailure(Call<BasicModel> call, Throwable t) {
                Utility.hideProgressdialog();
                Utility.showToast(ResetPassword.this, getString(R.string.no_response));
            }
        });
    }
}
