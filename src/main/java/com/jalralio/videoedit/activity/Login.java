/*
 * Checks the email and password on the device, then sends them to doLogin and stores the session
 * in AppPreference on status 1. That stored user id is what LauncherActivity checks to skip the
 * intro. The guest flag cleared here is what HomeActivity reads to lift its restrictions. Status 0
 * shows the server's message, and a null body or a failed call shows no_response.
 */
package com.jalralio.videoedit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.jalralio.videoedit.R;
import com.jalralio.videoedit.Utils.Utility;
import com.jalralio.videoedit.Utils.Validation;
import com.jalralio.videoedit.model.LoginModel;
import com.jalralio.videoedit.network.APIInterface;
import com.jalralio.videoedit.network.ApiClient;
import com.jalralio.videoedit.preferences.AppPreference;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Login extends AppCompatActivity {

    private EditText etEmail, etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        etEmail = findViewById(R.id.etEmail);
        etPassword = findViewById(R.id.etPassword);
    }

    /**
     * The checks stop at the first failure, in this order: empty email, malformed trimmed email,
     * empty password. The request is made only when all three pass.
     */
    public void btnLogin(View view) {
        Validation validation = new Validation();
        if (validation.isEmpty(etEmail)) {
            Toast.makeText(this, "Please enter email address", Toast.LENGTH_SHORT).show();
        } else if (!(validation.isValidEmailId(etEmail.getText().toString().trim()))) {
            Toast.makeText(this, "Please enter valid email address", Toast.LENGTH_SHORT).show();
        } else if (validation.isEmpty(etPassword)) {
            Toast.makeText(this, "Please enter password", Toast.LENGTH_SHORT).show();
        } else {
            doLogin();
        }
    }

    public void forgotPassword(View view) {
        startActivity(new Intent(this, ForgotPassword.class));
    }

    /**
     * On status 1 the login reply (status, message and the profile as response) is stored as the
     * user data that PersonalDetails reads as UserProfileDetailsModel.
     */
    private void doLogin() {
        final String email = etEmail.getText().toString().trim();
        // Trimmed like the email, so leading and trailing spaces are dropped both from what is
        // sent and from what is stored.
        final String password = etPassword.getText().toString().trim();
        Map<String, String> map = new HashMap<>();
        map.put("email", email);
        map.put("password", password);
        // Both callbacks hide this dialog first, so it closes whatever the outcome.
        Utility.showProgressDialog(this);
        ApiClient.getClient().create(APIInterface.class).doLogin(map).enqueue(new Callback<LoginModel>() {
            @Override
            public void onResponse(Call<LoginModel> call, Response<LoginModel> response) {
                Utility.hideProgressdialog();
                LoginModel loginModel = response.body();
                if (loginModel != null) {
                    if (loginModel.getStatus() == 1) {
                        AppPreference preference = AppPreference.getInstance(Login.this);
                        // The empty-string concatenation turns the id into the String the
                        // preference stores; LauncherActivity later treats any non-empty value as
                        // logged in.
                        preference.setuserId("" + loginModel.getResponse().getUser_id());
                        preference.setUserData(new Gson().toJson(loginModel));
                        preference.setLoginEmail(email);
                        preference.setLoginPassword(password);
                        // HomeActivity reads this flag in onCreate, so the HomeActivity started
                        // next opens with the full menu.
                        preference.setGuestUser(false);
                        Utility.showToast(Login.this, loginModel.getMessage());
                        // Clearing the task removes Login and anything under it, so Back from home
                        // does not come back here.
                        startActivity(new Intent(Login.this, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
                    } else if (loginModel.getStatus() == 0) {
                        Utility.showToast(Login.this, loginModel.getMessage());
                    }
                } else {
                    Utility.showToast(Login.this, getString(R.string.no_response));
                }
            }

            @Override
            public void onFailure(Call<LoginModel> call, Throwable t) {
                Utility.hideProgressdialog();
                Utility.showToast(Login.this, getString(R.string.no_response));
            }
        });
    }
}
