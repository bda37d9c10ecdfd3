/*
 * Drives the account screens end to end in Robolectric against the running TestServer. Each
 * outcome is checked by the toast a screen shows, by what the preference singleton stores, or by
 * which activity the screen starts next. The helpers fill fields, follow a started intent into the
 * next screen, find buttons by their label, and wait for a toast. The tests chain these so each
 * screen is built from the exact intent the previous one started, extras included. Server state
 * persists from step to step within a test. Steps such as resending a code or changing a password
 * must therefore run in the order written.
 */
package com.jalralio.videoedit;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jalralio.videoedit.Utils.Utility;
import com.jalralio.videoedit.activity.ContactAdmin;
import com.jalralio.videoedit.activity.ForgotPassword;
import com.jalralio.videoedit.activity.HomeActivity;
import com.jalralio.videoedit.activity.Login;
import com.jalralio.videoedit.activity.NotificationSetting;
import com.jalralio.videoedit.activity.OtpVerification;
import com.jalralio.videoedit.activity.PersonalDetails;
import com.jalralio.videoedit.activity.ResetPassword;
import com.jalralio.videoedit.model.NotificationDetailsModel;
import com.jalralio.videoedit.model.UserProfileDetailsModel;
import com.jalralio.videoedit.network.APIInterface;
import com.jalralio.videoedit.preferences.AppPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in and out, reset a password, notification settings, personal details, contact the admin. */
public class AccountTest extends AppTestBase {
    /**
     * Replaces the field's whole text, so typing into the same field again overwrites it rather
     * than appending. The cast needs the id to belong to an EditText.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Takes the oldest unread started intent off the source activity and fails unless it targets
     * cls. It then builds the new screen from that same intent, so extras such as the email
     * arrive. If nothing was started the intent is null and the call throws.
     */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * The search runs now, but the click is deferred. That way toastAfter can clear the old toast
     * between building the runnable and clicking. If no view carries the label, get(0) throws only
     * when the runnable runs.
     */
    private static Runnable button(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return () -> found.get(0).performClick();
    }

