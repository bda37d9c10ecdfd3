/*
 * Robolectric tests that drive the app's watching screens against the test server and check views,
 * started intents, toasts and what the server then stores. Each test seeds data through seed() and
 * the api helpers, opens a screen with open() and acts by clicking views. Most checks then poll
 * with TestServer.waitFor, because answers come back on other threads. The list helpers measure
 * and lay out a RecyclerView at 1000 by 1000 on each call, so its view holders exist without a
 * real window. The static seedChannel is shared across tests, so only the first seed() call in a
 * run creates Alice's channel.
 */
package com.jalralio.videoedit;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalralio.videoedit.Utils.Utility;
import com.jalralio.videoedit.activity.*;
import com.jalralio.videoedit.adapter.HomeListAdapter;
import com.jalralio.videoedit.fragment.CameraMenuFragment;
import com.jalralio.videoedit.fragment.MessageFragment;
import com.jalralio.videoedit.model.VideoDetailModel;
import com.jalralio.videoedit.preferences.AppPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home and its feed, a category, a video, a channel and its tabs, a draft, my channels. */
public class WatchingTest extends AppTestBase {
    /**
     * Static so it outlives the fresh instance JUnit makes for each test method; null until the
     * first seed() call fills it.
     */
    private static String seedChannel;

    /**
     * Reads what the server holds for a post, as seen by the given user, so a test can check the
     * effect of a tap apart from what the views show.
     */
    private static VideoDetailModel.ResponseBean details(String user, String post) throws Exception {
        return api().videoDetail(fields("user_id", user, "post_id", post)).execute().body().getResponse();
    }

    // Alice, with her channel of twelve Travel videos made once for the class.
    private String seed() throws Exception {
        // Signs in on every call, even once seeded, so each test starts as Alice whoever the
        // previous test signed in.
        String alice = signIn("alice@example.com", "alice123");
        if (seedChannel == null) {
            // Category 3 is Travel: feedCategoriesSearchShareAndOpen finds it by "trav" and
            // channelFromAVideo shows it as the channel's category.
            seedChannel = channel(alice, 3, "Alice Trips");
            // Twelve is more than the ten rows feed() waits for, so the feed has a second page to
            // load; false makes each a posted video, where the draft tests pass true.
            for (int i = 1; i <= 12; i++) video(alice, 3, seedChannel, "Trip " + i, false);
        }
        return alice;
    }

    /**
     * Lets the lookup helpers take a screen or a view: an Activity is searched from its window's
     * decor view, and anything else must be a View or the cast throws ClassCastException.
     */
    private static View v(Object o) {
        return o instanceof Activity ? ((Activity) o).getWindow().getDecorView() : (View) o;
    }

