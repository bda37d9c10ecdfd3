/*
 * Friend picker that loads the user's friends through allFriendList and shows them in
 * FriendTagAdpter. As the search box changes, the adapter's filter narrows the rows. Unlike the
 * other list screens, a successful load replaces the list reference and builds a new adapter
 * instead of notifying the old one. Tapping a row sets RESULT_OK with the tag text and closes the
 * screen.
 */
package com.jalralio.videoedit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.videoedit.R;
import com.jalralio.videoedit.Utils.Utility;
import com.jalralio.videoedit.adapter.FriendTagAdpter;
import com.jalralio.videoedit.model.FollowModel;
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
 * Picks a friend to tag for UploadVideo: a tap returns "@name" in the "data" extra.
 */
public class FriendTagList extends AppCompatActivity implements TextWatcher {
    /**
     * Kept as a field because setadapter attaches a fresh adapter to it after each load.
     */
    private RecyclerView recyclerView;
    private List<FollowModel.ResponseBean> list = new ArrayList<>();
    private FriendTagAdpter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_tag_list);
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
        recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        EditText etSearch = findViewById(R.id.et_search);
        etSearch.addTextChangedListener(this);
        // An adapter over the empty list is attached before the request, so onTextChanged always
        // finds one to filter.
        setadapter();
        apiFriend();
    }

    private void apiFriend() {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", AppPreference.getInstance(this).getUserId());
        // The dialog blocks the screen until either callback hides it.
        Utility.showProgressDialog(this);
        ApiClient.getClient().create(APIInterface.class).allFriendList(map).enqueue(new Callback<FollowModel>() {
            @Override
            public void onResponse(Call<FollowModel> call, Response<FollowModel> response) {
                Utility.hideProgressdialog();
                FollowModel follow_model = response.body();
                if (follow_model != null) {
                    if (follow_model.getStatus() == 1) {
                        // The response list is taken by reference and a new adapter wraps it;
                        // status 0 keeps the current list.
                        list = follow_model.getResponse();
                        setadapter();
                    } else if (follow_model.getStatus() == 0) {
                        Utility.showToast(FriendTagList.this, follow_model.getMessage());
                    }
                } else {
                    Utility.showToast(FriendTagList.this, getString(R.string.no_response));
                }
            }

            @Override
            public void onFailure(Call<FollowModel> call, Throwable t) {
                Utility.hideProgressdialog();
                Utility.showToast(FriendTagList.this, getString(R.string.no_response));
            }
        });
    }

    private void setadapter() {
        adapter = new FriendTagAdpter(this, list, new FriendTagAdpter.OnItemClickListener() {
            @Override
            public void onItemClick(FollowModel.ResponseBean responseBean, int position) {
                Intent intent = new Intent();
                // The caller gets the user name with "@" in front, so a user name of "user_1"
                // returns "@user_1".
                intent.putExtra("data", "@" + responseBean.getUser_name());
                // RESULT_OK tells the caller a friend was picked; backing out returns no data.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each keystroke passes the whole current text to the adapter's filter, which does the
        // matching.
        adapter.getFilter().filter(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
