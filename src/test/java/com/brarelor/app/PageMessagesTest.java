package com.brarelor.app;

import static org.junit.Assert.assertEquals;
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
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.api.SWDataProvider;
import com.brarelor.app.model.PMItem;
import com.brarelor.app.model.User;
import com.brarelor.app.page.BlackListPage;
import com.brarelor.app.page.MessagePage;
import com.brarelor.app.page.PMPage;
import com.brarelor.app.page.ProfilePage;
import com.brarelor.app.page.SettingPage;
import com.brarelor.app.page.UserHelpPage;
import com.brarelor.app.model.ToastException;
import java.io.File;
import java.time.Duration;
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
        AppDriver.backend();
        MessagePage.showDelete = 0;
        String mobile = ClientTest.register("pw1234", "2");
        her = new String[] { mobile, HttpRequestApi.myuid };
        // a photo, as the recommend tab lists only members with one
        SWDataProvider.uploadPhoto("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==",
                "png", false);
        MyApplication.ExitApp(0);
    }

    @After
    public void logOut() throws Exception {
        settle();
        MyApplication.ExitApp(0);
    }

    private static void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** A new man registered on the screens, his group open on the given tab. */
    private static MainActivity newMember(int tab, String password) throws Exception {
        MainActivityGroup group = AppDriver.registerOnScreen(AppDriver.newMobile(), password, true);
        assertNotNull(group);
        return tab(group, tab);
    }

    /**
     * AppDriver.tab, with the tab's parent set: on a device LocalActivityManager gives the tab
     * activity its group as parent, while Robolectric's activity shadow answers getParent() from a
     * field of its own.
     */
    private static MainActivity tab(MainActivityGroup group, int index) throws Exception {
        MainActivity tab = AppDriver.tab(group, index);
        shadowOf(tab).setParent(group);
        return tab;
    }

    /** Logs in through the client and opens the Page era's group on the message tab. */
    private static MainActivity groupOnMessages(String mobile) throws Exception {
        HttpRequestApi.login(mobile, "pw1234");
        LoadingActivity.start = 2;
        MainActivityGroup group = Robolectric.buildActivity(MainActivityGroup.class).setup().get();
        LoadingActivity.start = 0;
        MainActivity tab = tab(group, 2);
        assertTrue(tab.currentpage instanceof MessagePage);
        return tab;
    }

    private static View view(MainActivity tab, int id) {
        return tab.currentpage.parentView.findViewById(id);
    }

    private static void click(MainActivity tab, int id) {
        view(tab, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView list(MainActivity tab, int id, int rows) throws Exception {
        ListView list = (ListView) view(tab, id);
        AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == rows);
        return list;
    }

    private static List<String> texts(ListView list) {
        List<String> texts = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof PMItem) texts.add(((PMItem) adapter.getItem(i)).content);
        }
        return texts;
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void aMessageSentFromPMPageShowsInTheOthersMessagePageAndPMPage() throws Exception {
        // he finds her on the recommend tab, opens her profile and writes from its PM button
        MainActivity tab = newMember(1, "pw1234");
        ListView members = (ListView) view(tab, R.id.listView);
        assertTrue(AppDriver.waitFor(() -> members.getAdapter() != null && members.getAdapter().getCount() > members.getFooterViewsCount()));
        int row = -1;
        for (int i = 0; i < members.getAdapter().getCount(); i++) {
            if (her[1].equals(members.getAdapter().getView(i, null, members).getTag(R.string.temp_tag2))) row = i;
        }
        assertTrue(row >= 0);
        members.performItemClick(members.getAdapter().getView(row, null, members), row, 0);
        assertTrue(AppDriver.waitFor(() -> tab.currentpage instanceof ProfilePage));
        settle();
        click(tab, R.id.pm_btn);
        assertTrue(tab.currentpage instanceof PMPage);
        ((EditText) view(tab, R.id.input_txt)).setText("hello");
        click(tab, R.id.send_btn);
        ListView mine = (ListView) view(tab, R.id.listview);
        assertTrue(AppDriver.waitFor(() -> texts(mine).contains("hello")));
        assertTrue(AppDriver.waitFor(() -> ((EditText) view(tab, R.id.input_txt)).getText().length() == 0));
        settle();
        MyApplication.ExitApp(0);

        // she sees the chat listed with one unread message, and the message in its PMPage
        MainActivity hers = groupOnMessages(her[0]);
        ListView threads = list(hers, R.id.message_list, 1);
        assertEquals(1, threads.getAdapter().getCount() - threads.getFooterViewsCount());
        View first = threads.getAdapter().getView(0, null, threads);
        TextView unread = (TextView) first.findViewById(R.id.newnum);
        assertEquals(View.VISIBLE, unread.getVisibility());
        assertEquals("1", unread.getText().toString());
        threads.performItemClick(first, 0, 0);
        assertTrue(hers.currentpage instanceof PMPage);
        ListView chat = (ListView) view(hers, R.id.listview);
        assertTrue(AppDriver.waitFor(() -> texts(chat).contains("hello")));
        assertEquals(1, texts(chat).size());
        // neither is a member who paid: the pay-to-unlock bar stays
        assertEquals(View.VISIBLE, view(hers, R.id.paybean).getVisibility());
    }
}
