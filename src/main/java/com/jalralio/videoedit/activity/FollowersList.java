/*
 * Shows a searchable list of followers, followings or friends for the user id passed in the "user"
 * extra; boolean extras choose which list. onCreate starts the matching request and then initView
 * sets up the RecyclerView and search box. Each successful reply replaces list and rebuilds the
 * adapter through setadapter. Typing filters the adapter in memory, and clearing the box fetches
 * the list again from the server. A row tap opens ChatActivity when the "share" extra is set,
 * passing along this screen's "url" extra, and OtherUserDetails otherwise.
 */
package com.jalralio.videoedit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.jalralio.videoedit.adapter.FollowAdapter;
import com.jalralio.videoedit.chat.ChatActivity;
import com.jalralio.videoedit.model.FollowModel;
import com.jalralio.videoedit.network.APIInterface;
import com.jalralio.videoedit.network.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements TextWatcher so edits in the search box reach onTextChanged on this activity.
 */
public class FollowersList extends AppCompatActivity implements TextWatcher {

    /**
     * Read once from the launching intent's extras. More than one list flag can be true; each then
     * fires its own request, and the title keeps the last one set, in the order followers,
     * following, friend.
     */
    private boolean followers, following, friend,profile,share;
    private TextView tvTitle;
    private RecyclerView recyclerView;
    private EditText etSearch;
    /**
     * Replaced wholesale by each successful reply; setadapter wraps whatever list holds at the
     * time.
     */
    private List<FollowModel.ResponseBean> list = new ArrayList<>();
    private FollowAdapter adapter;
    private String user_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_followers_list);
        tvTitle = findViewById(R.id.tvTitle);

        followers = getIntent().getBooleanExtra("followers", false);
        following = getIntent().getBooleanExtra("following", false);
        friend = getIntent().getBooleanExtra("friend", false);
        profile = getIntent().getBooleanExtra("profile", false);
        share = getIntent().getBooleanExtra("share", false);
        // getStringExtra gives null when "user" is absent, and that value goes into every request
        // map unchanged.
        user_id = getIntent().getStringExtra("user");

        // The requests are enqueued before initView, but Retrofit delivers their callbacks on the
        // main thread after onCreate returns, so recyclerView already exists when setadapter runs
        // from a callback.
        if (followers) {
            followerList();
            tvTitle.setText("Followers");
        }
        if (following) {
            apiFollowing();
            tvTitle.setText("Following");
        }
        if (friend) {
            apiFriend();
            tvTitle.setText("Friend");
        }
        initView();
    }


    /**
     * Posts user_id to the friends endpoint. Status 1 swaps list for the server's response and
     * rebuilds the adapter; status 0 toasts the server message; a null body or a network failure
     * toasts no_response. apiFollowing and followerList follow the same steps against their own
     * endpoints.
     */
    private void apiFriend() {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", user_id);
        Utility.showProgressDialog(FollowersList.this);
        ApiClient.getClient().create(APIInterface.class).allFriendList(map).enqueue(new Callback<FollowModel>() {
            @Override
            public void onResponse(Call<FollowModel> call, Response<FollowModel> response) {
                Utility.hideProgressdialog();
                FollowModel follow_model = response.body();
                if (follow_model != null) {
                    if (follow_model.getStatus() == 1) {
                        // Clearing empties the old list object, which the current adapter still
                        // wraps, before the field is pointed at the new response list.
                        list.clear();
                        list = follow_model.getResponse();
                        setadapter();
                    } else if (follow_model.getStatus() == 0) {
                        Utility.showToast(FollowersList.this, follow_model.getMessage());
                    }
                } else {
                    Utility.showToast(FollowersList.this, getString(R.string.no_response));
                }
            }

            @Override
            public void onFailure(Call<FollowModel> call, Throwable t) {
                Utility.hideProgressdialog();
                Utility.showToast(FollowersList.this, getString(R.string.no_response));
            }
        });
    }

    /**
     * Same flow as apiFriend, against the followings endpoint.
     */
    private void apiFollowing() {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", user_id);
        Utility.showProgressDialog(FollowersList.this);
        ApiClient.getClient().create(APIInterface.class).allFollowingsList(map).enqueue(new Callback<FollowModel>() {
            @Override
            public void onResponse(Call<FollowModel> call, Response<FollowModel> response) {
                Utility.hideProgressdialog();
                FollowModel follow_model = response.body();
                if (follow_model != null) {
                    if (follow_model.getStatus() == 1) {
                        list.clear();
                        list = follow_model.getResponse();
                        setadapter();
                    } else if (follow_model.getStatus() == 0) {
                        Utility.showToast(FollowersList.this, follow_model.getMessage());
                    }
                } else {
                    Utility.showToast(FollowersList.this, getString(R.string.no_response));
                }
            }

            @Override
            public void onFailure(Call<FollowModel> call, Throwable t) {
                Utility.hideProgressdialog();
                Utility.showToast(FollowersList.this, getString(R.string.no_response));
            }
        });
    }

    /**
     * Same flow as apiFriend, against the followers endpoint.
     */
    private void followerList() {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", user_id);
        Utility.showProgressDialog(FollowersList.this);
        ApiClient.getClient().create(APIInterface.class).allFollowersList(map).enqueue(new Callback<FollowModel>() {
            @Override
            public void onResponse(Call<FollowModel> call, Response<FollowModel> response) {
                Utility.hideProgressdialog();
                FollowModel follow_model = response.body();
                if (follow_model != null) {
                    if (follow_model.getStatus() == 1) {
                        list.clear();
                        list = follow_model.getResponse();
                        setadapter();
                    } else if (follow_model.getStatus() == 0) {
                        Utility.showToast(FollowersList.this, follow_model.getMessage());
                    }
                } else {
                    Utility.showToast(FollowersList.this, getString(R.string.no_response));
                }
            }

            @Override
            public void onFailure(Call<FollowModel> call, Throwable t) {
                Utility.hideProgressdialog();
                Utility.showToast(FollowersList.this, getString(R.string.no_response));
            }
        });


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
        recyclerView = findViewById(R.id.recycler);
        etSearch = findViewById(R.id.et_search);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(FollowersList.this));
        // Creates an adapter around the list as it is now, normally still empty, so adapter is not
        // null when the search listeners first call getFilter.
        setadapter();
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action filters by the whole current text and hides the
                // keyboard; returning true consumes that action, while other actions fall through.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    adapter.getFilter().filter(etSearch.getText().toString());
                    Utility.hideKeyboard(FollowersList.this);
                    return true;
                }
                return false;
            }
        });
        etSearch.addTextChangedListener(this);
    }

    /**
     * Builds a new FollowAdapter around the current list each time it is called, so any filter
     * applied to the previous adapter no longer shows after a reload.
     */
    private void setadapter() {
        adapter = new FollowAdapter(FollowersList.this, list, new FollowAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(FollowModel.ResponseBean item, int position) {
                // In share mode the tapped user opens a chat with receiver_id as a string, the
                // user name, the url from this activity's own intent and the share flag. Otherwise
                // the user's details screen opens with friend_type "1" and is_friend set from the
                // friend flag.
                if (share){
                    Intent intent = new Intent(FollowersList.this, ChatActivity.class);
                    intent.putExtra("receiver_id", "" + item.getUser_id());
                    intent.putExtra("user_name", item.getUser_name());
                    intent.putExtra("url", getIntent().getStringExtra("url"));
                    intent.putExtra("share", share);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(FollowersList.this, OtherUserDetails.class);
                    intent.putExtra("user_id", "" + item.getUser_id());
                    intent.putExtra("friend_type", "1");
                    intent.putExtra("is_friend", friend);
                    startActivity(intent);
                }

            }
        });
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // An emptied search box reloads the full list from the server
        if (s.toString().length() == 0) {
            // Each list flag that is set runs its request again, and the full reply replaces the
            // filtered view once it arrives; non-empty text filters the current adapter with no
            // network call.
            if (followers) {
                followerList();
            }
            if (following) {
                apiFollowing();
            }
            if (friend) {
                apiFriend();
            }
        } else
            adapter.getFilter().filter(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
