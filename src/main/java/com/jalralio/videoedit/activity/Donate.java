/*
 * Donation screen that loads the donor's saved cards through checkCardId into a list shared with
 * DonationListCardAdapter. The donate button checks that a card is selected and an amount entered
 * before calling donateAmount. The sender is the stored user id, and the receiver comes from the
 * "user_id" extra. A successful donation closes the screen; status 0 shows the server's message
 * and keeps the screen open for another try.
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
import com.jalralio.videoedit.adapter.DonationListCardAdapter;
import com.jalralio.videoedit.model.BasicModel;
import com.jalralio.videoedit.model.PaypalCardModel;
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
 * Donates to the user of the "user_id" extra with one of the donor's cards.
 */
public class Donate extends AppCompatActivity implements View.OnClickListener {
    private EditText etAmount;
    /**
     * Shared with the adapter; the selected card is read back from each bean's getSelected flag,
     * not from the click listener.
     */
    private List<PaypalCardModel.ResponseBean> list = new ArrayList<>();
    private DonationListCardAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donate);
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
        etAmount = findViewById(R.id.etAmount);
        findViewById(R.id.btnDonate).setOnClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DonationListCardAdapter(this, list, new DonationListCardAdapter.OnItemClickListener() {
            // The listener does nothing here; onClick finds the selected card by scanning the list
            // instead.
            @Override
            public void onItemClick(PaypalCardModel.ResponseBean responseBean, int position) {
            }
        });
        recyclerView.setAdapter(adapter);
        apiCards();
    }

    private void apiCards() {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", AppPreference.getInstance(this).getUserId());
        Utility.showProgressDialog(this);
        ApiClient.getClient().create(APIInterface.class).checkCardId(map).enqueue(new Callback<PaypalCardModel>() {
            @Override
            public void onResponse(Call<PaypalCardModel> call, Response<PaypalCardModel> response) {
                Utility.hideProgressdialog();
                PaypalCardModel model = response.body();
                if (model != null) {
                    // Status 1 replaces the cards in place; status 0 shows the message; other
                    // statuses do nothing.
                    if (model.getStatus() == 1) {
                        list.clear();
                        list.addAll(model.getResponse());
                        adapter.notifyDataSetChanged();
                    } else if (model.getStatus() == 0) {
                        Utility.showToast(Donate.this, model.getMessage());
                    }
                } else {
                    Utility.showToast(Donate.this, getString(R.string.no_response));
                }
            }

            @Override
            public void onFailure(Call<PaypalCardModel> call, Throwable t) {
                Utility.hideProgressdialog();
                Utility.showToast(Donate.this, getString(R.string.no_response));
            }
        });
    }

    @Override
    public void onClick(View v) {
        String cardId = "";
        // If several beans are selected, the last one wins: with cards 5 and 8 both selected,
        // cardId ends as "8".
        for (PaypalCardModel.ResponseBean card : list) {
            // Concatenating with "" turns the numeric card id into text, so a still-empty string
            // means no card was selected.
            if (card.getSelected()) cardId = "" + card.getCard_id();
        }
        // The card is checked before the amount, so only one message shows per tap.
        if (cardId.equals("")) {
            Utility.showToast(this, "Please select a card");
        } else if (new Validation().isEmpty(etAmount)) {
            Utility.showToast(this, "Please enter amount");
        } else {
            apiDonate(cardId);
        }
    }

    private void apiDonate(String cardId) {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", AppPreference.getInstance(this).getUserId());
        // receiver_id is the user the screen was opened for, distinct from the sender's user_id
        // above.
        map.put("receiver_id", getIntent().getStringExtra("user_id"));
        map.put("card_id", cardId);
        // Sent trimmed, matching the blank check in onClick.
        map.put("amount", etAmount.getText().toString().trim());
        Utility.showProgressDialog(this);
        ApiClient.getClient().create(APIInterface.class).donateAmount(map).enqueue(new Callback<BasicModel>() {
            @Override
            public void onResponse(Call<BasicModel> call, Response<BasicModel> response) {
                Utility.hideProgressdialog();
                BasicModel model = response.body();
                if (model != null) {
                    if (model.getStatus() == 1) {
                        Utility.showToast(Donate.this, model.getMessage());
                        // Finishes only on status 1, so a rejected donation keeps the form filled
                        // in for another attempt.
                        finish();
                    } else if (model.getStatus() == 0) {
                        Utility.showToast(Donate.this, model.getMessage());
                    }
                } else {
                    Utility.showToast(Donate.this, getString(R.string.no_response));
                }
            }

            @Override
            public void onFailure(Call<BasicModel> call, Throwable t) {
                // A network failure also keeps the screen open.
                Utility.hideProgressdialog();
                Utility.showToast(Donate.this, getString(R.string.no_response));
            }
        });
    }
}
