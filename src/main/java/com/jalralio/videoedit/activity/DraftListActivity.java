/*
 * Activity whose onCreate only calls the base class; it sets no layout and has no other behaviour.
 */
package com.jalralio.videoedit.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class DraftListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