    /**
     * The reset comes first, so the wait can only end on a toast raised by this click, never one
     * left by an earlier step. The wait also covers toasts that appear only after an asynchronous
     * server reply.
     */
    private static void toastAfter(Runnable click, String expected) throws Exception {
        ShadowToast.reset();
        click.run();
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    private static void login(Login login, String email, String password, String expected) throws Exception {
        type(login, R.id.etEmail, email);
        type(login, R.id.etPassword, password);
        toastAfter(() -> login.findViewById(R.id.btnLogin).performClick(), expected);
    }

    /**
     * Full round trip: a successful login stores the account in preferences and opens home, then
     * logout from home wipes it again.
     */
    @Test
    public void logInAndOut() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        AppPreference pref = AppPreference.getInstance(login);
        // Set as guest beforehand, so the assertion after login shows that logging in clears the
        // guest flag.
        pref.setGuestUser(true);
        // The email is padded with spaces on both sides. The stored login email must come back
        // without them, so the screen trims before sending and saving.
        login(login, " bob@example.com ", "bob123", "Login successful");
        assertEquals("2", pref.getUserId());
        assertFalse(pref.isGuestuser());
        assertEquals("bob@example.com", pref.getLoginemail());
        assertEquals("bob123", pref.getLoginpassword());
        // The profile is kept as JSON and parsed here with the same model the app uses.
        assertEquals("Bob", new Gson().fromJson(pref.getUserData(), UserProfileDetailsModel.class).getResponse().getUsername());
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());

        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        // clickMenuItem returns true only if the menu item was found and handled.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_logout));
        assertEquals("", pref.getUserId());
        assertEquals("", pref.getUserData());
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(Login.class.getName(), back.getComponent().getClassName());
        // Exact equality: the restart must carry exactly these two flags, which clear the back
        // stack, and no others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, back.getFlags());
    }

    @Test
    public void loginRulesAndServerRefusal() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // The same screen and fields are reused for every attempt. A blank email, a host without a
        // suffix and a blank password are refused in turn. The fourth attempt is well formed and
        // is refused only for its wrong password.
        login(login, "  ", "x", "Please enter email address");
        login(login, "bob@example", "bob123", "Please enter valid email address");
        login(login, "bob@example.com", " ", "Please enter password");
        login(login, "bob@example.com", "bob124", "Invalid email or password");
        // After four refusals, no user id has been stored and no screen has started.
        assertEquals("", AppPreference.getInstance(login).getUserId());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void forgottenPasswordCodeAndNewPassword() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.tvForgot).performClick();
        ForgotPassword forgot = next(login, ForgotPassword.class);
        type(forgot, R.id.etEmail, "carol@example.com");
        toastAfter(button(forgot, "Send code"), "A reset code has been sent to carol@example.com");
        OtpVerification otp = next(forgot, OtpVerification.class);
        // mailedCode returns the last code the server recorded for this address, so no inbox is
        // needed.
        String first = TestServer.mailedCode("carol@example.com");

        // Resend issues another code, read on the next line.
        toastAfter(() -> otp.findViewById(R.id.tvResend).performClick(), "A new code has been sent");
        String code = TestServer.mailedCode("carol@example.com");
        // Picks a code that must fail. If resend changed the code (first 1234, new 5678, say), the
        // old 1234 is typed, which also shows the old code stopped working. If the code did not
        // change, a fixed value unequal to it is typed.
        type(otp, R.id.etOtp, first.equals(code) ? "99999" : first);
        toastAfter(() -> otp.findViewById(R.id.btnVerify).performClick(), "Invalid code");
        type(otp, R.id.etOtp, code);
        toastAfter(() -> otp.findViewById(R.id.btnVerify).performClick(), "Code verified");

        // The reset screen is built from the intent that verification started, so it knows which
        // account to change.
        ResetPassword reset = next(otp, ResetPassword.class);
        type(reset, R.id.etNewpwd, "carolNew1");
        type(reset, R.id.etConfirmPwd, "carolNew1");
        toastAfter(button(reset, "Reset password"), "Password changed, please login");
        Login again = next(reset, Login.class);
        // The old password fails and the new one works, so the change reached the server.
        login(again, "carol@example.com", "carol123", "Invalid email or password");
        login(again, "carol@example.com", "carolNew1", "Login successful");
    }

    @Test
    public void resetRulesAndRefusals() throws Exception {
        // These screens are built directly rather than reached through the flow, so any extras
        // they need are supplied by hand.
        ForgotPassword forgot = Robolectric.buildActivity(ForgotPassword.class).setup().get();
        toastAfter(button(forgot, "Send code"), "Please enter email address");
        type(forgot, R.id.etEmail, "nobody@");
        toastAfter(button(forgot, "Send code"), "Please enter valid email address");
        type(forgot, R.id.etEmail, "nobody@example.com");
        toastAfter(button(forgot, "Send code"), "Email not registered");
        assertNull(shadowOf(forgot).getNextStartedActivity());

        // Hand-made extras: an address, an id and the forgot flag, the things this screen reads in
        // this test.
        Intent toOtp = new Intent().putExtra("email", "alice@example.com").putExtra("id", "1").putExtra("forgot", true);
        OtpVerification otp = Robolectric.buildActivity(OtpVerification.class, toOtp).setup().get();
        toastAfter(() -> otp.findViewById(R.id.btnVerify).performClick(), "Please enter verification code");

        ResetPassword reset = Robolectric.buildActivity(ResetPassword.class, new Intent().putExtra("email", "alice@example.com")).setup().get();
        toastAfter(button(reset, "Reset password"), "Please enter new Password");
        // Five characters, one below the minimum of six that the message states.
        type(reset, R.id.etNewpwd, "abc12");
        toastAfter(button(reset, "Reset password"), "New Password lenght should be 6 or greater");
        type(reset, R.id.etNewpwd, "abc123");
        toastAfter(button(reset, "Reset password"), "Please enter confirm password");
        type(reset, R.id.etConfirmPwd, "abc124");
        toastAfter(button(reset, "Reset password"), "Password and confirm password should be same");
        type(reset, R.id.etConfirmPwd, "abc123");
        // Every field is valid here, but this account never passed code verification in this run,
        // so the reset is refused and nothing starts.
        toastAfter(button(reset, "Reset password"), "Please verify the code first");
        assertNull(shadowOf(reset).getNextStartedActivity());
    }

    /**
     * Reads the server's stored pair directly as "email,push", bypassing every screen. An
     * IOException is rethrown unchecked so this can run inside a waitFor lambda.
     */
    private static String flags(APIInterface api, String id) {
        try {
            NotificationDetailsModel.ResponseBean r = api.notificationStatusDetails(Collections.singletonMap("user_id", id)).execute().body().getResponse();
            return r.getEmail_notification() + "," + r.getPush_notification();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void notificationSettings() throws Exception {
        String id = signIn("alice@example.com", "alice123");
        APIInterface api = api();
        // Both flags are set to 1 first, so the run starts from the same state whatever an earlier
        // test left.
        api.enableDisableNotification(fields("user_id", id, "email_notification", "1", "push_notification", "1")).execute();
        // This pass-through hook changes no request; it only records the names of the requests the
        // app sends from now on.
        List<String> sent = hook(chain -> chain.proceed(chain.request()));

        // Showing the stored flags sends nothing back.
        NotificationSetting screen = Robolectric.buildActivity(NotificationSetting.class).setup().get();
        SwitchCompat push = screen.findViewById(R.id.swPush), email = screen.findViewById(R.id.swEmail);
        // Waits for both switches to show checked and for no request to be in flight, so the list
        // checked next holds every request the screen made while opening.
        TestServer.waitFor(() -> push.isChecked() && email.isChecked() && repliesIn());
        assertEquals(Collections.singletonList("notificationStatusDetails"), sent);
        assertEquals("1,1", flags(api, id));

        // A tap sends the pair that the two switches then show.
        push.performClick();
        // Trace: unchecking push stores email 1 and push 2, then unchecking email gives 2,2, then
        // checking push again gives 2,1. Each checked switch maps to 1 and each unchecked one to
        // 2.
        TestServer.waitFor(() -> flags(api, id).equals("1,2"));
        email.performClick();
        TestServer.waitFor(() -> flags(api, id).equals("2,2"));
        push.performClick();
        TestServer.waitFor(() -> flags(api, id).equals("2,1"));

        NotificationSetting reopened = Robolectric.buildActivity(NotificationSetting.class).setup().get();
        TestServer.waitFor(() -> ((SwitchCompat) reopened.findViewById(R.id.swPush)).isChecked() && repliesIn());
        // A fresh screen reads 2,1 back as push on and email off, the reverse of the mapping the
        // taps used.
        assertFalse(((SwitchCompat) reopened.findViewById(R.id.swEmail)).isChecked());
        assertEquals("2,1", flags(api, id));
    }

    @Test
    public void personalDetails() throws Exception {
        signIn("alice@example.com", "alice123");
        PersonalDetails screen = Robolectric.buildActivity(PersonalDetails.class).setup().get();
        // The email field is filled from the stored profile of whoever is signed in.
        assertEquals("alice@example.com", ((EditText) screen.findViewById(R.id.etEmail)).getText().toString());
        type(screen, R.id.etUsername, "Alice B");
        type(screen, R.id.etDescription, "Hello #travel");
        ((RadioButton) screen.findViewById(R.id.radioFemale)).setChecked(true);

        screen.findViewById(R.id.etCode).performClick();
        Dialog codes = ShadowDialog.getLatestDialog();
        RecyclerView list = codes.findViewById(R.id.list);
        // Robolectric lays nothing out on its own, so the list is measured and laid out by hand.
        // Without this, no view holder exists for position 4 and itemView throws.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Position 4 is the fifth entry. Picking it must close the dialog and write that entry's
        // code into the field.
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertFalse(codes.isShowing());
        assertEquals("+91", ((EditText) screen.findViewById(R.id.etCode)).getText().toString());

        screen.findViewById(R.id.etDob).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 4 means May. The field then reads 17-05-1990, with
        // day, month and year each dash-separated and the day and month two digits.
        picker.updateDate(1990, 4, 17);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs anything the click posted to the main thread before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("17-05-1990", ((EditText) screen.findViewById(R.id.etDob)).getText().toString());

        toastAfter(button(screen, "Update"), "Profile updated successfully");
        // The preference copy of the profile is checked, not only the screen, so the update
        // reached stored data.
        UserProfileDetailsModel.ResponseBean saved = new Gson().fromJson(AppPreference.getInstance(screen).getUserData(), UserProfileDetailsModel.class).getResponse();
        assertEquals("Alice B", saved.getUsername());
        assertEquals("+91", saved.getCountry_code());
        assertEquals("17-05-1990", saved.getDob());
        // The checked radio button is saved as gender 2.
        assertEquals("2", saved.getGender());
        assertEquals("Hello #travel", saved.getDescription());

        // A lone space counts as an empty description and is refused.
        type(screen, R.id.etDescription, " ");
        toastAfter(button(screen, "Update"), "Please enter description");
    }

    /**
     * Native graphics mode lets Robolectric decode the real PNG bytes written below.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void newProfilePicture() throws Exception {
        signIn("bob@example.com", "bob123");
        File png = File.createTempFile("face", ".png");
        // An 8 by 8 all-black RGB image written as a real PNG, so decoding and upload see a valid
        // file.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        // Grants the app's listed permissions up front, so the picker flow is not held up by a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Utility.PERMISSIONS);
        PersonalDetails screen = Robolectric.buildActivity(PersonalDetails.class).setup().get();
        screen.findViewById(R.id.ivProfile).performClick();
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks item 1 of the chooser. The next lines require it to start an ACTION_PICK intent.
        choose.getListView().performItemClick(null, 1, 1);
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // Returns the temp file as the pick result. The upload follows, and its toast ends the
        // wait.
        toastAfter(() -> shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png))),
                "Profile picture updated");
        String image = new Gson().fromJson(AppPreference.getInstance(screen).getUserData(), UserProfileDetailsModel.class).getResponse().getImage();
        assertTrue(image.endsWith(".png"));
        // Downloads the stored image URL and compares it byte for byte with the file written
        // above, so the server kept the upload unchanged.
        try (InputStream in = new URL(image).openStream()) {
            assertArrayEquals(Files.readAllBytes(png.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void contactAdmin() throws Exception {
        ContactAdmin screen = Robolectric.buildActivity(ContactAdmin.class).setup().get();
        type(screen, R.id.etEmail, "dave@example");
        toastAfter(button(screen, "Submit"), "Please enter valid email address");
        type(screen, R.id.etEmail, "dave@example.com");
        toastAfter(button(screen, "Submit"), "Please enter message");
        type(screen, R.id.etMessage, "Please add a Music category for kids");
        toastAfter(button(screen, "Submit"), "Your message has been sent to the admin");
        // A successful send also finishes the screen.
        assertTrue(screen.isFinishing());
        // The server records admin mail in its log. The test looks for the exact line with sender
        // and text.
        assertTrue(new String(Files.readAllBytes(TestServer.LOG.toPath())).contains("[mail to admin] from dave@example.com: Please add a Music category for kids"));
    }
}
