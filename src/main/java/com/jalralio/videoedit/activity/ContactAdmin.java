/*
 * Sends a message to the admin. It checks the email and then the message, posts both to the
 * contact API, closes the screen on status 1, and otherwise shows a toast while keeping the input.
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

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContactAdmin extends AppCompatActivity {

    EditText etEmail, etMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_admin);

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
                ContactAdmin.this.onBackPressed();
            }
        });

        etEmail = findViewById(R.id.etEmail);
        etMessage = findViewById(R.id.etMessage);
    }

    /**
     * Has the public (View) signature that a layout click attribute needs; nothing in this class
     * calls it directly.
     */
    public void btnSubmit(View view) {
        Validation validation = new Validation();
        // Checks run in order and only the first failure is reported, so an invalid email hides an
        // empty-message error.
        if (!validation.isValidEmailId(etEmail.getText().toString().trim())) {
            Toast.makeText(this, "Please enter valid email address", Toast.LENGTH_SHORT).show();
        } else if (validation.isEmpty(etMessage)) {
            Toast.makeText(this, "Please enter message", Toast.LENGTH_SHORT).show();
        } else {
            apicontact();
        }
    }

    // user contact for admin api
    private void apicontact() {
        Map<String, String> params = new HashMap<String, String>();

        // Trimmed the same way as the validated value, so the address sent is the one that passed
        // the check.
        params.put("email", etEmail.getText().toString().trim());
        params.put("message", etMessage.getText().toString().trim());

        // Hidden again in both callbacks.
        Utility.showProgressDialog(this);
        APIInterface apiService = ApiClient.getClient().create(APIInterface.class);
        Call<BasicModel> call = apiService.contact(params);
        call.enqueue(new Callback<BasicModel>() {
            @Override
            public void onResponse(Call<BasicModel> call, Response<BasicModel> response) {
                Utility.hideProgressdialog();
                BasicModel basicModel = response.body();
                if (basicModel != null) {
                    // Only status 1 finishes the screen; status 0 leaves it open with the input
                    // intact so the user can retry.
                    if (basicModel.getStatus() == 1) {
                        Utility.showToast(ContactAdmin.this, basicModel.getMessage());
                        finish();
                    } else if (basicModel.getStatus() == 0) {
                        Utility.showToast(ContactAdmin.this, basicModel.getMessage());
                    }

                } else {
                    // A null body, such as from a non-2xx response, gets the generic no-response
                    // toast.
                    Utility.showToast(ContactAdmin.this, getString(R.string.no_response));
                }
            }

            @Override
            public void onFailure(Call<BasicModel> call, Throwable t) {
                Utility.hideProgressdialog();

                Utility.showToast(ContactAdmin.this, getString(R.string.no_response));
            }
        });

    }

}
