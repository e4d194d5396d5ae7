/*
 * Drives the Yuan tab's meetings on the screens, often with several members in one test. Members
 * come either from registerOnScreen, kept in groups, or from published, which posts a meeting
 * through the API and logs out. HttpRequestApi holds one session, so tests call login again to act
 * as a member whose screens are still open after someone else registered. Helpers find meetings by
 * memo in list adapters, open rows and answer alert dialogs by their message text. The @After
 * waits for pending requests, then empties each test's screens so they lay out no more.
 */
package com.brarelor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import java.util.ArrayList;
import java.util.List;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.api.SWDataProvider;
import com.brarelor.app.model.Meeting;
import com.brarelor.app.page.AppliedPage;
import com.brarelor.app.page.MyProfilePage;
import com.brarelor.app.page.PaymentPage;
import com.brarelor.app.page.PublishYuenPage;
import com.brarelor.app.page.SortPage;
import com.brarelor.app.page.YuanHistoryPage;
import com.brarelor.app.page.YuanPage;
import com.brarelor.app.page.YuenHuiPage;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import static org.robolectric.Shadows.shadowOf;

/** The Yuan tab's dates: publish, list, apply, applicants, bean payments, the filter and the history, on the screens. */
@RunWith(RobolectricTestRunner.class)
public class PageMeetingsTest {
    /**
     * Kept as Base64 text because uploadPhoto is handed text here.
     */
    private static final String PNG =
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";

    @Before
    public void backend() {
        AppDriver.backend();
    }

    /** Lets the pages' last requests answer while this member is still logged in. */
    @After
    public void settle() throws Exception {
        // Reads the private "dialog" field of the shared progress dialog; waiting for it to be
        // null or hidden waits out any request still showing progress.
        java.lang.reflect.Field shown = MainActivityGroup.progressDialog.getClass().getDeclaredField("dialog");
        shown.setAccessible(true);
        AppDriver.waitFor(() -> shown.get(MainActivityGroup.progressDialog) == null
                || !((Dialog) shown.get(MainActivityGroup.progressDialog)).isShowing());
        AppDriver.settled();
        // the next test starts logged out: this test's screens lay out no more
        for (MainActivityGroup group : groups) ((ViewGroup) group.getWindow().getDecorView()).removeAllViews();
        groups.clear();
    }

    /**
     * Static so settle can reach every group the member calls made; cleared after each test.
     */
    private static final List<MainActivityGroup> groups = new ArrayList<MainActivityGroup>();

    /** A new member on the screens, with a photo as avatar (uploaded through the app's call) when asked. */
    private static MainActivityGroup member(String mobile, boolean male, boolean avatar) throws Exception {
        // The third argument sets the member's gender: true for a man.
        MainActivityGroup group = AppDriver.registerOnScreen(mobile, "pw1234", male);
        assertNotNull(group);
        groups.add(group);
        if (avatar) {
            MainActivity me = AppDriver.tab(group, 3);
            // the page's own first fetch answers before the upload: a reload asked for while a
            // fetch runs is dropped, and a fetch begun before the upload brings no avatar
            java.lang.reflect.Field loading = MyProfilePage.class.getDeclaredField("loading");
            loading.setAccessible(true);
            // A loading value of 0 means the profile page's first fetch has finished, so the
            // reload asked for after the upload is not dropped.
            assertTrue(AppDriver.waitFor(() -> loading.getInt(me.currentpage) == 0));
            SWDataProvider.uploadPhoto(PNG, "png", false);
            ((MyProfilePage) me.currentpage).resume(1);
            assertTrue(AppDriver.waitFor(() -> HttpRequestApi.user.avatar != null && !"".equals(HttpRequestApi.user.avatar)));
        }
        return group;
    }

    private static View view(MainActivity tab, int id) {
        return tab.currentpage.parentView.findViewById(id);
    }

    private static void tap(MainActivity tab, int id) throws Exception {
        view(tab, id).performClick();
        AppDriver.waitFor(() -> true);
    }

    private static ListView listed(MainActivity tab) throws Exception {
        ListView list = (ListView) view(tab, R.id.list_0);
        // The list ends with a "more" row, so a count above 1 means at least one meeting has
        // loaded.
        AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        return list;
    }

