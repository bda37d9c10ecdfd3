/*
 * Lists the stored user's cards and adds new ones. onCreate loads the list once. The add button
 * checks that the three fields are filled, posts them, and on status 1 asks for the whole list
 * again. The list field is shared with CardListAdapter by reference, so every reload clears and
 * refills it in place and then notifies the adapter. Each network callback hides the progress
 * dialog first. A null body or a failed call shows no_response.
 */
package com.jalralio.videoedit.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.videoedit.R;
import com.jalralio.videoedit.Utils.Utility;
import com.jalralio.videoedit.Utils.Validation;
import com.jalralio.videoedit.adapter.CardListAdapter;
import com.jalralio.videoedit.model.BasicModel;
import com.jalralio.videoedit.model.CardListModel;
import com.jalralio.videoedit.network.APIInterface;
import com.jalralio.videoedit.network.ApiClient;
import com.jalralio.videoedit.preferences.AppPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's payment cards: the list (a row's delete icon is handled by CardListAdapter) and a
 * form that adds a card and reloads the list.
 */
public class ManageCard extends AppCompatActivity implements View.OnClickListener {
    private EditText etCardNumber, etExpiry, etCvv;
    /**
     * The adapter holds this same instance, so it must be changed in place; assigning a new list
     * would leave the adapter showing the old one.
     */
    private List<CardListModel.ResponseBean> list = new ArrayList<>();
    private CardListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_card);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title text is hidden; the back icon set next calls onBackPressed.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_icon));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        etCardNumber = findViewById(R.id.etCardNumber);
        etExpiry = findViewById(R.id.etExpiry);
        etCvv = findViewById(R.id.etCvv);
        // This is the only view given the activity as its listener, which is why onClick does not
        // check the view id.
        findViewById(R.id.btnAddCard).setOnClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Row taps do nothing on this screen; the listener body is empty.
        adapter = new CardListAdapter(this, list, new CardListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CardListModel.ResponseBean item, int position) {
            }
        });
        recyclerView.setAdapter(adapter);
        // Runs once per creation only, not on resume, so the list refreshes only here and after an
        // add.
        apiCardList();
    }

    private void apiCardList() {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", AppPreference.getInstance(this).getUserId());
        Utility.showProgressDialog(this);
        ApiClient.getClient().create(APIInterface.class).userCardList(map).enqueue(new Callback<CardListModel>() {
            @Override
            public void onResponse(Call<CardListModel> call, Response<CardListModel> response) {
                Utility.hideProgressdialog();
                CardListModel model = response.body();
                if (model != null) {
                    if (model.getStatus() == 1) {
                        // Clear then addAll makes a reload replace the rows rather than append.
                        // Status 0, a null body or a failure leave the old rows showing.
                        list.clear();
                        list.addAll(model.getResponse());
                        adapter.notifyDataSetChanged();
                    } else if (model.getStatus() == 0) {
                        Utility.showToast(ManageCard.this, model.getMessage());
                    }
                } else {
                    Utility.showToast(ManageCard.this, getString(R.string.no_response));
                }
            }

            @Override
            public void onFailure(Call<CardListModel> call, Throwable t) {
                Utility.hideProgressdialog();
                Utility.showToast(ManageCard.this, getString(R.string.no_response));
            }
        });
    }

    /**
     * Only emptiness is checked here, not the format of the card number, expiry or cvv. A reply
     * with status 0 shows the server's message instead.
     */
    @Override
    public void onClick(View v) {
        Validation validation = new Validation();
        if (validation.isEmpty(etCardNumber)) {
            Utility.showToast(this, "Please enter card number");
        } else if (validation.isEmpty(etExpiry)) {
            Utility.showToast(this, "Please enter expiry date");
        } else if (validation.isEmpty(etCvv)) {
            Utility.showToast(this, "Please enter cvv");
        } else {
            apiAddCard();
        }
    }

    private void apiAddCard() {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", AppPreference.getInstance(this).getUserId());
        map.put("card_number", etCardNumber.getText().toString().trim());
        // The expiry is sent exactly as typed, trimmed, under month_year.
        map.put("month_year", etExpiry.getText().toString().trim());
        map.put("cvv", etCvv.getText().toString().trim());
        Utility.showProgressDialog(this);
        ApiClient.getClient().create(APIInterface.class).addcardDetails(map).enqueue(new Callback<BasicModel>() {
            @Override
            public void onResponse(Call<BasicModel> call, Response<BasicModel> response) {
                Utility.hideProgressdialog();
                BasicModel model = response.body();
                if (model != null) {
                    if (model.getStatus() == 1) {
                        Utility.showToast(ManageCard.this, model.getMessage());
                        // The list is fetched again rather than the card being inserted locally,
                        // so the rows come from the server's reply. The form fields keep their
                        // text.
                        apiCardList();
                    } else if (model.getStatus() == 0) {
                        Utility.showToast(ManageCard.this, model.getMessage());
                    }
                } else {
                    Utility.showToast(ManageCard.this, getString(R.string.no_response));
                }
            }

            @Override
            public void onFailure(Call<BasicModel> call, Throwable t) {
                Utility.hideProgressdialog();
                Utility.showToast(ManageCard.this, getString(R.string.no_response));
            }
        });
    }
}
