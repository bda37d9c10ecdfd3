/*
 * Finds users: the keyboard's search action sends the box text and the stored user id to
 * userSearch. The results replace the rows in the list the adapter holds. Tapping a row starts
 * OtherUserDetails with that row's id. Typing alone sends nothing.
 */
package com.jalralio.videoedit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.videoedit.R;
import com.jalralio.videoedit.Utils.Utility;
import com.jalralio.videoedit.adapter.UserSearchAdapter;
import com.jalralio.videoedit.model.UserSearchModel;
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
 * Finds people by name. A tap opens the user's profile.
 */
public class UserSearch extends AppCompatActivity {
    private EditText etSearch;
    /**
     * Held by UserSearchAdapter by reference, so apiSearch changes it in place.
     */
    private List<UserSearchModel.ResponseBean> list = new ArrayList<>();
    private UserSearchAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_search);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title text is hidden; the back icon calls onBackPressed.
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
        adapter = new UserSearchAdapter(this, list, new UserSearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(UserSearchModel.ResponseBean item, int position) {
                Intent intent = new Intent(UserSearch.this, OtherUserDetails.class);
                // Concatenating with "" sends the id as a String extra under user_id.
                intent.putExtra("user_id", "" + item.getUser_id());
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
        etSearch = findViewById(R.id.et_search);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled; other actions return false so the EditText
                // handles them itself.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    apiSearch();
                    // The request is only queued at this point, so the keyboard closes before any
                    // reply arrives.
                    Utility.hideKeyboard(UserSearch.this);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Status 1 replaces the list, status 0 empties it and shows the server message.
     */
    private void apiSearch() {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", AppPreference.getInstance(this).getUserId());
        // Not trimmed, and an empty box still sends a request with an empty search value.
        map.put("search", etSearch.getText().toString());
        Utility.showProgressDialog(this);
        ApiClient.getClient().create(APIInterface.class).userSearch(map).enqueue(new Callback<UserSearchModel>() {
            @Override
            public void onResponse(Call<UserSearchModel> call, Response<UserSearchModel> response) {
                Utility.hideProgressdialog();
                UserSearchModel model = response.body();
                if (model != null) {
                    // Cleared before the status check, so status 0 empties the results. A null
                    // body or a failed call keeps the previous results.
                    list.clear();
                    if (model.getStatus() == 1) {
                        list.addAll(model.getResponse());
                    } else if (model.getStatus() == 0) {
                        Utility.showToast(UserSearch.this, model.getMessage());
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    Utility.showToast(UserSearch.this, getString(R.string.no_response));
                }
            }

            @Override
            public void onFailure(Call<UserSearchModel> call, Throwable t) {
                Utility.hideProgressdialog();
                Utility.showToast(UserSearch.this, getString(R.string.no_response));
            }
        });
    }
}
