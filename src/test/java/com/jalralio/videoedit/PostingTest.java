/*
 * Drives the camera tab, the upload screen and channel creation under Robolectric against the test
 * server. Each test signs in with an inherited helper, builds activities, taps views and types
 * text. It then waits with settle or TestServer.waitFor until network callbacks have run on the
 * main looper. When a screen starts another for a result, the test builds the started activity
 * from the captured intent and hands its result back with returnTo. Assertions read the latest
 * toast, the next started intent and rows of RecyclerViews laid out by hand.
 */
package com.jalralio.videoedit;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalralio.videoedit.Utils.CameraPreview;
import com.jalralio.videoedit.Utils.Utility;
import com.jalralio.videoedit.activity.ChannelDetails;
import com.jalralio.videoedit.activity.CreateChannel;
import com.jalralio.videoedit.activity.FriendTagList;
import com.jalralio.videoedit.activity.HashTagList;
import com.jalralio.videoedit.activity.HomeActivity;
import com.jalralio.videoedit.activity.ManageCard;
import com.jalralio.videoedit.activity.UploadVideo;
import com.jalralio.videoedit.fragment.HomeFragment;
import com.jalralio.videoedit.model.ChannelListModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The camera tab, posting a video with hashtags and tagged friends, creating a channel. */
public class PostingTest extends AppTestBase {
    /**
     * Gives each test a fresh folder for the files that video() writes; JUnit deletes it after the
     * test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Robolectric's application, used to grant permissions and to reach the content resolver.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void cameraTabPreviewsThenRecordOrPickOpensUpload() throws Exception {
        signIn("alice@example.com", "alice123");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        ShadowActivity shadow = shadowOf(home.get());
        // Opening the camera tab must request all of Utility.PERMISSIONS before any preview is
        // added, so vlog starts with no children.
        tap(home.get(), R.id.btnCamera);
        // The tab's layout is only found after looper passes, so the test waits for vlog instead
        // of looking it up at once.
        TestServer.waitFor(() -> home.get().findViewById(R.id.vlog) != null);
        LinearLayout vlog = home.get().findViewById(R.id.vlog);
        assertArrayEquals(Utility.PERMISSIONS, shadow.getLastRequestedPermission().requestedPermissions);
        assertEquals(0, vlog.getChildCount());
        // Answering with every permission denied must show a toast and still add no preview.
        int[] denied = new int[Utility.PERMISSIONS.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        home.get().onRequestPermissionsResult(Utility.PERMISSION_ALL, Utility.PERMISSIONS, denied);
        assertEquals("Permission Not allowed", ShadowToast.getTextOfLatestToast());
        // After the grant, a pause and resume cycle must be enough for vlog's first child to be a
        // CameraPreview.
        shadowOf(app).grantPermissions(Utility.PERMISSIONS);
        home.pause().resume();
        assertTrue(vlog.getChildAt(0) instanceof CameraPreview);

        tap(home.get(), R.id.ivCamera);
        Intent capture = shadow.getNextStartedActivity();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        // The test inserts a MediaStore row as the recorded clip, so the screen gets a content URI
        // to resolve.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, "clip.mp4");
        Uri recorded = app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        shadow.receiveResult(capture, Activity.RESULT_OK, new Intent().setData(recorded));
        // The upload intent must carry that row's DATA column as videoPath, so the expected path
        // is read back through the same resolver.
        Cursor row = app.getContentResolver().query(recorded, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
        row.moveToFirst();
        assertEquals(row.getString(0), shadow.getNextStartedActivity().getStringExtra("videoPath"));
        row.close();

        tap(home.get(), R.id.ivGallery);
        // Picking goes through a chooser, so the ACTION_PICK intent is the one wrapped in
        // EXTRA_INTENT, not the started intent itself.
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        File picked = video();
        // A file URI answer must reach UploadVideo as the file's plain path.
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent upload = shadow.getNextStartedActivity();
        assertEquals(UploadVideo.class.getName(), upload.getComponent().getClassName());
        assertEquals(picked.getPath(), upload.getStringExtra("videoPath"));
    }

    @Test
    public void uploadWithHashtagAndFriendPostsToFeedAndDraftToDrafts() throws Exception {
        String me = signIn("alice@example.com", "alice123");
        String channel = channel(me, 3, "Alice travels");
        // Each of the two users sends the signed-in user a request, which is then answered with
        // status 2; the friend tag list later shows both.
        for (String friend : new String[]{"2", "3"}) {
            api().friendRequest(fields("sender_id", friend, "receiver_id", me)).execute();
            api().acceptRejectFriendRequest(fields("sender_id", friend, "receiver_id", me, "status", "2")).execute();
        }
        // An earlier post whose description holds #sunset gives the later search for #sun exactly
        // one tag to find.
        clickText(fillUpload("Dunes", "Alice travels", R.id.radioPublic, R.id.radioPosted, R.id.radioAbove, "Desert #sunset"), "Upload");
        settle();

        // Worked example: from this description, picking #sunset and then a friend must leave the
        // field as asserted below, with the trailing space gone.
        UploadVideo up = fillUpload("Beach", "Alice travels", R.id.radioPublic, R.id.radioPosted, R.id.radioAbove, "Evening swim ");
        tap(up, R.id.tvHashtag);
        // Robolectric does not start the picker by itself, so it is built from the intent the
        // upload screen started.
        HashTagList hashTags = Robolectric.buildActivity(HashTagList.class, shadowOf(up).getNextStartedActivity()).setup().get();
        settle();
        type(hashTags, R.id.et_search, "#sun");
        ((EditText) hashTags.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        ListView tags = hashTags.findViewById(R.id.list);
        assertEquals(1, tags.getCount());
        tags.performItemClick(null, 0, 0);
        // The row click sets the picker's result, which returnTo delivers to the upload screen.
        returnTo(up, hashTags);

        tap(up, R.id.tvFriend);
        FriendTagList friends = Robolectric.buildActivity(FriendTagList.class, shadowOf(up).getNextStartedActivity()).setup().get();
        settle();
        RecyclerView rv = friends.findViewById(R.id.recycler);
        assertEquals(2, rv.getAdapter().getItemCount());
        // The friend list filters as the text changes, with no search action, so the test waits
        // until one row is left.
        type(friends, R.id.et_search, "ca");
        TestServer.waitFor(() -> rv.getAdapter().getItemCount() == 1);
        row(rv, 0).performClick();
        returnTo(up, friends);
        assertEquals("Evening swim#sunset@Carol", text(up, R.id.etDesc));

        clickText(up, "Upload");
        settle();
        assertEquals("Video posted successfully", ShadowToast.getTextOfLatestToast());
        // A public, posted upload must lead back to HomeActivity, whose feed lists it in the first
        // row.
        Intent next = shadowOf(up).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        settle();
        assertEquals("Beach", text(row(home.findViewById(R.id.recycler), 0), R.id.tvText));

        // Private, draft and below-age choices make this upload a draft, reported by its own
        // toast.
        clickText(fillUpload("Reef", "Alice travels", R.id.radioPrivate, R.id.radioDraft, R.id.radiobelow, "Later"), "Upload");
        settle();
        assertEquals("Video saved as draft", ShadowToast.getTextOfLatestToast());
        ChannelDetails details = Robolectric.buildActivity(ChannelDetails.class, new Intent().putExtra("channel_id", channel)).setup().get();
        ((ViewPager) details.findViewById(R.id.viewPager)).setCurrentItem(1);
        RecyclerView drafts = details.findViewById(R.id.my_drafts);
        TestServer.waitFor(() -> drafts.getAdapter().getItemCount() == 1);
        assertEquals("Reef", text(row(drafts, 0), R.id.img_from));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void createChannelFromMenuWithPictureAndDonationBox() throws Exception {
        String me = signIn("bob@example.com", "bob123");
        // channel_status is a static on HomeFragment; setting it to 0 first means the later check
        // for 1 can only pass if creation set it.
        HomeFragment.channel_status = 0;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.menu_create_channel);
        CreateChannel create = Robolectric.buildActivity(CreateChannel.class, shadowOf(home).getNextStartedActivity()).setup().get();
        settle();
        type(create, R.id.etChannelName, "Bob plays");
        choose(create, R.id.etChannelCat, "Music");
        type(create, R.id.etDesc, "Songs");
        tap(create, R.id.ivBackground);
        // The first tap on the background only requests permissions; pickPicture taps again after
        // they are granted.
        assertArrayEquals(Utility.PERMISSIONS, shadowOf(create).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(Utility.PERMISSIONS);
        // Any readable file URI will do here; only the preview frame's visibility is checked.
        pickPicture(create, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video())));
        assertEquals(View.VISIBLE, create.findViewById(R.id.frame).getVisibility());

        CheckBox donation = create.findViewById(R.id.cbDonation);
        // Checking the donation box must open ManageCard at once.
        donation.performClick();
        assertTrue(donation.isChecked());
        assertEquals(ManageCard.class.getName(), shadowOf(create).getNextStartedActivity().getComponent().getClassName());

        clickText(create, "Create channel");
        settle();
        assertEquals("Channel created successfully", ShadowToast.getTextOfLatestToast());
        // Creation must finish the screen and set channel_status to 1.
        assertTrue(create.isFinishing());
        assertEquals(1, HomeFragment.channel_status);
        // The server's channel list for the user must then start with the new channel, its
        // category stored by name.
        ChannelListModel.ResponseBean made = api().channelList(fields("user_id", me)).execute().body().getResponse().get(0);
        assertEquals("Bob plays", made.getName());
        assertEquals("Music", made.getCat_id());
    }

    @Test
    public void uploadRefusesMissingFieldsInOrderCategoryWithoutChannelsCancelledPicker() throws Exception {
        channel(signIn("carol@example.com", "carol123"), 4, "Carol runs");
        UploadVideo up = Robolectric.buildActivity(UploadVideo.class).setup().get();
        settle();
        // Each refusal names the first missing field in a fixed order: name, category, channel,
        // type, status, age, description, then the video.
        refused(up, "Upload", "Please enter video name");
        type(up, R.id.etVideoname, "Race");
        refused(up, "Upload", "Please select video category");
        choose(up, R.id.etCategory, "Sports");
        choose(up, R.id.etChannel, "Carol runs");
        // Switching to a category where the user has no channel must show a toast and clear the
        // channel picked for Sports.
        choose(up, R.id.etCategory, "Gaming");
        assertEquals("No channel found for this category", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(up, R.id.etChannel));
        refused(up, "Upload", "Please select video channel");
        // With no channel for the chosen category, tapping the channel field shows a toast instead
        // of a list.
        tap(up, R.id.etChannel);
        assertEquals("No channel available for this category.please select channel first to post video.", ShadowToast.getTextOfLatestToast());

        choose(up, R.id.etCategory, "Sports");
        choose(up, R.id.etChannel, "Carol runs");
        refused(up, "Upload", "Please select channel type");
        tap(up, R.id.radioPublic);
        refused(up, "Upload", "Please select channel status");
        tap(up, R.id.radioPosted);
        refused(up, "Upload", "Please select age restriction");
        tap(up, R.id.radiobelow);
        refused(up, "Upload", "Please enter description");
        type(up, R.id.etDesc, "Finish line");
        tap(up, R.id.tvHashtag);
        HashTagList hashTags = Robolectric.buildActivity(HashTagList.class, shadowOf(up).getNextStartedActivity()).setup().get();
        settle();
        // Backing out sets no tag, so the description must come back unchanged.
        hashTags.onBackPressed();
        returnTo(up, hashTags);
        assertEquals("Finish line", text(up, R.id.etDesc));
        // This activity was built without a videoPath extra, so upload stops at the last check and
        // starts nothing.
        clickText(up, "Upload");
        settle();
        assertEquals("Please select a video", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(up).getNextStartedActivity());

        // The next category's channels don't come: the last category's aren't offered for it.
        hook(chain -> name(chain).equals("channelListCategoryBased") ? fail(chain) : chain.proceed(chain.request()));
        // With the category-based channel call failing, the screen shows the no_response string.
        choose(up, R.id.etCategory, "Music");
        assertEquals(app.getString(R.string.no_response), ShadowToast.getTextOfLatestToast());
        tap(up, R.id.etChannel);
        assertEquals("No channel available for this category.please select channel first to post video.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void createChannelRefusesMissingFieldsInOrderAndCancelledPicture() throws Exception {
        signIn("carol@example.com", "carol123");
        // Permissions are granted first, so pickPicture's tap opens the picture dialog straight
        // away.
        shadowOf(app).grantPermissions(Utility.PERMISSIONS);
        CreateChannel create = Robolectric.buildActivity(CreateChannel.class).setup().get();
        settle();
        refused(create, "Create channel", "Please enter channel name");
        type(create, R.id.etChannelName, "Carol teaches");
        refused(create, "Create channel", "Please select channel category");
        choose(create, R.id.etChannelCat, "Education");
        refused(create, "Create channel", "Please enter description");
        type(create, R.id.etDesc, "Lessons");
        // A cancelled pick leaves the frame hidden and the image unset, so the last refusal is
        // about the image.
        pickPicture(create, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, create.findViewById(R.id.frame).getVisibility());
        refused(create, "Create channel", "Please select channel image");
    }

    @Test
    public void cancelledRecordOrPickOpensNothing() throws Exception {
        signIn("alice@example.com", "alice123");
        shadowOf(app).grantPermissions(Utility.PERMISSIONS);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(home, R.id.btnCamera);
        TestServer.waitFor(() -> home.findViewById(R.id.ivCamera) != null);
        ShadowActivity shadow = shadowOf(home);
        // Each picker is started and answered with RESULT_CANCELED and no data.
        for (int id : new int[]{R.id.ivCamera, R.id.ivGallery}) {
            tap(home, id);
            shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        }
        // Only the last cancel's toast is checked, and neither cancel may start an upload screen.
        assertEquals("User cancelled.", ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivity());
    }

    /**
     * Opens UploadVideo with a fresh file as videoPath and fills each field in the order the
     * screen checks them. The category is always Travel, the three ids are radio buttons tapped in
     * turn, and the caller decides when to press Upload.
     */
    private UploadVideo fillUpload(String title, String channel, int type, int status, int age, String desc) throws Exception {
        UploadVideo up = Robolectric.buildActivity(UploadVideo.class, new Intent().putExtra("videoPath", video().getPath())).setup().get();
        settle();
        type(up, R.id.etVideoname, title);
        choose(up, R.id.etCategory, "Travel");
        choose(up, R.id.etChannel, channel);
        for (int id : new int[]{type, status, age}) {
            tap(up, id);
        }
        type(up, R.id.etDesc, desc);
        return up;
    }

