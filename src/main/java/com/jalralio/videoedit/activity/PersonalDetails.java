/*
 * Lets the signed-in user view and edit their profile. On creation it fills the form from the
 * profile JSON cached in AppPreference, and it builds a dial-code list from Utility.COUNTRY_JSON
 * for the country picker. Text fields, gender and country code go to the server in one multipart
 * call from updateDetails. A new photo, taken with the camera or picked from the gallery, is
 * uploaded on its own as soon as onActivityResult resolves a file path for it. Each successful
 * response is written back to AppPreference so the cached profile matches the server, and the
 * fields gender, countryCode and path carry the user's choices from the click handlers to the
 * upload methods.
 */
package com.jalralio.videoedit.activity;

import android.app.DatePickerDialog;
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
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.jalralio.videoedit.R;
import com.jalralio.videoedit.Utils.Utility;
import com.jalralio.videoedit.Utils.Validation;
import com.jalralio.videoedit.adapter.CC_Adapter;
import com.jalralio.videoedit.model.CountryCodeModel;
import com.jalralio.videoedit.model.UserProfileDetailsModel;
import com.jalralio.videoedit.network.APIInterface;
import com.jalralio.videoedit.network.ApiClient;
import com.jalralio.videoedit.preferences.AppPreference;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as its own listener for the gender radio group and for clicks on the date field, the
 * photo and the country-code field.
 */
