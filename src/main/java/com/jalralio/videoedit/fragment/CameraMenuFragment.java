/*
 * Starting screen for a new video: shows a live camera preview and lets the user record with the
 * system camera app or pick a video from the device library. After a choice, it opens UploadVideo
 * with the file path. The permissions in Utility.PERMISSIONS are requested when the view is built
 * and again on each button tap while any is missing. The preview opens in onResume only once all
 * of them are granted. Results come back through onActivityResult, told apart by two request
 * codes. There the returned content URI is turned into a file path with a MediaStore query before
 * UploadVideo is started.
 */
package com.jalralio.videoedit.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.jalralio.videoedit.R;
import com.jalralio.videoedit.Utils.AppImpl;
import com.jalralio.videoedit.Utils.CameraPreview;
import com.jalralio.videoedit.Utils.ConfigData;
import com.jalralio.videoedit.Utils.SDKUtils;
import com.jalralio.videoedit.Utils.Utility;
import com.jalralio.videoedit.activity.UploadVideo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class CameraMenuFragment extends Fragment implements View.OnClickListener {

    /**
     * Request codes 1 (capture) and 2 (gallery) let onActivityResult tell the two returns apart.
     */
    private static final int REQUEST_TAKE_GALLERY_VIDEO = 2;
    View view;
    private ConfigData configData;

    private ImageView ivCamera, ivGallery;
    private TextView tvDraft;
    private LinearLayout vLog;

    private String TAG = "MainActivity";

    private String selectedVideoPath;

    private static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_camera_menu, container, false);
        initView();
        return view;
    }


    /**
     * Returns the app's own external directory for type when storage is mounted and that directory
     * exists. Otherwise it falls back to a folder named type at the root of external storage.
     */
    private File getExternalFilesDirEx(Context context, String type) {
        if (Environment.MEDIA_MOUNTED
                .equals(Environment.getExternalStorageState())) {
            File file = context.getExternalFilesDir(type);
            if (file != null && file.isDirectory()) {
                return file;
            }
        }
        return new File(Environment.getExternalStorageDirectory(), type);
    }

    /**
     * Creates ConfigData on first call and hands back the same instance afterwards.
     */
    private ConfigData initAndGetConfigData() {

        if (configData == null) {
            configData = new ConfigData();
        }
        return configData;
    }

    private void initView() {

        // Requested through the host activity, so the grant result goes to the activity's
        // onRequestPermissionsResult. The camera preview then appears on the next onResume.
        if (!Utility.hasPermissions(getContext(), Utility.PERMISSIONS)) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    getActivity(),
                    Utility.PERMISSIONS,
                    Utility.PERMISSION_ALL
            );
        }

        ivCamera = view.findViewById(R.id.ivCamera);
        ivGallery = view.findViewById(R.id.ivGallery);
        tvDraft = view.findViewById(R.id.tvDraft);
        vLog = view.findViewById(R.id.vlog);

        // The flag is set on the activity's window, so it stays on after this fragment is
        // replaced.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ivCamera.setOnClickListener(this);
        ivGallery.setOnClickListener(this);
        tvDraft.setOnClickListener(this);

        FrameLayout frameLayout = view.findViewById(R.id.rlCamera);
        // Taps on the camera area only write an empty log line.
        frameLayout.setOnClickListener(view -> {

            Log.e("hh", "");
        });

    }

    private Camera mCamera;
    private CameraPreview mPreview;

    @Override
    public void onResume() {
        super.onResume();
        // The old preview is removed first so repeated onResume calls never stack several previews
        // in the container.
        vLog.removeAllViews();

        if (Utility.hasPermissions(getContext(), Utility.PERMISSIONS)) {
            // Camera.open() with no argument opens the first back-facing camera. Rotating the
            // display by 90 degrees suits a portrait screen.
            mCamera = Camera.open();
            mCamera.setDisplayOrientation(90);
            mPreview = new CameraPreview(getContext(), mCamera);
            vLog.addView(mPreview);
            mCamera.startPreview();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only a denied WRITE_EXTERNAL_STORAGE gives a toast; other denials pass silently.
        Log.e(TAG, "onRequestPermissionsResult: " + Arrays.toString(permissions) + "  " + Arrays.toString(grantResults));
        // Warn if storage permission was denied
        if (requestCode == Utility.PERMISSION_ALL) {
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getContext(), "Permission Not allowed", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    public void onClick(View view) {
        // Both buttons share one rule: while any permission is missing, a tap only requests them,
        // and the user must tap again after granting.
        if (view == ivCamera) {

            if (!Utility.hasPermissions(getContext(), Utility.PERMISSIONS)) {

                ActivityCompat.requestPermissions(
                        getActivity(),
                        Utility.PERMISSIONS,
                        Utility.PERMISSION_ALL
                );

            } else {
                captureVideo();

            }

        }

        if (view == ivGallery) {

            if (!Utility.hasPermissions(getContext(), Utility.PERMISSIONS)) {

                ActivityCompat.requestPermissions(
                        getActivity(),
                        Utility.PERMISSIONS,
                        Utility.PERMISSION_ALL
                );

            } else {
                pickVideo();
            }
        }
    }

    private void pickVideo() {

        // ACTION_PICK on the external video collection returns the chosen item's content URI in
        // the result intent's data.
        Intent videopickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        Intent chooser = Intent.createChooser(videopickerIntent, "Select Video");
        startActivityForResult(chooser, REQUEST_TAKE_GALLERY_VIDEO);

    }

    private void captureVideo() {

        Intent captureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // A quality value of 0 asks for low quality. No EXTRA_OUTPUT is given, so the camera app
        // chooses where to save and returns the URI in the result intent.
        captureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        startActivityForResult(captureIntent, CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE);
    }


    // to get uri of the video file
    private static Uri getOutputMediaFileUri(int type) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(AppImpl.getInstance(),
                    "com.jalralio.videoedit.provider",
                    getOutputMediaFile(type));
        } else {
            return Uri.fromFile(getOutputMediaFile(type));
        }
    }

    /**
     * Create a file for saving a video
     */
    private static File getOutputMediaFile(int type) {

        // The directory sits under the public Pictures folder and is created on first use; if it
        // cannot be made, null is returned.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "MyCameraVideo");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraVideo", "Failed to create directory MyCameraVideo.");
                return null;
            }
        }

        // Create a media file name
        Date date = new Date();
        // Names are timestamped to the second, so two videos made in the same second get the same
        // name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(date.getTime());
        File mediaFile;
        // Only MEDIA_TYPE_VIDEO yields a file; any other type returns null.
        if (type == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "VID_" + timeStamp + ".mp4");
        } else {
            return null;
        }
        return mediaFile;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // getPath resolves the returned URI; data must be non-null here, and the path may
                // be null if the query gives no cursor.
                selectedVideoPath = getPath(data.getData());
                Log.d("selectedVideoPath", "" + selectedVideoPath);
                Intent intent = new Intent(getContext(), UploadVideo.class);
                intent.putExtra("videoPath", selectedVideoPath);
                startActivity(intent);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // User cancelled the video capture
            } else {
                Toast.makeText(getContext(), "Video capture failed.", Toast.LENGTH_LONG).show();
            }
        }
        // A separate if is used for the gallery code, since the two request codes never both
        // match.
        if (requestCode == REQUEST_TAKE_GALLERY_VIDEO) {
            if (resultCode == Activity.RESULT_OK) {
                selectedVideoPath = getRealPathFromURIPath(data.getData(), getActivity());
                Log.d("selectedVideoPath", "" + selectedVideoPath);
                Intent intent = new Intent(getContext(), UploadVideo.class);
                intent.putExtra("videoPath", selectedVideoPath);
                startActivity(intent);

            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(getContext(), "User cancelled.", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Passes the path to SDKUtils to export it and then play it.
     */
    private void onVideoExportPlay(String exportVideoPath) {
        SDKUtils.onVideoExport(getContext(), exportVideoPath);
        SDKUtils.onPlayVideo(getContext(), exportVideoPath);
    }

    /**
     * Reads the data column of the first row. If the resolver returns no cursor, the URI's own
     * path is used instead.
     */
    private String getRealPathFromURIPath(Uri contentURI, Activity activity) {
        Cursor cursor = activity.getContentResolver().query(contentURI, null, null,
                null, null);
        if (cursor == null) {
            return contentURI.getPath();
        } else {
            cursor.moveToFirst();
            // The image column constant names the same data column that video rows carry, so it
            // works for a video URI.
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String path = cursor.getString(idx);
            cursor.close();
            return path;
        }
    }

    /**
     * Asks only for the data column. It returns null when no cursor comes back, and
     * getColumnIndexOrThrow throws if the column is absent.
     */
    public String getPath(Uri contentUri) {
        String res = null;
        String[] proj = {MediaStore.Video.Media.DATA};
        Cursor cursor = getActivity().getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor != null) {
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            res = cursor.getString(column_index);
            cursor.close();
        }
        return res;
    }


}