    /**
     * No window lays the list out under Robolectric, so it is measured and laid out here by hand;
     * without this the adapter's rows have no view holders to find. It runs on every call, so data
     * that arrived since the last call is bound too.
     */
    private static RecyclerView list(Object root, int id) {
        RecyclerView rv = v(root).findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 1000);
        return rv;
    }

    /**
     * The adapter's count, which includes a loading row while one is shown; the waitFor conditions
     * use it to tell when an answer has been applied.
     */
    private static int count(Object root, int id) {
        return list(root, id).getAdapter().getItemCount();
    }

    /**
     * scrollToPosition only takes effect on the next layout, so the second list() call, which lays
     * the list out again, is what binds the row. A position with no item leaves no holder, and the
     * itemView read then throws NullPointerException.
     */
    private static View row(Object root, int id, int position) {
        list(root, id).scrollToPosition(position);
        return list(root, id).findViewHolderForAdapterPosition(position).itemView;
    }

    /** No page is on its way: the list asks for the next one as soon as its end shows. */
    private static boolean loaded() {
        // Reads the most recent dialog, so it relies on the screen's progress dialog being the
        // last one shown; getLatestDialog gives null if no dialog was shown yet, and this then
        // throws.
        return !ShadowDialog.getLatestDialog().isShowing();
    }

    /**
     * The drawable resource id the ImageView was set from, read through Robolectric's shadow;
     * categoryVideos uses it to tell thumbs_up_white on a liked video from like_thumb.
     */
    private static int icon(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String text(Object root, int id) {
        return ((TextView) v(root).findViewById(id)).getText().toString();
    }

    /**
     * Polls instead of asserting at once, because the toast follows a server answer that arrives
     * on another thread.
     */
    private static void toast(String expected) throws Exception {
        TestServer.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Pops the next intent the activity started and checks its target class; each call takes one
     * intent, so calls must follow the order the screen started them. With none left, intent is
     * null and getComponent throws.
     */
    private static Intent next(Activity activity, Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * setup() runs the activity through create, start and resume and makes it visible, so the
     * returned screen is drawn and has sent its first requests.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Idles the main looper first so the transaction that puts the feed fragment into
     * R.id.container has run, then waits for one full page of ten videos; this needs at least ten
     * on the server, which seed() gives.
     */
    private static View feed(HomeActivity home) throws Exception {
        shadowOf(getMainLooper()).idle();
        View feed = home.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        TestServer.waitFor(() -> count(feed, R.id.recycler) == 10);
        return feed;
    }

    /**
     * The title appearing marks that the details answer has arrived and filled the page.
     */
    private static VideoDetail watch(String post, String title) throws Exception {
        VideoDetail watch = open(VideoDetail.class, new Intent().putExtra("post_id", post));
        TestServer.waitFor(() -> text(watch, R.id.video_title).equals(title));
        return watch;
    }

    /**
     * A guest's gated action must show the sign-in prompt, and its OK must start Login. The
     * dismiss matters: if the next action shows no prompt, getLatestDialog still returns this one,
     * isShowing is false, and the assertion fails instead of passing on an old dialog.
     */
    private static void guestPrompt(Activity activity) {
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.btnok).performClick();
        next(activity, Login.class);
        prompt.dismiss();
    }

    @Test
    public void guestGetsThePrompt() throws Exception {
        String alice = seed();
        String post = video(alice, 3, seedChannel, "Guest watch", false);
        // Clearing the stored preferences drops Alice's sign-in, so the launcher offers the guest
        // option and the app then runs with no user.
        AppPreference.getInstance(RuntimeEnvironment.getApplication()).clearData();
        LauncherActivity launcher = open(LauncherActivity.class, null);
        launcher.findViewById(R.id.btnGuest).performClick();
        HomeActivity home = open(HomeActivity.class, next(launcher, HomeActivity.class));
        // Camera, messages, my channels and a like in the feed each stop at the prompt instead of
        // acting.
        home.btnCamera(null);
        guestPrompt(home);
        home.btnMessages(null);
        guestPrompt(home);
        shadowOf(home).clickMenuItem(R.id.menu_my_channels);
        guestPrompt(home);
        row(feed(home), R.id.recycler, 0).findViewById(R.id.like).performClick();
        guestPrompt(home);

        VideoDetail watch = watch(post, "Guest watch");
        watch.findViewById(R.id.like).performClick();
        guestPrompt(watch);
        // The guest's like on the video page sent nothing, so the server's like count for the post
        // is still 0.
        assertEquals(0, details("", post).getLike_count());

        shadowOf(home).clickMenuItem(R.id.menu_logout);
        // CLEAR_TASK together with NEW_TASK empties the back stack, so Login does not sit on top
        // of home.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, next(home, Login.class).getFlags());
    }

    @Test
    public void homeTabsAndMenu() throws Exception {
        seed();
        HomeActivity home = open(HomeActivity.class, null);
        // Camera and messages swap the fragment in R.id.container instead of starting a screen;
        // the looper must idle for the fragment commit to run before the container is checked.
        home.btnCamera(null);
        shadowOf(getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CameraMenuFragment);
        home.btnMessages(null);
        shadowOf(getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MessageFragment);
        // items and screens are parallel arrays: the menu item at index i must start the screen at
        // the same index, so followers, following and friends all expect FollowersList.
        int[] items = {R.id.menu_my_channels, R.id.menu_create_channel, R.id.menu_followers, R.id.menu_following, R.id.menu_friends,
                R.id.menu_notifications, R.id.menu_notification_setting, R.id.menu_personal_details, R.id.menu_contact_admin,
                R.id.menu_contacts, R.id.menu_find_people, R.id.menu_blocked_users, R.id.menu_earnings, R.id.menu_manage_cards};
        Class<?>[] screens = {MyChannels.class, CreateChannel.class, FollowersList.class, FollowersList.class, FollowersList.class,
                Notification.class, NotificationSetting.class, PersonalDetails.class, ContactAdmin.class,
                Contacts.class, UserSearch.class, BlockUserList.class, MyEarning.class, ManageCard.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(home).clickMenuItem(items[i]);
            next(home, screens[i]);
        }
        // Back on the home tab, the feed fragment must return and load its first page of ten
        // again.
        home.btnHome(null);
        feed(home);
    }

    @Test
    public void homeTabsLeftBeforeTheirAnswers() throws Exception {
        // No seeding: the screens close before any answer could show data.
        signIn("alice@example.com", "alice123");
        // The named calls are held on the returned latch, and once released they are answered by
        // AppTestBase::fail.
        CountDownLatch left = hold(AppTestBase::fail, "videoList", "channelCategory", "userChatList");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // The feed is left for the messages, and those for another app, before any answer comes.
        home.get().findViewById(R.id.btnMessages).performClick();
        shadowOf(getMainLooper()).idle();
        // Closes the home screen and only then lets the held calls answer, so their callbacks
        // arrive after the activity and its fragments are gone.
        closeThenAnswer(home, left);
    }

    @Test
    public void feedPagesWithALoadingRow() throws Exception {
        String alice = seed();
        int total = 0;
        // Counts all videos by asking page after page until one comes back empty; with 13 videos
        // the pages hold 10, 3 and 0, so total is 13.
        for (int page = 1, n = 1; n > 0; page++) {
            n = api().videoList(fields("user_id", alice, "page", "" + page)).execute().body().getResponse().size();
            total += n;
        }
        View feed = feed(open(HomeActivity.class, null));
        RecyclerView.Adapter<?> adapter = list(feed, R.id.recycler).getAdapter();
        // loading[0] counts full changes after which the last item is the loading row; loading[1]
        // counts removals, one for each time the loading row is taken away as a page's answer
        // arrives.
        int[] loading = {0, 0};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Only a full notifyDataSetChanged reaches onChanged, so this counts the times the
                // loading row was added that way.
                if (adapter.getItemViewType(adapter.getItemCount() - 1) == HomeListAdapter.VIEW_TYPE_LOADING) loading[0]++;
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                loading[1]++;
            }
        });
        // Each page past the first, and one empty page at the end, shows the loading row until it arrives.
        for (int pages = 1; pages <= (total + 9) / 10; pages++) {
            // Binding the last row is what makes the list ask for the next page.
            row(feed, R.id.recycler, adapter.getItemCount() - 1);
            // A copy for the lambda, which can only capture an effectively final value, while
            // pages changes each pass.
            int shown = pages;
            // Waits until the loading row has gone pages times, meaning this page's answer is in;
            // the count of shows must then match it one for one.
            TestServer.waitFor(() -> loading[1] == shown);
            assertEquals(shown, loading[0]);
        }
        // After the empty page the loading row is gone and every item is a video.
        assertEquals(total, adapter.getItemCount());
        for (int i = 0; i < total; i++) assertEquals(HomeListAdapter.VIEW_TYPE_NORMAL, adapter.getItemViewType(i));
        // Scrolling back to the top and down to the end again must start no new load: after the
        // empty page the list stops asking, so the show count stays at the number of pages.
        row(feed, R.id.recycler, 0);
        row(feed, R.id.recycler, total - 1);
        shadowOf(getMainLooper()).idle();
        assertEquals((total + 9) / 10, loading[0]);
    }

    @Test
    public void feedCategoriesSearchShareAndOpen() throws Exception {
        String alice = seed();
        HomeActivity home = open(HomeActivity.class, null);
        View feed = feed(home);
        TestServer.waitFor(() -> count(feed, R.id.rvCategory) == 6);
        EditText search = feed.findViewById(R.id.etSearch);
        // Typing filters the category strip as the text changes, with no search action: "trav"
        // leaves only Travel, whose id 3 goes to CatVideoList.
        search.setText("trav");
        TestServer.waitFor(() -> count(feed, R.id.rvCategory) == 1);
        row(feed, R.id.rvCategory, 0).findViewById(R.id.cat_image).performClick();
        assertEquals("3", next(home, CatVideoList.class).getStringExtra("cat_id"));
        // The same box filters videos only on the IME search action, which here leaves one row.
        search.setText("Trip 11");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestServer.waitFor(() -> count(feed, R.id.recycler) == 1);
        View row = row(feed, R.id.recycler, 0);
        assertEquals("Trip 11", text(row, R.id.tvText));

        // Share opens a list dialog; its item at position 1 starts FollowersList with share and
        // friend set and the Play Store link as url.
        row.findViewById(R.id.ivShare).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent share = next(home, FollowersList.class);
        assertTrue(share.getBooleanExtra("share", false) && share.getBooleanExtra("friend", false));
        assertEquals(Utility.PlayStore_URL, share.getStringExtra("url"));
        // Tapping the picture opens the video page for the row's own post, checked against the
        // server's title.
        row.findViewById(R.id.ivPic).performClick();
        String post = next(home, VideoDetail.class).getStringExtra("post_id");
        assertEquals("Trip 11", details(alice, post).getTitle());

        // Clearing the box brings back both the full first feed page and all six categories.
        search.setText("");
        TestServer.waitFor(() -> count(feed, R.id.recycler) == 10 && count(feed, R.id.rvCategory) == 6);
    }

    @Test
    public void likeAgainstUnlike() throws Exception {
        String alice = seed();
        // The newest video is row 0 of the feed, as the next assertion checks.
        String post = video(alice, 3, seedChannel, "Liked trip", false);
        View feed = feed(open(HomeActivity.class, null));
        View row = row(feed, R.id.recycler, 0);
        assertEquals("Liked trip", text(row, R.id.tvText));
        // The counts shown come from the server's answer; liking then unliking moves the one vote
        // across, and the server's post_like ends at 0.
        row.findViewById(R.id.like).performClick();
        TestServer.waitFor(() -> text(row, R.id.like_count).equals("Like (1)"));
        assertEquals("Unlike (0)", text(row, R.id.dislike_count));
        row.findViewById(R.id.unlike).performClick();
        TestServer.waitFor(() -> text(row, R.id.dislike_count).equals("Unlike (1)"));
        assertEquals("Like (0)", text(row, R.id.like_count));
        assertEquals(0, details(alice, post).getPost_like());
        // Unliked already: a second tap sends nothing, so a like made meanwhile elsewhere stays.
        api().likePost(fields("user_id", alice, "post_id", post)).execute();
        row.findViewById(R.id.unlike).performClick();
        // Nothing is awaited because nothing should come: the sleep gives any stray request time
        // to reach the server, and idling runs any callback before the check.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, details(alice, post).getPost_like());
        // Shown again, as after a scroll away and back, the row has the counts of the last answer.
        list(feed, R.id.recycler).getAdapter().notifyItemChanged(0);
        assertEquals("Unlike (1)", text(row(feed, R.id.recycler, 0), R.id.dislike_count));

        VideoDetail watch = watch(post, "Liked trip");
        // The video page writes its counts differently from the feed rows: "Like(1)" with no space
        // before any tap, then "Like (0)" and "Unlikes (1)" after an answer.
        assertEquals("Like(1)", text(watch, R.id.like_count));
        watch.findViewById(R.id.like).performClick();
        watch.findViewById(R.id.unlike).performClick();
        TestServer.waitFor(() -> text(watch, R.id.unlike_count).equals("Unlikes (1)"));
        assertEquals("Like (0)", text(watch, R.id.like_count));
        // Two unlikes on the server: the one from the feed row and this one; the second tap in the
        // feed sent nothing.
        assertEquals(2, details(alice, post).getPost_unlike());
        // A status 0 answer shows its message and changes nothing.
        api().deleteVideo(fields("post_id", post)).execute();
        watch.findViewById(R.id.like).performClick();
        toast("Video not found");
        assertEquals("Like (0)", text(watch, R.id.like_count));
    }

    @Test
    public void categoryVideos() throws Exception {
        String alice = seed();
        // No other test here puts videos in category 1, so the category list should hold just
        // these two songs.
        String music = channel(alice, 1, "Alice Songs");
        String song = video(alice, 1, music, "Morning song", false);
        video(alice, 1, music, "Evening song", false);
        CatVideoList cat = open(CatVideoList.class, new Intent().putExtra("cat_id", "1"));
        // loaded() makes the wait also hold until the progress dialog has closed, so no page
        // request is still out.
        TestServer.waitFor(() -> count(cat, R.id.recycler) == 2 && loaded());
        EditText search = cat.findViewById(R.id.etSearch);
        search.setText("morning");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestServer.waitFor(() -> count(cat, R.id.recycler) == 1 && loaded());
        View row = row(cat, R.id.recycler, 0);
        assertEquals("Morning song", text(row, R.id.tvText));
        row.findViewById(R.id.like).performClick();
        TestServer.waitFor(() -> text(row, R.id.like_count).equals("Like (1)"));
        // Tapping the row itself, not only its picture, opens the video page for its post.
        row.performClick();
        assertEquals(song, next(cat, VideoDetail.class).getStringExtra("post_id"));
        // Shown again, as after a scroll away and back, the row has the count of the answer.
        list(cat, R.id.recycler).getAdapter().notifyItemChanged(0);
        assertEquals("Like (1)", text(row(cat, R.id.recycler, 0), R.id.like_count));
        // Clearing the box reloads the whole category without a search action.
        search.setText("");
        TestServer.waitFor(() -> count(cat, R.id.recycler) == 2 && loaded());
        // The rows, one of them recycled from the liked one, show each video's own state.
        for (int i = 0; i < 2; i++) {
            View r = row(cat, R.id.recycler, i);
            // Morning song, liked above, must show thumbs_up_white and the other row like_thumb,
            // whichever holder each row reuses.
            assertEquals(text(r, R.id.tvText).equals("Morning song") ? R.drawable.thumbs_up_white : R.drawable.like_thumb, icon(r, R.id.like));
        }

        open(CatVideoList.class, new Intent().putExtra("cat_id", "6"));
        // The category 6 screen finds no videos and shows a toast instead of rows.
        toast("No videos found");
    }

    @Test
    public void watchAVideo() throws Exception {
        String alice = seed();
        String post = video(alice, 3, seedChannel, "Lake walk", false);
        // Bob watches Alice's video, so the page names her as uploader and shows 0 views, as
        // nothing has played yet.
        signIn("bob@example.com", "bob123");
        VideoDetail watch = watch(post, "Lake walk");
        assertEquals("Alice", text(watch, R.id.tvUsername));
        assertEquals("Alice Trips", text(watch, R.id.tvChannelName));
        assertEquals("0 views", text(watch, R.id.video_views));

        // Full screen hides the toolbar and the scrolling details; a second tap shows the details
        // again.
        watch.findViewById(R.id.exo_fullscreen_icon).performClick();
        assertEquals(View.GONE, watch.findViewById(R.id.toolbar).getVisibility());
        assertEquals(View.GONE, watch.findViewById(R.id.nested).getVisibility());
        watch.findViewById(R.id.exo_fullscreen_icon).performClick();
        assertEquals(View.VISIBLE, watch.findViewById(R.id.nested).getVisibility());

        watch.findViewById(R.id.rlReport).performClick();
        assertEquals(post, next(watch, ReportActivity.class).getStringExtra("post_id"));
        watch.findViewById(R.id.rlShare).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertTrue(next(watch, FollowersList.class).getBooleanExtra("share", false));
        // The uploader's name opens her profile with friend_type 3; the channel name opens the
        // channel page flagged as opened from a video.
        watch.findViewById(R.id.tvUsername).performClick();
        Intent uploader = next(watch, OtherUserDetails.class);
        assertEquals(alice, uploader.getStringExtra("user_id"));
        assertEquals("3", uploader.getStringExtra("friend_type"));
        watch.findViewById(R.id.tvChannelName).performClick();
        Intent channel = next(watch, ChannelDetails.class);
        assertEquals(seedChannel, channel.getStringExtra("channel_id"));
        assertTrue(channel.getBooleanExtra("video_detail", false));
    }

    @Test
    public void viewCountedOnceAtTenSeconds() throws Exception {
        String alice = seed();
        String post = video(alice, 3, seedChannel, "Long ride", false);
        VideoDetail watch = watch(post, "Long ride");
        // Starts playback; the player's position then moves with Robolectric's clock, which
        // idleFor advances, and not with the real time spent in Thread.sleep.
        watch.findViewById(R.id.resume).performClick();
        assertEquals(View.VISIBLE, watch.findViewById(R.id.video).getVisibility());
        // 9 s of playback is short of the 10 s mark, and the sleep gives any early request time to
        // reach the server, which must still show 0 views.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(9));
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertEquals(0, details(alice, post).getTotal_views());
        // 1.6 s more takes playback to 10.6 s, past the mark, and the page then shows the count
        // the server answered.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1600));
        TestServer.waitFor(() -> text(watch, R.id.video_views).equals("1 views"));
        // The mark comes again at 70 s and 130 s; the view is not counted again.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(120));
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, details(alice, post).getTotal_views());
    }

    @Test
    public void viewSentOnceWhilePausedAtTheMark() throws Exception {
        String alice = seed();
        String post = video(alice, 3, seedChannel, "Slow road", false);
        // hook records the name of each request in sent, and every postViewCount call is answered
        // with a failure, so the test counts attempts rather than stored views.
        List<String> sent = hook(chain -> name(chain).equals("postViewCount") ? fail(chain) : chain.proceed(chain.request()));
        ActivityController<VideoDetail> screen = Robolectric.buildActivity(VideoDetail.class, new Intent().putExtra("post_id", post)).setup();
        VideoDetail watch = screen.get();
        TestServer.waitFor(() -> text(watch, R.id.video_title).equals("Slow road"));
        watch.findViewById(R.id.resume).performClick();
        // 10.6 s of playback passes the 10 s mark; AppTestBase::repliesIn is awaited before the
        // pause.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10600));
        TestServer.waitFor(AppTestBase::repliesIn);
        // Pausing after the mark, then 7 s more, must not send the view again, although the first
        // attempt failed.
        screen.pause();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(7));
        TestServer.waitFor(AppTestBase::repliesIn);
        assertEquals(1, Collections.frequency(sent, "postViewCount"));
    }

    @Test
    public void playTappedBeforeTheDetailsArriveWaitsForThem() throws Exception {
        String alice = seed();
        String chan = channel(alice, 4, "Alice Walks");
        // true makes it a draft, which MyDraftVideoDetails opens with its channel id.
        String draft = video(alice, 4, chan, "Walk draft", true);
        String post = video(alice, 3, seedChannel, "Walk", false);
        // videoDetail calls are held until the latch counts down, and then they go on to the
        // server as usual.
        CountDownLatch details = hold(chain -> chain.proceed(chain.request()), "videoDetail");
        VideoDetail watch = open(VideoDetail.class, new Intent().putExtra("post_id", post));
        MyDraftVideoDetails edit = open(MyDraftVideoDetails.class, new Intent().putExtra("post_id", draft).putExtra("channel_id", chan));
        // While the details are out, a tap on resume leaves the resume button showing on both
        // screens, so play has not started.
        for (Activity screen : new Activity[]{watch, edit}) {
            screen.findViewById(R.id.resume).performClick();
            assertEquals(View.VISIBLE, screen.findViewById(R.id.resume).getVisibility());
        }
        // Releases the held answers; once both titles show, a tap on resume brings up the video
        // view.
        details.countDown();
        TestServer.waitFor(() -> text(watch, R.id.video_title).equals("Walk") && text(edit, R.id.video_title).equals("Walk draft"));
        for (Activity screen : new Activity[]{watch, edit}) {
            screen.findViewById(R.id.resume).performClick();
            assertEquals(View.VISIBLE, screen.findViewById(R.id.video).getVisibility());
        }
    }

    @Test
    public void commentsBlockAndReport() throws Exception {
        String alice = seed();
        String post = video(alice, 3, seedChannel, "Cliff jump", false);
        // Comments as users 2 and 3 are made straight through the API, so the page opens with two
        // comments.
        api().addPostComment(fields("user_id", "2", "post_id", post, "comment", "Bob was here")).execute();
        api().addPostComment(fields("user_id", "3", "post_id", post, "comment", "Carol too")).execute();
        VideoDetail watch = watch(post, "Cliff jump");
        TestServer.waitFor(() -> count(watch, R.id.commment_list) == 2);
        EditText box = watch.findViewById(R.id.comment_data);
        // Whitespace alone counts as empty: the box shows an error and nothing is posted.
        box.setText("   ");
        watch.findViewById(R.id.post_comment).performClick();
        assertEquals("Please enter comment", box.getError().toString());
        box.setText("Nice jump");
        watch.findViewById(R.id.post_comment).performClick();
        TestServer.waitFor(() -> count(watch, R.id.commment_list) == 3);
        // The newest comment is at the top, and Alice, signed in as its author, gets no report
        // button on it.
        View mine = row(watch, R.id.commment_list, 0);
        assertEquals("Nice jump", text(mine, R.id.comment));
        assertEquals(View.GONE, mine.findViewById(R.id.report).getVisibility());
        View bob = row(watch, R.id.commment_list, 2);
        assertEquals("Bob was here", text(bob, R.id.comment));
        // Reporting Bob's comment and confirming removes it, leaving Carol's below the new one.
        bob.findViewById(R.id.report).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnok).performClick();
        TestServer.waitFor(() -> count(watch, R.id.commment_list) == 2);
        assertEquals("Carol too", text(row(watch, R.id.commment_list, 1), R.id.comment));

        ReportActivity report = open(ReportActivity.class, new Intent().putExtra("post_id", post));
        // An empty report is refused with a toast at once, before any request, so the toast is
        // read without waiting.
        report.btnSubmit(null);
        assertEquals("Please enter your report message", ShadowToast.getTextOfLatestToast());
        ((EditText) report.findViewById(R.id.etReport)).setText("Dangerous stunt");
        report.btnSubmit(null);
        toast("Thanks, your report has been sent");
        // Once the report is sent, the screen finishes itself.
        assertTrue(report.isFinishing());
    }

    @Test
    public void channelFromAVideo() throws Exception {
        seed();
        signIn("bob@example.com", "bob123");
        // Bob is not the owner, so the page opened from a video gets no edit button.
        ChannelDetails screen = open(ChannelDetails.class, new Intent().putExtra("channel_id", seedChannel).putExtra("video_detail", true));
        TestServer.waitFor(() -> text(screen, R.id.channel_name).equals("Alice Trips"));
        assertEquals("Travel", text(screen, R.id.category));
        assertEquals("All about Alice Trips", text(screen, R.id.desc_text));
        assertEquals(View.GONE, screen.findViewById(R.id.ivEdit).getVisibility());
        int n = count(screen, R.id.recycler);
        assertEquals("Posted videos " + n, text(screen, R.id.posted_videos));
        // The oldest video, Trip 1, is the last row, so the list is newest first.
        View first = row(screen, R.id.recycler, n - 1);
        assertEquals("Trip 1", text(first, R.id.video_name));
        first.performClick();
        assertEquals("Trip 1", details("2", next(screen, VideoDetail.class).getStringExtra("post_id")).getTitle());
        // A tap on the picture of someone else's channel must open no dialog: the latest dialog is
        // the same object before and after.
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.channel_pic).performClick();
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    /**
     * Gets the fragment for a tab from the pager's adapter; getView is null until that fragment
     * has created its view.
     */
    private static View page(ViewPager pager, int position) {
        return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    /**
     * Taps a row's delete button and confirms with the positive button; this dialog is the
     * platform AlertDialog, not the androidx one the share dialogs use, so the cast must match.
     */
    private static void confirmDelete(View row, int button) {
        row.findViewById(button).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void myChannelsTabsDeleteAndSaveADraft() throws Exception {
        String alice = seed();
        // Category 4 is Sports, as the channel row shows; the channel gets two posted videos and
        // two drafts.
        String chan = channel(alice, 4, "Alice Runs");
        video(alice, 4, chan, "Run one", false);
        String gone = video(alice, 4, chan, "Run two", false);
        String draft = video(alice, 4, chan, "Run draft", true);
        video(alice, 4, chan, "Run scrap", true);

        MyChannels mine = open(MyChannels.class, null);
        TestServer.waitFor(() -> count(mine, R.id.recycler) >= 2);
        int at = 0;
        while (!text(row(mine, R.id.recycler, at), R.id.channel_name).equals("Alice Runs")) at++;
        View row = row(mine, R.id.recycler, at);
        assertEquals("Sports", text(row, R.id.channelCategory));
        // Post video 2 counts only the posted videos, not the drafts.
        assertEquals("Post video 2", text(row, R.id.total_videos));
        row.findViewById(R.id.relative).performClick();
        ChannelDetails screen = open(ChannelDetails.class, next(mine, ChannelDetails.class));
        ViewPager pager = screen.findViewById(R.id.viewPager);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ivEdit).getVisibility());
        View posted = page(pager, 0);
        TestServer.waitFor(() -> count(posted, R.id.my_posted_videos) == 2);
        // Newest first, so Run two is row 0; after it is deleted, the server reports that post as
        // not found.
        assertEquals("Run two", text(row(posted, R.id.my_posted_videos, 0), R.id.img_from));
        confirmDelete(row(posted, R.id.my_posted_videos, 0), R.id.tvDelete);
        TestServer.waitFor(() -> count(posted, R.id.my_posted_videos) == 1);
        assertEquals("Video not found", api().videoDetail(fields("user_id", alice, "post_id", gone)).execute().body().getMessage());

        // Tab 1 holds the drafts; the looper must idle so the pager creates that fragment's view
        // before page(pager, 1) reads it.
        pager.setCurrentItem(1);
        shadowOf(getMainLooper()).idle();
        View drafts = page(pager, 1);
        TestServer.waitFor(() -> count(drafts, R.id.my_drafts) == 2);
        // Run scrap, the newest draft, is row 0.
        assertEquals("Run scrap", text(row(drafts, R.id.my_drafts, 0), R.id.img_from));
        confirmDelete(row(drafts, R.id.my_drafts, 0), R.id.delete);
        TestServer.waitFor(() -> count(drafts, R.id.my_drafts) == 1);

        row(drafts, R.id.my_drafts, 0).findViewById(R.id.img).performClick();
        MyDraftVideoDetails edit = open(MyDraftVideoDetails.class, next(screen, MyDraftVideoDetails.class));
        EditText title = edit.findViewById(R.id.video_title);
        TestServer.waitFor(() -> title.getText().toString().equals("Run draft"));
        assertEquals("Alice Runs", text(edit, R.id.tvChannelName));
        // An empty title is refused with a toast before any request is sent.
        title.setText("");
        edit.btnUpload(null);
        assertEquals("Please enter video title", ShadowToast.getTextOfLatestToast());
        // Uploading with a title publishes the draft into the channel: the screen moves on to
        // ChannelDetails, and the server shows two posted videos, Run one and Run three.
        title.setText("Run three");
        edit.btnUpload(null);
        // The ChannelDetails start follows the upload answer, so it is polled with peek, which
        // leaves the intent for next() to take.
        TestServer.waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null);
        assertEquals(chan, next(edit, ChannelDetails.class).getStringExtra("channel_id"));
        assertEquals("Run three", details(alice, draft).getTitle());
        assertEquals(2, api().myPostedVideoList(fields("user_id", alice, "channel_id", chan)).execute().body().getResponse().size());

        // Carol has no channels, so My channels shows a toast instead of rows.
        signIn("carol@example.com", "carol123");
        open(MyChannels.class, null);
        toast("No channel found");
    }

    @Test
    public void channelTabsLeftBeforeTheirAnswers() throws Exception {
        seed();
        CountDownLatch left = hold(AppTestBase::fail, "myPostedVideoList", "myDraftVideoList");
        ActivityController<ChannelDetails> screen = Robolectric.buildActivity(ChannelDetails.class, new Intent().putExtra("channel_id", seedChannel)).setup();
        TestServer.waitFor(() -> text(screen.get(), R.id.channel_name).equals("Alice Trips"));
        ((ViewPager) screen.get().findViewById(R.id.viewPager)).setCurrentItem(1);
        shadowOf(getMainLooper()).idle();
        // Both tabs' lists fail after the screen has closed: there is nothing to show it on.
        closeThenAnswer(screen, left);
    }

    /**
     * Native graphics mode lets Robolectric decode the real PNG written below.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void ownerChangesTheChannelPicture() throws Exception {
        String alice = seed();
        String chan = channel(alice, 2, "Alice Jokes");
        // A real 8 by 8 PNG in a temp file is the image the pick returns.
        File png = File.createTempFile("pic", ".png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        // Granting Utility.PERMISSIONS first lets the edit tap go on without asking for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Utility.PERMISSIONS);
        ChannelDetails screen = open(ChannelDetails.class, new Intent().putExtra("channel_id", chan));
        TestServer.waitFor(() -> text(screen, R.id.channel_name).equals("Alice Jokes"));
        screen.findViewById(R.id.ivEdit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Feeds the file's URI back as the pick result; the upload then runs, and its toast is
        // awaited.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        toast("Channel picture updated");
        // The server now stores a .png image for the channel.
        assertTrue(api().channelDetails(fields("channel_id", chan, "user_id", alice)).execute().body().getResponse().getImage().endsWith(".png"));
    }
}
