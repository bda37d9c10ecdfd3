/*
 * Shows another user's profile, loaded by id from the server, and lets the signed-in user follow,
 * befriend, chat with, donate to, or browse the follower, following and friend lists of that user.
 * onCreate reads the target id from the intent. initView binds the views and calls
 * apiForUserDetails, whose successful reply goes to setDetails; that fills the screen and stores
 * receiver_id, friend_type and follow_type. setButton turns those two codes into button labels and
 * visibility, and onClick reads the same codes to choose which request to send. After a successful
 * request the screen either refetches every detail or, for sending and cancelling a friend
 * request, sets friend_type locally and redraws the buttons.
 */
package com.jalralio.videoedit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.jalralio.videoedit.R;
import com.jalralio.videoedit.Utils.Utility;
import com.jalralio.videoedit.adapter.UserChannelAdapter;
import com.jalralio.videoedit.chat.ChatActivity;
import com.jalralio.videoedit.model.BasicModel;
import com.jalralio.videoedit.model.UserProfileDetailsModel;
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

public class OtherUserDetails extends AppCompatActivity implements View.OnClickListener {
    private ImageView ivProfile;
    private TextView tvChannel, tvName, tvFollowers, tvFollowing, tvDesc, tvDescDetail, tvFriend, tvChat;
    private RecyclerView recyclerView;
    private String userId;
    private UserChannelAdapter adapter;
    /**
     * Channels of the viewed user shown in the RecyclerView; replaced wholesale by each successful
     * profile load.
     */
    private List<UserProfileDetailsModel.ResponseBean.ChannelArrBean> list;
    private RelativeLayout rlFollowers, rlview, rlFollowing, rlFriend;
    /**
     * receiver_id is the viewed user's id as returned by the server, not the intent extra; it
     * holds the empty string until setDetails runs, and every action and launched screen uses it.
     */
    private String receiver_id = "", user_name;
    private Button btnAdd, btnFollow, btnDonate;
    /**
     * Relation codes kept as strings so setButton and onClick can compare them to text literals;
     * both start empty, which matches none of their branches.
     */
    private String friend_type = "", follow_type = "";
    private boolean is_friend;

