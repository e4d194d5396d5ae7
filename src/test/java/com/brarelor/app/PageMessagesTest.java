/*
 * Robolectric tests that drive the message tab, the private-message page and the settings pages
 * inside MainActivityGroup against the backend that AppDriver starts. Before each test a member is
 * registered through the client and given a photo, and then the app exits. Each test then logs in
 * fresh, either as a new member registered on the screens (newMember) or through a client login
 * (groupOnMessages). The helpers find views in the current page's parentView, click and then drain
 * the main looper, and wait until a list holds a given number of rows, not counting footers.
 * Logged-in state lives in statics such as HttpRequestApi.user and myuid, so ExitApp is called
 * between one member's session and the next.
 */
package com.brarelor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.api.SWDataProvider;
import com.brarelor.app.model.PMItem;
import com.brarelor.app.model.ToastException;
import com.brarelor.app.page.MessagePage;
import com.brarelor.app.page.PMPage;
import com.brarelor.app.page.ProfilePage;
import com.brarelor.app.page.SettingPage;
import com.brarelor.app.page.UserHelpPage;
import com.brarelor.app.util.XmppTool;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Page era's message tab and settings, driven from the tabs of MainActivityGroup. */
@RunWith(RobolectricTestRunner.class)
public class PageMessagesTest {
    /** The other member, a woman registered through the client: {mobile, uid}. */
    private String[] her;

    @Before
    public void herAccount() throws Exception {
        // The backend is started before any call that reaches it, and the static showDelete is
        // reset to 0 so that no value carries over from an earlier test.
        AppDriver.backend();
        MessagePage.showDelete = 0;
        String mobile = ClientTest.register("pw1234", "2");
        // myuid is read right after register, while it still holds her uid; the ExitApp below ends
        // her session.
        her = new String[] { mobile, HttpRequestApi.myuid };
        // a photo, as the recommend tab lists only members with one
        SWDataProvider.uploadPhoto("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==",
                "png", false);
        // Exiting leaves nobody logged in, so each test chooses which member it runs as.
        MyApplication.ExitApp(0);
    }

    @After
    public void logOut() throws Exception {
        // settled lets pending page work finish before the session is ended.
        AppDriver.settled();
        MyApplication.ExitApp(0);
    }

    /** The mobile of the member newMember made. */
    private String mine;

    /** A new man registered on the screens, his group open on the given tab. */
    private MainActivity newMember(int tab) throws Exception {
        // The mobile is kept in the field because the password test later logs in with it.
        mine = AppDriver.newMobile();
        MainActivityGroup group = AppDriver.registerOnScreen(mine, "pw1234", true);
        assertNotNull(group);
        // The tests use tab 1 for the recommend list and tab 3 for the own profile.
        return AppDriver.tab(group, tab);
    }


    /** Logs in through the client, opens the Page era's group (on the own profile) and taps the message tab. */
    private static MainActivity groupOnMessages(String mobile) throws Exception {
        HttpRequestApi.login(mobile, "pw1234");
        LoadingActivity.start = 3;
        MainActivityGroup group = Robolectric.buildActivity(MainActivityGroup.class).setup().get();
        // Index 2 is the message tab, and the assertion checks that its current page is a
        // MessagePage.
        MainActivity tab = AppDriver.tab(group, 2);
        assertTrue(tab.currentpage instanceof MessagePage);
        return tab;
    }

    private static View view(MainActivity tab, int id) {
        // The lookup goes through the current page's parentView, so it finds views of whichever
        // page now fills the tab.
        return tab.currentpage.parentView.findViewById(id);
    }

