/*
 * Static helpers shared by the activities: a single progress dialog, toasts, keyboard hiding, and
 * connectivity and runtime-permission checks. It also holds constants for the permission request
 * and the country list.
 */
package com.jalralio.videoedit.Utils;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

public class Utility {

    public static final String PlayStore_URL = "https://play.google.com/store/apps/details?id=com.jalralio.videoedit";

    /**
     * Request code to pass along with PERMISSIONS when requesting them, so the result callback can
     * match it.
     */
    public static final int PERMISSION_ALL = 1;
    public static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    // Read by PersonalDetails: an array of {"name", "dial_code"}.
    public static final String COUNTRY_JSON = "["
            + "{\"name\":\"Australia\",\"dial_code\":\"+61\"},"
            + "{\"name\":\"Canada\",\"dial_code\":\"+1\"},"
            + "{\"name\":\"France\",\"dial_code\":\"+33\"},"
            + "{\"name\":\"Germany\",\"dial_code\":\"+49\"},"
            + "{\"name\":\"India\",\"dial_code\":\"+91\"},"
            + "{\"name\":\"United Kingdom\",\"dial_code\":\"+44\"},"
            + "{\"name\":\"United States\",\"dial_code\":\"+1\"}"
            + "]";

    /**
     * One dialog for the whole app: each show replaces the previous one, and hide clears the
     * reference whether or not it was still showing.
     */
    private static ProgressDialog progressDialog;

    public static void showProgressDialog(Context context) {
        // Dismisses any dialog still open, so two overlapping calls never leave an orphan dialog
        // on screen.
        hideProgressdialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void hideProgressdialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // Falls back to a new View when nothing has focus, so getWindowToken below is never called
        // on null.
        if (view == null) {
            view = new View(activity);
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return info != null && info.isConnected();
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // Stops at the first permission not granted; with no arguments the result is true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
