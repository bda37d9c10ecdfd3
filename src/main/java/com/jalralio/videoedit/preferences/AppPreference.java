/*
 * Stores and reads the app's user and login values in two private Android SharedPreferences files
 * through one shared instance. Callers get the instance with getInstance, then use the setters,
 * which write with commit, and the getters, which return an empty string or false when a key was
 * never set. Login values live in their own file, so clearData empties only the main one.
 */
package com.jalralio.videoedit.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreference {

    /**
     * Created on the first getInstance call and reused after that; the Context passed on later
     * calls is not used.
     */
    private static AppPreference appPreference;
    private SharedPreferences sharedPreferences;
    /**
     * Holds the email and password keys apart, so that clearing the main file leaves them in
     * place.
     */
    private SharedPreferences sharedPreferencesLogin;

    public static AppPreference getInstance(Context context) {
        if (appPreference == null) {
            appPreference = new AppPreference(context);
        }
        return appPreference;
    }

    private AppPreference(Context context) {
        sharedPreferences = context.getSharedPreferences("AppPreference", Context.MODE_PRIVATE);
        sharedPreferencesLogin = context.getSharedPreferences("LoginPreference", Context.MODE_PRIVATE);
    }

    public void setuserId(String userId) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("userid", userId);
        // commit writes to disk synchronously before returning; its boolean result is ignored
        // here.
        editor.commit();
    }

    public String getUserId() {
        if (sharedPreferences != null) {
            return sharedPreferences.getString("userid", "");
        } else
            return "";
    }

    public void setFCM(String fcmId) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("FCM", fcmId);
        editor.commit();
    }

    public String getFCM() {
        if (sharedPreferences != null) {
            return sharedPreferences.getString("FCM", "");
        } else return "";
    }

    public void setUserData(String userData) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("userData", userData);
        editor.commit();
    }

    public String getUserData() {
        if (sharedPreferences != null) {
            return sharedPreferences.getString("userData", "");
        } else return "";
    }

    public void setGuestUser(boolean guestUser) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("guest_user", guestUser);
        editor.commit();
    }

    public boolean isGuestuser() {
        if (sharedPreferences != null) {
            return sharedPreferences.getBoolean("guest_user", false);
        } else return false;
    }

    /**
     * Removes every key in the main file, such as userid, FCM, userData and guest_user; login
     * email and password stay because they are in the other file.
     */
    public void clearData() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        // apply queues the write in the background, unlike the setters' commit.
        editor.apply();
    }

    public void setLoginEmail(String email){
        SharedPreferences.Editor editor = sharedPreferencesLogin.edit();
        editor.putString("email", email);
        editor.commit();
    }

    public void setLoginPassword(String password){
        SharedPreferences.Editor editor = sharedPreferencesLogin.edit();
        editor.putString("password", password);
        editor.commit();
    }

    public String getLoginemail() {
        if (sharedPreferencesLogin != null) {
            return sharedPreferencesLogin.getString("email", "");
        } else return "";
    }

    public String getLoginpassword() {
        if (sharedPreferencesLogin != null) {
            return sharedPreferencesLogin.getString("password", "");
        } else return "";
    }

}