    private static void click(MainActivity tab, int id) {
        view(tab, id).performClick();
        // Idling the main looper runs the work the click posted, so the next assertion sees its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView list(MainActivity tab, int id, int rows) throws Exception {
        ListView list = (ListView) view(tab, id);
        // Footers are subtracted so that rows counts data rows only; the assertEquals after the
        // wait reports the actual count if the wait ended without a match.
        AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == rows);
        assertEquals(rows, list.getAdapter().getCount() - list.getFooterViewsCount());
        return list;
    }

    private static List<String> texts(ListView list) {
        List<String> texts = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // Only PMItem entries are collected, so the result holds message contents in adapter order
        // and skips any other items.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof PMItem) texts.add(((PMItem) adapter.getItem(i)).content);
        }
        return texts;
    }

    private static AlertDialog dialog() {
        // This is the most recently shown dialog, so callers read it straight after the click that
        // opens it.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void aMessageSentFromPMPageShowsInTheOthersMessagePageAndPMPage() throws Exception {
        // he finds her on the recommend tab, opens her profile and writes from its PM button
        MainActivity tab = newMember(1);
        ListView members = (ListView) view(tab, R.id.listView);
        // The recommend list loads asynchronously, so the test waits for at least one data row
        // beyond the footers.
        assertTrue(AppDriver.waitFor(() -> members.getAdapter() != null && members.getAdapter().getCount() > members.getFooterViewsCount()));
        int row = -1;
        for (int i = 0; i < members.getAdapter().getCount(); i++) {
            // Rows are matched on the uid tag under temp_tag2; row stays -1 if she is absent,
            // which fails the next assertion.
            if (her[1].equals(members.getAdapter().getView(i, null, members).getTag(R.string.temp_tag2))) row = i;
        }
        assertTrue(row >= 0);
        members.performItemClick(members.getAdapter().getView(row, null, members), row, 0);
        assertTrue(AppDriver.waitFor(() -> tab.currentpage instanceof ProfilePage));
        // settled lets the profile page finish its loading before its PM button is used.
        AppDriver.settled();
        click(tab, R.id.pm_btn);
        assertTrue(tab.currentpage instanceof PMPage);
        // a suggested text fills the input, a smiley is added to it
        EditText input = (EditText) view(tab, R.id.input_txt);
        // message_btn shows the tips list, and picking its row 0 puts that text into the input.
        click(tab, R.id.message_btn);
        ListView tips = (ListView) view(tab, R.id.tipslistView);
        assertEquals(View.VISIBLE, tips.getVisibility());
        tips.performItemClick(tips.getAdapter().getView(0, null, tips), 0, 0);
        String tip = input.getText().toString();
        assertTrue(tip.length() > 0);
        // Picking smiley 0 appends to the input, so its length must grow past the tip's length.
        click(tab, R.id.smiley_btn);
        GridView smileys = (GridView) view(tab, R.id.smileygridview);
        smileys.performItemClick(smileys.getAdapter().getView(0, null, smileys), 0, 0);
        assertTrue(input.getText().length() > tip.length());
        // The input is replaced with a known text so that both chat lists can be matched exactly.
        input.setText("hello");
        click(tab, R.id.send_btn);
        ListView mine = (ListView) view(tab, R.id.listview);
        assertTrue(AppDriver.waitFor(() -> texts(mine).contains("hello")));
        // After a send, the text shows in his own chat and the input is cleared.
        assertTrue(AppDriver.waitFor(() -> ((EditText) view(tab, R.id.input_txt)).getText().length() == 0));
        AppDriver.settled();
        // His session ends here so she can log in on the same app.
        MyApplication.ExitApp(0);

        // she sees the chat listed with one unread message, and the message in its PMPage
        MainActivity hers = groupOnMessages(her[0]);
        // Her list waits for exactly one data row, his thread.
        ListView threads = list(hers, R.id.message_list, 1);
        assertEquals(1, threads.getAdapter().getCount() - threads.getFooterViewsCount());
        View first = threads.getAdapter().getView(0, null, threads);
        TextView unread = (TextView) first.findViewById(R.id.newnum);
        assertEquals(View.VISIBLE, unread.getVisibility());
        // The newnum badge shows the unread count: 1, for his single message.
        assertEquals("1", unread.getText().toString());
        threads.performItemClick(first, 0, 0);
        assertTrue(hers.currentpage instanceof PMPage);
        ListView chat = (ListView) view(hers, R.id.listview);
        assertTrue(AppDriver.waitFor(() -> texts(chat).contains("hello")));
        // Exactly one message: the tip and the smiley text were replaced before sending and never
        // sent.
        assertEquals(1, texts(chat).size());
        // neither is a member who paid: the pay-to-unlock bar stays
        assertEquals(View.VISIBLE, view(hers, R.id.paybean).getVisibility());
    }

    /** A man registered through the client greets her. */
    private void greetsHer() throws Exception {
        // Each call registers another man, so n calls leave her n greeting threads.
        ClientTest.register("pw1234", "1");
        SWDataProvider.sayHi(her[1]);
        MyApplication.ExitApp(0);
    }

    @Test
    public void theListPagesOnAndTheDeleteIconOfAScrolledRowDeletesThatThread() throws Exception {
        // 21 greetings give 21 threads, one more than the 20 rows the first load shows, so a
        // second page exists.
        for (int i = 0; i < 21; i++) greetsHer();
        MainActivity tab = groupOnMessages(her[0]);
        ListView threads = list(tab, R.id.message_list, 20);
        // scrolled to the end of page 1, the list asks for page 2
        threads.setSelection(19);
        assertTrue(AppDriver.waitFor(() -> threads.getFirstVisiblePosition() > 0));
        ((AbsListView.OnScrollListener) tab.currentpage).onScrollStateChanged(threads, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(AppDriver.waitFor(() -> threads.getAdapter().getCount() - threads.getFooterViewsCount() == 21));
        // remove_btn puts the rows into delete mode; the uid of child row 1 is read before that
        // row is deleted.
        click(tab, R.id.remove_btn);
        View row = threads.getChildAt(1);
        String uid = (String) row.getTag(R.string.temp_tag2);
        // Tapping the row's deleteicon shows its deletebtn, and deletebtn asks for confirmation in
        // a dialog.
        row.findViewById(R.id.deleteicon).performClick();
        View delete = row.findViewById(R.id.deletebtn);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 21 threads minus the deleted one leave 20 data rows.
        assertTrue(AppDriver.waitFor(() -> threads.getAdapter().getCount() - threads.getFooterViewsCount() == 20));
        // The server's thread list must no longer contain the deleted uid.
        for (PMItem thread : HttpRequestApi.getmypmuser("1")) assertNotEquals(uid, thread.uid);
    }

    /** The settings page, opened from the own profile tab. */
    private static MainActivity settings(MainActivity tab) {
        // setting_view sits on the own-profile page, so callers open tab 3 first.
        click(tab, R.id.setting_view);
        assertTrue(tab.currentpage instanceof SettingPage);
        return tab;
    }

    @Test
    public void theDoNotDisturbRuleAndANewPasswordReachTheServer() throws Exception {
        MainActivity tab = newMember(3);
        // rule_view opens a choice dialog; item 1 is expected to store quiet as "1" on the server.
        click(settings(tab), R.id.rule_view);
        shadowOf(dialog()).clickOnItem(1);
        assertTrue(AppDriver.waitFor(() -> "更新成功".equals(AppDriver.lastToast())));
        assertEquals("1", HttpRequestApi.getProfile(HttpRequestApi.user.uid).quiet);
        // the settings, opened again, show the saved rule
        click(tab, R.id.back_btn);
        assertEquals("开启免打扰", ((TextView) view(settings(tab), R.id.rule_txt)).getText().toString());

        click(tab, R.id.password_view);
        // The password dialog is taken as the latest dialog right after the click, filled in, then
        // confirmed.
        AlertDialog change = dialog();
        ((EditText) change.findViewById(R.id.current_password)).setText("pw1234");
        ((EditText) change.findViewById(R.id.new_password)).setText("new-pw");
        ((EditText) change.findViewById(R.id.new_repassword)).setText("new-pw");
        change.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppDriver.waitFor(() -> "密码更新成功".equals(AppDriver.lastToast())));
        // The preference key password must still be unset after the change.
        assertNull("no password is kept on the device", MyApp._perferences().getString("password", null));
        try {
            // The old password must be rejected with a ToastException; fail runs only if login
            // returns normally.
            HttpRequestApi.login(mine, "pw1234");
            fail("the old password still logs in");
        } catch (ToastException expected) {
        }
        assertNotNull(HttpRequestApi.login(mine, "new-pw"));
    }

    @Test
    public void clearingTheCacheEmptiesIt() throws Exception {
        MainActivity tab = newMember(3);
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        // A 4096-byte file is written so that the cache size shown is not 0KB.
        java.nio.file.Files.write(new File(cache, "photo.jpg").toPath(), new byte[4096]);
        settings(tab);
        TextView size = (TextView) view(tab, R.id.cache_txt);
        // The size label is filled asynchronously, so the test waits until it is visible and
        // nonzero.
        assertTrue(AppDriver.waitFor(() -> size.getVisibility() == View.VISIBLE && !"0KB".equals(size.getText().toString())));
        click(tab, R.id.clearcache_view);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppDriver.waitFor(() -> "清理缓存成功".equals(AppDriver.lastToast())));
        // After clearing, the cache directory has no entries and the label goes back to 0KB.
        assertEquals(0, cache.list().length);
        assertTrue(AppDriver.waitFor(() -> "0KB".equals(size.getText().toString())));
    }

    @Test
    public void loggingOutEndsTheSessionAndReturnsToLogIn() throws Exception {
        MainActivity tab = newMember(3);
        // Page work is settled before logout so none of it runs after the session ends.
        AppDriver.settled();
        click(settings(tab), R.id.logout_btn);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the logout the confirmation posted; afterwards the user is null and XMPP is
        // disconnected.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(HttpRequestApi.user);
        assertFalse(XmppTool.isConnected());
        // follow returns the activity started next: first LoadingActivity, then LoginActivity from
        // it.
        Activity loading = AppDriver.follow(tab);
        assertTrue(loading instanceof LoadingActivity);
        assertTrue(AppDriver.follow(loading) instanceof LoginActivity);
    }

    @Test
    public void theHelpPageShowsItsThreeTabs() throws Exception {
        MainActivity tab = newMember(3);
        click(settings(tab), R.id.userhelp_view);
        assertTrue(tab.currentpage instanceof UserHelpPage);
        ViewFlipper pages = (ViewFlipper) view(tab, R.id.subview);
        // The flipper has three children, and each bottom button shows its index: btn2 shows 1,
        // btn3 shows 2, btn1 shows 0.
        assertEquals(3, pages.getChildCount());
        click(tab, R.id.bottom_btn2);
        assertEquals(1, pages.getDisplayedChild());
        click(tab, R.id.bottom_btn3);
        assertEquals(2, pages.getDisplayedChild());
        click(tab, R.id.bottom_btn1);
        assertEquals(0, pages.getDisplayedChild());
    }
}