    /** The row of the list (its adapter's item) whose meeting has the memo, or -1. */
    private static int row(ListView list, String memo) {
        // Rows that are not Meeting items, such as the "more" row, are skipped; a list without an
        // adapter yet gives -1.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Meeting && memo.equals(((Meeting) item).memo)) return i;
        }
        return -1;
    }

    private static void openRow(ListView list, int position) throws Exception {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        AppDriver.waitFor(() -> true);
    }

    /** Waits for the shown alert whose message has the words, then presses its button. */
    private static void answer(String words, int which) throws Exception {
        AlertDialog[] found = new AlertDialog[1];
        // The array lets the lambda hand out the dialog it found; the last toast is added to the
        // failure message.
        assertTrue(words + " " + AppDriver.lastToast(), AppDriver.waitFor(() -> (found[0] = alert(words)) != null));
        found[0].getButton(which).performClick();
        AppDriver.waitFor(() -> true);
    }

    private static AlertDialog alert(String words) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches from the newest dialog down, so the latest showing match wins.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && shown.get(i).isShowing()
                    && String.valueOf(shadowOf((AlertDialog) shown.get(i)).getMessage()).contains(words)) {
                return (AlertDialog) shown.get(i);
            }
        }
        return null;
    }

    /** She publishes on PublishYuenPage from the Yuan tab (friendship, KTV, at weekends). */
    private static MainActivity publish(MainActivityGroup group, String memo) throws Exception {
        MainActivity tab = AppDriver.tab(group, 0);
        assertTrue(tab.currentpage instanceof YuanPage);
        View create = view(tab, R.id.create_btn);
        assertTrue(AppDriver.waitFor(() -> create.getVisibility() == View.VISIBLE));
        create.performClick();
        assertTrue(tab.currentpage instanceof PublishYuenPage);
        tap(tab, R.id.profile_view_1);
        tap(tab, R.id.profile_view_17);
        tap(tab, R.id.profile_view_9);
        ((TextView) view(tab, R.id.more)).setText(memo);
        tap(tab, R.id.apply_btn);
        assertTrue(AppDriver.waitFor(() -> tab.currentpage instanceof YuanPage));
        // Back on YuanPage, the list must come to show the new meeting.
        assertTrue(AppDriver.waitFor(() -> row(listed(tab), memo) >= 0));
        return tab;
    }

    /** Another member publishes a meeting (coffee unless told) through the client, then leaves. */
    private static void published(String memo, String... content) throws Exception {
        ClientTest.register("pw1234", "2");
        // The content defaults to "coffee" when none is passed.
        HttpRequestApi.newmeeting("friend", content.length > 0 ? content[0] : "coffee", "anytime", "aa", memo, "");
        // Leaves no one logged in; a test acting on screens afterwards registers a member or logs
        // in again.
        MyApplication.ExitApp(0);
    }

    /** The meeting with the memo opened from the Yuan tab's list. */
    private static MainActivity open(MainActivityGroup group, String memo) throws Exception {
        MainActivity tab = AppDriver.tab(group, 0);
        ListView list = listed(tab);
        // The row is looked up again after the wait, since the list may still have been loading.
        assertTrue(AppDriver.waitFor(() -> row(list, memo) >= 0));
        openRow(list, row(list, memo));
        assertTrue(tab.currentpage instanceof YuenHuiPage);
        return tab;
    }

    /** He applies to the meeting shown and answers the offer to pay a bean with the button. */
    private static void apply(MainActivity tab, int which) throws Exception {
        View interest = view(tab, R.id.interest_btn);
        assertTrue(AppDriver.waitFor(() -> interest.getVisibility() == View.VISIBLE));
        interest.performClick();
        // The apply dialog offers to pay one bean: the positive button pays, the negative applies
        // without paying.
        answer("付费1颗红豆", which);
    }

    @Test
    public void aPublishedMeetingIsListedForAnotherWhoAppliesAndPaysABeanWithTooFewBeans() throws Exception {
        String memo = "ktv " + System.nanoTime();
        publish(member(AppDriver.newMobile(), false, true), memo);
        // Registering him on the screens makes him the current session for opening and applying.
        MainActivity tab = open(member(AppDriver.newMobile(), true, false), memo);
        apply(tab, DialogInterface.BUTTON_POSITIVE);
        // With no beans, paying brings up the shortage dialog, whose positive button leads to
        // PaymentPage.
        answer("余额不足", DialogInterface.BUTTON_POSITIVE);
        assertTrue(tab.currentpage instanceof PaymentPage);
    }

    @Test
    public void theOwnerSeesTheApplicantAndUnlockingWithTooFewBeansOpensThePaymentPage() throws Exception {
        String memo = "ktv " + System.nanoTime(), her = AppDriver.newMobile();
        MainActivityGroup owner = member(her, false, true);
        publish(owner, memo);
        apply(open(member(AppDriver.newMobile(), true, false), memo), DialogInterface.BUTTON_NEGATIVE);
        // He is now the session, so she logs in again before acting on her still-open screens.
        HttpRequestApi.login(her, "pw1234");
        MainActivity tab = open(owner, memo);
        TextView applicants = (TextView) view(tab, R.id.appledlistView_txt);
        // The applicants label ends with the count in parentheses, here one applicant.
        assertTrue(AppDriver.waitFor(() -> applicants.getText().toString().endsWith("(1)")));
        tap(tab, R.id.appledView);
        assertTrue(tab.currentpage instanceof AppliedPage);
        ListView list = (ListView) view(tab, R.id.list_0);
        // Two rows: the one applicant and one further row.
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() == 2));
        View row = list.getAdapter().getView(0, null, list);
        TextView unlock = (TextView) row.findViewById(R.id.messagetxt2);
        assertEquals("解锁资料", unlock.getText().toString());
        unlock.performClick();
        // First the dialog stating the unlock cost, then the shortage dialog, since the owner has
        // no beans.
        answer("解锁需要花费", DialogInterface.BUTTON_POSITIVE);
        answer("余额不足", DialogInterface.BUTTON_POSITIVE);
        assertTrue(tab.currentpage instanceof PaymentPage);
    }

    @Test
    public void theYuanTabUpdatesMyMeeting() throws Exception {
        String memo = "ktv " + System.nanoTime();
        MainActivity tab = publish(member(AppDriver.newMobile(), false, true), memo);
        Button create = (Button) view(tab, R.id.create_btn);
        // Once she has a meeting, the create button reads 更新约会 (update meeting) and opens the same
        // publish page.
        assertEquals("更新约会", create.getText().toString());
        create.performClick();
        assertTrue(tab.currentpage instanceof PublishYuenPage);
        ((TextView) view(tab, R.id.more)).setText(memo + " updated");
        tap(tab, R.id.update_btn);
        assertTrue(AppDriver.waitFor(() -> tab.currentpage instanceof YuanPage));
        assertTrue(AppDriver.waitFor(() -> row(listed(tab), memo + " updated") >= 0));
    }

    @Test
    public void aReportedMeetingLeavesTheList() throws Exception {
        String memo = "coffee " + System.nanoTime();
        published(memo);
        MainActivity tab = open(member(AppDriver.newMobile(), true, false), memo);
        assertTrue(AppDriver.waitFor(() -> view(tab, R.id.interest_btn).getVisibility() == View.VISIBLE));
        tap(tab, R.id.black_btn);
        // Confirming the report sends him back to YuanPage, where the meeting must be gone.
        answer("举报这个约会", DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppDriver.waitFor(() -> tab.currentpage instanceof YuanPage));
        ListView list = (ListView) view(tab, R.id.list_0);
        AppDriver.waitFor(() -> row(list, memo) < 0 && view(tab, R.id.create_btn).getVisibility() == View.VISIBLE);
        // The wait above is not asserted; this check makes the result explicit.
        assertEquals(-1, row(list, memo));
    }

    @Test
    public void theMeetingFilterNarrowsTheYuanList() throws Exception {
        String coffee = "coffee " + System.nanoTime(), walk = "walk " + System.nanoTime();
        published(coffee);
        published(walk, "walk");
        MainActivityGroup him = member(AppDriver.newMobile(), true, false);
        MainActivity me = AppDriver.tab(him, 3);
        tap(me, R.id.sort_view);
        assertTrue(me.currentpage instanceof SortPage);
        tap(me, R.id.profile_view_3);
        // The option tapped on SortPage must, once saved, keep the walk meeting and drop the
        // coffee one, as the checks below require.
        tap(me, R.id.save_btn);
        assertTrue(me.currentpage instanceof MyProfilePage);
        MainActivity tab = AppDriver.tab(him, 0);
        ListView list = (ListView) view(tab, R.id.list_0);
        assertTrue(AppDriver.waitFor(() -> row(list, walk) >= 0));
        // Checked only after the walk meeting appears, so the list has loaded when coffee's
        // absence is judged.
        assertEquals(-1, row(list, coffee));
    }

    @Test
    public void theYuanHistoryListsAnAppliedMeeting() throws Exception {
        String memo = "coffee " + System.nanoTime();
        published(memo);
        MainActivityGroup him = member(AppDriver.newMobile(), true, false);
        apply(open(him, memo), DialogInterface.BUTTON_NEGATIVE);
        MainActivity me = AppDriver.tab(him, 3);
        tap(me, R.id.yuanhistory_view);
        assertTrue(me.currentpage instanceof YuanHistoryPage);
        assertTrue(AppDriver.waitFor(() -> row((ListView) view(me, R.id.list_0), memo) >= 0));
    }

    @Test
    public void theOwnerCompletesHerMeetingOnThePublishPage() throws Exception {
        String memo = "ktv " + System.nanoTime();
        MainActivity tab = publish(member(AppDriver.newMobile(), false, true), memo);
        openRow(listed(tab), row(listed(tab), memo));
        assertTrue(tab.currentpage instanceof YuenHuiPage);
        TextView shown = (TextView) view(tab, R.id.introduction_txt);
        assertTrue(AppDriver.waitFor(() -> memo.equals(shown.getText().toString())));
        tap(tab, R.id.manage_btn);
        AlertDialog manage = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 of the manage dialog opens the publish page to edit her meeting.
        shadowOf(manage).clickOnItem(0);
        AppDriver.waitFor(() -> true);
        assertTrue(tab.currentpage instanceof PublishYuenPage);
        ((TextView) view(tab, R.id.more)).setText(memo + " at eight");
        tap(tab, R.id.update_btn);
        assertTrue(AppDriver.waitFor(() -> tab.currentpage instanceof YuenHuiPage));
        TextView again = (TextView) view(tab, R.id.introduction_txt);
        // After the update the page reopens on the meeting and must show the new memo.
        assertTrue(AppDriver.waitFor(() -> (memo + " at eight").equals(again.getText().toString())));
    }

    @Test
    public void pullingTheYuanListDownFetchesNewMeetings() throws Exception {
        String mobile = AppDriver.newMobile(), memo = "coffee " + System.nanoTime();
        MainActivity tab = AppDriver.tab(member(mobile, true, false), 0);
        ListView list = (ListView) view(tab, R.id.list_0);
        assertTrue(AppDriver.waitFor(() -> view(tab, R.id.create_btn).getVisibility() == View.VISIBLE));
        published(memo);
        // published left no session, so he logs in again before the refresh.
        HttpRequestApi.login(mobile, "pw1234");
        assertEquals(-1, row(list, memo));
        long t = SystemClock.uptimeMillis();
        // Down at y 100, five moves of 40 pixels each to y 300, then up at y 340 within 60 ms: a
        // downward pull on the list.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100, 100 + 40 * i, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 340, 0));
        assertTrue(AppDriver.waitFor(() -> row(list, memo) >= 0));
    }

    @Test
    public void moreBringsTheNextPageOfMeetings() throws Exception {
        String first = "coffee " + System.nanoTime();
        published(first);
        // 21 meetings in all, with the first published being the oldest.
        for (int i = 0; i < 20; i++) published("coffee " + System.nanoTime());
        MainActivity tab = AppDriver.tab(member(AppDriver.newMobile(), true, false), 0);
        ListView list = listed(tab);
        View more = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        // The first page holds 20 meetings plus the "more" row, and the oldest meeting is not
        // among them.
        assertEquals(20, list.getAdapter().getCount() - 1);
        assertEquals(-1, row(list, first));
        // The "more" button on the last row fetches the next page, which brings the oldest meeting
        // in.
        more.findViewById(R.id.more_btn).performClick();
        assertTrue(AppDriver.waitFor(() -> row(list, first) >= 0));
    }
}