    /**
     * Starts with an empty list so the field is non-null before the first load.
     */
    public OtherUserDetails() {
        list = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_user_details);
        // The id comes from the "user_id" extra and is passed unchanged as the user_id request
        // parameter; it is null if the extra is absent.
        userId = getIntent().getStringExtra("user_id");
        is_friend = getIntent().getBooleanExtra("is_friend", false);
        initView();
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar shows no title, only the back icon, whose tap goes through onBackPressed.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_icon));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ivProfile = findViewById(R.id.ivProfile);
        tvChannel = findViewById(R.id.tvChannel);
        tvName = findViewById(R.id.tvName);
        tvFollowers = findViewById(R.id.tvFollowers);
        tvFollowing = findViewById(R.id.tvFollowing);
        tvDesc = findViewById(R.id.tvDesc);
        tvDescDetail = findViewById(R.id.tvDescDetails);
        rlFollowers = findViewById(R.id.rlFollowers);
        rlFollowing = findViewById(R.id.rlFollowing);
        tvFriend = findViewById(R.id.tvFriend);
        rlFriend = findViewById(R.id.rlFriend);
        rlview = findViewById(R.id.rlview);
        btnAdd = findViewById(R.id.btnAdd);
        btnFollow = findViewById(R.id.btnFollow);
        tvChat = findViewById(R.id.tvChat);
        // Listeners for the lists and buttons are set once here; tvChat gets its listener only in
        // setButton, and only when friend_type is "2".
        rlFollowing.setOnClickListener(this);
        rlFriend.setOnClickListener(this);
        rlFollowers.setOnClickListener(this);
        btnFollow.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        btnDonate = findViewById(R.id.btnDonate);
        btnDonate.setOnClickListener(this);
        recyclerView = findViewById(R.id.recycler);
        // Fixed size lets RecyclerView skip re-measuring itself on adapter changes, and disabling
        // nested scrolling stops it scrolling on its own inside the page.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The load starts only after every view is bound, because the reply writes straight into
        // them.
        apiForUserDetails();
    }

    /**
     * Posts the signed-in user's id from AppPreference as own_user_id alongside the viewed
     * user_id; the progress dialog shown here stays up until one of the two callbacks hides it.
     */
    private void apiForUserDetails() {
        Map<String, String> params = new HashMap<>();
        params.put("own_user_id", AppPreference.getInstance(this).getUserId());
        params.put("user_id", userId);
        Utility.showProgressDialog(this);
        APIInterface apiInterface = ApiClient.getClient().create(APIInterface.class);
        Call<UserProfileDetailsModel> call = apiInterface.userProfileDetails(params);
        call.enqueue(new Callback<UserProfileDetailsModel>() {
            @Override
            public void onResponse(Call<UserProfileDetailsModel> call, Response<UserProfileDetailsModel> response) {
                Utility.hideProgressdialog();
                UserProfileDetailsModel detailsModel = response.body();
                if (detailsModel != null) {
                    // Only status 1 fills the screen and status 0 toasts the server's message; any
                    // other status just closes the dialog. A null body, which Retrofit gives for a
                    // non-2xx reply, falls to the no_response toast.
                    if (detailsModel.getStatus() == 1) {
                        setDetails(detailsModel);
                    } else if (detailsModel.getStatus() == 0) Utility.showToast(OtherUserDetails.this, detailsModel.getMessage());
                } else Utility.showToast(OtherUserDetails.this, getString(R.string.no_response));
            }

            @Override
            public void onFailure(Call<UserProfileDetailsModel> call, Throwable t) {
                Utility.hideProgressdialog();
                Utility.showToast(OtherUserDetails.this, getString(R.string.no_response));
            }
        });
    }

    private void setDetails(UserProfileDetailsModel detailsModel) {
        // rlview is made visible only here, once data has arrived.
        rlview.setVisibility(View.VISIBLE);
        // Concatenating with "" turns each getter's value into a String, e.g. a friend code of 2
        // becomes "2", so setButton can compare it with string literals.
        receiver_id = "" + detailsModel.getResponse().getUser_id();
        friend_type = "" + detailsModel.getResponse().getFriend_type();
        follow_type = "" + detailsModel.getResponse().getFollow_type();
        user_name = detailsModel.getResponse().getUsername();
        tvName.setText(detailsModel.getResponse().getUsername());
        tvFollowing.setText("" + detailsModel.getResponse().getFollowings());
        tvFollowers.setText("" + detailsModel.getResponse().getFollowers());
        tvFriend.setText("" + detailsModel.getResponse().getFriends());
        Picasso.get().load(detailsModel.getResponse().getImage()).placeholder(R.drawable.placeholder_profile).into(ivProfile);
        // The description views are made visible only for a non-empty text; with an empty one they
        // keep whatever visibility they already have.
        if (!detailsModel.getResponse().getDescription().equalsIgnoreCase("")) {
            tvDesc.setVisibility(View.VISIBLE);
            tvDescDetail.setVisibility(View.VISIBLE);
            tvDescDetail.setText(detailsModel.getResponse().getDescription());
        }
        list = detailsModel.getResponse().getChannelArr();
        // The channel heading is hidden for an empty list, and nothing in this screen shows it
        // again on a later refetch.
        if (list.size() <= 0) tvChannel.setVisibility(View.GONE);

        // A new adapter is built on each load, so a refetch after follow or unfriend rebuilds the
        // list; tapping a row opens ChannelDetails with the channel id as a string and
        // video_detail set to true.
        adapter = new UserChannelAdapter(this, list, new UserChannelAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(UserProfileDetailsModel.ResponseBean.ChannelArrBean item, int position) {
                Intent intent = new Intent(OtherUserDetails.this, ChannelDetails.class);
                intent.putExtra("channel_id", item.getChannel_id() + "");
                intent.putExtra("video_detail", true);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
        // The donate button appears only when donation_status is exactly 1.
        btnDonate.setVisibility(detailsModel.getResponse().getDonation_status() == 1 ? View.VISIBLE : View.GONE);
        setButton();
    }

    /**
     * Friend code 1 hides btnAdd, 2 to 5 show it with Unfriend, Add Friend, Accept Friend and
     * Cancel Request in turn, and any other value leaves btnAdd with its previous text and
     * visibility.
     */
    private void setButton() {
        if (friend_type.equalsIgnoreCase("1")) btnAdd.setVisibility(View.GONE);
        else if (friend_type.equalsIgnoreCase("2")) {
            btnAdd.setVisibility(View.VISIBLE);
            btnAdd.setText("Unfriend");
        } else if (friend_type.equalsIgnoreCase("3")) {
            btnAdd.setVisibility(View.VISIBLE);
            btnAdd.setText("Add Friend");
        }//received
        else if (friend_type.equalsIgnoreCase("4")) {
            btnAdd.setVisibility(View.VISIBLE);
            btnAdd.setText("Accept Friend");
        }//send
        else if (friend_type.equalsIgnoreCase("5")) {
            btnAdd.setVisibility(View.VISIBLE);
            btnAdd.setText("Cancel Request");
        }
        // Follow code 1 hides btnFollow, 2 shows Unfollow and 3 shows Follow; other values leave
        // the button as it was.
        if (follow_type.equalsIgnoreCase("1")) btnFollow.setVisibility(View.GONE);
        else if (follow_type.equalsIgnoreCase("2")) {
            btnFollow.setVisibility(View.VISIBLE);
            btnFollow.setText("Unfollow");
        } else if (follow_type.equalsIgnoreCase("3")) {
            btnFollow.setVisibility(View.VISIBLE);
            btnFollow.setText("Follow");
        }

        // Chat is offered only in the same state that shows Unfriend.
        if (friend_type.equalsIgnoreCase("2")) {
            tvChat.setVisibility(View.VISIBLE);
            tvChat.setOnClickListener(this);
        } else tvChat.setVisibility(View.GONE);
    }

    /**
     * Views are matched by identity; the btnAdd branch mirrors setButton's labels, so label and
     * action stay in step, e.g. friend_type "4" shows Accept Friend and a tap calls acceptFriend.
     * Code 1 has no action, matching its hidden button.
     */
    @Override
    public void onClick(View v) {
        if (v == btnAdd) {
            if (friend_type.equalsIgnoreCase("2")) unfriend();
            else if (friend_type.equalsIgnoreCase("3")) addFriend();
            else if (friend_type.equalsIgnoreCase("4")) acceptFriend();
            else if (friend_type.equalsIgnoreCase("5")) cancelReq();
        }
        if (v == btnFollow) {
            if (follow_type.equalsIgnoreCase("2")) unfollowuser();
            else if (follow_type.equalsIgnoreCase("3")) followuser();
        }
        if (v == tvChat) {
            Intent intent = new Intent(OtherUserDetails.this, ChatActivity.class);
            intent.putExtra("receiver_id", receiver_id);
            intent.putExtra("user_name", user_name);
            startActivity(intent);
        }
        // The donate and list screens receive receiver_id, so they open with the empty string if
        // tapped before the profile has loaded.
        if (v == btnDonate) startActivity(new Intent(this, Donate.class).putExtra("user_id", receiver_id));
        if (v == rlFollowers) startActivity(new Intent(this, FollowersList.class).putExtra("followers", true).putExtra("user", receiver_id));
        if (v == rlFollowing) startActivity(new Intent(this, FollowersList.class).putExtra("following", true).putExtra("user", receiver_id));
        if (v == rlFriend) startActivity(new Intent(this, FollowersList.class).putExtra("friend", true).putExtra("user", receiver_id));
    }

    /**
     * Sends the signed-in user as sender and the viewed user as receiver; on success friend_type
     * becomes "3" locally, so the button goes from Cancel Request back to Add Friend without a
     * refetch.
     */
    private void cancelReq() {
        Map<String, String> params = new HashMap<>();
        params.put("sender_id", AppPreference.getInstance(this).getUserId());
        params.put("receiver_id", receiver_id);
        Utility.showProgressDialog(this);
        APIInterface apiInterface = ApiClient.getClient().create(APIInterface.class);
        Call<BasicModel> call = apiInterface.cancelFriendRequest(params);
        call.enqueue(new Callback<BasicModel>() {
            @Override
            public void onResponse(Call<BasicModel> call, Response<BasicModel> response) {
                Utility.hideProgressdialog();
                BasicModel basicModel = response.body();
                if (basicModel != null) {
                    if (basicModel.getStatus() == 1) {
                        friend_type = "3";
                        setButton();
                    } else if (basicModel.getStatus() == 0) Utility.showToast(OtherUserDetails.this, basicModel.getMessage());
                } else Utility.showToast(OtherUserDetails.this, getString(R.string.no_response));
            }

            @Override
            public void onFailure(Call<BasicModel> call, Throwable t) {
                Utility.hideProgressdialog();
                Utility.showToast(OtherUserDetails.this, getString(R.string.no_response));
            }
        });
    }

    private void acceptFriend() {
        Map<String, String> params = new HashMap<>();
        // Roles are the reverse of addFriend: the viewed user is the sender and the signed-in user
        // the receiver, and the status parameter is always the fixed string "2".
        params.put("sender_id", receiver_id);
        params.put("receiver_id", AppPreference.getInstance(this).getUserId());
        params.put("status", "2");
        Utility.showProgressDialog(this);
        APIInterface apiInterface = ApiClient.getClient().create(APIInterface.class);
        Call<BasicModel> call = apiInterface.acceptRejectFriendRequest(params);
        call.enqueue(new Callback<BasicModel>() {
            @Override
            public void onResponse(Call<BasicModel> call, Response<BasicModel> response) {
                Utility.hideProgressdialog();
                BasicModel basicModel = response.body();
                if (basicModel != null) {
                    // A successful accept refetches the whole profile, so counts, codes and the
                    // chat link all come fresh from the server.
                    if (basicModel.getStatus() == 1) apiForUserDetails();
                    else if (basicModel.getStatus() == 0) Utility.showToast(OtherUserDetails.this, basicModel.getMessage());
                } else Utility.showToast(OtherUserDetails.this, getString(R.string.no_response));
            }

            @Override
            public void onFailure(Call<BasicModel> call, Throwable t) {
                Utility.hideProgressdialog();
                Utility.showToast(OtherUserDetails.this, getString(R.string.no_response));
            }
        });
    }

    /**
     * Sends the signed-in user as user_id and the viewed user as following_userid; success
     * refetches the profile so the follower count and follow code update together.
     */
    private void unfollowuser() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", AppPreference.getInstance(this).getUserId());
        params.put("following_userid", receiver_id);
        Utility.showProgressDialog(this);
        APIInterface apiInterface = ApiClient.getClient().create(APIInterface.class);
        Call<BasicModel> call = apiInterface.unfollow(params);
        call.enqueue(new Callback<BasicModel>() {
            @Override
            public void onResponse(Call<BasicModel> call, Response<BasicModel> response) {
                Utility.hideProgressdialog();
                BasicModel basicModel = response.body();
                if (basicModel != null) {
                    if (basicModel.getStatus() == 1) apiForUserDetails();
                    else if (basicModel.getStatus() == 0) Utility.showToast(OtherUserDetails.this, basicModel.getMessage());
                } else Utility.showToast(OtherUserDetails.this, getString(R.string.no_response));
            }

            @Override
            public void onFailure(Call<BasicModel> call, Throwable t) {
                Utility.hideProgressdialog();
                Utility.showToast(OtherUserDetails.this, getString(R.string.no_response));
            }
        });
    }

    /**
     * Takes the same parameters as unfollowuser and differs only in the endpoint called; success
     * likewise refetches the profile.
     */
    private void followuser() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", AppPreference.getInstance(this).getUserId());
        params.put("following_userid", receiver_id);
        Utility.showProgressDialog(this);
        APIInterface apiInterface = ApiClient.getClient().create(APIInterface.class);
        Call<BasicModel> call = apiInterface.followUser(params);
        call.enqueue(new Callback<BasicModel>() {
            @Override
            public void onResponse(Call<BasicModel> call, Response<BasicModel> response) {
                Utility.hideProgressdialog();
                BasicModel basicModel = response.body();
                if (basicModel != null) {
                    if (basicModel.getStatus() == 1) apiForUserDetails();
                    else if (basicModel.getStatus() == 0) Utility.showToast(OtherUserDetails.this, basicModel.getMessage());
                } else Utility.showToast(OtherUserDetails.this, getString(R.string.no_response));
            }

            @Override
            public void onFailure(Call<BasicModel> call, Throwable t) {
                Utility.hideProgressdialog();
                Utility.showToast(OtherUserDetails.this, getString(R.string.no_response));
            }
        });
    }

    /**
     * Success refetches the profile, and the new friend code decides through setButton whether the
     * chat link stays.
     */
    private void unfriend() {
        Map<String, String> params = new HashMap<>();
        params.put("sender_id", AppPreference.getInstance(this).getUserId());
        params.put("receiver_id", receiver_id);
        Utility.showProgressDialog(this);
        APIInterface apiInterface = ApiClient.getClient().create(APIInterface.class);
        Call<BasicModel> call = apiInterface.unfriendUser(params);
        call.enqueue(new Callback<BasicModel>() {
            @Override
            public void onResponse(Call<BasicModel> call, Response<BasicModel> response) {
                Utility.hideProgressdialog();
                BasicModel basicModel = response.body();
                if (basicModel != null) {
                    if (basicModel.getStatus() == 1) apiForUserDetails();
                    else if (basicModel.getStatus() == 0) Utility.showToast(OtherUserDetails.this, basicModel.getMessage());
                } else Utility.showToast(OtherUserDetails.this, getString(R.string.no_response));
            }

            @Override
            public void onFailure(Call<BasicModel> call, Throwable t) {
                Utility.hideProgressdialog();
                Utility.showToast(OtherUserDetails.this, getString(R.string.no_response));
            }
        });
    }

    /**
     * On success friend_type is set to "5" locally, so the label turns to Cancel Request and a
     * second tap calls cancelReq; the server's message is toasted as well.
     */
    private void addFriend() {
        Map<String, String> params = new HashMap<>();
        params.put("sender_id", AppPreference.getInstance(this).getUserId());
        params.put("receiver_id", receiver_id);
        Utility.showProgressDialog(this);
        APIInterface apiInterface = ApiClient.getClient().create(APIInterface.class);
        Call<BasicModel> call = apiInterface.friendRequest(params);
        call.enqueue(new Callback<BasicModel>() {
            @Override
            public void onResponse(Call<BasicModel> call, Response<BasicModel> response) {
                Utility.hideProgressdialog();
                BasicModel basicModel = response.body();
                if (basicModel != null) {
                    if (basicModel.getStatus() == 1) {
                        friend_type = "5";
                        setButton();
                        Utility.showToast(OtherUserDetails.this, basicModel.getMessage());
                    } else if (basicModel.getStatus() == 0) Utility.showToast(OtherUserDetails.this, basicModel.getMessage());
                } else Utility.showToast(OtherUserDetails.this, getString(R.string.no_response));
            }

            @Override
            public void onFailure(Call<BasicModel> call, Throwable t) {
                Utility.hideProgressdialog();
                Utility.showToast(OtherUserDetails.this, getString(R.string.no_response));
            }
        });
    }
}
