/*
 * Opens a multi-contact picker as soon as the screen is created and takes the first phone number
 * of each chosen contact. The numbers are sent as a JSON array string, along with the user id, to
 * the contact-match API, and the returned matches are listed. initView runs twice: in onCreate it
 * attaches an adapter over the empty list, and after a successful response it attaches a new
 * adapter over the returned list. Request code 1 links the picker launch to onActivityResult.
 */
package com.jalralio.videoedit.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.videoedit.R;
import com.jalralio.videoedit.Utils.Utility;
import com.jalralio.videoedit.adapter.ContactAdapter;
import com.jalralio.videoedit.model.ContactMatchModel;
import com.jalralio.videoedit.network.APIInterface;
import com.jalralio.videoedit.network.ApiClient;
import com.jalralio.videoedit.preferences.AppPreference;
import com.wafflecopter.multicontactpicker.ContactResult;
import com.wafflecopter.multicontactpicker.LimitColumn;
import com.wafflecopter.multicontactpicker.MultiContactPicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Contacts extends AppCompatActivity {
    private RecyclerView recyclerView;
    /**
     * Starts empty, so the first adapter shows nothing until a match response replaces this
     * reference.
     */
    private List<ContactMatchModel.ResponseBean> list = new ArrayList<>();
    private ContactAdapter contactAdapter;
    private String user_id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);


        recyclerView = findViewById(R.id.recycler);

        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Read once and sent with the match request.
        user_id = AppPreference.getInstance(this).getUserId();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_icon));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Contacts.this.onBackPressed();
            }
        });
        // Attaches the empty adapter before the picker appears, so the list has an adapter even if
        // the user cancels.
        initView();

        // Runs from onCreate, so the picker opens each time this activity is created.
        // showPickerForResult(1) uses request code 1, which onActivityResult checks.
        MultiContactPicker.Builder builder = new MultiContactPicker.Builder(Contacts.this) //Activity/fragment context
                .hideScrollbar(false)
                .showTrack(true)
                .searchIconColor(Color.WHITE)
                .setChoiceMode(0)
                .handleColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .bubbleColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .bubbleTextColor(Color.WHITE)
                .setTitleText("Select Contacts")
                .setLoadingType(1)
                .limitToColumn(LimitColumn.NONE)
                .setActivityAnimations(android.R.anim.fade_in,
                        android.R.anim.fade_out,
                        android.R.anim.fade_in,
                        android.R.anim.fade_out)

                .showPickerForResult(1);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other request code are ignored here.
        if (requestCode == 1) {


            if (resultCode == android.app.Activity.RESULT_OK) {
                // Reads the selected contacts back from the result intent.
                List<ContactResult> contactResults = MultiContactPicker.obtainResult(data);

                sendContact(contactResults);

            } else if (resultCode == android.app.Activity.RESULT_CANCELED) {
                // Cancelling only logs, and the list keeps its current contents.
                System.out.println("User closed the picker without selecting items.");
            }
        }
    }
//implement when user pick contact


    private void sendContact(List<ContactResult> contactResults) {
        JSONArray jsonArray = new JSONArray();
        for (ContactResult contact : contactResults) {
            // Contacts without a number are skipped, and only the first number is taken as stored,
            // e.g. a contact with numbers A and B contributes only A.
            if (contact.getPhoneNumbers().size() > 0)
                jsonArray.put(contact.getPhoneNumbers().get(0).getNumber());

        }
        // No request is made when no chosen contact has a number.
        if (jsonArray.length() > 0) {
            apiConatctmatch(jsonArray.toString());
        }

        Log.d(" ", jsonArray.toString());
    }

    //api used for match to contact
    private void apiConatctmatch(String jsonArray) {
        Map<String, String> params = new HashMap<String, String>();

        // The value is JSON array text such as ["123","456"], sent as a single form field.
        params.put("contact", jsonArray);
        params.put("user_id", user_id);

        Utility.showProgressDialog(Contacts.this);

        APIInterface apiService = ApiClient.getClient().create(APIInterface.class);
        Call<ContactMatchModel> call = apiService.userContactMatchList(params);
        call.enqueue(new Callback<ContactMatchModel>() {
            @Override
            public void onResponse(Call<ContactMatchModel> call, Response<ContactMatchModel> response) {
                Utility.hideProgressdialog();
                ContactMatchModel user = response.body();
                if (user != null) {
                    // On success the list reference is swapped and initView rebuilds the adapter;
                    // status 0 shows the server message instead.
                    if (user.getStatus() == 1) {

                        list = user.getResponse();
                        initView();
                    } else if (user.getStatus() == 0) {
                        Utility.showToast(Contacts.this, user.getMessage());
                    }
                } else {
                    Utility.showToast(Contacts.this, getString(R.string.no_response));
                }

            }

            @Override
            public void onFailure(Call<ContactMatchModel> call, Throwable t) {
                Utility.hideProgressdialog();
                Utility.showToast(Contacts.this, getString(R.string.no_response));
            }
        });

    }

    //initialize adapter
    private void initView() {

        // Each call builds a new adapter over the current list, with an item click handler that
        // does nothing.
        contactAdapter = new ContactAdapter(this, list, new ContactAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ContactMatchModel.ResponseBean item, int position) {
            }

        });
        recyclerView.setAdapter(contactAdapter);
        contactAdapter.notifyDataSetChanged();
    }


}
