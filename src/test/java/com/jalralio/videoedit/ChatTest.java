/*
 * Tests chat between seed users on TestServer: live messages both ways over socket connections, a
 * message box prefilled from a shared link, and the messages list with its search, refresh,
 * swipe-to-delete and report actions. Before each test, every pair of the three users is made
 * friends and unblocked both ways, so an earlier test's block cannot stop a chat. After each test,
 * every chat screen still recorded in opened is destroyed and the default time zone is put back.
 * Results are checked on screen through laid-out RecyclerView rows and on the server through
 * userChatList. A second device is simulated by clearing the app's socket field.
 */
package com.jalralio.videoedit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.videoedit.Utils.AppImpl;
import com.jalralio.videoedit.activity.HomeActivity;
import com.jalralio.videoedit.activity.OtherUserDetails;
import com.jalralio.videoedit.chat.ChatActivity;
import com.jalralio.videoedit.model.UserChatListModel;
import com.jalralio.videoedit.preferences.AppPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages and chat: two users on the stand-in server, each device with its own socket. */
public class ChatTest extends AppTestBase {
    /**
     * Screens built through open are recorded here. Callers that destroy one themselves remove it
     * first, so closeChats destroys each screen only once.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Captured when the test instance is built, before any test changes the zone, and restored
     * after each test.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void friendsUnblocked() throws Exception {
        // These three pairs cover every pairing of user ids 1, 2 and 3.
        String[][] pairs = {{"1", "2"}, {"1", "3"}, {"2", "3"}};
        for (String[] p : pairs) {
            api().friendRequest(fields("sender_id", p[0], "receiver_id", p[1])).execute();
            api().acceptRejectFriendRequest(fields("sender_id", p[0], "receiver_id", p[1], "status", "2")).execute();
            // Unblocks both directions, since either side of a pair may have been blocked by an
            // earlier test.
            api().unblockUser(fields("user_id", p[0], "block_user_id", p[1])).execute();
            api().unblockUser(fields("user_id", p[1], "block_user_id", p[0])).execute();
        }
    }

    @After
    public void closeChats() {
        // Runs the teardown lifecycle on each chat screen still open.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        TimeZone.setDefault(zone);
    }

    @Test
    public void chatFromProfileLiveBothWays() throws Exception {
        signInAs("bob");
        // The first user opens the chat from the profile of user 1, whose name must show in the
        // chat header.
        ChatActivity bob = chatFromProfile("1");
        assertEquals("Alice", text(bob, R.id.tvUsername));
        // From here on the app acts as the other user's phone. The first chat screen stays open,
        // and the checks below require it to keep receiving.
        newDevice();
        signInAs("alice");
        ChatActivity alice = chatFromProfile("2");
        // Each chat logs its room id under the tag "room". Both sides must land in the same room,
        // 1-2, with the lower id first whichever user opens it.
        List<String> rooms = rooms();
        assertEquals("[1-2, 1-2]", rooms.subList(rooms.size() - 2, rooms.size()).toString());

        // nanoTime makes the text unique, so a message left by an earlier run cannot satisfy the
        // checks.
        String hello = "Hello Bob " + System.nanoTime();
        int before = count(alice);
        type(alice, hello).findViewById(R.id.ivSend).performClick();
        // Checked without waiting: the sender's list grows and the box empties as soon as Send is
        // clicked.
        assertEquals(before + 1, count(alice));
        assertEquals("", text(alice, R.id.etMessage));
        assertEquals(hello, last(alice, R.id.tvRightMessage));
        // The receiver gets it live as a left-hand bubble.
        TestServer.waitFor(() -> hello.equals(last(bob, R.id.tvLeftMessage)));
        String reply = "Hi Alice " + System.nanoTime();
        type(bob, reply).findViewById(R.id.ivSend).performClick();
        TestServer.waitFor(() -> reply.equals(last(alice, R.id.tvLeftMessage)));

        // Closes the second user's chat and opens a new one by intent. The reply must show again,
        // so the conversation is restored on reopening and not only from live events.
        opened.remove(opened.size() - 1).pause().stop().destroy();
        ChatActivity again = chat("2", "Bob", false);
        TestServer.waitFor(() -> reply.equals(last(again, R.id.tvLeftMessage)));
    }

    @Test
    public void sharedLinkInTheBoxAndEmptyMessageRefused() throws Exception {
        signInAs("carol");
        // With share set and a url given, the message box starts with the share text ending in
        // that url.
        ChatActivity carol = chat("2", "Bob", true);
        assertTrue(text(carol, R.id.etMessage).startsWith("Look at this awesome Android App!"));
        assertTrue(text(carol, R.id.etMessage).endsWith("http://example.com/v/7"));
        int before = count(carol);
        // Only spaces are refused with an immediate toast, read without waiting, and no row is
        // added.
        type(carol, "   ").findViewById(R.id.ivSend).performClick();
        assertEquals("Please enter message", ShadowToast.getTextOfLatestToast());
        assertEquals(before, count(carol));
    }

    @Test
    public void messagesListSearchRefreshDeleteBlock() throws Exception {
        signInAs("alice");
        // Taken before sending, so the listed time can be matched against the moment of sending.
        long start = System.currentTimeMillis();
        String toCarol = "Carol? " + System.nanoTime();
        sendAndClose("3", "Carol", toCarol);
        // The zone is switched only after sending. The row time is then expected in that zone, not
        // in UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        Fragment f = messages();
        RecyclerView rv = f.getView().findViewById(R.id.recycler);
        TestServer.waitFor(() -> rowOf(rv, "Carol") != null);
        View carol = rowOf(rv, "Carol");
        assertEquals(toCarol, text(carol, R.id.tvlast));
        SimpleDateFormat fmt = new SimpleDateFormat("dd MMM, hh:mm a", Locale.US);
        fmt.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        String time = text(carol, R.id.tvTime);
        // The minute may roll over between sending and reading, so either the start time or now is
        // accepted. The format is day, short month, then 12-hour time with AM or PM.
        assertTrue(time, time.equals(fmt.format(new Date(start))) || time.equals(fmt.format(new Date())));

        // Tapping a row opens the chat with that user's id and name as extras.
        carol.performClick();
        Intent open = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("3", open.getStringExtra("receiver_id"));
        assertEquals("Carol", open.getStringExtra("user_name"));

        EditText search = f.getView().findViewById(R.id.et_search);
        // "car" must narrow the list to the single matching row.
        search.setText("car");
        TestServer.waitFor(() -> rv.getAdapter().getItemCount() == 1 && rowOf(rv, "Carol") != null);
        search.setText("");
        String toBob = "Bob? " + System.nanoTime();
        sendAndClose("2", "Bob", toBob);
        // The message to user 2 was sent after the list loaded, so only the refresh can bring in
        // that row and its text.
        pullToRefresh(f.getView().findViewById(R.id.swipe));
        TestServer.waitFor(() -> rowOf(rv, "Bob") != null && toBob.equals(text(rowOf(rv, "Bob"), R.id.tvlast)));

        // Swiping a row left asks for confirmation. Accepting removes the row and the conversation
        // on the server, checked through lastWith.
        swipeLeft(rv, rowOf(rv, "Carol"));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to delete this message?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(() -> "Chat deleted".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(rowOf(rv, "Carol"));
        assertNull(lastWith("1", "3"));

        // The report icon opens a dialog. Its OK button removes the row, after which the server
        // lists no conversation with user 2.
        rowOf(rv, "Bob").findViewById(R.id.report).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnok).performClick();
        TestServer.waitFor(() -> rowOf(rv, "Bob") == null);
        assertNull(lastWith("1", "2"));
    }

    @Test
    public void declinedDeleteKeepsRowAndUnmatchedSearchEmptiesList() throws Exception {
        signInAs("bob");
        String text = "Carol! " + System.nanoTime();
        sendAndClose("3", "Carol", text);
        Fragment f = messages();
        RecyclerView rv = f.getView().findViewById(R.id.recycler);
        TestServer.waitFor(() -> rowOf(rv, "Carol") != null);
        swipeLeft(rv, rowOf(rv, "Carol"));
        // Declining keeps both the row and the server's conversation.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets the dialog's dismissal and any row redraw finish before the row is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(text, text(rowOf(rv, "Carol"), R.id.tvlast));
        assertEquals(text, lastWith("2", "3"));

        EditText search = f.getView().findViewById(R.id.et_search);
        // A query that matches no name empties the list and shows a toast.
        search.setText("zzz");
        TestServer.waitFor(() -> rv.getAdapter().getItemCount() == 0);
        assertEquals("No result found", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the user's profile, waits for its chat link to become visible, clicks it, and opens
     * the chat from the intent it started.
     */
    private ChatActivity chatFromProfile(String userId) throws Exception {
        OtherUserDetails p = Robolectric.buildActivity(OtherUserDetails.class,
                new Intent(RuntimeEnvironment.getApplication(), OtherUserDetails.class).putExtra("user_id", userId)).setup().get();
        TestServer.waitFor(() -> p.findViewById(R.id.tvChat).getVisibility() == View.VISIBLE);
        p.findViewById(R.id.tvChat).performClick();
        return open(shadowOf(p).getNextStartedActivity());
    }

