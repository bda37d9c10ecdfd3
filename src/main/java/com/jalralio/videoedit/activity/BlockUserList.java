/*
 * Screen listing the users the current user has blocked, loaded once from blockUserList when the
 * activity is created. The list object is shared with BlockUserAdapter. So the response is copied
 * into that list and the adapter notified, rather than the list being replaced.
 */
package com.jalralio.videoedit.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.videoedit.R;
import com.jalralio.videoedit.Utils.Utility;
import com.jalralio.videoedit.adapter.BlockUserAdapter;
import com.jalralio.videoedit.model.BlockUserModel;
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
 * The users the current user blocked. Unblocking is done by BlockUserAdapter, which removes the
 * row.
 */
public class BlockUserList extends AppCompatActivity {
    /**
     * This is the same instance the adapter holds, so keep changing it in place; reassigning it
     * would leave the adapter showing the old list.
     */
    private List<BlockUserModel.ResponseBean> list = new ArrayList<>();
    private BlockUserAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_user_list);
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
        RecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BlockUserAdapter(this, list);
        recyclerView.setAdapter(adapter);
        // Runs after the adapter is attached, so the response can refresh it directly.
        apiBlockList();
    }

    private void apiBlockList() {
        Map<String, String> map = new HashMap<>();
        // The request identifies the viewer by the user id stored in AppPreference.
        map.put("user_id", AppPreference.getInstance(this).getUserId());
        // The shared dialog is hidden in both callbacks, so every path out of the request closes
        // it.
        Utility.showProgressDialog(this);
        ApiClient.getClient().create(APIInterface.class).blockUserList(map).enqueue(new Callback<BlockUserModel>() {
            @Override
            public void onResponse(Call<BlockUserModel> call, Response<BlockUserModel> response) {
                Utility.hideProgressdialog();
                BlockUserModel model = response.body();
                if (model != null) {
                    // Status 1 replaces the rows; status 0 shows the server's message and leaves
                    // them; any other status changes nothing.
                    if (model.getStatus() == 1) {
                        list.clear();
                        list.addAll(model.getResponse());
                        adapter.notifyDataSetChanged();
                    } else if (model.getStatus() == 0) {
                        Utility.showToast(BlockUserList.this, model.getMessage());
                    }
                } else {
                    // An error HTTP status gives a null body and the same message as a network
                    // failure.
                    Utility.showToast(BlockUserList.this, getString(R.string.no_response));
                }
            }

            @Override
            public void onFailure(Call<BlockUserModel> call, Throwable t) {
                Utility.hideProgressdialog();
                Utility.showToast(BlockUserList.this, getString(R.string.no_response));
            }
        });
    }
}
