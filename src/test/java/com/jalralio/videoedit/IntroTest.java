/*
 * Drives the launcher screen under Robolectric and checks where each way in leads, reading the
 * guest flag from the app preference and the next activity that the shadow recorded. One test taps
 * guest and then skip on the same screen; the other stores a user id before the launcher is built,
 * so the launcher forwards home and finishes.
 */
package com.jalralio.videoedit;

import android.content.Intent;

import com.jalralio.videoedit.activity.HomeActivity;
import com.jalralio.videoedit.activity.LauncherActivity;
import com.jalralio.videoedit.activity.Login;
import com.jalralio.videoedit.preferences.AppPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start shows the intro; enter as guest, or skip to the login. */
public class IntroTest extends AppTestBase {

    @Test
    public void guestEntersHomeAndSkipGoesToLogin() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();

        launcher.findViewById(R.id.btnGuest).performClick();
        assertTrue(AppPreference.getInstance(launcher).isGuestuser());
        // Reading the next started activity takes it off the shadow's record, so the later read
        // sees only the intent that skip starts.
        assertEquals(HomeActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

        launcher.findViewById(R.id.tvSkip).performClick();
        // Skip clears the guest flag that the tap above set, so the two taps must stay in this
        // order.
        assertFalse(AppPreference.getInstance(launcher).isGuestuser());
        Intent login = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
    }

    @Test
    public void storedUserGoesStraightHome() {
        // Stored before the launcher is built, because the launcher already acts on the id during
        // setup.
        AppPreference.getInstance(RuntimeEnvironment.getApplication()).setuserId("1");
        LauncherActivity next = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
        assertTrue(next.isFinishing());
    }
}
