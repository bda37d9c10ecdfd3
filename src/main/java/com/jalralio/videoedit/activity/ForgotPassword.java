/*
 * Asks for an email, checks that it is present and well-formed, and posts it to the
 * forgot-password endpoint. On status 1 it shows the server message and opens OtpVerification with
 * the returned email, the user id as a string and forgot set to true. Status 0 shows the server
 * message, and a missing body or a network failure shows no_response. This screen is not finished,
 * so it stays behind the verification screen.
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
import com.jalralio.videoedit.model.ForgotPasswordModel;
import com.jalralio.videoedit.network.APIInterface;
import com.jalralio.videoedit.network.ApiClient;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPassword extends AppCompatActivity {

    private EditText etEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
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

        etEmail = findViewById(R.id.etEmail);

    }


    /**
     * Checks run in order and only the first failure is reported: an empty field, then a malformed
     * address. The trimmed text is what gets validated.
     */
    public void btnDone(View view) {

        Validation validation = new Validation();

        if (validation.isEmpty(etEmail)) {
            Toast.makeText(this, "Please enter email address", Toast.LENGTH_SHORT).show();
        } else if (!(validation.isValidEmailId(etEmail.getText().toString().trim()))) {
            Toast.makeText(this, "Please enter valid email address", Toast.LENGTH_SHORT).show();
        } else {
            forgotPassword();
        }
    }

    private void forgotPassword() {
        Map<String, String> map = new HashMap<>();
        map.put("email", etEmail.getText().toString().trim());
        Utility.showProgressDialog(ForgotPassword.this);
        ApiClient.getClient().create(APIInterface.class).forgotPassword(map).enqueue(new Callback<ForgotPasswordModel>() {
            @Override
            public void onResponse(Call<ForgotPasswordModel> call, Response<ForgotPasswordModel> response) {
                Utility.hideProgressdialog();
                ForgotPasswordModel forgot_password = response.body();
                if (forgot_password != null) {
                    if (forgot_password.getStatus() == 1) {
                        Utility.showToast(ForgotPassword.this, forgot_password.getMessage());

                        // Both values of verification_status start OtpVerification with the same
                        // three extras, so this status does not change where the user goes next.
                        if (forgot_password.getResponse().getVerification_status() == 0) {
                            startActivity(new Intent(ForgotPassword.this, OtpVerification.class)
                                    .putExtra("email", forgot_password.getResponse().getEmail()).putExtra("id", "" + forgot_password.getResponse().getUser_id()).putExtra("forgot",true));
                        } else {
                            startActivity(new Intent(ForgotPassword.this, OtpVerification.class)
                                    .putExtra("email", forgot_password.getResponse().getEmail()).putExtra("id", "" + forgot_password.getResponse().getUser_id()).putExtra("forgot",true));
                        }

                    } else if (forgot_password.getStatus() == 0) {
                        Utility.showToast(ForgotPassword.this, forgot_password.getMessage());
                    }
                } else {
                    Utility.showToast(ForgotPassword.this, getString(R.string.no_response));
                }
            }

            @Override
            public void onFailure(Call<ForgotPasswordModel> call, Throwable t) {
                Utility.hideProgressdialog();
                Utility.showToast(ForgotPassword.this, getString(R.string.no_response));

            }
        });
    }

}
