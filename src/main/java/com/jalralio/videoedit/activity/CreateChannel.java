/*
 * Collects a channel name, a category from a server-loaded list, a description and an image, then
 * posts them as a multipart form to create a channel. initView starts apiCategory, which fills
 * category_list_data; openDialog shows that list and sets catId from the row tapped. Image taps go
 * through pickProfile to the camera or the gallery, and onActivityResult stores the chosen file in
 * path and shows a preview. btnSubmit runs doValidate, which calls doSubmit only once name, catId,
 * description and path are all set. A status-1 reply sets HomeFragment.channel_status to 1 and
 * finishes the activity.
 */
package com.jalralio.videoedit.activity;

import android.app.Dialog;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.videoedit.R;
import com.jalralio.videoedit.Utils.Utility;
import com.jalralio.videoedit.Utils.Validation;
import com.jalralio.videoedit.adapter.ListDialogAdapter;
import com.jalralio.videoedit.fragment.HomeFragment;
import com.jalralio.videoedit.model.CategoryModel;
import com.jalralio.videoedit.model.CreateChannelModel;
import com.jalralio.videoedit.network.APIInterface;
import com.jalralio.videoedit.network.ApiClient;
import com.jalralio.videoedit.preferences.AppPreference;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener so a single onClick serves the category field, both image views
 * and the donation checkbox, telling them apart by view identity.
 */
