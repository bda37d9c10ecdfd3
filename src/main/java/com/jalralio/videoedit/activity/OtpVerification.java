/*
 * Checks an emailed code, either after sign-up or for a password reset. The email, user id and
 * forgot flag come from the starting Intent. verification sends the id, email and trimmed code. On
 * status 1 it opens ResetPassword with the email when forgot is set, or otherwise Login in a
 * cleared task. resendOtp asks for a new code and shows whatever message comes back.
 */
package com.jalralio.videoedit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jalralio.videoedit.R;
import com.jalralio.videoedit.Utils.Utility;
import com.jalralio.videoedit.Utils.Validation;
import com.jalralio.videoedit.model.BasicModel;
import com.jalralio.videoedit.model.VerificationModel;
import com.jalralio.videoedit.network.APIInterface;
import com.jalralio.videoedit.network.ApiClient;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OtpVerification extends AppCompatActivity {

    private EditText etOtp;
    /**
     * getStringExtra gives null for a missing extra, and that null is put into the request maps as
     * is.
     */
    private String email, id;
    private boolean forgot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verification);
        etOtp = findViewById(R.id.etOtp);
        email = getIntent().getStringExtra("email");
        id = getIntent().getStringExtra("id");
        // Defaults to false, so an Intent without the flag is handled as sign-up verification.
        forgot = getIntent().getBooleanExtra("forgot", false);
    }

    public void btnVerify(View view) {
        // Only emptiness is checked; the code's length and characters are left to the server.
        if (new Validation().isEmpty(etOtp)) {
            Toast.makeText(this, "Please enter verification code", Toast.LENGTH_SHORT).show();
        } else {
            verification();
        }
    }

    private void verification() {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", id);
        map.put("email", email);
        map.put("otp", etOtp.getText().toString().trim());
        Utility.showProgressDialog(this);
        ApiClient.getClient().create(APIInterface.class).verification(map).enqueue(new Callback<VerificationModel>() {
            @Override
            public void onResponse(Call<VerificationModel> call, Response<VerificationModel> response) {
                Utility.hideProgressdialog();
                VerificationModel model = response.body();
                if (model != null) {
                    if (model.getStatus() == 1) {
                        Utility.showToast(OtpVerification.this, model.getMessage());
                        if (forgot) {
                            // No flags, so this screen stays on the back stack under
                            // ResetPassword.
                            startActivity(new Intent(OtpVerification.this, ResetPassword.class).putExtra("email", email));
                        } else {
                            // No session is saved here; the user lands on Login with the task
                            // cleared and signs in there.
                            startActivity(new Intent(OtpVerification.this, Login.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                    } else if (model.getStatus() == 0) {
                        Utility.showToast(OtpVerification.this, model.getMessage());
                    }
                } else {
                    Utility.showToast(OtpVerification.this, getString(R.string.no_response));
                }
            }

            @Override
            public void onFailure(Call<VerificationModel> call, Throwable t) {
                Utility.hideProgressdialog();
                Utility.showToast(OtpVerification.this, getString(R.string.no_response));
            }
        });
    }

    /**
     * The status is not checked, so the server's message is shown for success and failure alike.
     */
    public void resendOtp(View view) {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", id);
        map.put("email", email);
        Utility.showProgressDialog(this);
        ApiClient.getClient().create(APIInterface.class).resendOtp(map).enqueue(new Callback<BasicModel>() {
            @Override
            public void onResponse(Call<BasicModel> call, Response<BasicModel> response) {
                Utility.hideProgressdialog();
                BasicModel model = response.body();
                if (model != null) {
                    Utility.showToast(OtpVerification.this, model.getMessage());
                } else {
                    Utility.showToast(OtpVerification.this, getString(R.string.no_response));
                }
            }

            @Override
            public void onFailure(Call<BasicModel> call, Throwable t) {
                Utility.hideProgressdialog();
                Utility.showToast(OtpVerification.this, getString(R.string.no_response));
            }
        });
    }
}
