/*
 * Shows one posted video, looked up by the "post_id" intent extra, with its details, like and
 * unlike state, comments, sharing options and a player. onCreate builds the screen through init,
 * which starts the details request and the comment-list request; setVideoData later stores
 * videoUrl and the owner and channel ids that the click handlers read. A tap on the resume image
 * calls playVideo, which builds a fresh ExoPlayer and starts a 700 ms poller that reports at most
 * one view per playback, with a fallback report when playback ends. Full-screen state lives in the
 * fullscreen flag and is switched by the player's icon, the back key and orientation changes.
 * Guest users get a login prompt instead of liking, unliking, commenting, opening the uploader's
 * profile or sharing by message.
 */
package com.jalralio.videoedit.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;
import com.jalralio.videoedit.R;
import com.jalralio.videoedit.Utils.Utility;
import com.jalralio.videoedit.adapter.CommentAdapter;
import com.jalralio.videoedit.model.Commentmodel;
import com.jalralio.videoedit.model.LikeUnLikeModel;
import com.jalralio.videoedit.model.PostCommentModel;
import com.jalralio.videoedit.model.VideoDetailModel;
import com.jalralio.videoedit.model.VideoViewModel;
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
 * Acts as the click listener for the like, unlike, report, resume, share, username and channel
 * views, and as the ExoPlayer event listener, of whose callbacks only onPlayerStateChanged does
 * any work.
 */
public class VideoDetail extends AppCompatActivity implements View.OnClickListener, ExoPlayer.EventListener {

    Toolbar toolbar;
    private String post_id;
    private ImageView resume, like, unlike;
    private RelativeLayout rlReport;
    private RelativeLayout relative, rlAd;
    private CommentAdapter commentAdapter;

    private TextView video_title, video_views, desc_text, like_count, unlike_count;
    private ImageView img, post_comment;
    SimpleExoPlayerView videoView;
    private EditText comment_data;
    /**
     * user_id is read once from preferences in init and sent with the details and comment-list
     * requests; comment holds the trimmed text between the post button's handler and postComment.
     */
    private String user_id, comment, post_user_id, add_link;
    private RecyclerView commment_list;
    private ImageView profile_image;
    private List<Commentmodel.ResponseBean> commentlist = new ArrayList<>();
    /**
     * Both flags start from the server's values in setVideoData and are switched by the like and
     * unlike responses; while one is true, a tap on that same icon sends nothing.
     */
    private boolean isLike = false, isUnLike = false;
    /**
     * True once the server has accepted a view for the current playback; playVideo sets it back to
     * false.
     */
    private boolean viewCount = false;
    /**
     * Position in whole seconds at which the poller last sent a view; -1 means none has been sent
     * in this playback.
     */
    private long viewMark = -1;
    private boolean isClickFullScreen = false;
    VideoView vvAd;
    private boolean isGuestuser;
    private TextView tvUsername, tvChannelName;

    /**
     * Null until the first play and again after releasePlayer; each playVideo replaces it with a
     * new instance.
     */
    SimpleExoPlayer exoPlayer;
    private ImageView exo_fullscreen_icon;
    private ExtractorMediaSource mediaSource;
    /**
     * Stays null until setVideoData runs, which is why the resume tap checks it.
     */
    private String videoUrl;
    private NestedScrollView nested;
    private AdView mAdView;
    private RelativeLayout rlShare;
    private InterstitialAd mInterstitialAd;
    /**
     * channelId, friend_type and receiver_id are copied from the details response as text and
     * passed as extras to the channel and profile screens.
     */
    private String channelId;
    private String friend_type;
    private String receiver_id;

    /**
     * Records which layout setFullScreen or setSmallScreen applied last; the fullscreen icon,
     * onBackPressed and the end-of-playback handler read it to choose the way back.
     */
    boolean fullscreen = false;
    /**
     * Below Gingerbread a fixed portrait orientation is used; from Gingerbread on, the sensor
     * variant lets the device use either portrait direction.
     */
    private static final int PORTRAIT_ORIENTATION = Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
            ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
    /**
     * Same choice for landscape: fixed below Gingerbread, either landscape direction by sensor
     * from Gingerbread on.
     */
    private static final int LANDSCAPE_ORIENTATION = Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
            ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;

