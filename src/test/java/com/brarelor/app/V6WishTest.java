/*
 * Drives the wish features end to end under Robolectric: publishing, the paged feed, a wish's
 * detail with attending, commenting, replying, closing and deleting, and the notice header. The
 * static helpers are shared with V6SettingsTest: member registers a fresh account and leaves it
 * logged in, logIn exits and logs an account back in through the log-in screen, menu and confirm
 * press toolbar items and dialog buttons, and back delivers a finished screen's result to its
 * starter. Setup data is often created directly through HttpRequestApi or SWDataProvider as
 * whichever member is logged in, so the order of member() and logIn calls decides who owns each
 * wish, comment or attend.
 */
package com.brarelor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.brarelor.app.activity.PublishWishActivity;
import com.brarelor.app.activity.WishDetailActivity;
import com.brarelor.app.activity.WishNoticeActivity;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.api.SWDataProvider;
import com.brarelor.app.fragment.WishListBaseFragment;
import com.brarelor.app.model.SWArray;
import com.brarelor.app.model.Wish;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import java.util.ArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The V6 wish jobs (publish, the feed, a wish's detail, the notices), through the screens. */
@RunWith(RobolectricTestRunner.class)
public class V6WishTest {

    @Before
    public void backend() {
        AppDriver.backend();
    }

    /** A new member, registered through the client and left logged in there; returns the mobile. */
    static String member() throws Exception {
        // Every member gets the password pw1234, which logIn relies on, and the API session stays
        // with this newest member until logIn replaces it.
        return ClientTest.register("pw1234", "1");
    }

    /** Logs out as a device would, then logs in on the log-in screen; returns the main screen. */
    static MainActivity logIn(String mobile) throws Exception {
        // Ends the current session first, so the log-in screen, not a leftover session, decides
        // who is logged in.
        MyApplication.ExitApp(0);
        return (MainActivity) AppDriver.logIn(mobile, "pw1234");
    }

    /** Picks an item of the screen's toolbar menu, as a tap on it does. */
    static void menu(MyBasicActivity activity, int itemId) throws Exception {
        // The toolbar menu may not be built yet when the screen opens, so the item is awaited
        // before performIdentifierAction triggers it.
        AppDriver.waitFor(() -> activity.getToolBarHelper().getToolBar().getMenu().findItem(itemId) != null);
        activity.getToolBarHelper().getToolBar().getMenu().performIdentifierAction(itemId, 0);
        AppDriver.waitFor(() -> true);
    }

    /** Taps a button of the dialog on top (MyDialog's "yes"). */
    static void confirm() throws Exception {
        // Acts on the most recently shown dialog, so this must be called right after the tap that
        // opens the confirmation.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        AppDriver.waitFor(() -> true);
    }

    /** The finished screen's result goes back to the one that started it. */
    static void back(Activity to, Activity from) throws Exception {
        AppDriver.waitFor(from::isFinishing);
        // Robolectric does not pass a finished activity's result back by itself; receiveResult
        // calls the starter's onActivityResult with the finished screen's intent, result code and
        // result data.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        AppDriver.waitFor(() -> true);
    }

    /** The main screen on its wish page, the list's first page loaded. */
    private static RecyclerView feed(MainActivity main) throws Exception {
        AppDriver.click(main, R.id.tab1_btn);
        RecyclerView list = ((SuperRecyclerView) feedPage(main).getView().findViewById(R.id.recyle_list_id))
                .getRecyclerView();
        // The first page loads asynchronously; a set adapter plus at least one laid-out row means
        // it has arrived.
        assertTrue(AppDriver.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0));
        return list;
    }

    private static Fragment feedPage(MainActivity main) {
        // Returns the first WishListBaseFragment attached, or null if there is none, in which case
        // feed fails with a NullPointerException.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof WishListBaseFragment) return f;
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Opens the feed row that shows the text. */
    private static WishDetailActivity open(MainActivity main, RecyclerView list, String text) throws Exception {
        // Only rows that are currently laid out are searched, and every matching row is clicked;
        // the tests use distinct texts, so a single screen starts and follow returns it.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text.equals(text(list.getChildAt(i), R.id.msg))) list.getChildAt(i).performClick();
        }
        return (WishDetailActivity) AppDriver.follow(main);
    }

    private static boolean shows(RecyclerView list, String text) {
        // Like open, this sees only laid-out children, not all adapter items, so a row that is off
        // screen counts as not shown.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text.equals(text(list.getChildAt(i), R.id.msg))) return true;
        }
        return false;
    }

    private static String publish(String text) throws Exception {
        // Posts text only, as whichever member HttpRequestApi currently has logged in, and returns
        // the new wish's id.
        return HttpRequestApi.publishWish(null, text, null, null).objectForKey("wish_id").stringValue();
    }

    @Test
    public void publishingAWishNeedsTextThenSendsIt() throws Exception {
        MainActivity main = logIn(member());
        AppDriver.click(main, R.id.send_status_btn);
        Activity publish = AppDriver.follow(main);
        assertTrue(publish instanceof PublishWishActivity);
        menu((MyBasicActivity) publish, 0);
        // With empty content, the send item leaves the screen open, and the server holds no wish.
        assertFalse(publish.isFinishing());
        assertTrue(HttpRequestApi.myWishList(1).isEmpty());

        AppDriver.type(publish, R.id.content, "周末一起爬山");
        // The counter shows characters left: six typed characters leave 134, which means the limit
        // is 140.
        assertEquals("134字", ((TextView) publish.findViewById(R.id.num)).getText().toString());
        menu((MyBasicActivity) publish, 0);
        assertTrue(AppDriver.waitFor(publish::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
        ArrayList<Wish> mine = HttpRequestApi.myWishList(1);
        assertEquals(1, mine.size());
        assertEquals("周末一起爬山", mine.get(0).description);
    }

    @Test
    public void theFeedShowsAPageThenMoreAndARowOpensItsWish() throws Exception {
        // The first member publishes all 21 wishes, and a second, new member views the feed, so
        // none of the wishes are the viewer's own.
        member();
        for (int i = 1; i <= 21; i++) publish("feed wish " + i);
        MainActivity main = logIn(member());
        RecyclerView list = feed(main);
        // A page holds 20 wishes, newest first, so wishes 21 down to 2 fill page one and wish 1 is
        // left for the next page.
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("feed wish 21", text(list.getChildAt(0), R.id.msg));

        // Scrolling far past the end triggers the next page; scrolling to position 20, the 21st
        // item, then lays out wish 1's row so shows can find it.
        list.scrollBy(0, 100000);
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getItemCount() > 20));
        list.scrollToPosition(20);
        AppDriver.waitFor(() -> true);
        assertTrue(shows(list, "feed wish 1"));

        WishDetailActivity detail = open(main, list, "feed wish 1");
        assertEquals("feed wish 1", ((Wish) detail.getIntent().getSerializableExtra("wish")).description);
    }

    @Test
    public void othersAttendCommentAndReplyOnAWish() throws Exception {
        member();
        // Read before the next member() call, while the owner is still logged in; the wish and the
        // first comment are both made as the owner.
        String owner = HttpRequestApi.myuid;
        String wishId = publish("看展览");
        SWDataProvider.commentWish(wishId, "带上相机", null);
        MainActivity main = logIn(member());
        WishDetailActivity detail = open(main, feed(main), "看展览");

        AppDriver.click(detail, R.id.attend_btn);
        assertTrue(AppDriver.waitFor(() -> "已参加".equals(AppDriver.lastToast())));
        assertFalse(detail.findViewById(R.id.attend_btn).isEnabled());

        AppDriver.click(detail, R.id.commentbtn);
        AppDriver.type(detail, R.id.comment_content, "我也去");
        AppDriver.click(detail, R.id.add_comment);
        assertTrue(AppDriver.waitFor(() -> "评论成功".equals(AppDriver.lastToast())));

        ListView comments = (ListView) detail.findViewById(R.id.listView);
        // After the header at position 0, comments run newest first, so the second member's
        // comment sits at 1 and the owner's at 2.
        assertTrue(AppDriver.waitFor(() -> comments.getAdapter().getCount() == 2 + 2)); // header, 2, footer
        // A tap on the owner's comment replies to the owner.
        comments.performItemClick(null, 2, 0);
        AppDriver.waitFor(() -> true);
        AppDriver.type(detail, R.id.comment_content, "几点见");
        AppDriver.click(detail, R.id.add_comment);
        assertTrue(AppDriver.waitFor(() -> comments.getAdapter().getCount() == 3 + 2));

        SWArray list = SWDataProvider.commentList(wishId, 1);
        // The server list is also newest first: the reply carries the owner's uid as related_uid,
        // while the plain comment before it has none.
        assertEquals("几点见", list.objectAtIndex(0).dictionaryValue().objectForKey("content").stringValue());
        assertEquals(owner, list.objectAtIndex(0).dictionaryValue().objectForKey("related_uid").stringValue());
        assertNull(list.objectAtIndex(1).dictionaryValue().objectForKey("related_uid").stringValue());
        // Only the second member attended.
        assertEquals(1, SWDataProvider.attenderList(wishId, 1).count());
    }

    @Test
    public void theWisherClosesAndDeletesAndTheFeedDropsThemOnReturn() throws Exception {
        String mobile = member();
        // Both wishes belong to the member who logs in next, the only one acting in this test.
        publish("去看海");
        publish("学做菜");
        MainActivity main = logIn(mobile);
        RecyclerView list = feed(main);

        WishDetailActivity detail = open(main, list, "去看海");
        AppDriver.click(detail, R.id.close_btn);
        confirm();
        assertTrue(AppDriver.waitFor(() -> "愿望已关闭".equals(AppDriver.lastToast())));
        assertFalse(detail.findViewById(R.id.close_btn).isEnabled());
        // Closing leaves the detail screen open, so the test finishes it here; back then gives the
        // feed the result that drops the closed wish.
        detail.finish();
        back(main, detail);
        assertTrue(AppDriver.waitFor(() -> !shows(list, "去看海")));

        detail = open(main, list, "学做菜");
        AppDriver.click(detail, R.id.delete_btn);
        confirm();
        // Unlike closing, deleting finishes the detail screen by itself.
        assertTrue(AppDriver.waitFor(detail::isFinishing));
        back(main, detail);
        assertTrue(AppDriver.waitFor(() -> !shows(list, "学做菜")));
        // The closed wish stays in the member's own list and the deleted one is gone, which leaves
        // one.
        assertTrue(HttpRequestApi.myWishList(1).size() == 1);
    }

    @Test
    public void theNoticeHeaderOpensTheNoticesOfAttendsAndComments() throws Exception {
        String owner = member();
        String wishId = publish("一起跑步");
        // A second member, now logged in, attends and comments, which gives the owner two notices.
        member();
        SWDataProvider.attendWish(wishId);
        SWDataProvider.commentWish(wishId, "早上几点", null);
        MainActivity main = logIn(owner);
        feed(main);
        ViewGroup header = (ViewGroup) feedPage(main).getView().findViewById(R.id.tip_content);
        assertTrue(AppDriver.waitFor(() -> header.getChildCount() == 1));
        // The header counts both notices, one attend and one comment.
        assertEquals("你有2条新消息", text(header, R.id.total_num));

        header.getChildAt(0).performClick();
        Activity notices = AppDriver.follow(main);
        assertTrue(notices instanceof WishNoticeActivity);
        RecyclerView rows = ((SuperRecyclerView) notices.findViewById(R.id.recyle_list_id)).getRecyclerView();
        assertTrue(AppDriver.waitFor(() -> rows.getChildCount() == 2));
        // Newest first: the comment, made after the attend, comes first.
        assertEquals("早上几点", text(rows.getChildAt(0), R.id.content));
        assertEquals("报名了你的愿望", text(rows.getChildAt(1), R.id.content));

        notices.finish();
        back(main, notices);
        // Returning from the notices screen empties the header.
        assertTrue(AppDriver.waitFor(() -> header.getChildCount() == 0));
    }
}
