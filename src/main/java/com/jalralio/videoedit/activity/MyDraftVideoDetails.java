/*
 * Shows a saved draft video, lets the user edit its title, description and public or private
 * setting, and sends the edits to the server. onCreate runs init, which reads the post and channel
 * ids from the launching Intent, sets the radio default and then requests the post's details. The
 * response fills the text fields, the thumbnail and videoUrl. The resume button plays videoUrl in
 * place of the thumbnail. btnUpload validates the two text fields, posts the edits and, on
 * success, opens the channel's details screen. The fields filled by the detail request are read
 * later by the click and upload handlers.
 */
package com.jalralio.videoedit.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Picasso;
import com.jalralio.videoedit.R;
import com.jalralio.videoedit.Utils.Utility;
import com.jalralio.videoedit.Utils.Validation;
import com.jalralio.videoedit.model.BasicModel;
import com.jalralio.videoedit.model.VideoDetailModel;
import com.jalralio.videoedit.network.APIInterface;
import com.jalralio.videoedit.network.ApiClient;
import com.jalralio.videoedit.preferences.AppPreference;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyDraftVideoDetails extends AppCompatActivity implements View.OnClickListener {

    /**
     * post_id and channel_id come from the launching Intent and user_id from stored preferences. A
     * missing extra leaves its field null. videoUrl stays null until a successful detail response
     * arrives.
     */
    private String user_id, post_id, videoUrl, channel_id;
    private ImageView img, resume;
    private RelativeLayout relative;
    private EditText video_title, desc_text;
    private RadioGroup radioGrouptype;
    private RadioButton radiopublic, radioPrivate;
    private TextView tvChannelName;
    /**
     * Visibility code sent as channel_type on upload: "1" while the public radio is checked and
     * "2" otherwise.
     */
    private String channelType = "";
    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_draft_video_details);
        init();
    }

    private void init() {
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
        post_id = getIntent().getStringExtra("post_id");
        channel_id = getIntent().getStringExtra("channel_id");
        user_id = AppPreference.getInstance(MyDraftVideoDetails.this).getUserId();
        img = findViewById(R.id.img);
        resume = findViewById(R.id.resume);
        videoView = findViewById(R.id.video);
        relative = findViewById(R.id.relative);
        resume.setOnClickListener(this);
        video_title = findViewById(R.id.video_title);
        desc_text = findViewById(R.id.desc_text);
        radioGrouptype = findViewById(R.id.radiogroup);
        radiopublic = findViewById(R.id.radioPublic);
        radioPrivate = findViewById(R.id.radioPrivate);
        tvChannelName = findViewById(R.id.tvChannelName);
        // The default must be in place before the details load, because the upload reads
        // channelType and the detail response never touches the radio group.
        radioGroupListner();

        getVideoDetails(user_id, post_id);

    }

    private void radioGroupListner() {
        // setChecked runs before the listener is attached, so it does not update channelType; the
        // next line sets the matching value by hand. Without that line channelType would stay ""
        // until the user touched the group.
        radiopublic.setChecked(true);
        channelType = "1";
        radioGrouptype.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reads the public button rather than checkedId, so any other state counts as
                // private.
                if (radiopublic.isChecked()) {
                    channelType = "1";
                } else {
                    channelType = "2";
                }
            }
        });

    }

    /**
     * Fetches the post's details asynchronously, with no progress dialog. Status 1 fills the
     * screen and status 0 shows the server message; any other status is ignored. A missing body or
     * a network failure shows the generic no-response text.
     */
    private void getVideoDetails(String user_id, String post_id) {
        Map<String, String> param = new HashMap<>();
        param.put("user_id", user_id);
        param.put("post_id", post_id);
        Call<VideoDetailModel> call = ApiClient.getClient().create(APIInterface.class).videoDetail(param);

        call.enqueue(new Callback<VideoDetailModel>() {
            @Override
            public void onResponse(Call<VideoDetailModel> call, Response<VideoDetailModel> response) {
                VideoDetailModel responseModel = response.body();
                if (responseModel != null) {
                    if (responseModel.getStatus() == 1) {
                        setVideoData(responseModel);

                    } else if (responseModel.getStatus() == 0) {
                        Utility.showToast(MyDraftVideoDetails.this, responseModel.getMessage());
                    }
                } else {
                    Utility.showToast(MyDraftVideoDetails.this, getString(R.string.no_response));
                }
            }

            @Override
            public void onFailure(Call<VideoDetailModel> call, Throwable t) {
                Utility.showToast(MyDraftVideoDetails.this, getString(R.string.no_response));
            }
        });
    }

    /**
     * Filling the title and description means the upload validation passes on unchanged server
     * values. Picasso shows the placeholder until the thumbnail loads. Storing videoUrl is what
     * lets the resume button play.
     */
    private void setVideoData(VideoDetailModel responseModel) {
        VideoDetailModel.ResponseBean responseBean = responseModel.getResponse();
        video_title.setText(responseBean.getTitle());
        desc_text.setText(responseBean.getDescription());
        tvChannelName.setText(responseBean.getChannel_name());

        Picasso.get().load(responseBean.getThumbnail_image()).placeholder(getDrawable(R.drawable.placeholder_video)).into(img);
        videoUrl = responseBean.getVideo();
    }

    /**
     * Checks the title first, then the description, and reports only the first empty one. Both
     * texts are trimmed before they are sent. The progress dialog shown before the call is hidden
     * in both callbacks.
     */
    public void btnUpload(View view) {
        Validation validation = new Validation();
        if (validation.isEmpty(video_title)) {
            Utility.showToast(MyDraftVideoDetails.this, "Please enter video title");
        } else if (validation.isEmpty(desc_text)) {
            Utility.showToast(MyDraftVideoDetails.this, "Please enter description");
        } else {
            Map<String, String> param = new HashMap<>();
            param.put("user_id", user_id);
            param.put("post_id", post_id);
            param.put("channel_type", "" + channelType);
            param.put("title", video_title.getText().toString().trim());
            param.put("description", desc_text.getText().toString().trim());
            Utility.showProgressDialog(this);
            Call<BasicModel> call = ApiClient.getClient().create(APIInterface.class).updateDraftVideos(param);
            call.enqueue(new Callback<BasicModel>() {
                @Override
                public void onResponse(Call<BasicModel> call, Response<BasicModel> response) {
                    Utility.hideProgressdialog();
                    BasicModel basicModel = response.body();
                    if (basicModel != null) {
                        if (basicModel.getStatus() == 1) {

                            Intent intent = new Intent(MyDraftVideoDetails.this, ChannelDetails.class);
                            intent.putExtra("channel_id", channel_id);

                            // CLEAR_TOP removes any activities above an existing ChannelDetails in
                            // the task, this one included, so back does not return to the draft.
                            // channel_id tells that screen which channel to show.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);

                        } else if (basicModel.getStatus() == 0) {

                            Utility.showToast(MyDraftVideoDetails.this, basicModel.getMessage());
                        }
                    } else {
                        Utility.showToast(MyDraftVideoDetails.this, getString(R.string.no_response));
                    }
                }

                @Override
                public void onFailure(Call<BasicModel> call, Throwable t) {
                    Utility.hideProgressdialog();
                    Utility.showToast(MyDraftVideoDetails.this, getString(R.string.no_response));
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // resume is the only view that registers this listener. Before the details have arrived
        // there is no video to play, and a tap does nothing.
        if (view == resume && videoUrl != null) {
            playVideo();
        }
    }

    /**
     * Swaps the thumbnail and resume button for the VideoView and starts streaming from videoUrl.
     * Each call builds a new MediaController anchored to the relative layout.
     */
    private void playVideo() {
        img.setVisibility(View.INVISIBLE);
        resume.setVisibility(View.INVISIBLE);
        videoView.setVisibility(View.VISIBLE);
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(relative);
        Uri video = Uri.parse(videoUrl);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(video);
        videoView.requestFocus();
        videoView.start();
        // When playback ends, the thumbnail and resume button come back and the VideoView is set
        // GONE so it takes no layout space. Because resume is visible again, a later tap plays the
        // video once more.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                img.setVisibility(View.VISIBLE);
                resume.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.GONE);
            }
        });
    }

}
