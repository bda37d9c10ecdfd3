/*
 * Shows one channel's header (name, category, description, video count and picture), fetched from
 * the channel-details API, together with its videos, either as a flat list or as tabs. The
 * "video_detail" intent extra decides which of the two is visible. The list adapter is built from
 * the API response, while the tabbed pager receives only the channel id. When the logged-in user
 * owns the channel, tapping the picture or the edit icon asks for permissions if they are missing,
 * then offers camera or gallery. The chosen image is shown at once and uploaded as multipart form
 * data, and on success the server's image URL replaces the preview. channel_user_id links these
 * steps: the details response sets it and the click handler reads it.
 */
package com.jalralio.videoedit.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;
import com.jalralio.videoedit.R;
import com.jalralio.videoedit.Utils.Utility;
import com.jalralio.videoedit.adapter.ChannelVideoAdapter;
import com.jalralio.videoedit.adapter.ViewPagerAdapter;
import com.jalralio.videoedit.model.ChannelDetailsModel;
import com.jalralio.videoedit.model.UserProfileDetailsModel;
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

public class ChannelDetails extends AppCompatActivity implements View.OnClickListener {
    private TabLayout tabs;
    private ViewPager viewPager;
    private RecyclerView recyclerView;
    private String channel_id;
    /**
     * Starts empty and is replaced wholesale by the response's video array; setadapter then builds
     * a new adapter around the new reference instead of notifying an old one.
     */
    private List<ChannelDetailsModel.ResponseBean.VideoArrBean> list = new ArrayList<>();
    private ChannelVideoAdapter adapter;
    /**
     * Defaults to false when the extra is absent; true shows the recycler list and hides the tabs
     * and pager.
     */
    private boolean isVideoDetail = false;
    private ImageView ivEdit, channelpic;
    private TextView channelname, category, postedvideo, descriptiontext;
    private ViewPagerAdapter viewPagerAdapter;
    /**
     * Both start as empty strings. login_user_id is overwritten in onCreate, and channel_user_id
     * gets a value only from a successful details response.
     */
    private String login_user_id ="", channel_user_id = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_details);
        // Must be read before initView, which uses it to choose the visible presentation.
        isVideoDetail = getIntent().getBooleanExtra("video_detail", false);
        login_user_id = AppPreference.getInstance(this).getUserId();
        initView();


    }

    //Initialize
    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_icon));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChannelDetails.this.onBackPressed();
            }
        });

        // The same id is sent to the details API and handed to the pager adapter, and
        // uploadProfile sends it again with the new image.
        channel_id = getIntent().getStringExtra("channel_id");
        channelpic = findViewById(R.id.channel_pic);
        channelname = findViewById(R.id.channel_name);
        category = findViewById(R.id.category);
        postedvideo = findViewById(R.id.posted_videos);
        descriptiontext = findViewById(R.id.desc_text);
        ivEdit = findViewById(R.id.ivEdit);


        recyclerView = findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        // Turns off the list's own nested scrolling so scroll gestures are not split between it
        // and a scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        channelpic.setOnClickListener(this);
        ivEdit.setOnClickListener(this);
        // The request is asynchronous, so the tabs and visibility below are set up before any
        // response arrives; the recycler gets its adapter only inside the callback.
        getChannelDetails(channel_id);


        tabs = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewPager);
        viewPagerAdapter= new ViewPagerAdapter(getSupportFragmentManager(), channel_id);
        viewPager.setAdapter(viewPagerAdapter);
        tabs = findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);



        // Exactly one presentation is visible; the recycler still receives its adapter after a
        // successful response in either mode.
        if (isVideoDetail) {
            tabs.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            tabs.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

        }

    }

    //set data on adapter
    private void setadapter() {
        // Each call makes a new adapter over whatever list the field currently references.
        adapter = new ChannelVideoAdapter(this, list);
        recyclerView.setAdapter(adapter);

    }

    //Api for list of channel details
    private void getChannelDetails(String channel_id) {
        // The form fields are channel_id and the stored login user id.
        Map<String, String> params = new HashMap<String, String>();
        params.put("channel_id", channel_id);
        params.put("user_id", AppPreference.getInstance(ChannelDetails.this).getUserId());
        // The progress dialog shown here is hidden first thing in both callbacks, so it closes on
        // success, on an empty body and on failure.
        Utility.showProgressDialog(ChannelDetails.this);
        APIInterface apiService = ApiClient.getClient().create(APIInterface.class);
        Call<ChannelDetailsModel> call = apiService.channelDetails(params);
        call.enqueue(new Callback<ChannelDetailsModel>() {
            @Override
            public void onResponse(Call<ChannelDetailsModel> call, Response<ChannelDetailsModel> response) {
                Utility.hideProgressdialog();
                // Retrofit returns a null body for non-2xx responses or an empty body; that case
                // falls to the no-response toast.
                ChannelDetailsModel user = response.body();
                if (user != null) {
                    // Status 1 fills the header and list and status 0 shows the server message;
                    // any other status changes nothing.
                    if (user.getStatus() == 1) {
                        channelname.setText(user.getResponse().getName());
                        category.setText(user.getResponse().getCat_id());
                        descriptiontext.setText(user.getResponse().getDescription());
                        // The count is appended to a fixed label, e.g. a total of 12 gives "Posted
                        // videos 12".
                        postedvideo.setText("Posted videos " + String.valueOf(user.getResponse().getTotal_vidoes()));
                        Picasso.get().load(user.getResponse().getImage()).placeholder(getDrawable(R.drawable.placeholder_profile)).into(channelpic);
                        list = user.getResponse().getVideoArr();

                        // Concatenating with "" turns the id into a string whatever its type, e.g.
                        // 42 becomes "42", so it can be compared with the stored login id.
                        channel_user_id = user.getResponse().getUser_id()+"";

                        // Hides the edit icon for non-owners using a case-insensitive match.
                        // Nothing here makes it visible again.
                        if(!channel_user_id.equalsIgnoreCase(login_user_id))
                        {
                            ivEdit.setVisibility(View.GONE);
                        }

                        setadapter();
                    } else if (user.getStatus() == 0) {
                        Utility.showToast(ChannelDetails.this, user.getMessage());
                    }
                } else {
                    Utility.showToast(ChannelDetails.this, getString(R.string.no_response));
                }

            }

            @Override
            public void onFailure(Call<ChannelDetailsModel> call, Throwable t) {
                // Covers network errors and response conversion errors alike.
                Utility.hideProgressdialog();
                Utility.showToast(ChannelDetails.this, getString(R.string.no_response));
            }
        });
    }

    @Override
    public void onClick(View view) {

        // The picture and the edit icon go through the same owner check and the same
        // permission-then-picker flow.
        if (view == channelpic) {

            // channel_user_id is filled only after a successful details response, so this check
            // depends on that response having arrived.
            if(channel_user_id.equalsIgnoreCase(login_user_id)) {
                // The picker opens only when the permissions are already held, so after a grant
                // the user has to tap again.
                if (!Utility.hasPermissions(this, Utility.PERMISSIONS)) {
                    ActivityCompat.requestPermissions(this, Utility.PERMISSIONS, Utility.PERMISSION_ALL);
                } else {
                    pickProfile();
                }
            }
        }

        if (view == ivEdit) {

            if(channel_user_id.equalsIgnoreCase(login_user_id)) {
                if (!Utility.hasPermissions(this, Utility.PERMISSIONS)) {
                    ActivityCompat.requestPermissions(this, Utility.PERMISSIONS, Utility.PERMISSION_ALL);
                } else {
                    pickProfile();
                }
            }
        }


    }

    @SuppressLint("IntentReset")
    private void pickProfile() {

        // The tapped entry is matched by its label text, so these labels and the comparisons below
        // must change together.
        final CharSequence[] items = {"Take Photo", "Choose from gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                if (items[item].equals("Take Photo")) {

                    takePhotoFromCamera();
                } else if (items[item].equals("Choose from gallery")) {
                    Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // The gallery result comes back to onActivityResult under PICK_FROM_FILE.
                    startActivityForResult(intent, PICK_FROM_FILE);

                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * The request codes let onActivityResult tell a camera result from a gallery result.
     */
    private static final int PICK_FROM_CAMERA = 1;
    private static final int PICK_FROM_FILE = 2;

    private void takePhotoFromCamera() {
        // No output location is passed, so the camera app returns only a small bitmap in the
        // "data" extra, which is what the PICK_FROM_CAMERA branch reads.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, PICK_FROM_CAMERA);

    }

    private File file;
    /**
     * Holds the local image path that uploadProfile reads; both result branches set it before
     * calling upload.
     */
    private String path;

    private Uri mImageCaptureUri;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        // Cancelled picks return before the result intent is touched, so nothing is previewed or
        // uploaded.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {

            case PICK_FROM_FILE:
                mImageCaptureUri = imageReturnedIntent.getData();
                // First tries the MediaStore DATA column, then falls back to the raw URI path for
                // URIs the media query cannot resolve.
                path = getRealPathFromURI(mImageCaptureUri); // from Gallery
                if (path == null)
                    path = mImageCaptureUri.getPath(); // from File Manager
                if (path != null)
                    System.out.println("path::" + path);

                file = new File(path);

                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes the whole file with default options to use as the immediate preview.
                Bitmap bm = BitmapFactory.decodeFile(path, options);
                channelpic.setImageBitmap(bm);
                uploadProfile();

                break;
            case PICK_FROM_CAMERA:
                // Reads the thumbnail the camera app put in the result extras.
                Bitmap photo = (Bitmap) imageReturnedIntent.getExtras().get("data");
                channelpic.setImageBitmap(photo);
                // Saves the bitmap into the shared image collection to get a content URI, then
                // resolves that URI to a file path so it can be uploaded like a gallery pick.
                Uri tempUri = getImageUri(this, photo);
                file = new File(getRealPathFromURI(tempUri));
                // Concatenating the File with "" gives its path string.
                path = file + "";
                uploadProfile();
                break;

        }
    }

    //upload profile image
    private void uploadProfile() {
        RequestBody requestFile = null;

        // Always sends channel_id; the image part is added only when path is non-null, so a null
        // path sends the id alone.
        MultipartBody.Builder multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        multipartBody.addFormDataPart("channel_id", channel_id);
        if (path != null) {
            File file1 = new File(path);
            requestFile = RequestBody.create(MediaType.parse("image/*"), file1);
            multipartBody.addFormDataPart("image", file1.getName(), requestFile);
        }
        Utility.showProgressDialog(ChannelDetails.this);
        APIInterface apiService = ApiClient.getClient().create(APIInterface.class);
        Call<UserProfileDetailsModel> call = apiService.updateChannel(multipartBody.build());
        call.enqueue(new Callback<UserProfileDetailsModel>() {
            @Override
            public void onResponse(Call<UserProfileDetailsModel> call, Response<UserProfileDetailsModel> response) {
                Utility.hideProgressdialog();
                UserProfileDetailsModel user = response.body();
                if (user != null) {
                    if (user.getStatus() == 1) {
                        Utility.showToast(ChannelDetails.this, user.getMessage());
                        // Replaces the local preview with the image URL the server returns.
                        Picasso.get().load(user.getResponse().getImage()).into(channelpic);
                    } else if (user.getStatus() == 0) {
                        Utility.showToast(ChannelDetails.this, user.getMessage());
                    }
                } else {
                    Utility.showToast(ChannelDetails.this, getString(R.string.no_response));
                }
            }

            @Override
            public void onFailure(Call<UserProfileDetailsModel> call, Throwable t) {
                Utility.hideProgressdialog();
                Utility.showToast(ChannelDetails.this, getString(R.string.no_response));
            }
        });
    }

    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage stores the bitmap under the title "Title" and returns the new entry's URI as
        // a string, which is parsed into a Uri.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        Log.d("path_path", path);
        return Uri.parse(path);
    }

    //resolve a content URI to its file path
    private String getRealPathFromURI(Uri contentUri) {
        // Queries only the DATA column and returns the first row's value. managedQuery leaves the
        // cursor to be managed by the activity, and a null cursor yields null.
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        if (cursor == null) return null;
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }
}
