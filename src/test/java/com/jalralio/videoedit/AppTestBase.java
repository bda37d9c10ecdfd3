package com.jalralio.videoedit;

import android.widget.EditText;

import com.jalralio.videoedit.activity.Login;
import com.jalralio.videoedit.preferences.AppPreference;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part for every test: the stand-in server is up, Picasso's provider exists (a
 * phone's merged manifest would start it) and the preference singleton is bound to this test's app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    static {
        // As on a phone: Retrofit then hands its callbacks to the main looper.
        System.setProperty("java.vm.name", "Dalvik");
    }

    @Before
    public void setUpHost() throws Exception {
        TestServer.ensureStarted();
        Field field = AppPreference.class.getDeclaredField("appPreference");
        field.setAccessible(true);
        field.set(null, null);
        Robolectric.setupContentProvider(PicassoProvider.class, "com.jalralio.videoedit.com.squareup.picasso");
    }

    /** Logs in through the Login screen as a user would (taking HomeActivity's start off the list), and returns the user id. */
    protected String signIn(String email, String password) throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.etEmail)).setText(email);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        shadowOf(login.getApplication()).clearNextStartedActivities();
        login.findViewById(R.id.btnLogin).performClick();
        TestServer.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        shadowOf(login.getApplication()).clearNextStartedActivities();
        return AppPreference.getInstance(login).getUserId();
    }
}
