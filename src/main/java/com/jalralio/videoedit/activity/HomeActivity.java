/*
 * Shows one tab at a time in the container and sends the options menu to the account screens. The
 * guest flag is read from AppPreference once, in onCreate. For a guest, that flag swaps the camera
 * tab, the messages tab and every menu item except logout for the login prompt. Menu choices build
 * an Intent, and only a non-null Intent is started. Permission results go on to whichever fragment
 * is in the container at that moment.
 */
package com.jalralio.videoedit.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.jalralio.videoedit.R;
import com.jalralio.videoedit.fragment.CameraMenuFragment;
import com.jalralio.videoedit.fragment.HomeFragment;
import com.jalralio.videoedit.fragment.MessageFragment;
import com.jalralio.videoedit.preferences.AppPreference;

/**
 * Home, Camera and Messages tabs, and the menu of the account screens. Guests get the login
 * prompt for everything but the Home tab and log out.
 */
public class HomeActivity extends AppCompatActivity {

    /**
     * Read only in onCreate, so a login or logout while this instance lives is not seen by it.
     * After a successful login, Login starts a new HomeActivity in a cleared task.
     */
    private boolean isGuestuser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        isGuestuser = AppPreference.getInstance(this).isGuestuser();
        // A new HomeFragment is placed even when the activity is recreated, replacing any fragment
        // the system restored.
        showFragment(new HomeFragment());
    }

    private void showFragment(Fragment fragment) {
        // Replace drops the current tab's fragment, so every tap builds a fresh one whose state
        // starts over (HomeFragment's paging goes back to page 1).
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    /** The camera tab asks for its permissions through this activity: the answer goes on to the tab. */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result goes to whatever tab is showing now, not to the fragment that asked, so a tab
        // switch between request and answer changes who receives it.
        getSupportFragmentManager().findFragmentById(R.id.container).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The View argument is not used; every tap shows a new HomeFragment, even when Home is already
     * showing.
     */
    public void btnHome(View view) {
        showFragment(new HomeFragment());
    }

    public void btnCamera(View view) {
        // Guests get the prompt and the current tab stays in place.
        if (isGuestuser) {
            guestDialog();
        } else {
            showFragment(new CameraMenuFragment());
        }
    }

    public void btnMessages(View view) {
        if (isGuestuser) {
            guestDialog();
        } else {
            showFragment(new MessageFragment());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Fetched for every item, but read only by the three FollowersList branches.
        String userId = AppPreference.getInstance(this).getUserId();
        Intent intent = null;
        // Logout is tested before the guest check, so guests can log out too.
        if (id == R.id.menu_logout) {
            AppPreference.getInstance(this).clearData();
            // CLEAR_TASK with NEW_TASK empties the task, so Back from Login cannot return to this
            // screen or the account screens.
            intent = new Intent(this, Login.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if (isGuestuser) {
            // Every non-logout id ends here for guests, including ids with no branch below, and
            // true is returned so super never handles them.
            guestDialog();
            return true;
        } else if (id == R.id.menu_my_channels) {
            intent = new Intent(this, MyChannels.class);
        } else if (id == R.id.menu_create_channel) {
            intent = new Intent(this, CreateChannel.class);
        } else if (id == R.id.menu_followers) {
            // One screen serves three lists: the boolean extra ("followers", "following" or
            // "friend") picks the list and "user" names whose list it is.
            intent = new Intent(this, FollowersList.class).putExtra("followers", true).putExtra("user", userId);
        } else if (id == R.id.menu_following) {
            intent = new Intent(this, FollowersList.class).putExtra("following", true).putExtra("user", userId);
        } else if (id == R.id.menu_friends) {
            intent = new Intent(this, FollowersList.class).putExtra("friend", true).putExtra("user", userId);
        } else if (id == R.id.menu_notifications) {
            intent = new Intent(this, Notification.class);
        } else if (id == R.id.menu_notification_setting) {
            intent = new Intent(this, NotificationSetting.class);
        } else if (id == R.id.menu_personal_details) {
            intent = new Intent(this, PersonalDetails.class);
        } else if (id == R.id.menu_contact_admin) {
            intent = new Intent(this, ContactAdmin.class);
        } else if (id == R.id.menu_contacts) {
            intent = new Intent(this, Contacts.class);
        } else if (id == R.id.menu_find_people) {
            intent = new Intent(this, UserSearch.class);
        } else if (id == R.id.menu_blocked_users) {
            intent = new Intent(this, BlockUserList.class);
        } else if (id == R.id.menu_earnings) {
            intent = new Intent(this, MyEarning.class);
        } else if (id == R.id.menu_manage_cards) {
            intent = new Intent(this, ManageCard.class);
        }
        // Ids with no branch, such as any item the base class owns, fall through to the default
        // handling.
        if (intent == null) {
            return super.onOptionsItemSelected(item);
        }
        startActivity(intent);
        return true;
    }

    private void guestDialog() {
        final Dialog dialog = new Dialog(this);
        // Inflated without a parent and then set as the dialog's whole content.
        View view = LayoutInflater.from(this).inflate(R.layout.cutom_guest_user, null);
        Button btnok = view.findViewById(R.id.btnok);
        Button btncancel = view.findViewById(R.id.btncancel);
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login is started on top of this activity without clearing the task.
                startActivity(new Intent(HomeActivity.this, Login.class));
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }
}