public class PersonalDetails extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Request codes that let onActivityResult tell a camera result from a gallery result.
     */
    private static final int PICK_FROM_CAMERA = 1;
    private static final int PICK_FROM_FILE = 2;
    private RadioGroup radioGroup;
    private RadioButton radioMale, radioFemale;
    private EditText etUsername, etEmail, etDob, etMobile, etDescription, etCode;
    /**
     * gender holds the server's code, "1" for male and "2" for female; countryCode is the dial
     * code actually sent, kept beside the text shown in etCode.
     */
    private String gender, userId, countryCode;
    private ImageView ivProfile;
    private Uri mImageCaptureUri;
    /**
     * File path of the chosen image, set in onActivityResult and read by uploadProfile.
     */
    private String path;
    private File file;
    /**
     * Filled by getCountryList and handed to CC_Adapter each time the country dialog opens.
     */
    ArrayList<CountryCodeModel> countryList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_details);
        // initView runs first because it binds the views that getValue and setDetails write the
        // saved profile into.
        initView();
        getCountryList();

    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_icon));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        etUsername = findViewById(R.id.etUsername);
        etEmail = findViewById(R.id.etEmail);
        etDob = findViewById(R.id.etDob);
        etMobile = findViewById(R.id.etMobile);
        radioMale = findViewById(R.id.radioMale);
        radioFemale = findViewById(R.id.radioFemale);
        radioGroup = findViewById(R.id.radiogroup);
        ivProfile = findViewById(R.id.ivProfile);
        etDescription = findViewById(R.id.etDescription);
        etCode = findViewById(R.id.etCode);
        // The date, photo and country-code views all share the onClick below, which dispatches by
        // comparing the clicked view.
        etCode.setOnClickListener(this);

        radioGroup.setOnCheckedChangeListener(this);

        ivProfile.setOnClickListener(this);
        etDob.setOnClickListener(this);

        // Runs last, after every view it fills has been found.
        getValue();
    }

    private void getCountryList() {
        // Cleared first so a repeat call does not append duplicate countries.
        countryList.clear();
        try {
            // Each array entry must have "name" and "dial_code"; a JSONException stops the loop,
            // keeping only the entries added before it.
            JSONArray jsonArray = new JSONArray(Utility.COUNTRY_JSON);
            for (int i = 0; i < jsonArray.length(); i++) {
                CountryCodeModel model = new CountryCodeModel();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                model.setCountryName(jsonObject.getString("name"));
                model.setCountry_code(jsonObject.getString("dial_code"));
                countryList.add(model);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getValue() {
        Gson gson = new Gson();
        // This userId is sent as user_id by both updateProfileapi and uploadProfile.
        userId = AppPreference.getInstance(this).getUserId();
        // Gson turns the cached JSON string back into the profile model shown on screen.
        UserProfileDetailsModel detailsModel = gson.fromJson(AppPreference.getInstance(this).getUserData(), UserProfileDetailsModel.class);
        setDetails(detailsModel);
    }

    /**
     * Fills the form from a profile model and stores that same model as the cached JSON, so it
     * serves both the first load and each successful update.
     */
    private void setDetails(UserProfileDetailsModel model) {

        Gson gson = new Gson();
        String json = gson.toJson(model);
        AppPreference.getInstance(this).setUserData(json);
        etUsername.setText(model.getResponse().getUsername());
        etEmail.setText(model.getResponse().getEmail());
        etMobile.setText(model.getResponse().getContact());
        etCode.setText(model.getResponse().getCountry_code());
        // Seeds countryCode from the saved profile, so saving without reopening the picker still
        // sends the stored code.
        countryCode = model.getResponse().getCountry_code();
        etDob.setText(model.getResponse().getDob());
        gender = model.getResponse().getGender();
        // Only "1" or "2" checks a radio button; any other value leaves both unchecked while
        // gender keeps that value.
        if (gender.equalsIgnoreCase("1")) {
            gender = "1";
            radioMale.setChecked(true);
        } else if (gender.equalsIgnoreCase("2")) {
            gender = "2";
            radioFemale.setChecked(true);
        }
        // Picasso shows the placeholder until the profile image URL has loaded.
        Picasso.get().load(model.getResponse().getImage()).placeholder(R.drawable.placeholder_profile).into(ivProfile);
        etDescription.setText(model.getResponse().getDescription());
    }

    /**
     * Checks the fields in screen order and shows a toast for the first one that fails; the
     * request is sent only when every check passes.
     */
    public void updateDetails(View view) {
        Validation validation = new Validation();
        if (validation.isEmpty(etUsername)) {
            Toast.makeText(this, "Please enter username", Toast.LENGTH_SHORT).show();
        } else if (validation.isEmpty(etDob)) {
            Toast.makeText(this, "Please enter DOB", Toast.LENGTH_SHORT).show();
        } else if (gender.equalsIgnoreCase("")) {
            Toast.makeText(this, "Please select gender", Toast.LENGTH_SHORT).show();
        } else if (validation.isEmpty(etCode)) {
            Toast.makeText(this, "Please select country code", Toast.LENGTH_SHORT).show();
        } else if (validation.isEmpty(etMobile)) {
            Toast.makeText(this, "Please enter Mobile number", Toast.LENGTH_SHORT).show();
        } else if (validation.isEmpty(etDescription)) {
            Toast.makeText(this, "Please enter description", Toast.LENGTH_SHORT).show();
        } else {
            updateProfileapi();
        }
    }

    private void updateProfileapi() {


        // Sends only text parts; the photo goes separately through uploadProfile, and the email
        // shown in the form is not included.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("username", etUsername.getText().toString());
        builder.addFormDataPart("user_id", userId);
        builder.addFormDataPart("contact", etMobile.getText().toString());
        // Sends countryCode rather than etCode's text; setDetails and openCountry always set the
        // two together.
        builder.addFormDataPart("country_code", countryCode);
        builder.addFormDataPart("dob", etDob.getText().toString());
        builder.addFormDataPart("gender", gender);
        builder.addFormDataPart("description", etDescription.getText().toString());
        // The progress dialog opened here is closed in both callbacks, on success and on failure.
        Utility.showProgressDialog(this);
        ApiClient.getClient().create(APIInterface.class)
                .editUserProfile(builder.build()).enqueue(new Callback<UserProfileDetailsModel>() {
            @Override
            public void onResponse(Call<UserProfileDetailsModel> call, Response<UserProfileDetailsModel> response) {
                Utility.hideProgressdialog();
                UserProfileDetailsModel model = response.body();
                if (model != null) {
                    // Status 1 means success and 0 means rejected with a message; any other status
                    // shows nothing.
                    if (model.getStatus() == 1) {
                        Utility.showToast(PersonalDetails.this, model.getMessage());
                        // Refreshes the form and the cached profile from the profile the server
                        // returns.
                        setDetails(model);
                    } else if (model.getStatus() == 0) {
                        Utility.showToast(PersonalDetails.this, model.getMessage());
                    }
                } else {
                    Utility.showToast(PersonalDetails.this, getString(R.string.no_response));
                }
            }

            @Override
            public void onFailure(Call<UserProfileDetailsModel> call, Throwable t) {
                Utility.hideProgressdialog();
                Utility.showToast(PersonalDetails.this, getString(R.string.no_response));
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        if (radioMale.isChecked()) {
            gender = "1";
        } else {
            gender = "2";
        }
    }

    @Override
    public void onClick(View view) {
        // Three separate checks; a given view matches at most one of them.
        if (view == etDob) {
            selectDate();
        }
        if (view == ivProfile) {
            // When permissions are missing, only the request is made; the photo chooser opens on a
            // later tap once they are granted.
            if (!Utility.hasPermissions(this, Utility.PERMISSIONS)) {
                ActivityCompat.requestPermissions(this, Utility.PERMISSIONS, Utility.PERMISSION_ALL);
            } else {
                pickProfile();
            }
        }
        if (view == etCode) {
            openCountry();
        }
    }

    /**
     * Shows countryList in a dialog; tapping a row copies its dial code into etCode and
     * countryCode and closes the dialog.
     */
    private void openCountry() {
        final Dialog dialog = new Dialog(this);
        View view = getLayoutInflater().inflate(R.layout.custom_country, null);
        RecyclerView recyclerView = view.findViewById(R.id.list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        CC_Adapter cc_adapter = new CC_Adapter(this, countryList, new CC_Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(CountryCodeModel model, int position) {

                etCode.setText(model.getCountry_code());
                countryCode = model.getCountry_code();
                dialog.dismiss();
            }
        });
        recyclerView.setAdapter(cc_adapter);

        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * The picker opens on today's date.
     */
    private void selectDate() {
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                (view, year, monthOfYear, dayOfMonth) -> {

                    // monthOfYear is zero-based, hence the +1: picking 5 March 2001 gives day 5
                    // and month 2, stored as "05-03-2001".
                    String date = String.format("%02d", dayOfMonth) + "-" + String.format("%02d", (monthOfYear + 1)) + "-" + year;
                    etDob.setText(date);
                }, mYear, mMonth, mDay);

        // Today is the latest date that can be picked, so a birth date cannot lie in the future.
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());

        datePickerDialog.show();

    }

    private void pickProfile() {
        // The tapped choice is matched by its label, so these strings must match the ones compared
        // in onClick below.
        final CharSequence[] items = {"Take Photo", "Choose from gallery",
                "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(PersonalDetails.this);
        builder.setTitle("Add photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (items[which].equals("Take Photo")) {
                    takePhotoFromCamera();
                } else if (items[which].equals("Choose from gallery")) {
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // The gallery result comes back to onActivityResult under PICK_FROM_FILE.
                    startActivityForResult(intent, PICK_FROM_FILE);
                } else if (items[which].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private void takePhotoFromCamera() {
        // With no EXTRA_OUTPUT set, the camera returns only a small bitmap in the "data" extra,
        // which the PICK_FROM_CAMERA branch reads.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, PICK_FROM_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick ends here, leaving the image and path as they were.
        if (resultCode != RESULT_OK) {
            return;
        }
        String realPath;
        switch (requestCode) {
            case PICK_FROM_FILE:
                mImageCaptureUri = data.getData();

                // First looks up the MediaStore DATA column; when that query gives no cursor, the
                // URI's own path is used instead.
                realPath = getRealPathFromURI(mImageCaptureUri); // From Gallery
                if (realPath == null) {
                    realPath = mImageCaptureUri.getPath(); // From File Manager
                }
                path = realPath;
                if (realPath != null) {
                    System.out.println("path::" + path);
                }
                file = new File(realPath);

                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes the chosen file to preview it before the upload finishes.
                Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                ivProfile.setImageBitmap(bitmap);

                // The upload starts straight away, with no confirmation step.
                uploadProfile();
                break;

            case PICK_FROM_CAMERA:

                // This is the small bitmap the camera returns, not a full-size file.
                Bitmap photo = (Bitmap) data.getExtras().get("data");

                ivProfile.setImageBitmap(photo);

                // The bitmap is saved to MediaStore to get a content URI, which is then resolved
                // to a file path that uploadProfile can read.
                Uri tempUri = getImageUri(PersonalDetails.this, photo);

                file = new File(getRealPathFromURI(tempUri));
                // Appending "" turns the File into its path string.
                path = file + "";

                uploadProfile();
                break;
        }
    }

    /**
     * Sends user_id together with the image file when path is set; on success it shows the
     * server's image URL and caches the returned model, but it does not refill the text fields the
     * way setDetails does.
     */
    private void uploadProfile() {

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("user_id", userId);
        // This local variable hides the field of the same name and is rebuilt from path.
        File file;
        if (path != null) {
            file = new File(path);
            builder.addFormDataPart("image", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
        }
        Utility.showProgressDialog(this);
        ApiClient.getClient().create(APIInterface.class).editUserProfileImage(builder.build()).enqueue(new Callback<UserProfileDetailsModel>() {
            @Override
            public void onResponse(Call<UserProfileDetailsModel> call, Response<UserProfileDetailsModel> response) {
                Utility.hideProgressdialog();
                UserProfileDetailsModel model = response.body();
                if (model != null) {
                    if (model.getStatus() == 1) {
                        Utility.showToast(PersonalDetails.this, model.getMessage());
                        Picasso.get().load(model.getResponse().getImage()).into(ivProfile);
                        Gson gson = new Gson();
                        String json = gson.toJson(model);
                        AppPreference.getInstance(PersonalDetails.this).setUserData(json);
                    } else if (model.getStatus() == 0) {
                        Utility.showToast(PersonalDetails.this, model.getMessage());
                    }
                } else {
                    Utility.showToast(PersonalDetails.this, getString(R.string.no_response));
                }
            }

            @Override
            public void onFailure(Call<UserProfileDetailsModel> call, Throwable t) {
                Utility.hideProgressdialog();
                Utility.showToast(PersonalDetails.this, getString(R.string.no_response));
            }
        });

    }

    /**
     * Inserts the bitmap into MediaStore under the title "Title" and returns the content URI
     * string that the insert gives back.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        Log.d("path_path", path);
        return Uri.parse(path);
    }

    /**
     * Resolves a content URI to a file path by reading the DATA column of the first row, and
     * returns null when the query yields no cursor.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};

        Cursor cursor = managedQuery(contentUri, proj, null, null, null);

        if (cursor == null)
            return null;

        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }
}
