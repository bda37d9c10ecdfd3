/*
 * Checks earnings, card management and donations through the real screens against the shared test
 * server, signing in as the fixture users and seeding cards, videos and view counts by direct API
 * calls first. Screens are reached as a user would reach them, by a home menu item or a profile's
 * donate button, and are then built from the intent that Robolectric recorded. Server replies
 * arrive later than the clicks, so each check waits on TestServer.waitFor until the views show
 * them. The text helper flattens a view tree into its visible strings, so most assertions match
 * substrings of that text.
 */
package com.jalralio.videoedit;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalralio.videoedit.activity.Donate;
import com.jalralio.videoedit.activity.HomeActivity;
import com.jalralio.videoedit.activity.ManageCard;
import com.jalralio.videoedit.activity.MyEarning;
import com.jalralio.videoedit.activity.OtherUserDetails;
import com.jalralio.videoedit.fragment.ByVideoFragment;
import com.jalralio.videoedit.fragment.DonationFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Earnings tabs, payment cards, donating to a user who takes donations. */
public class MoneyTest extends AppTestBase {
    @Test
    public void earningsShowVideosWithTheirViews() throws Exception {
        String carol = signIn("carol@example.com", "carol123");
        String post = video(carol, 1, channel(carol, 1, "Earner clip"), "Earner clip", false);
        // Two view counts on Carol's post, which the earnings list is expected to show below as
        // "$0.02 2 views" and as both totals.
        for (int i = 0; i < 2; i++) api().postViewCount(fields("post_id", post, "userID", "1")).execute();

        MyEarning screen = fromMenu(R.id.menu_earnings, MyEarning.class);
        TabLayout tabs = screen.findViewById(R.id.tablayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Donations", tabs.getTabAt(1).getText().toString());
        // The fragment helper waits until the by-video fragment is attached and has a view before
        // it is read.
        View byVideo = fragment(screen, ByVideoFragment.class).getView();
        TestServer.waitFor(() -> text(byVideo).contains("Earner clip"));
        assertTrue(text(byVideo).contains("$0.02 2 views"));
        assertEquals("$0.02", ((TextView) byVideo.findViewById(R.id.tvTotalAmount)).getText().toString());
        assertEquals("$0.02", ((TextView) byVideo.findViewById(R.id.tvThisAmount)).getText().toString());

        // A server error for Alice: the rows that the list still held from Carol's go.
        signIn("alice@example.com", "alice123");
        // The interceptor turns the earningByVideos reply into a 500; the returned latch is
        // counted down only after the list has been laid out once.
        CountDownLatch answer = hold(chain -> chain.proceed(chain.request()).newBuilder().code(500).build(), "earningByVideos");
        View none = fragment(fromMenu(R.id.menu_earnings, MyEarning.class), ByVideoFragment.class).getView();
        RecyclerView rows = none.findViewById(R.id.recycler);
        // Laying the list out before the reply is let through puts any rows it holds on screen
        // first, so the zero count below shows rows being removed, not rows that were never drawn.
        shown(rows);
        answer.countDown();
        TestServer.waitFor(AppTestBase::repliesIn);
        assertEquals(0, shown(rows));

        // Both tabs' answers fail after the screen has closed: there is nothing to show it on.
        CountDownLatch left = hold(AppTestBase::fail, "earningByVideos");
        ActivityController<MyEarning> gone = Robolectric.buildActivity(MyEarning.class).setup();
        // Waiting for the donation tab's fragment to have a view makes sure both tabs exist before
        // the screen is closed.
        fragment(gone.get(), DonationFragment.class);
        closeThenAnswer(gone, left);
    }

    /** Lays the list out as the next frame would, and counts the rows on it. */
    private static int shown(RecyclerView rv) {
        // EXACTLY specs give the list a fixed 1000 by 2000 size, so it creates row views;
        // getChildCount then counts the rows laid out, not the adapter's items.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        return rv.getChildCount();
    }

    @Test
    public void manageCardsAddAndDeleteAndDeletedCardLeavesDonationList() throws Exception {
        // Bob needs a card of his own: the profile hides the donate button for a user without one,
        // as the Carol check in the last test shows.
        addCard("2", "5555555555554444");
        signIn("alice@example.com", "alice123");
        ManageCard screen = fromMenu(R.id.menu_manage_cards, ManageCard.class);
        RecyclerView cards = screen.findViewById(R.id.recycler);
        // Each number is typed with spaces; substring(15) takes its last four digits, e.g. "4000
        // 0000 0000 2222" has length 19 and yields "2222", matched against the masked row.
        for (String number : new String[]{"4000 0000 0000 2222", "4000 0000 0000 3333"}) {
            ((EditText) screen.findViewById(R.id.etCardNumber)).setText(number);
            ((EditText) screen.findViewById(R.id.etExpiry)).setText("12/39");
            ((EditText) screen.findViewById(R.id.etCvv)).setText("123");
            screen.findViewById(R.id.btnAddCard).performClick();
            TestServer.waitFor(() -> text(cards).contains("XXXX XXXX XXXX " + number.substring(15)));
        }
        assertTrue(text(cards).contains("XXXX XXXX XXXX 3333 Exp 12/39"));
        // The delete icon of the row whose text holds "3333"; the wait below passes only once that
        // row has left the list.
        row(cards, "3333").findViewById(R.id.ivDelete).performClick();
        TestServer.waitFor(() -> !text(cards).contains("3333"));
        assertTrue(text(cards).contains("2222"));

        // The card list on the donate screen is Alice's own, so the deleted card must not reappear
        // there.
        Donate donate = donateTo("2");
        RecyclerView list = donate.findViewById(R.id.recycler);
        TestServer.waitFor(() -> text(list).contains("2222"));
        assertFalse(text(list).contains("3333"));
    }

    @Test
    public void donateFromProfileShowsInReceiversDonationsTab() throws Exception {
        // Bob's card makes him a receiver of donations; Alice's card is the one she pays with.
        addCard("2", "5555555555551111");
        addCard("1", "4242424242424242");
        signIn("alice@example.com", "alice123");
        Donate donate = donateTo("2");
        RecyclerView cards = donate.findViewById(R.id.recycler);
        TestServer.waitFor(() -> text(cards).contains("4242"));
        // Ticking the checkbox chooses the card the donation is paid from.
        row(cards, "4242").findViewById(R.id.chkbox).performClick();
        ((EditText) donate.findViewById(R.id.etAmount)).setText("7.25");
        donate.findViewById(R.id.btnDonate).performClick();
        // The donate screen finishes after the donation goes through; the toast is checked only
        // after that.
        TestServer.waitFor(donate::isFinishing);
        assertTrue(ShadowToast.showedToast("Donated $7.25 to Bob"));

        signIn("bob@example.com", "bob123");
        MyEarning earning = fromMenu(R.id.menu_earnings, MyEarning.class);
        ((ViewPager) earning.findViewById(R.id.viewPager)).setCurrentItem(1);
        View donations = fragment(earning, DonationFragment.class).getView();
        TestServer.waitFor(() -> text(donations).contains("$7.25"));
        assertTrue(text(donations).contains("$7.25 Received from Alice"));
    }

    @Test
    public void missingFieldsCardOrAmountAndNoDonateButtonForUserWithoutCard() throws Exception {
        addCard("2", "5555555555559999");
        addCard("1", "4111111111119999");
        signIn("alice@example.com", "alice123");
        ManageCard manage = Robolectric.buildActivity(ManageCard.class).setup().get();
        // Each row holds card number, expiry, cvv and the toast expected; the last one passes a
        // month of 13 to reach the format check.
        String[][] forms = {{"", "12/39", "123", "Please enter card number"}, {"4111111111111111", "", "123", "Please enter expiry date"},
                {"4111111111111111", "12/39", "", "Please enter cvv"}, {"4111111111111111", "13/39", "123", "Please enter expiry as MM/YY"}};
        for (String[] f : forms) {
            ((EditText) manage.findViewById(R.id.etCardNumber)).setText(f[0]);
            ((EditText) manage.findViewById(R.id.etExpiry)).setText(f[1]);
            ((EditText) manage.findViewById(R.id.etCvv)).setText(f[2]);
            manage.findViewById(R.id.btnAddCard).performClick();
            TestServer.waitFor(() -> ShadowToast.showedToast(f[3]));
        }

        Donate donate = donateTo("2");
        RecyclerView cards = donate.findViewById(R.id.recycler);
        TestServer.waitFor(() -> text(cards).contains("9999"));
        EditText amount = donate.findViewById(R.id.etAmount);
        amount.setText("5");
        donate.findViewById(R.id.btnDonate).performClick();
        // Read right after the click with no wait, so the missing-card check answers before any
        // reply from the server.
        assertEquals("Please select a card", ShadowToast.getTextOfLatestToast());
        View box = row(cards, "9999").findViewById(R.id.chkbox);
        box.performClick();
        box.performClick(); // a tap on the ticked card keeps it chosen: the rebind ticks it again
        // The text helper lays the list out again, so the rebind runs before the checkbox is read.
        text(cards);
        assertTrue(((CheckBox) row(cards, "9999").findViewById(R.id.chkbox)).isChecked());
        amount.setText("");
        donate.findViewById(R.id.btnDonate).performClick();
        // Also read with no wait: an empty amount is refused on the spot.
        assertEquals("Please enter amount", ShadowToast.getTextOfLatestToast());
        amount.setText("0");
        donate.findViewById(R.id.btnDonate).performClick();
        // An amount of 0 gets past the empty check; its toast is awaited rather than read at once.
        TestServer.waitFor(() -> ShadowToast.showedToast("Please enter a valid amount"));

        OtherUserDetails carol = profile("3");
        // Carol, user 3, has no card, so her profile shows no donate button.
        assertEquals(View.GONE, carol.findViewById(R.id.btnDonate).getVisibility());
        MyEarning earning = fromMenu(R.id.menu_earnings, MyEarning.class);
        View byVideo = fragment(earning, ByVideoFragment.class).getView();
        // Alice has no earning videos here, so the by-video tab is expected to show its no-data
        // view.
        TestServer.waitFor(() -> byVideo.findViewById(R.id.tvNodata).getVisibility() == View.VISIBLE);

        signIn("carol@example.com", "carol123");
        // Opened straight from an intent, since Carol has no card to pay with and the screen is
        // expected to say so.
        Robolectric.buildActivity(Donate.class, new Intent().putExtra("user_id", "2")).setup();
        TestServer.waitFor(() -> ShadowToast.showedToast("Please add a card first"));
    }

    private OtherUserDetails profile(String userId) throws Exception {
        // Ready only once rlview turns visible, which the wait below takes as the profile having
        // loaded.
        OtherUserDetails screen = Robolectric.buildActivity(OtherUserDetails.class, new Intent().putExtra("user_id", userId)).setup().get();
        TestServer.waitFor(() -> screen.findViewById(R.id.rlview).getVisibility() == View.VISIBLE);
        return screen;
    }

    /**
     * Reaches the donate screen as a user would: the button must be visible, and its recorded
     * intent, with whatever extras it carries, is built into the Donate activity.
     */
    private Donate donateTo(String userId) throws Exception {
        OtherUserDetails screen = profile(userId);
        View button = screen.findViewById(R.id.btnDonate);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Donate.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(Donate.class, intent).setup().get();
    }

    private <T extends Activity> T fromMenu(int item, Class<T> type) {
        // A fresh home screen per call; the menu click only records an intent, which is checked
        // against the expected type and then built with setup so the target runs its full start.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(home).clickMenuItem(item);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Fragment fragment(MyEarning screen, Class<?> type) throws Exception {
        // Both the fragment and its view must exist, because callers read the view at once; find
        // runs twice as the fragment list can change between the check and the return.
        TestServer.waitFor(() -> find(screen, type) != null && find(screen, type).getView() != null);
        return find(screen, type);
    }

    private static Fragment find(MyEarning screen, Class<?> type) {
        // The first fragment of the given type, or null when none is attached yet.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f;
        return null;
    }

    private static View row(RecyclerView rv, String part) {
        // Searches only the rows laid out as children, so a row scrolled off or not yet bound is
        // reported as missing.
        for (int i = 0; i < rv.getChildCount(); i++) if (text(rv.getChildAt(i)).contains(part)) return rv.getChildAt(i);
        throw new AssertionError("no row with " + part);
    }

    private static String text(View v) {
        if (v instanceof RecyclerView) {
            // A RecyclerView binds rows only on layout, so it is measured unspecified and laid out
            // at 1000 by 2000 before its children are read.
            v.measure(0, 0);
            v.layout(0, 0, 1000, 2000);
        }
        // A visible TextView gives its text and one space, so two adjacent fields read as "$0.02 2
        // views"; a hidden TextView gives nothing.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) return ((TextView) v).getText() + " ";
        StringBuilder s = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(text(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }

    private void addCard(String userId, String number) throws Exception {
        // Every seeded card has expiry 12/39 and cvv 123; only the number and owner vary.
        api().addcardDetails(fields("user_id", userId, "card_number", number, "month_year", "12/39", "cvv", "123")).execute();
    }
}
