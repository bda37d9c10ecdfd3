/*
 * Gathers details for a video whose file path arrives in the launching intent, then posts those
 * details and the file to the server as one multipart form. Creation loads the category list, and
 * picking a category loads that category's channels into a shared list that the channel dialog
 * reads. Radio groups and the dialogs fill string fields that start empty, and btnUpload treats
 * empty as "not chosen" and blocks the upload. When the server accepts the post, the app opens
 * HomeActivity on a cleared task.
 */
package com.jalralio.videoedit.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.videoedit.R;
import com.jalralio.videoedit.Utils.Utility;
import com.jalralio.videoedit.Utils.Validation;
import com.jalralio.videoedit.adapter.ChannelCategoryAdapter;
import com.jalralio.videoedit.adapter.ListDialogAdapter;
import com.jalralio.videoedit.model.BasicModel;
import com.jalralio.videoedit.model.CategoryModel;
import com.jalralio.videoedit.model.ChannelCatList;
import com.jalralio.videoedit.network.APIInterface;
import com.jalralio.videoedit.network.ApiClient;
import com.jalralio.videoedit.preferences.AppPreference;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own click listener for the category, channel, hashtag and friend views, and
 * onClick tells them apart by view identity.
 */
public class UploadVideo extends AppCompatActivity implements View.OnClickListener {

    /**
     * File path read from the intent extra "videoPath"; when it is null the upload goes out
     * without a file part.
     */
    private String videoPath;
    private EditText etVideoName, etCategory, etChannel, etDesc;
    private RadioGroup radioGrouptype, radioGroupstatus, radiogroupPrivacy;
    private RadioButton radiopublic, radioPrivate, radioPosted, radioDraft, radiobelow, radioAbove;
    /**
     * Filled by the API callbacks and handed to the dialog adapters as the same list instances, so
     * the adapters show whatever the callbacks last stored.
     */
    private List<CategoryModel.ResponseBean> category_list_data;
    private List<ChannelCatList.ResponseBean> channel_list_data;
    /**
     * Each holds an empty string until chosen; the three radio codes become "1" or "2", and catId
     * and channelId hold server ids turned into text.
     */
    private String catId = "", channelId = "", channelType = "", channelStatus = "", privacyStatus = "";
    private TextView tvFriend, tvHashTag;

