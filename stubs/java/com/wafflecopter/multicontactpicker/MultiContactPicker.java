// Small replacement of the multicontactpicker library, which no registry reachable here serves.
package com.wafflecopter.multicontactpicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

// Hands the picking to the system picker of phone numbers: one contact, one number a pick.
public final class MultiContactPicker {
    private static Context appContext;

    private MultiContactPicker() {
    }

    /**
     * Unlike the library, which reads the chosen contacts from the result intent's extras, this
     * stub queries the picked URI with the context saved by showPickerForResult, giving at most
     * one contact with one number.
     */
    public static List<ContactResult> obtainResult(Intent data) {
        List<ContactResult> results = new ArrayList<>();
        if (data == null || data.getData() == null) {
            return results;
        }
        Cursor cursor = appContext.getContentResolver().query(data.getData(),
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        if (cursor != null) {
            ContactResult result = new ContactResult();
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                result.getPhoneNumbers().add(new ContactResult.PhoneNumber(cursor.getString(0)));
            }
            cursor.close();
            results.add(result);
        }
        return results;
    }

    // The looks of the library's own picker have no place in the system picker, so most
    // settings are only taken.
    public static class Builder {
        private final Activity activity;
        private int enterAnim;
        private int exitAnim;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder hideScrollbar(boolean hide) {
            return this;
        }

        public Builder showTrack(boolean show) {
            return this;
        }

        public Builder searchIconColor(int color) {
            return this;
        }

        public Builder setChoiceMode(int choiceMode) {
            return this;
        }

        public Builder handleColor(int color) {
            return this;
        }

        public Builder bubbleColor(int color) {
            return this;
        }

        public Builder bubbleTextColor(int color) {
            return this;
        }

        public Builder setTitleText(String title) {
            return this;
        }

        public Builder setLoadingType(int loadingType) {
            return this;
        }

        public Builder limitToColumn(LimitColumn column) {
            return this;
        }

        /**
         * The two closing animations are ignored here; the library plays them when its picker
         * closes.
         */
        public Builder setActivityAnimations(int animationOpenEnter, int animationOpenExit,
                                             int animationCloseEnter, int animationCloseExit) {
            enterAnim = animationOpenEnter;
            exitAnim = animationOpenExit;
            return this;
        }

        public Builder showPickerForResult(int requestCode) {
            appContext = activity.getApplicationContext();
            activity.startActivityForResult(new Intent(Intent.ACTION_PICK,
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI), requestCode);
            activity.overridePendingTransition(enterAnim, exitAnim);
            return this;
        }
    }
}