    // Reloads the comments when a "block" broadcast arrives
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadCommentlist();

        }
    };
    // Counts a view once playback reaches the 10-second mark of a minute
    final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Once exoPlayer is null the poller stops rescheduling itself, so releasing the player
            // ends the loop on its next run.
            if (exoPlayer != null) {
                // Position is truncated to whole seconds: at 70 500 ms it is 70, and 70 % 60 is
                // 10, so the mark is hit at 10 s, 70 s, 130 s and so on.
                long position = exoPlayer.getCurrentPosition() / 1000;
                long second = position % 60;
                // viewCount is set to true only after the server accepts the view, so the mark can
                // trigger again on a later minute until a call succeeds. viewMark keeps the second
                // already sent, so polls within it, or while paused there, send nothing more.
                if (second == 10 && !viewCount && position != viewMark) {
                    viewMark = position;
                    apiVideoView();
                    // Drops any queued copy before the reschedule below, so only one run stays
                    // pending; polling goes on every 700 ms either way.
                    handler.removeCallbacks(runnable);
                }
                // At a 700 ms period the same whole second can be seen by two polls in a row,
                // which viewMark guards against.
                handler.postDelayed(runnable, 700);

            }
        }
    };
    /**
     * Created afresh by each playVideo, so it is non-null only after the first play.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        Log.e("onCreate", "onCreateonCreate");
        // The guest flag is assigned only here, so it keeps this value for the life of this
        // activity instance.
        isGuestuser = AppPreference.getInstance(VideoDetail.this).isGuestuser();
        init();
        pausePlayer();
        // Any local broadcast with the action "block" makes the comment list reload; onDestroy
        // unregisters the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("block"));
        // Loaded once; onBackPressed and the toolbar's back icon show it only if it has finished
        // loading.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing the player here also makes the poller's next run find null and stop.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        releasePlayer();

    }

    /**
     * Finds the views, wires the listeners and starts the two network requests; only the details
     * request shows a progress dialog.
     */
    private void init() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Non-null here because setSupportActionBar was just called with the toolbar.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_icon));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back from the toolbar goes through onBackPressed, so in full screen it only
                // returns to the small layout.
                onBackPressed();
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        });

        mAdView = findViewById(R.id.adView);
        nested=findViewById(R.id.nested);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Sent with every request on this screen; a missing extra leaves it null.
        post_id = getIntent().getStringExtra("post_id");
        user_id = AppPreference.getInstance(this).getUserId();
        img = findViewById(R.id.img);
        resume = findViewById(R.id.resume);
        videoView =  findViewById(R.id.video);
        vvAd =  findViewById(R.id.vvAd);
        resume.setOnClickListener(VideoDetail.this);

        like =  findViewById(R.id.like);
        unlike = findViewById(R.id.unlike);
        rlReport = findViewById(R.id.rlReport);
        like.setOnClickListener(this);
        unlike.setOnClickListener(this);
        rlReport.setOnClickListener(this);

        video_title = findViewById(R.id.video_title);
        video_views = findViewById(R.id.video_views);
        desc_text = findViewById(R.id.desc_text);
        like_count = findViewById(R.id.like_count);
        unlike_count = findViewById(R.id.unlike_count);
        profile_image = findViewById(R.id.profile_image);
        relative = findViewById(R.id.relative);

        rlAd = findViewById(R.id.rlAd);
        rlShare = findViewById(R.id.rlShare);
        tvChannelName = findViewById(R.id.tvChannelName);
        tvChannelName.setOnClickListener(this);
        tvUsername = findViewById(R.id.tvUsername);
        tvUsername.setOnClickListener(this);
        rlShare.setOnClickListener(this);

        relative.setVisibility(View.VISIBLE);

        // The player area starts 600 pixels tall; setSmallScreen later uses 250 dp instead.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 600);
        relative.setLayoutParams(params);

        // Only the response, which arrives later, fills the views, so starting the request before
        // the remaining views are found is harmless.
        getVideoDetails(user_id, post_id);

        post_comment = findViewById(R.id.post_comment);
        comment_data = findViewById(R.id.comment_data);
        commment_list = findViewById(R.id.commment_list);
        // Runs before commentAdapter is assigned below; Retrofit on Android delivers the response
        // on the main thread after init has returned, by which time the adapter exists.
        loadCommentlist();
        commment_list.setHasFixedSize(true);
        commment_list.setLayoutManager(new LinearLayoutManager(VideoDetail.this));
        commment_list.setNestedScrollingEnabled(false);
        // The adapter gets the same list object that loadCommentlist clears and refills, so
        // notifyDataSetChanged is enough to show new comments.
        commentAdapter = new CommentAdapter(VideoDetail.this, commentlist);
        commment_list.setAdapter(commentAdapter);
        post_comment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Guests see a prompt: OK opens Login without closing the prompt, Cancel only
                // dismisses it.
                if (isGuestuser) {
                    final Dialog dialog;
                    LayoutInflater inflater;
                    dialog = new Dialog(VideoDetail.this);
                    inflater = LayoutInflater.from(VideoDetail.this);
                    View v2 = inflater.inflate(R.layout.cutom_guest_user, null);
                    Button okBtn = v2.findViewById(R.id.btnok);
                    final Button cancelBtn = v2.findViewById(R.id.btncancel);
                    cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    okBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent myintent = new Intent(VideoDetail.this, Login.class);
                            startActivity(myintent);
                        }
                    });
                    dialog.setContentView(v2);
                    dialog.show();
                } else {
                    // An empty stored user id gets a toast instead of a request.
                    if (!user_id.equals("")) {
                        // Trimming first makes a comment of only spaces count as empty, which gets
                        // an inline error instead of a request.
                        comment = comment_data.getText().toString().trim();
                        if (TextUtils.isEmpty(comment)) {
                            comment_data.setError("Please enter comment");
                            comment_data.requestFocus();
                        } else {
                            postComment();
                            // The field is cleared right after the request is queued, before the
                            // server answers; comment already holds the text that postComment
                            // sends.
                            comment_data.setText("");
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Please Login to Comment", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        exo_fullscreen_icon = findViewById(R.id.exo_fullscreen_icon);
        exo_fullscreen_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon toggles on the fullscreen flag rather than on the current orientation.
                if (fullscreen) {
                    setSmallScreen();

                } else {
                    setFullScreen();
                }

            }
        });
    }

    /**
     * Sticky immersive mode hides the status and navigation bars; a swipe shows them briefly and
     * they hide again, while the layout flags keep the content size fixed as the bars come and go.
     */
    private void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Above API 10 clearing the system UI flags brings the bars back; on API 10 and below
     * FLAG_FORCE_NOT_FULLSCREEN is set instead.
     */
    @SuppressLint("ObsoleteSdkInt")
    @SuppressWarnings("deprecation")
    private void showSystemUi() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }


    /**
     * Offline it shows the no-response toast and sends nothing. Online a progress dialog covers
     * the request and both callbacks hide it; status 1 fills the screen, status 0 shows the
     * server's message, and any other status only hides the dialog.
     */
    private void getVideoDetails(String userID, String postId) {
        if (Utility.isNetworkConnected(this)) {
            Map<String, String> params = new HashMap<>();
            params.put("user_id", userID);
            params.put("post_id", postId);
            Utility.showProgressDialog(this);
            APIInterface apiService =
                    ApiClient.getClient().create(APIInterface.class);
            Call<VideoDetailModel> call = apiService.videoDetail(params);
            call.enqueue(new Callback<VideoDetailModel>() {
                @Override
                public void onResponse(Call<VideoDetailModel> call, Response<VideoDetailModel> response) {
                    Utility.hideProgressdialog();
                    VideoDetailModel videoDetailModel = response.body();
                    if (videoDetailModel != null) {
                        if (videoDetailModel.getStatus() == 1) {
                            setVideoData(videoDetailModel);
                        } else if (videoDetailModel.getStatus() == 0) {
                            Utility.showToast(VideoDetail.this, videoDetailModel.getMessage());
                        }
                    } else {
                        Utility.showToast(VideoDetail.this, getString(R.string.no_response));
                    }
                }

                @Override
                public void onFailure(Call<VideoDetailModel> call, Throwable t) {
                    Utility.hideProgressdialog();
                    Utility.showToast(VideoDetail.this, getString(R.string.no_response));
                }
            });
        } else {
            Utility.showToast(VideoDetail.this, getString(R.string.no_response));
        }

    }

    /**
     * Fills the labels and images, then stores what later taps need: videoUrl for playback,
     * receiver_id and friend_type for the profile screen, and channelId for the channel screen.
     * Appending "" turns each id into its text form whatever its type.
     */
    private void setVideoData(VideoDetailModel videoDetailModel) {
        VideoDetailModel.ResponseBean response = videoDetailModel.getResponse();
        Picasso.get().load(response.getUser_image()).
                placeholder(getResources().getDrawable(R.drawable.placeholder_profile)).
                into(profile_image);
        Picasso.get().load(response.getThumbnail_image()).
                placeholder(getResources().getDrawable(R.drawable.placeholder_profile)).
                into(img);
        video_title.setText(response.getTitle());
        desc_text.setText(response.getDescription());
        tvChannelName.setText(response.getChannel_name());
        tvUsername.setText(response.getUser_name());
        video_views.setText(String.valueOf(response.getTotal_views()) + " views");
        like_count.setText("Like(" + String.valueOf(response.getLike_count()) + ")");
        unlike_count.setText("Unlikes(" + String.valueOf(response.getUnlike_count()) + ")");
        post_user_id = response.getUser_id() + "";
        // A post_like of 1 and a post_unlike of 2 select the white thumb icons and set the flags;
        // other values leave the defaults, so this method can set either flag but never clear one.
        if (response.getPost_like() == 1) {
            like.setImageResource(R.drawable.thumbs_up_white);
            isLike = true;
        }
        if (response.getPost_unlike() == 2) {
            unlike.setImageResource(R.drawable.thumbs_down_white);
            isUnLike = true;
        }
        videoUrl = response.getVideo();
        add_link = response.getAdd_link();
        receiver_id = response.getUser_id() + "";
        channelId = response.getChannel_id() + "";
        friend_type = response.getFriend_type() + "";
        Log.d("videoUrlAA", videoUrl);
    }

    /**
     * Sends the text held in comment with the user id read fresh from preferences. On status 1 the
     * list is emptied and fetched again and the keyboard is hidden; status 0 shows the server's
     * message.
     */
    private void postComment() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", AppPreference.getInstance(VideoDetail.this).getUserId());
        params.put("post_id", String.valueOf(post_id));
        params.put("comment", comment);
        APIInterface apiService =
                ApiClient.getClient().create(APIInterface.class);
        Call<PostCommentModel> call = apiService.addPostComment(params);
        call.enqueue(new Callback<PostCommentModel>() {
            @Override
            public void onResponse(Call<PostCommentModel> call, Response<PostCommentModel> response) {
                PostCommentModel postCommentModel = response.body();
                if (postCommentModel != null) {
                    if (postCommentModel.getStatus() == 1) {
                        comment_data.setText("");
                        commentlist.clear();
                        loadCommentlist();
                        Utility.hideKeyboard(VideoDetail.this);
                    } else if (postCommentModel.getStatus() == 0) {
                        Utility.showToast(VideoDetail.this, postCommentModel.getMessage());
                    }
                } else {
                    Utility.showToast(VideoDetail.this, getString(R.string.no_response));
                }
            }

            @Override
            public void onFailure(Call<PostCommentModel> call, Throwable t) {
                Utility.showToast(VideoDetail.this, getString(R.string.no_response));

            }
        });
    }

    /**
     * Called from init, from the "block" receiver and after a comment is posted. Any non-null body
     * empties the list first; status 1 then copies every entry in server order, status 0 leaves it
     * empty, and both refresh the adapter. A null body or a failure shows a toast and keeps the
     * current list.
     */
    public void loadCommentlist() {
        Map<String, String> params = new HashMap<>();
        params.put("post_id", post_id);
        params.put("user_id", user_id);
        APIInterface apiService = ApiClient.getClient().create(APIInterface.class);
        Call<Commentmodel> call = apiService.postCommentList(params);
        call.enqueue(new Callback<Commentmodel>() {
            @Override
            public void onResponse(Call<Commentmodel> call, Response<Commentmodel> response) {
                Commentmodel commentmodel = response.body();
                if (commentmodel != null) {
                    commentlist.clear();
                    if (commentmodel.getStatus() == 1) {
                        List<Commentmodel.ResponseBean> data = commentmodel.getResponse();
                        for (int i = 0; i < data.size(); i++) {
                            commentlist.add(data.get(i));
                        }
                        commentAdapter.notifyDataSetChanged();
                    } else if (commentmodel.getStatus() == 0) {
                        commentAdapter.notifyDataSetChanged();
                    }
                } else {
                    Utility.showToast(VideoDetail.this, getString(R.string.no_response));
                }
            }

            @Override
            public void onFailure(Call<Commentmodel> call, Throwable t) {
                Utility.showToast(VideoDetail.this, getString(R.string.no_response));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each tap matches at most one view, so at most one of the separate if blocks below runs.
        if (v == like) {
            // A tap on like while already liked sends nothing; a guest gets the login prompt
            // instead of a request.
            if (!isLike) {
                if (isGuestuser) {
                    final Dialog dialog;
                    LayoutInflater inflater;
                    dialog = new Dialog(VideoDetail.this);
                    inflater = LayoutInflater.from(VideoDetail.this);
                    View v2 = inflater.inflate(R.layout.cutom_guest_user, null);
                    Button okBtn = v2.findViewById(R.id.btnok);
                    final Button cancelBtn = v2.findViewById(R.id.btncancel);
                    cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    okBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent myintent = new Intent(VideoDetail.this, Login.class);
                            startActivity(myintent);
                        }
                    });
                    dialog.setContentView(v2);
                    dialog.show();
                } else {
                    doLike();
                }
            }
        }
        if (v == unlike) {
            // Same rule for unlike: ignored while already unliked, prompt for guests, otherwise
            // doUnlike.
            if (!isUnLike) {
                if (isGuestuser) {
                    final Dialog dialog;
                    LayoutInflater inflater;
                    dialog = new Dialog(VideoDetail.this);
                    inflater = LayoutInflater.from(VideoDetail.this);
                    View v2 = inflater.inflate(R.layout.cutom_guest_user, null);
                    Button okBtn = v2.findViewById(R.id.btnok);
                    final Button cancelBtn = v2.findViewById(R.id.btncancel);
                    cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    okBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent myintent = new Intent(VideoDetail.this, Login.class);
                            startActivity(myintent);
                        }
                    });
                    dialog.setContentView(v2);
                    dialog.show();
                } else {
                    doUnlike();
                }
            }
        }
        if (v == rlReport) {
            // Report opens for guests as well, carrying only the post id.
            Intent report = new Intent(VideoDetail.this, ReportActivity.class);
            report.putExtra("post_id", post_id);
            startActivity(report);
        }
        // Before the details have arrived there is no video to play, and a tap does nothing.
        if (v == resume && videoUrl != null) {
            playVideo();
        }

        if (v == rlShare) {
            share();
        }

        if (v == tvUsername) {
            if (isGuestuser) {
                final Dialog dialog;
                LayoutInflater inflater;
                dialog = new Dialog(VideoDetail.this);
                inflater = LayoutInflater.from(VideoDetail.this);
                View v2 = inflater.inflate(R.layout.cutom_guest_user, null);
                Button okBtn = v2.findViewById(R.id.btnok);
                final Button cancelBtn = v2.findViewById(R.id.btncancel);
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }

                });
                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent myintent = new Intent(VideoDetail.this, Login.class);
                        startActivity(myintent);
                    }
                });
                dialog.setContentView(v2);
                dialog.show();
            } else {
                // Before the details arrive, receiver_id and friend_type are still null and are
                // passed as null extras.
                Intent intent = new Intent(VideoDetail.this, OtherUserDetails.class);
                intent.putExtra("user_id", receiver_id);
                intent.putExtra("friend_type", friend_type);
                startActivity(intent);
            }

        }

        if (v == tvChannelName) {
            // Opens for guests as well, with video_detail set to true alongside the channel id.
            Intent intent = new Intent(VideoDetail.this, ChannelDetails.class);
            intent.putExtra("channel_id", channelId);
            intent.putExtra("video_detail", true);
            startActivity(intent);
        }

    }

    /**
     * The chosen item is matched by its label text, so the labels in items and in the two
     * comparisons must stay identical. The social option sends a plain-text message with the store
     * link from Utility, not the video URL, through a chooser; the message option sends that link
     * to the followers list, or prompts guests to log in.
     */
    private void share() {
        final CharSequence[] items = {"Share Social Media", "Share Jalralio Message"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Share Video!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int item) {
                if (items[item].equals("Share Social Media")) {
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Look at this awesome Android App!");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Look at this awesome Android App! \n " + Utility.PlayStore_URL);
                    startActivity(Intent.createChooser(sharingIntent, "Share Video URL"));
                } else if (items[item].equals("Share Jalralio Message")) {
                    if (isGuestuser) {
                        final Dialog dialog;
                        LayoutInflater inflater;
                        dialog = new Dialog(VideoDetail.this);
                        inflater = LayoutInflater.from(VideoDetail.this);
                        View v2 = inflater.inflate(R.layout.cutom_guest_user, null);
                        Button okBtn = v2.findViewById(R.id.btnok);
                        final Button cancelBtn = v2.findViewById(R.id.btncancel);
                        cancelBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        okBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent myintent = new Intent(VideoDetail.this, Login.class);
                                startActivity(myintent);
                            }
                        });
                        dialog.setContentView(v2);
                        dialog.show();
                    } else {
                        Intent intent = new Intent(VideoDetail.this, FollowersList.class);
                        intent.putExtra("friend", true);
                        intent.putExtra("share", true);
                        intent.putExtra("url", Utility.PlayStore_URL);
                        intent.putExtra("user", AppPreference.getInstance(VideoDetail.this).getUserId());
                        startActivity(intent);
                    }
                }
            }
        });
        builder.show();
    }

    /**
     * Offline it shows a toast and leaves the thumbnail in place. Online it swaps the thumbnail
     * and resume button for the player view and builds a new player for videoUrl.
     */
    private void playVideo() {
        if (Utility.isNetworkConnected(VideoDetail.this)) {
            img.setVisibility(View.INVISIBLE);
            resume.setVisibility(View.INVISIBLE);
            videoView.setVisibility(View.VISIBLE);
            MediaController mediaController = new MediaController(this);
            mediaController.setAnchorView(relative);

            Log.e("videoUrl", videoUrl);
            Uri video = Uri.parse(videoUrl);

            try {
                BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                // Adaptive track selection picks among track variants using the bandwidth meter's
                // estimate.
                TrackSelection.Factory videoTrackSelectionFactory =
                        new AdaptiveTrackSelection.Factory(bandwidthMeter);
                TrackSelector trackSelector =
                        new DefaultTrackSelector(videoTrackSelectionFactory);
                // Releasing first frees the player from an earlier tap before the field is
                // overwritten.
                releasePlayer();
                exoPlayer = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
                // The string passed here is the user agent sent with each HTTP request for the
                // media.
                DataSource.Factory dataSourceFactory = new DefaultHttpDataSourceFactory("exoplayer_video");
                ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                // An extractor source plays a single media file fetched over HTTP; the two nulls
                // give it no event handler and no listener.
                mediaSource = new ExtractorMediaSource(video, dataSourceFactory, extractorsFactory, null, null);

            } catch (Exception e) {
                Log.e("MainAcvtivity", " exoplayer error " + e.toString());
            }
            videoView.setPlayer(exoPlayer);
            exoPlayer.prepare(mediaSource);
            exoPlayer.setPlayWhenReady(true);
            // Registering this activity as listener is what routes STATE_ENDED to
            // onPlayerStateChanged.
            exoPlayer.addListener(this);
            // Each play releases the previous player and creates a new player and media source,
            // resets viewCount and viewMark so this playback can count a view, stops the previous
            // poller and starts it on a fresh Handler straight away.
            viewCount = false;
            viewMark = -1;
            if (handler != null) {
                handler.removeCallbacks(runnable);
            }
            handler = new Handler();
            // A delay of 0 runs the first poll on the next pass of the main thread's queue.
            handler.postDelayed(runnable, 0);

        } else {
            Utility.showToast(VideoDetail.this, getString(R.string.no_response));
        }

    }

    /**
     * Sends post_id and the user id under the key userID. Status 1 shows the server's new total
     * and sets viewCount, so neither the poller nor the end-of-playback check sends again in this
     * playback; status 0 is ignored and leaves viewCount false, so a later mark or the end of
     * playback can try again.
     */
    private void apiVideoView() {
        Map<String, String> params = new HashMap<>();
        params.put("post_id", String.valueOf(post_id));
        params.put("userID", AppPreference.getInstance(VideoDetail.this).getUserId());
        APIInterface apiService = ApiClient.getClient().create(APIInterface.class);
        Call<VideoViewModel> call = apiService.postViewCount(params);
        call.enqueue(new Callback<VideoViewModel>() {
            @Override
            public void onResponse(Call<VideoViewModel> call, Response<VideoViewModel> response) {
                VideoViewModel postViewCount = response.body();
                if (postViewCount != null) {
                    if (postViewCount.getStatus() == 1) {
                        video_views.setText(postViewCount.getResponse() + " views");
                        viewCount = true;
                    } else if (postViewCount.getStatus() == 0) {
                    }
                } else {
                    Utility.showToast(VideoDetail.this, getString(R.string.no_response));
                }
            }

            @Override
            public void onFailure(Call<VideoViewModel> call, Throwable t) {
                Utility.showToast(VideoDetail.this, getString(R.string.no_response));
            }
        });

    }

    /**
     * On status 1 swaps both icons, shows both counters from the response and sets isUnLike true
     * and isLike false, so the like icon accepts taps again. Counts come from the server, never
     * from adding or subtracting locally.
     */
    private void doUnlike() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", AppPreference.getInstance(VideoDetail.this).getUserId());
        params.put("post_id", String.valueOf(post_id));
        APIInterface apiService =
                ApiClient.getClient().create(APIInterface.class);
        Call<LikeUnLikeModel> call = apiService.unLikePost(params);
        call.enqueue(new Callback<LikeUnLikeModel>() {
            @Override
            public void onResponse(Call<LikeUnLikeModel> call, Response<LikeUnLikeModel> response) {
                LikeUnLikeModel likeUnLikeModel = response.body();
                if (likeUnLikeModel != null) {
                    if (likeUnLikeModel.getStatus() == 1) {
                        unlike.setImageResource(R.drawable.thumbs_down_white);
                        like.setImageResource(R.drawable.like_thumb);
                        like_count.setText("Like (" + String.valueOf(likeUnLikeModel.getResponse().getLike_counter()) + ")");
                        unlike_count.setText("Unlikes (" + String.valueOf(likeUnLikeModel.getResponse().getUnlike_counter()) + ")");
                        isLike = false;
                        isUnLike = true;
                    } else if (likeUnLikeModel.getStatus() == 0) {
                        Utility.showToast(VideoDetail.this, likeUnLikeModel.getMessage());
                    }
                } else {
                    Utility.showToast(VideoDetail.this, getString(R.string.no_response));
                }
            }

            @Override
            public void onFailure(Call<LikeUnLikeModel> call, Throwable t) {
                Utility.showToast(VideoDetail.this, getString(R.string.no_response));

            }
        });
    }

    /**
     * Mirror of doUnlike: on status 1 the like icon turns white, the unlike icon resets, both
     * counters come from the response, and isLike becomes true while isUnLike becomes false.
     */
    private void doLike() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", AppPreference.getInstance(VideoDetail.this).getUserId());
        params.put("post_id", String.valueOf(post_id));
        APIInterface apiService =
                ApiClient.getClient().create(APIInterface.class);
        Call<LikeUnLikeModel> call = apiService.likePost(params);
        call.enqueue(new Callback<LikeUnLikeModel>() {
            @Override
            public void onResponse(Call<LikeUnLikeModel> call, Response<LikeUnLikeModel> response) {
                LikeUnLikeModel likeUnLikeModel = response.body();
                if (likeUnLikeModel != null) {
                    if (likeUnLikeModel.getStatus() == 1) {
                        like.setImageResource(R.drawable.thumbs_up_white);
                        unlike.setImageResource(R.drawable.unlike_thumb);
                        like_count.setText("Like (" + String.valueOf(likeUnLikeModel.getResponse().getLike_counter()) + ")");
                        unlike_count.setText("Unlikes (" + String.valueOf(likeUnLikeModel.getResponse().getUnlike_counter()) + ")");
                        isLike = true;
                        isUnLike = false;
                    } else if (likeUnLikeModel.getStatus() == 0) {
                        Utility.showToast(VideoDetail.this, likeUnLikeModel.getMessage());
                    }
                } else {
                    Utility.showToast(VideoDetail.this, getString(R.string.no_response));
                }
            }

            @Override
            public void onFailure(Call<LikeUnLikeModel> call, Throwable t) {
                Utility.showToast(VideoDetail.this, getString(R.string.no_response));
            }
        });

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    /**
     * Only STATE_ENDED is handled: the thumbnail and resume button return, the poller stops, full
     * screen is left, and a view is sent if none was accepted yet. That last step covers short
     * clips; a 6-second clip never reaches second 10, so the poller never reports it.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (playbackState == ExoPlayer.STATE_ENDED) {

            img.setVisibility(View.VISIBLE);
            resume.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
            handler.removeCallbacks(runnable);
            if (fullscreen) {
                setSmallScreen();
            }

            if (!viewCount) {
                apiVideoView();
            }
        }
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    @Override
    public void onPositionDiscontinuity() {

    }


    /**
     * stop() ends playback when the activity is no longer visible, but the player is kept until
     * the next play or onDestroy releases it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (exoPlayer != null) {
            exoPlayer.stop();
        }
    }

    /**
     * Also runs on first start, when there is no player and nothing changes. After onStop has
     * stopped the player, showing the thumbnail and resume button sends the next tap through
     * playVideo, which builds a new player.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (exoPlayer != null) {
            img.setVisibility(View.VISIBLE);
            resume.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
        }
    }

    private void startplay() {

        videoView.setPlayer(exoPlayer);
        exoPlayer.prepare(mediaSource);

        exoPlayer.setPlayWhenReady(true);
        exoPlayer.addListener(this);

    }

    /**
     * Setting playWhenReady to false pauses but keeps the loaded media and position.
     */
    private void pausePlayer() {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
            exoPlayer.getPlaybackState();
        }
    }

    /**
     * Nulling the field after release lets the null checks in the poller, pausePlayer and onStop
     * tell that no player exists.
     */
    private void releasePlayer() {
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here means playback halts whenever the activity loses the foreground, before
        // onStop stops it fully.
        pausePlayer();
    }

    /**
     * Hides the bars, forces landscape, hides the toolbar, banner and scrolling details, and
     * stretches the player container over the whole window. After 3000 ms the orientation request
     * is lifted, so the device's rotation can change the layout again.
     */
    public void setFullScreen() {
        hideNavigationBar();
        setRequestedOrientation(LANDSCAPE_ORIENTATION);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        toolbar.setVisibility(View.GONE);
        mAdView.setVisibility(View.GONE);
        nested.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        relative.setLayoutParams(params);
        fullscreen = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                VideoDetail.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }, 3000);

    }

    /**
     * Reverses setFullScreen: bars, toolbar, banner and details come back, portrait is forced, and
     * a fresh banner ad is requested each time. The orientation request is lifted again after 3000
     * ms.
     */
    public void setSmallScreen() {
        showNavigationBar();
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(PORTRAIT_ORIENTATION);
        toolbar.setVisibility(View.VISIBLE);
        mAdView.setVisibility(View.VISIBLE);
        nested.setVisibility(View.VISIBLE);
        // At a density of 2.0 this gives 500 pixels; at 3.0 it gives 750.
        int height = dpToPx(250, VideoDetail.this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height);
        relative.setLayoutParams(params);
        fullscreen = false;
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                VideoDetail.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }, 3000);
    }

    /**
     * Fewer flags than hideSystemUi: the bars hide with sticky immersive behaviour, without
     * LOW_PROFILE or the layout flags.
     */
    private void hideNavigationBar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    private void showNavigationBar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    /**
     * applyDimension multiplies dp by the display density and the cast drops the fraction: 10 dp
     * at a density of 1.33 is 13.3, returned as 13.
     */
    public static int dpToPx(float dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Three outcomes: in full screen back returns to the small layout; otherwise a loaded
     * interstitial is shown and the activity stays open; only when no ad is ready does the default
     * back finish the activity.
     */
    @Override
    public void onBackPressed() {
        if (fullscreen) {
            setSmallScreen();
        } else {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Landscape switches to the full-screen layout and portrait to the small one; any other
     * orientation value changes nothing. Both calls also set a requested orientation, which is
     * lifted 3000 ms later.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.e("newConfig", String.valueOf(newConfig.orientation));
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setFullScreen();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setSmallScreen();
        }
    }

}
