/*
 * Exercises profiles, follow and friend buttons, the follower, following and friend lists,
 * notifications, the contacts picker, user search and blocking against the shared test server.
 * Relations are seeded by direct API calls for users "1", "2" and "3", whom the assertions expect
 * as Alice, Bob and Carol; a screen is then built from an intent, and each check waits on
 * TestServer.waitFor until its views show the server's answer. Before every test all relations
 * among those users are cleared and PhoneProvider is put under the contacts authority, so a picked
 * contact Uri resolves to a number. Navigation is checked through the intent Robolectric records,
 * which open builds into the next activity.
 */
package com.jalralio.videoedit;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.videoedit.Utils.Utility;
import com.jalralio.videoedit.activity.ChannelDetails;
import com.jalralio.videoedit.activity.Contacts;
import com.jalralio.videoedit.activity.HomeActivity;
import com.jalralio.videoedit.activity.Notification;
import com.jalralio.videoedit.activity.OtherUserDetails;
import com.jalralio.videoedit.activity.VideoDetail;
import com.jalralio.videoedit.adapter.ContactAdapter;
import com.jalralio.videoedit.chat.ChatActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profiles, follows and friends, their lists, notifications, contacts, search, blocks. */
public class PeopleTest extends AppTestBase {
    /** The phone's contacts as the system picker hands a row back: its number is the Uri's last segment. */
    public static class PhoneProvider extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Projection, selection and sort are ignored: one row comes back whose number column holds
         * the Uri's last segment, so a pick of .../5550100002 reads as 5550100002.
         */
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{Phone.NUMBER});
            c.addRow(new Object[]{uri.getLastPathSegment()});
            return c;
        }
        /**
         * No type, writes or deletes are needed; the contacts screen only queries.
         */
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The tests share one server: each starts with no request, friend, follow or block among the users. */
    @Before
    public void noRelations() {
        // Both loops run over all three ids, so every ordered pair, the user with itself as well,
        // gets all four undo calls, thirty-six in all.
        for (String a : new String[]{"1", "2", "3"}) for (String b : new String[]{"1", "2", "3"}) {
            call(api().cancelFriendRequest(fields("sender_id", a, "receiver_id", b)));
            call(api().unfriendUser(fields("sender_id", a, "receiver_id", b)));
            call(api().unfollow(fields("user_id", a, "following_userid", b)));
            call(api().unblockUser(fields("user_id", a, "block_user_id", b)));
        }
        // The authority of Phone.CONTENT_URI, so the contacts screen's query of a picked Uri
        // reaches PhoneProvider.
        Robolectric.setupContentProvider(PhoneProvider.class, "com.android.contacts");
    }

    @Test
    public void profileShowsChannelsAndFollows() throws Exception {
        String channel = channel("2", 1, "Bob rides");
        signInAs("alice");
        OtherUserDetails p = profile("2");
        assertEquals("Bob", text(p, R.id.tvName));
        View row = row(p, R.id.recycler, 0);
        assertEquals("Bob rides", text(row, R.id.channel_name));
        // A channel row opens that channel's details, carrying the id that seeding returned.
        row.performClick();
        Intent next = shadowOf(p).getNextStartedActivity();
        assertEquals(ChannelDetails.class.getName(), next.getComponent().getClassName());
        assertEquals(channel, next.getStringExtra("channel_id"));
        // Following and unfollowing move Bob's follower count from 0 to 1 and back; the counts are
        // compared as shown text.
        tapUntil(p, R.id.btnFollow, "Unfollow");
        assertEquals("1", text(p, R.id.tvFollowers));
        tapUntil(p, R.id.btnFollow, "Follow");
        assertEquals("0", text(p, R.id.tvFollowers));
    }

    @Test
    public void friendAndFollowTypesBetweenTwoUsers() throws Exception {
        signInAs("alice");
        OtherUserDetails self = profile("1");
        // On one's own profile both relation buttons are hidden.
        assertEquals(View.GONE, self.findViewById(R.id.btnAdd).getVisibility());
        assertEquals(View.GONE, self.findViewById(R.id.btnFollow).getVisibility());
        OtherUserDetails p = profile("2");
        tapUntil(p, R.id.btnFollow, "Unfollow");
        // Send, cancel and send again, so a pending request is left for Bob to accept.
        tapUntil(p, R.id.btnAdd, "Cancel Request");
        assertEquals("Friend request sent", ShadowToast.getTextOfLatestToast());
        tapUntil(p, R.id.btnAdd, "Add Friend");
        tapUntil(p, R.id.btnAdd, "Cancel Request");

        signInAs("bob");
        OtherUserDetails q = profile("1");
        // Following is one way: Bob is offered Follow while Alice's following count shows her
        // follow of him.
        assertEquals("Follow", text(q, R.id.btnFollow));
        assertEquals("1", text(q, R.id.tvFollowing));
        assertEquals("Accept Friend", text(q, R.id.btnAdd));
        // Accepting turns the button into Unfriend and makes the friend count 1.
        tapUntil(q, R.id.btnAdd, "Unfriend");
        assertEquals("1", text(q, R.id.tvFriend));
        q.findViewById(R.id.tvChat).performClick();
        Intent chat = shadowOf(q).getNextStartedActivity();
        // Chat opens with the profile's id and name as the receiver.
        assertEquals("1", chat.getStringExtra("receiver_id"));
        assertEquals("Alice", chat.getStringExtra("user_name"));

        signInAs("alice");
        p = profile("2");
        assertEquals("Unfollow", text(p, R.id.btnFollow));
        // Unfriending hides chat and brings the friend count back to 0, while Alice's follow
        // stays.
        tapUntil(p, R.id.btnAdd, "Add Friend");
        assertEquals(View.GONE, p.findViewById(R.id.tvChat).getVisibility());
        assertEquals("0", text(p, R.id.tvFriend));
    }

    @Test
    public void profileCountsOpenThatUsersLists() throws Exception {
        // Carol follows Bob, Bob follows Alice and Bob and Carol are friends, so Bob's followers,
        // following and friends each list exactly the one name in the parallel arrays below.
        call(api().followUser(fields("user_id", "3", "following_userid", "2")));
        call(api().followUser(fields("user_id", "2", "following_userid", "1")));
        befriend("2", "3");
        signInAs("alice");
        OtherUserDetails p = profile("2");
        // The three arrays are read by the same index: the count to tap, the title of the list it
        // opens and its only name.
        int[] counts = {R.id.rlFollowers, R.id.rlFollowing, R.id.rlFriend};
        String[] titles = {"Followers", "Following", "Friend"}, names = {"Carol", "Alice", "Carol"};
        for (int i = 0; i < counts.length; i++) {
            p.findViewById(counts[i]).performClick();
            Activity list = open(shadowOf(p).getNextStartedActivity());
            assertEquals(titles[i], text(list, R.id.tvTitle));
            rows(list, R.id.recycler, 1);
            assertEquals(names[i], text(row(list, R.id.recycler, 0), R.id.tvName));
        }
    }

    @Test
    public void followListsFilterOpenAndShare() throws Exception {
        // Alice and Bob follow Carol, and Bob is her friend; the post gives the share test a video
        // of hers.
        call(api().followUser(fields("user_id", "1", "following_userid", "3")));
        call(api().followUser(fields("user_id", "2", "following_userid", "3")));
        befriend("2", "3");
        String post = video("3", "Carol sings");
        signInAs("carol");
        Activity f = open(menu(R.id.menu_followers));
        assertEquals("Followers", text(f, R.id.tvTitle));
        rows(f, R.id.recycler, 2);
        EditText search = f.findViewById(R.id.et_search);
        // Typing "bo" leaves one of Carol's two followers, Bob; clearing the field brings both
        // back.
        search.setText("bo");
        rows(f, R.id.recycler, 1);
        assertEquals("Bob", text(row(f, R.id.recycler, 0), R.id.tvName));
        search.setText("");
        rows(f, R.id.recycler, 2);
        row(f, R.id.recycler, 0).performClick();
        // The first row after clearing is Alice, whose profile it opens.
        assertEquals("1", shadowOf(f).getNextStartedActivity().getStringExtra("user_id"));

        Activity v = open(new Intent(app(), VideoDetail.class).putExtra("post_id", post));
        // The share dialog's item at position 1 opens the friends list, where Carol's only friend
        // is Bob.
        v.findViewById(R.id.rlShare).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Activity friends = open(shadowOf(v).getNextStartedActivity());
        rows(friends, R.id.recycler, 1);
        row(friends, R.id.recycler, 0).performClick();
        Intent chat = shadowOf(friends).getNextStartedActivity();
        assertEquals("2", chat.getStringExtra("receiver_id"));
        // The chat is opened as a share, carrying the store link and the share flag.
        assertEquals(Utility.PlayStore_URL, chat.getStringExtra("url"));
        assertTrue(chat.getBooleanExtra("share", false));
    }

    @Test
    public void notificationsAcceptAndOpen() throws Exception {
        String post = video("1", "Alice dances");
        // A friend request from Carol and a comment from Bob give Alice two notifications of
        // different kinds.
        call(api().friendRequest(fields("sender_id", "3", "receiver_id", "1")));
        call(api().addPostComment(fields("user_id", "2", "post_id", post, "comment", "Nice")));
        signInAs("alice");
        Activity n = open(menu(R.id.menu_notifications));
        RecyclerView rv = n.findViewById(R.id.recycler);
        // Waits for at least the two seeded entries; the comment is expected at position 0 and the
        // request at 1.
        TestServer.waitFor(() -> rv.getAdapter().getItemCount() >= 2);
        View comment = row(n, R.id.recycler, 0), request = row(n, R.id.recycler, 1);
        // The comment row shows its time block and the request row its friend block, which is how
        // the two kinds are told apart.
        assertEquals(View.VISIBLE, comment.findViewById(R.id.linearTime).getVisibility());
        comment.performClick();
        assertEquals(post, shadowOf(n).getNextStartedActivity().getStringExtra("post_id"));
        assertEquals(View.VISIBLE, request.findViewById(R.id.linearFriend).getVisibility());
        request.performClick();
        assertEquals("3", shadowOf(n).getNextStartedActivity().getStringExtra("user_id"));
        // Counted before the accept, so the wait below proves exactly one row was removed.
        int count = rv.getAdapter().getItemCount();
        request.findViewById(R.id.btnAccept).performClick();
        TestServer.waitFor(() -> rv.getAdapter().getItemCount() == count - 1);
        assertEquals("Friend request accepted", ShadowToast.getTextOfLatestToast());
        // The server side is checked too: the profile API's friend_type for Alice viewing Carol
        // must be 2 after the accept.
        assertEquals(2, call(api().userProfileDetails(fields("own_user_id", "1", "user_id", "3"))).getResponse().getFriend_type());
    }

    @Test
    public void declinedRequestLeavesNoRelation() throws Exception {
        call(api().friendRequest(fields("sender_id", "2", "receiver_id", "1")));
        signInAs("alice");
        Activity n = open(new Intent(app(), Notification.class));
        RecyclerView rv = n.findViewById(R.id.recycler);
        TestServer.waitFor(() -> rv.getAdapter().getItemCount() > 0);
        int count = rv.getAdapter().getItemCount();
        // The decline button on the only row, Bob's request.
        row(n, R.id.recycler, 0).findViewById(R.id.btnDecline).performClick();
        TestServer.waitFor(() -> rv.getAdapter().getItemCount() == count - 1);
        assertEquals("Friend request declined", ShadowToast.getTextOfLatestToast());
        assertEquals("Add Friend", text(profile("2"), R.id.btnAdd));
        // After the decline the same request can be sent again and comes back with status 1.
        assertEquals(1, call(api().friendRequest(fields("sender_id", "2", "receiver_id", "1"))).getStatus());
    }

    @Test
    public void contactOnTheAppGetsFollowAndFriendRequest() throws Exception {
        signInAs("alice");
        Contacts c = open(menu(R.id.menu_contacts));
        // The contacts screen starts the system picker for a phone number as soon as it opens.
        Intent pick = shadowOf(c).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(Phone.CONTENT_URI, pick.getData());
        // A formatted number still reaches Bob, and the row shows it exactly as picked.
        View r = picked(c, "+1 (555) 010-0002");
        assertEquals("+1 (555) 010-0002", text(r, R.id.tvNumber));
        r.findViewById(R.id.ivaddfriend).performClick();
        TestServer.waitFor(() -> "Friend request sent".equals(ShadowToast.getTextOfLatestToast()));
        r.findViewById(R.id.ivfollow).performClick();
        TestServer.waitFor(() -> "You are following Bob".equals(ShadowToast.getTextOfLatestToast()));
        // After both taps the profile API's friend_type for Alice viewing Bob is expected to be 5.
        assertEquals(5, call(api().userProfileDetails(fields("own_user_id", "1", "user_id", "2"))).getResponse().getFriend_type());
    }

    @Test
    public void contactTypes() throws Exception {
        // Alice and Carol are friends, so Carol's row shows Friend and Followed.
        befriend("3", "1");
        signInAs("alice");
        Contacts withCarol = open(new Intent(app(), Contacts.class));
        View friend = picked(withCarol, "5550100003");
        assertEquals("Friend", text(friend, R.id.tvFriend));
        assertEquals("Followed", text(friend, R.id.tvFollow));
        // A row bound again to another contact, as a recycled one is, shows and sends for that one.
        Contacts withBob = open(new Intent(app(), Contacts.class));
        View bob = picked(withBob, "5550100002");
        // Carol's item is bound into the holder of the screen that shows Bob, as happens when a
        // row is recycled; that row must now show Carol's state.
        adapter(withCarol).bindViewHolder(holder(withBob), 0);
        assertEquals("Friend", text(bob, R.id.tvFriend));
        // Records every request sent from here on; both taps on a row now standing for Carol,
        // already a friend and followed, must send none.
        List<String> sent = hook(chain -> chain.proceed(chain.request()));
        bob.findViewById(R.id.ivaddfriend).performClick();
        bob.findViewById(R.id.ivfollow).performClick();
        assertTrue(sent.isEmpty());
        // The reverse: Bob's item in Carol's holder shows Add friend and Follow.
        adapter(withBob).bindViewHolder(holder(withCarol), 0);
        assertEquals("Add friend", text(friend, R.id.tvFriend));
        assertEquals("Follow", text(friend, R.id.tvFollow));
        Contacts c = open(new Intent(app(), Contacts.class));
        View stranger = picked(c, "555 123 4567");
        // A number with no user hides the add and follow block and offers an invite instead.
        assertEquals(View.GONE, stranger.findViewById(R.id.lladdFriend).getVisibility());
        stranger.findViewById(R.id.btnInvite).performClick();
        Intent invite = shadowOf(c).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, invite.getAction());
        // The invite is a plain send intent whose text carries the store link.
        assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT).contains(Utility.PlayStore_URL));
        // A pick of 5550100001 while signed in as Alice yields no row, only the toast.
        pick(open(new Intent(app(), Contacts.class)), "5550100001");
        TestServer.waitFor(() -> "No contacts found".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void userSearchOpensProfile() throws Exception {
        signInAs("alice");
        Activity s = open(menu(R.id.menu_find_people));
        EditText et = s.findViewById(R.id.et_search);
        et.setText("car");
        // The search runs on the keyboard's search action, not on each change of text.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        rows(s, R.id.recycler, 1);
        assertEquals("Carol", text(row(s, R.id.recycler, 0), R.id.tvName));
        row(s, R.id.recycler, 0).performClick();
        // Carol's row opens the profile of user 3.
        assertEquals("3", shadowOf(s).getNextStartedActivity().getStringExtra("user_id"));
        et.setText("nobody");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        rows(s, R.id.recycler, 0);
        // A search with no match empties the list and toasts.
        assertEquals("No user found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void blockedUserListUnblocks() throws Exception {
        // Alice blocks Carol, who must be the only row of the blocked list.
        call(api().blockUser(fields("userID", "1", "blockUserId", "3")));
        signInAs("alice");
        Activity b = open(menu(R.id.menu_blocked_users));
        rows(b, R.id.recycler, 1);
        assertEquals("Carol", text(row(b, R.id.recycler, 0), R.id.tvName));
        // Unblocking removes the row at once and toasts Carol's name.
        row(b, R.id.recycler, 0).findViewById(R.id.btnUnblock).performClick();
        rows(b, R.id.recycler, 0);
        assertEquals("Carol is unblocked", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void blockedUserGoneFromCommentsAndMessages() throws Exception {
        String post = video("1", "Alice paints");
        // Bob both comments on Alice's post and writes to her, so blocking him can be seen in both
        // places.
        call(api().addPostComment(fields("user_id", "2", "post_id", post, "comment", "Hi")));
        signInAs("bob");
        Activity chat = open(new Intent(app(), ChatActivity.class).putExtra("receiver_id", "1").putExtra("user_name", "Alice"));
        ((EditText) chat.findViewById(R.id.etMessage)).setText("Hello Alice");
        chat.findViewById(R.id.ivSend).performClick();
        // Waits until the chat reaches the server, by polling Alice's chat list until its status
        // is 1.
        TestServer.waitFor(() -> call(api().userChatList(fields("user_id", "1", "timezone", "UTC"))).getStatus() == 1);

        signInAs("alice");
        rows(messages(), R.id.recycler, 1);
        Activity v = open(new Intent(app(), VideoDetail.class).putExtra("post_id", post));
        rows(v, R.id.commment_list, 1);
        row(v, R.id.commment_list, 0).findViewById(R.id.report).performClick();
        // Confirming the report dialog is expected to remove Bob's comment and, below, their chat.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnok).performClick();
        rows(v, R.id.commment_list, 0);
        Activity home = messages();
        TestServer.waitFor(() -> "No chats found".equals(ShadowToast.getTextOfLatestToast()));
        rows(home, R.id.recycler, 0);
    }

    private Activity messages() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btnMessages).performClick();
        // Idling the main looper runs the work the tap posted, so the messages list is in place
        // before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static void pick(Contacts c, String number) {
        // Feeds the Contacts screen a picker result as if the user chose a contact; the number
        // rides as the Uri's last segment, which PhoneProvider hands back.
        shadowOf(c).receiveResult(new Intent(Intent.ACTION_PICK, Phone.CONTENT_URI), Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(Phone.CONTENT_URI, number)));
    }

    private static View picked(Contacts c, String number) throws Exception {
        pick(c, number);
        // Waits for exactly one row, so a pick that finds no user or a stale list fails here.
        rows(c, R.id.recycler, 1);
        return row(c, R.id.recycler, 0);
    }

    private static ContactAdapter adapter(Contacts c) {
        return (ContactAdapter) ((RecyclerView) c.findViewById(R.id.recycler)).getAdapter();
    }

    private static ContactAdapter.viewHolder holder(Contacts c) {
        // Position 0 only, as every contacts screen in these tests holds one row.
        return (ContactAdapter.viewHolder) ((RecyclerView) c.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(0);
    }

    private static Intent menu(int item) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Returns the recorded intent unbuilt, so callers can check it or build it with open.
        shadowOf(home).clickMenuItem(item);
        return shadowOf(home).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Intent intent) throws Exception {
        // The class comes from the intent's component and T from the caller, so a wrong target
        // type fails with a cast error at the call site.
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    private static OtherUserDetails profile(String userId) throws Exception {
        OtherUserDetails p = open(new Intent(app(), OtherUserDetails.class).putExtra("user_id", userId));
        // The profile counts as loaded once rlview turns visible.
        TestServer.waitFor(() -> p.findViewById(R.id.rlview).getVisibility() == View.VISIBLE);
        return p;
    }

    private static void tapUntil(Activity a, int button, String label) throws Exception {
        // Keeps waiting until the button shows the given label, so the tap counts only once the
        // server's answer has redrawn it.
        a.findViewById(button).performClick();
        TestServer.waitFor(() -> label.equals(text(a, button)));
    }

    private static void rows(Activity a, int list, int count) throws Exception {
        // Counts adapter items, not laid-out rows, so it also serves for an empty list.
        TestServer.waitFor(() -> ((RecyclerView) a.findViewById(list)).getAdapter().getItemCount() == count);
    }

    private static View row(Activity a, int list, int position) {
        RecyclerView rv = a.findViewById(list);
        // Measure and layout make the holders exist; a position not laid out gives a null holder
        // and a NullPointerException here.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Object in, int id) {
        // Accepts an activity or a view to search from; anything else fails the cast.
        View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private void befriend(String sender, String receiver) {
        call(api().friendRequest(fields("sender_id", sender, "receiver_id", receiver)));
        // Answering the request with status "2" makes the two users friends, as the Friend lists
        // in these tests show.
        call(api().acceptRejectFriendRequest(fields("sender_id", sender, "receiver_id", receiver, "status", "2")));
    }

    /** A public video of the user, in a channel of its own; its id. */
    private String video(String user, String title) throws Exception {
        return video(user, 1, channel(user, 1, title), title, false);
    }

    private static <T> T call(Call<T> call) {
        try {
            // Runs the call on this thread and returns only the body, which Retrofit leaves null
            // when the reply is not a success.
            return call.execute().body();
        } catch (IOException e) {
            // Wrapped unchecked so lambdas such as the wait conditions can call it.
            throw new IllegalStateException(e);
        }
    }
}