    /**
     * Hands the picker's stored result code and data to the caller, matched by the intent that
     * launched the picker; a picker that never set a result reports RESULT_CANCELED.
     */
    private static void returnTo(Activity caller, Activity picker) {
        shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * Taps the background image and picks the second entry of the dialog's list, which must start
     * an ACTION_PICK intent. It then answers that intent with the given result and data; callers
     * grant Utility.PERMISSIONS beforehand.
     */
    private static void pickPicture(CreateChannel create, int result, Intent data) {
        tap(create, R.id.ivBackground);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent pick = shadowOf(create).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(create).receiveResult(pick, result, data);
    }

    /**
     * Each call gives a new file in the temporary folder with a fixed eight-byte content, so the
     * path exists and the file isn't empty.
     */
    private File video() throws Exception {
        File file = tmp.newFile();
        Files.write(file.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        return file;
    }

    /** Waits until the requests on their way, the one behind the progress dialog among them, have answered. */
    private static void settle() throws Exception {
        // Both conditions must hold on the same pass: the latest dialog hidden and repliesIn, from
        // the base class, true.
        TestServer.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && repliesIn());
    }

    /**
     * Measuring and laying out the list in a fixed 1000 by 2000 box makes it bind view holders, so
     * the holder for the position can be found.
     */
    private static View row(RecyclerView rv, int position) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the field, then the row of that name in its list dialog. */
    private static void choose(Activity activity, int field, String name) throws Exception {
        tap(activity, field);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView rv = dialog.findViewById(R.id.recycler);
        // Rows are matched on their cat_name text and the first match wins; settle follows the
        // click because a pick can load more data.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            if (text(row(rv, i), R.id.cat_name).equals(name)) {
                row(rv, i).performClick();
                settle();
                return;
            }
        }
        // A name found in no row fails the test.
        throw new AssertionError("no row " + name);
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Accepts an activity or a view, such as a row from row(), and reads the TextView with that id
     * inside it.
     */
    private static String text(Object in, int id) {
        View view = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static void clickText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches by case-insensitive containment across the whole window, and
        // the first view found is clicked.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private static void refused(Activity activity, String button, String toast) {
        // Missing input is reported by toast, so the latest toast text is the refusal's message.
        clickText(activity, button);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

}