    private ChatActivity chat(String receiver, String name, boolean share) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("receiver_id", receiver)
                .putExtra("user_name", name).putExtra("share", share).putExtra("url", "http://example.com/v/7");
        return open(i);
    }

    private ChatActivity open(Intent intent) throws Exception {
        ActivityController<ChatActivity> c = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        opened.add(c);
        // Ready once the app's socket is connected and the latest dialog has closed.
        TestServer.waitFor(() -> AppImpl.getInstance().getSocket().connected() && !ShadowDialog.getLatestDialog().isShowing());
        return c.get();
    }

    /** The other user's phone: its own Application, so its own socket. */
    private static void newDevice() throws Exception {
        Field socket = AppImpl.class.getDeclaredField("mSocket");
        socket.setAccessible(true);
        // Nulls the socket field on the shared instance, so the next user does not reuse the first
        // user's socket.
        socket.set(AppImpl.getInstance(), null);
    }

    /** Sends through the chat screen (the app's only way to write) and closes it once the server has the message. */
    private void sendAndClose(String receiver, String name, String message) throws Exception {
        ChatActivity a = chat(receiver, name, false);
        type(a, message).findViewById(R.id.ivSend).performClick();
        String me = AppPreference.getInstance(a).getUserId();
        // Waits until the server lists this text as the last message with the receiver, so closing
        // the screen cannot cut the send short.
        TestServer.waitFor(() -> message.equals(lastWith(me, receiver)));
        // Removed from opened first, so closeChats does not destroy it again.
        opened.remove(opened.size() - 1).pause().stop().destroy();
    }

    /** The last message of me's conversation with other, as the server lists it for me (null: none). */
    private String lastWith(String me, String other) {
        UserChatListModel l;
        try {
            // Asks for UTC times; only the message text is used here.
            l = api().userChatList(fields("user_id", me, "timezone", "UTC")).execute().body();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // A null response list is treated as no conversations.
        for (UserChatListModel.ResponseBean r : l.getResponse() == null ? new ArrayList<UserChatListModel.ResponseBean>() : l.getResponse()) {
            // Each entry's user_id is the other party, compared as a string against the given id.
            if (("" + r.getUser_id()).equals(other)) return r.getLast_message();
        }
        return null;
    }

    private Fragment messages() throws Exception {
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        RecyclerView categories = c.get().findViewById(R.id.rvCategory);
        // Home is ready once categories have loaded and the latest dialog has closed.
        TestServer.waitFor(() -> categories.getAdapter().getItemCount() > 0 && !ShadowDialog.getLatestDialog().isShowing());
        c.get().findViewById(R.id.btnMessages).performClick();
        // Idling commits the fragment switch, so the container holds the messages fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return c.get().getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Pulls the list down; Robolectric never tells the spinner its animation ended, as a phone's drawing does. */
    private static void pullToRefresh(ViewGroup swipe) throws Exception {
        long t = SystemClock.uptimeMillis();
        // Down at y 10, then ten moves of 60 px each reaching y 610 over 200 ms, then up. That is
        // a 600 px downward drag.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int i = 1; i <= 10; i++) swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 100, 10 + 60 * i, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 100, 610, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // onAnimationEnd is protected on View, hence the reflection. It is called on every child
        // except the list.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < swipe.getChildCount(); i++) {
            if (!(swipe.getChildAt(i) instanceof RecyclerView)) end.invoke(swipe.getChildAt(i));
        }
    }

    private static void swipeLeft(RecyclerView rv, View row) {
        long t = SystemClock.uptimeMillis();
        // Starts 10 px in from the right edge, level with the row's vertical centre.
        float y = row.getTop() + row.getHeight() / 2f, x = rv.getWidth() - 10;
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Each step moves a twelfth of the width. On the 1000 px layout the finger goes from 990
        // to about 157, roughly 833 px to the left.
        for (int i = 1; i <= 10; i++) rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x - i * rv.getWidth() / 12f, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x - rv.getWidth() * 10 / 12f, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static View rowOf(RecyclerView rv, String name) {
        // Lays the list out at 1000 by 2000 so view holders exist. A row that falls beyond that
        // height has no holder and is not found.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            if (h != null && name.equals(text(h.itemView, R.id.tvName))) return h.itemView;
        }
        return null;
    }

    private static int count(ChatActivity a) {
        return ((RecyclerView) a.findViewById(R.id.recycler)).getAdapter().getItemCount();
    }

    private static String last(ChatActivity a, int id) {
        RecyclerView rv = a.findViewById(R.id.recycler);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        // Takes the holder of the last row. It yields null when that row is not laid out or the
        // view with this id is hidden, for example a left bubble on a message the user sent.
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(count(a) - 1);
        return h == null || h.itemView.findViewById(id).getVisibility() != View.VISIBLE ? null : text(h.itemView, id);
    }

    private static List<String> rooms() {
        List<String> rooms = new ArrayList<>();
        // Every message logged under the tag, oldest first, from all screens in this run.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("room")) rooms.add(item.msg);
        return rooms;
    }

    private static ChatActivity type(ChatActivity a, String message) {
        ((EditText) a.findViewById(R.id.etMessage)).setText(message);
        return a;
    }

    private static String text(ChatActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
