package com.jalralio.videoedit.Utils;

import android.util.Patterns;
import android.widget.EditText;

public class Validation {

    public boolean isEmpty(EditText editText) {
        return editText.getText().toString().trim().isEmpty();
    }

    public boolean isValidEmailId(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    // True when the password is too short (under 6 characters).
    public boolean checkPasswordLength(EditText editText) {
        return editText.getText().toString().trim().length() < 6;
    }

    // True when the two passwords differ.
    public boolean passwordsDiffer(EditText password, EditText confirmPassword) {
        return !password.getText().toString().trim().equals(confirmPassword.getText().toString().trim());
    }
}