    /**
     * Creating the lists here means adapters and callbacks never see a null list, even before any
     * response arrives.
     */
    public UploadVideo() {
        category_list_data = new ArrayList<>();
        channel_list_data = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_video);
        initView();
    }

    /**
     * Writes the bitmap into the MediaStore images collection under the title "Title" and parses
     * the returned location string into a Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * With no cursor the URI's own path is returned; otherwise the result is the DATA column of
     * the first row.
     */
    private String getRealPathFromURIPath(Uri contentURI, Activity activity) {
        Cursor cursor = activity.getContentResolver().query(contentURI, null, null, null, null);
        if (cursor == null) {
            return contentURI.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            return cursor.getString(idx);
        }
    }

    /**
     * Must run after setContentView, because every findViewById here looks up views in the layout
     * that call set.
     */
    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The action bar exists at this point because the toolbar was installed on the line
        // before.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_icon));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        videoPath = getIntent().getStringExtra("videoPath");

        etCategory = findViewById(R.id.etCategory);
        etChannel = findViewById(R.id.etChannel);
        etVideoName = findViewById(R.id.etVideoname);
        etDesc = findViewById(R.id.etDesc);
        radioGrouptype = findViewById(R.id.radiogroup);
        radioGroupstatus = findViewById(R.id.radiogroupStatus);
        radiopublic = findViewById(R.id.radioPublic);
        radioPrivate = findViewById(R.id.radioPrivate);
        radioPosted = findViewById(R.id.radioPosted);
        radioDraft = findViewById(R.id.radioDraft);
        radiogroupPrivacy = findViewById(R.id.radiogroupPrivacy);
        radiobelow = findViewById(R.id.radiobelow);
        radioAbove = findViewById(R.id.radioAbove);
        tvFriend = findViewById(R.id.tvFriend);
        tvHashTag = findViewById(R.id.tvHashtag);
        // All four clickable views route to this activity's onClick.
        tvHashTag.setOnClickListener(this);
        tvFriend.setText("@Friends");
        tvFriend.setOnClickListener(this);
        etCategory.setOnClickListener(this);
        etChannel.setOnClickListener(this);
        // The codes change only through these listeners, which fire when a check changes, so a
        // group the user never touches leaves its code empty and blocks the upload.
        radioGroupListner();
        apiCategory();
    }

    /**
     * Each group maps its first button to "1" and any other checked button to "2": public gives
     * "1", posted gives "1", and below gives "1".
     */
    private void radioGroupListner() {
        radioGrouptype.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (radiopublic.isChecked()) {
                    channelType = "1";
                } else {
                    channelType = "2";
                }
            }
        });

        radioGroupstatus.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (radioPosted.isChecked()) {
                    channelStatus = "1";
                } else {
                    channelStatus = "2";
                }
            }
        });

        radiogroupPrivacy.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (radiobelow.isChecked()) {
                    privacyStatus = "1";
                } else {
                    privacyStatus = "2";
                }
            }
        });
    }

    /**
     * Runs once from initView and fetches categories asynchronously behind a progress dialog;
     * Retrofit delivers the callbacks on the main thread, so they can touch views.
     */
    private void apiCategory() {
        Utility.showProgressDialog(this);
        APIInterface apiService =
                ApiClient.getClient().create(APIInterface.class);
        Call<CategoryModel> call = apiService.channelCategory();
        call.enqueue(new Callback<CategoryModel>() {
            @Override
            public void onResponse(Call<CategoryModel> call, Response<CategoryModel> response) {
                Utility.hideProgressdialog();
                CategoryModel body = response.body();
                if (body != null) {
                    // Status 1 fills the list and status 0 shows the server message; any other
                    // status leaves the list empty and shows nothing.
                    if (body.getStatus() == 1) {

                        // Items are appended without clearing first, which works because this call
                        // runs once, against the list the constructor created empty.
                        for (CategoryModel.ResponseBean responseBean : body.getResponse()) {
                            category_list_data.add(responseBean);
                        }

                    } else if (body.getStatus() == 0) {
                        Utility.showToast(UploadVideo.this, body.getMessage());
                    }

                } else {
                    Utility.showToast(UploadVideo.this, getString(R.string.no_response));
                }
            }

            @Override
            public void onFailure(Call<CategoryModel> call, Throwable t) {
                Utility.hideProgressdialog();
                Utility.showToast(UploadVideo.this, getString(R.string.no_response));
            }
        });
    }

    /**
     * The checks are separate ifs, but a view matches at most one of them.
     */
    @Override
    public void onClick(View v) {
        if (v == etCategory) {
            openDialog();
        }
        if (v == etChannel) {
            // The list stays empty until a category is chosen and apiChannelCat gets status 1, so
            // tapping the channel field first only shows the toast.
            if (channel_list_data.size() > 0) {
                openChannelDialog();
            } else {
                Utility.showToast(this, "No channel available for this category.please select channel first to post video.");
            }
        }
        if (v == tvHashTag) {
            // Both screens use request code 7, so onActivityResult handles a hashtag result and a
            // friend result the same way.
            startActivityForResult(new Intent(this, HashTagList.class), 7);
        }
        if (v == tvFriend) {
            startActivityForResult(new Intent(this, FriendTagList.class), 7);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled screen leaves the description as it is, and data is read only after
        // RESULT_OK.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 7:
                String desc = etDesc.getText().toString().trim();
                // The text is trimmed and the extra is appended with no separator: "Hello " plus
                // "#fun" gives "Hello#fun".
                etDesc.setText(desc + data.getStringExtra("data"));
                // Moves the cursor to the end of the new text so typing continues after the
                // inserted tag.
                etDesc.setSelection(etDesc.getText().length());
                break;
        }

    }

    /**
     * Lists channel_list_data in a dialog; tapping a row stores the channel's name in the field
     * and its id in channelId, then closes the dialog.
     */
    private void openChannelDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.custom_list_dialog);

        RecyclerView rv = dialog.findViewById(R.id.recycler);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(this));

        ChannelCategoryAdapter categoryAdapter = new ChannelCategoryAdapter(this, channel_list_data,
                new ChannelCategoryAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(ChannelCatList.ResponseBean responseBean, int position) {
                        etChannel.setText(responseBean.getName());
                        // The id is turned into text by concatenation, so 42 becomes "42", which
                        // is the form the multipart field needs.
                        channelId = responseBean.getChannel_id() + "";
                        dialog.dismiss();
                    }
                });
        rv.setAdapter(categoryAdapter);

        // The height is 500 pixels, not density-independent units, and is set after setContentView
        // so it applies to the dialog's window.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, 500);
        dialog.show();
    }

    /**
     * Same pattern as the channel dialog but backed by category_list_data and 700 pixels tall; a
     * pick sets catId and starts the channel request.
     */
    private void openDialog() {

        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.custom_list_dialog);

        RecyclerView rv = dialog.findViewById(R.id.recycler);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(this));

        ListDialogAdapter categoryAdapter = new ListDialogAdapter(this, category_list_data,
                new ListDialogAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(CategoryModel.ResponseBean responseBean, int position) {
                        etCategory.setText(responseBean.getName());
                        // Channels depend on the category, so picking a category drops the chosen
                        // channel and the previous category's channels before the new channel list
                        // is fetched.
                        catId = responseBean.getId() + "";
                        channelId = "";
                        etChannel.setText("");
                        channel_list_data.clear();
                        dialog.dismiss();
                        // apiChannelCat reads catId when it is called, so catId has to be assigned
                        // before this call.
                        apiChannelCat();
                    }
                });
        rv.setAdapter(categoryAdapter);

        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, 700);
        dialog.show();
    }

    /**
     * Sends the user id and the chosen category id as a parameter map; status 1 replaces the
     * channel list with the response, and status 0 empties it and shows the message.
     */
    private void apiChannelCat() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", AppPreference.getInstance(this).getUserId());
        params.put("cat_id", catId);

        Utility.showProgressDialog(this);
        APIInterface apiService =
                ApiClient.getClient().create(APIInterface.class);
        Call<ChannelCatList> call = apiService.channelListCategoryBased(params);
        call.enqueue(new Callback<ChannelCatList>() {
            @Override
            public void onResponse(Call<ChannelCatList> call, Response<ChannelCatList> response) {
                Utility.hideProgressdialog();
                ChannelCatList body = response.body();
                if (body != null) {
                    if (body.getStatus() == 1) {

                        // Clearing again keeps the list to this response's channels, whatever it
                        // held when the request went out.
                        channel_list_data.clear();

                        for (ChannelCatList.ResponseBean responseBean : body.getResponse()) {
                            channel_list_data.add(responseBean);
                        }

                    } else if (body.getStatus() == 0) {
                        channel_list_data.clear();
                        Utility.showToast(UploadVideo.this, body.getMessage());
                    }

                } else {
                    Utility.showToast(UploadVideo.this, getString(R.string.no_response));
                }
            }

            @Override
            public void onFailure(Call<ChannelCatList> call, Throwable t) {
                Utility.hideProgressdialog();
                Utility.showToast(UploadVideo.this, getString(R.string.no_response));
            }
        });
    }

    /**
     * Checks fields in a fixed order and stops at the first gap with a toast; for example a named
     * video with no category reports only the category, never the later fields.
     */
    public void btnUpload(View v) {
        Validation validation = new Validation();
        if (validation.isEmpty(etVideoName)) {
            Toast.makeText(this, "Please enter video name", Toast.LENGTH_SHORT).show();
        } else if (catId.equalsIgnoreCase("")) {
            Toast.makeText(this, "Please select video category", Toast.LENGTH_SHORT).show();
        } else if (channelId.equalsIgnoreCase("")) {
            Toast.makeText(this, "Please select video channel", Toast.LENGTH_SHORT).show();
        } else if (channelType.equalsIgnoreCase("")) {
            Toast.makeText(this, "Please select channel type", Toast.LENGTH_SHORT).show();
        } else if (channelStatus.equalsIgnoreCase("")) {
            Toast.makeText(this, "Please select channel status", Toast.LENGTH_SHORT).show();
        } else if (privacyStatus.equalsIgnoreCase("")) {
            Toast.makeText(this, "Please select age restriction", Toast.LENGTH_SHORT).show();
        } else if (validation.isEmpty(etDesc)) {
            Toast.makeText(this, "Please enter description", Toast.LENGTH_SHORT).show();
        } else {
            videoUpload();
        }
    }

    /**
     * Every field is sent as a text form part, with the title and description trimmed, alongside
     * the file part; the server's status decides what happens next.
     */
    private void videoUpload() {
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        builder.addFormDataPart("user_id", AppPreference.getInstance(this).getUserId());
        builder.addFormDataPart("cat_id", catId);
        builder.addFormDataPart("channel_id", channelId);
        builder.addFormDataPart("title", etVideoName.getText().toString().trim());
        builder.addFormDataPart("description", etDesc.getText().toString().trim());
        builder.addFormDataPart("channel_type", channelType);
        builder.addFormDataPart("is_draft_status", channelStatus);
        builder.addFormDataPart("age_status", privacyStatus);

        // Without a path the form still goes out, just without the "video" part.
        if (videoPath != null) {
            File videoF = new File(videoPath);
            builder.addFormDataPart("video", videoF.getName(), RequestBody.create(MediaType.parse("video/*"), videoF));
        }

        Utility.showProgressDialog(this);
        APIInterface apiService =
                ApiClient.getClient().create(APIInterface.class);
        Call<BasicModel> call = apiService.postVideo(builder.build());
        call.enqueue(new Callback<BasicModel>() {
            @Override
            public void onResponse(Call<BasicModel> call, Response<BasicModel> response) {
                Utility.hideProgressdialog();
                BasicModel body = response.body();
                if (body != null) {
                    // Status 1 opens HomeActivity with NEW_TASK and CLEAR_TASK, which removes this
                    // activity and the rest of the back stack.
                    if (body.getStatus() == 1) {
                        Utility.showToast(UploadVideo.this, body.getMessage());
                        Intent intent = new Intent(UploadVideo.this, HomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else if (body.getStatus() == 0) {
                        Utility.showToast(UploadVideo.this, body.getMessage());
                    }

                } else {
                    Utility.showToast(UploadVideo.this, getString(R.string.no_response));
                }
            }

            @Override
            public void onFailure(Call<BasicModel> call, Throwable t) {
                Utility.hideProgressdialog();
                Utility.showToast(UploadVideo.this, getString(R.string.no_response));
            }
        });
    }
}