public class CreateChannel extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them to tell a
     * camera thumbnail from a gallery pick.
     */
    private static final int PICK_FROM_CAMERA = 1;
    private static final int PICK_FROM_FILE = 2;

    private EditText etChannelName, etChannelCat, etDesc;
    private CheckBox cbDonation;
    private FrameLayout frame;
    private ImageView ivProfile, ivBackground;

    /**
     * mImageCaptureUri holds the gallery URI; path is the value doValidate checks and doSubmit
     * uploads, and file mirrors it as a File.
     */
    private Uri mImageCaptureUri;
    private File file;
    private String path;

    /**
     * Filled only by apiCategory, which appends rather than replaces; openDialog hands this same
     * list to its adapter, so a dialog opened before the reply arrives shows no rows.
     */
    private List<CategoryModel.ResponseBean> category_list_data = new ArrayList<>();
    /**
     * An empty string means no category chosen yet; doValidate compares against "", and only a row
     * tap in openDialog replaces it.
     */
    private String catId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_channel);
        initView();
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
        // The category request is asynchronous, so calling it before the views are looked up is
        // fine: its callback runs only after initView has returned.
        apiCategory();
        etChannelName = findViewById(R.id.etChannelName);
        etChannelCat = findViewById(R.id.etChannelCat);
        etDesc = findViewById(R.id.etDesc);
        ivProfile = findViewById(R.id.ivProfile);
        ivBackground = findViewById(R.id.ivBackground);
        frame = findViewById(R.id.frame);

        ivBackground.setOnClickListener(this);
        etChannelCat.setOnClickListener(this);
        ivProfile.setOnClickListener(this);
        cbDonation = findViewById(R.id.cbDonation);
        cbDonation.setOnClickListener(this);

        // Let the description field scroll inside the scrolling parent while focused
        etDesc.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the field has focus, the parent is told not to intercept touches so drags
                // scroll the text; an ACTION_SCROLL event hands interception back to the parent
                // and is consumed. Returning false lets the EditText still handle every other
                // touch itself.
                if (etDesc.hasFocus()) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_SCROLL:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Shows a progress dialog and requests the category list. Status 1 appends each returned
     * entry; status 0 toasts the server message; a null body or a network failure toasts
     * no_response. Any other status only hides the dialog.
     */
    private void apiCategory() {
        Utility.showProgressDialog(CreateChannel.this);
        ApiClient.getClient().create(APIInterface.class).channelCategory().enqueue(new Callback<CategoryModel>() {
            @Override
            public void onResponse(Call<CategoryModel> call, Response<CategoryModel> response) {
                Utility.hideProgressdialog();
                CategoryModel category_model = response.body();
                if (category_model != null) {
                    if (category_model.getStatus() == 1) {
                        for (CategoryModel.ResponseBean data : category_model.getResponse()) {
                            category_list_data.add(data);
                        }
                    } else if (category_model.getStatus() == 0) {
                        Utility.showToast(CreateChannel.this, category_model.getMessage());
                    }
                } else {
                    Utility.showToast(CreateChannel.this, getString(R.string.no_response));
                }

            }

            @Override
            public void onFailure(Call<CategoryModel> call, Throwable t) {
                Utility.hideProgressdialog();
                Utility.showToast(CreateChannel.this, getString(R.string.no_response));
            }
        });
    }


    /**
     * The View argument is not used; the method only hands off to doValidate.
     */
    public void btnSubmit(View view) {
        doValidate();
    }

    /**
     * Checks run in a fixed order and only the first failing one is reported, e.g. an empty name
     * with no category shows just the name message. The image check passes only after
     * onActivityResult has set path.
     */
    private void doValidate() {
        Validation validation = new Validation();
        if (validation.isEmpty(etChannelName)) {
            Toast.makeText(this, "Please enter channel name", Toast.LENGTH_SHORT).show();
        } else if (catId.equalsIgnoreCase("")) {
            Toast.makeText(this, "Please select channel category", Toast.LENGTH_SHORT).show();
        } else if (validation.isEmpty(etDesc)) {
            Toast.makeText(this, "Please enter description", Toast.LENGTH_SHORT).show();
        } else if (path == null) {
            Toast.makeText(this, "Please select channel image", Toast.LENGTH_SHORT).show();
        } else {
            doSubmit();
        }
    }

    private void doSubmit() {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("user_id", AppPreference.getInstance(CreateChannel.this).getUserId());
        builder.addFormDataPart("cat_id", catId);
        builder.addFormDataPart("name", etChannelName.getText().toString());
        builder.addFormDataPart("description", etDesc.getText().toString());
        if (path != null) {
            File file = new File(path);
            builder.addFormDataPart("image", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
        }

        Utility.showProgressDialog(CreateChannel.this);
        ApiClient.getClient().create(APIInterface.class).createChannel(builder.build()).enqueue(new Callback<CreateChannelModel>() {
            @Override
            public void onResponse(Call<CreateChannelModel> call, Response<CreateChannelModel> response) {
                Utility.hideProgressdialog();
                CreateChannelModel create_channel_model = response.body();
                if (create_channel_model != null) {
                    if (create_channel_model.getStatus() == 1) {
                        // The flag is a static field on HomeFragment, written before finish() so
                        // it already holds 1 when the screen below resumes.
                        HomeFragment.channel_status = 1;
                        Utility.showToast(CreateChannel.this, create_channel_model.getMessage());
                        finish();
                    } else if (create_channel_model.getStatus() == 0) {
                        Utility.showToast(CreateChannel.this, create_channel_model.getMessage());
                    }
                } else {
                    Utility.showToast(CreateChannel.this, getString(R.string.no_response));
                }
            }

            @Override
            public void onFailure(Call<CreateChannelModel> call, Throwable t) {
                Utility.hideProgressdialog();
                Utility.showToast(CreateChannel.this, getString(R.string.no_response));
            }
        });

    }

    @Override
    public void onClick(View v) {
        // The checks are separate ifs, not else-ifs, but a click comes from one view, so only one
        // branch runs.
        if (v == etChannelCat)
            openDialog();
        if (v == ivProfile) {
            // When the permissions are missing, the tap only asks for them; the picker opens on a
            // later tap made once they are held.
            if (!Utility.hasPermissions(CreateChannel.this, Utility.PERMISSIONS)) {
                ActivityCompat.requestPermissions(CreateChannel.this,
                        Utility.PERMISSIONS, Utility.PERMISSION_ALL);
            } else {
                pickProfile();
            }
        }
        // The background image opens the same picker as the profile image, and onActivityResult
        // always shows the result in ivProfile and hides ivBackground.
        if (v == ivBackground) {
            if (!Utility.hasPermissions(CreateChannel.this, Utility.PERMISSIONS)) {
                ActivityCompat.requestPermissions(CreateChannel.this,
                        Utility.PERMISSIONS, Utility.PERMISSION_ALL);
            } else {
                pickProfile();
            }
        }

        if (v == cbDonation) {
            // Tapping the checkbox forces it checked, whatever its previous state, and then opens
            // ManageCard.
            cbDonation.setChecked(true);
            Intent intent = new Intent(CreateChannel.this, ManageCard.class);
            startActivity(intent);
        }

    }

    /**
     * Shows a three-item chooser and acts on the label text of the row picked: camera capture, a
     * gallery pick through ACTION_PICK on external images, or just closing the dialog.
     */
    private void pickProfile() {

        final CharSequence[] items = {"Take Photo", "Choose from gallery",
                "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(CreateChannel.this);
        builder.setTitle("Add photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    takePhotoFromCamera();
                } else if (items[item].equals("Choose from gallery")) {
                    Intent intent = new Intent(
                            Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, PICK_FROM_FILE);
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });

        builder.show();
    }


    /**
     * No output URI is supplied, so the camera app returns only a small thumbnail Bitmap in the
     * "data" extra, which the PICK_FROM_CAMERA branch reads.
     */
    private void takePhotoFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, PICK_FROM_CAMERA);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // A cancelled or failed pick leaves path, file and the previews as they were.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case PICK_FROM_FILE:
                // Gallery result: first asks MediaStore for the file path behind the URI; when the
                // query gives no cursor, the URI's own path is used instead.
                mImageCaptureUri = intent.getData();
                path = getRealPathFromURI(mImageCaptureUri); // from Gallery
                if (path == null)
                    path = mImageCaptureUri.getPath(); // from File Manager
                if (path != null) {
                    System.out.println("path::" + path);
                }
                // decodeFile is given default options, so the picked file is decoded at full size
                // for the preview.
                file = new File(path);
                BitmapFactory.Options options = new BitmapFactory.Options();
                final Bitmap bitmap = BitmapFactory.decodeFile(path, options);

                // Shows the preview frame with the picked image in ivProfile and hides the
                // background image view.
                frame.setVisibility(View.VISIBLE);
                ivProfile.setImageBitmap(bitmap);
                ivBackground.setVisibility(View.INVISIBLE);

                break;
            case PICK_FROM_CAMERA:
                // Camera result: the thumbnail is previewed, then saved to MediaStore through
                // getImageUri so it has a file path that doSubmit can upload.
                Bitmap photo = (Bitmap) intent.getExtras().get("data");

                frame.setVisibility(View.VISIBLE);
                ivProfile.setImageBitmap(photo);
                ivBackground.setVisibility(View.INVISIBLE);
                Uri tempUri = getImageUri(CreateChannel.this, photo);
                File finalFile = new File(getRealPathFromURI(tempUri));
                file = finalFile;
                // Concatenating with "" turns the File into its path string.
                path = "" + finalFile;

                break;
        }
    }

    /**
     * Saves the bitmap into the MediaStore images collection under the title "Title" and returns
     * the content URI that insertImage gives back as a string.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        Log.d("path_path", path);
        return Uri.parse(path);
    }

    /**
     * Looks up the DATA column for the given URI and returns its value from the first row, or null
     * when the query gives no cursor. managedQuery ties the cursor to this activity's lifecycle.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        if (cursor == null)
            return null;
        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(columnIndex);
    }

    /**
     * Opens a dialog whose RecyclerView lists category_list_data; a row tap puts the category name
     * in the field, stores its id in catId and closes the dialog. The window spans the full width
     * and is 900 pixels tall.
     */
    private void openDialog() {
        final Dialog dialog = new Dialog(CreateChannel.this);
        dialog.setContentView(R.layout.custom_list_dialog);
        RecyclerView rv = dialog.findViewById(R.id.recycler);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(new ListDialogAdapter(CreateChannel.this, category_list_data, new ListDialogAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CategoryModel.ResponseBean item, int position) {
                etChannelCat.setText(item.getName());
                // The id is stored as a string, e.g. an id of 7 becomes "7", so the empty-string
                // check in doValidate then passes.
                catId = "" + item.getId();
                dialog.dismiss();
            }
        }));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, 900);
        dialog.show();
    }
}
