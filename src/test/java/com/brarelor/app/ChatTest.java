/*
 * Exercises private chat end to end by logging two fresh members in and out on the same simulated
 * device. Each test first registers both members through the client calls. It then plays each side
 * in turn: log in, wait for the chat link to authenticate, and act on the real screens. Every
 * screen opened is recorded in one static list, so logOut can close them all before the next
 * member logs in. The checks read three places: the screens' adapters, the server through
 * HttpRequestApi, and the device's message provider.
 */
package com.brarelor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.brarelor.app.activity.H6ProfileActivity;
import com.brarelor.app.activity.LookActivity;
import com.brarelor.app.activity.PMActivity;
import com.brarelor.app.api.ConnectionState;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.api.XmppManager;
import com.brarelor.app.common.ChatMessage;
import com.brarelor.app.model.PMItem;
import com.brarelor.app.model.User;
import com.brarelor.app.provider.Messages;
import com.brarelor.app.util.XmppTool;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The chat jobs with two members (a man, A, and a woman, B) who log in on the screens in turn, as
 * on one device, against the backend stand-in and the local Prosody.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /** The screens opened, closed again at each log-out as the app's exit does on a device. */
    private static final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * {mobile, uid, gender} of member A; gender "1" is the man.
     */
    private String[] a;
    /**
     * {mobile, uid, gender} of member B; gender "2" is the woman.
     */
    private String[] b;

    @Before
    public void twoMembers() throws Exception {
        AppDriver.backend();
        a = member("1");
        b = member("2");
    }

    /** Lets the screens' work end, logs out and closes the screens (finished, then destroyed). */
    @After
    public void logOut() throws Exception {
        // Runs both as the @After hook and mid-test between members. Clearing the list leaves
        // nothing for a second call to close.
        AppDriver.settled();
        MyApplication.ExitApp(0);
        // Screens close newest first. A screen the app has already taken down throws from the
        // controller and is skipped.
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).get().finish();
            try {
                screens.get(i).pause().stop().destroy();
            } catch (RuntimeException alreadyClosed) {
            }
        }
        screens.clear();
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(cls, intent);
        // Recorded before setup, so logOut can close the screen even if a later step fails.
        screens.add(screen);
        return screen.setup().get();
    }

    /** Waits for the activity to start another one, then opens it. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T follow(Activity from) throws Exception {
        Intent[] next = new Intent[1];
        AppDriver.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return open((Class<T>) Class.forName(next[0].getComponent().getClassName()), next[0]);
    }

    /** Registered through the app's register calls, then logged out: {mobile, uid, gender}. */
    private static String[] member(String gender) throws Exception {
        String mobile = ClientTest.register("pw1234", gender);
        // Reads myuid right after registering, as the uid that registration left in the session.
        String[] m = { mobile, HttpRequestApi.myuid, gender };
        // Ends that session, so the second registration and the later log-ins start clean.
        MyApplication.ExitApp(0);
        return m;
    }

    /** Logs in on the log-in screen; answers the main screen once the chat link is up. */
    private static MainActivity logIn(String[] member) throws Exception {
        Activity login = follow(open(LoadingActivity.class, null));
        AppDriver.type(login, R.id.login_account, member[0]);
        AppDriver.type(login, R.id.login_password, "pw1234");
        AppDriver.click(login, R.id.login_btn);
        MainActivity main = follow(login);
        // Waiting for Authenticated means sends and receipts that follow go over a live chat link.
        assertTrue(AppDriver.waitFor(() -> XmppManager.status == ConnectionState.Authenticated));
        return main;
    }

    /** Logs in as `from`, sends each text from the chat screen with `to`, and logs out. */
    private void send(String[] from, String[] to, String... texts) throws Exception {
        logIn(from);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PMActivity.class)
                .putExtra("uid", to[1]).putExtra("username", "n" + to[0]).putExtra("gender", to[2]);
        PMActivity pm = open(PMActivity.class, intent);
        for (String text : texts) {
            AppDriver.type(pm, R.id.input_txt, text);
            AppDriver.click(pm, R.id.send);
            // Each text must show in the sender's own list before the next one is typed.
            assertTrue(AppDriver.waitFor(() -> texts(pm).contains(text)));
            Thread.sleep(1000);
        }
        logOut();
        // The sender's phone is another device: what it keeps of its own messages is not on this one.
        RuntimeEnvironment.getApplication().getContentResolver().delete(Messages.Message.CONTENT_URI,
                "fromuser=?", new String[] { from[1] + "@chat.matchsite.example" });
    }

    /** The texts the chat screen shows. */
    private static List<String> texts(PMActivity pm) {
        ListAdapter adapter = ((ListView) pm.findViewById(R.id.listview)).getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Other item types in the adapter are skipped, so only message bodies are compared.
            if (adapter.getItem(i) instanceof ChatMessage) texts.add(((ChatMessage) adapter.getItem(i)).content);
        }
        return texts;
    }

    /** Opens the message tab and answers its list once it has loaded. */
    private static ListView messageTab(MainActivity main) throws Exception {
        AppDriver.click(main, R.id.tab4_btn);
        ListView list = (ListView) main.findViewById(R.id.lv_message);
        assertTrue(AppDriver.waitFor(() -> list.getAdapter() != null));
        return list;
    }

    /** The message tab's list once it holds `count` rows (or after the wait). */
    private static ListView rows(MainActivity main, int count) throws Exception {
        ListView list = messageTab(main);
        // The wait's result is ignored. Callers assert the count themselves, and the list comes
        // back even after a timeout.
        AppDriver.waitFor(() -> list.getAdapter().getCount() == count);
        return list;
    }

    /** The messages with the peer the device keeps (the provider). */
    private static List<String> kept(String me, String peer) {
        String p = peer + "@chat.matchsite.example", m = me + "@chat.matchsite.example";
        List<String> texts = new ArrayList<>();
        // Matches both directions between the two addresses, so it returns what either side sent.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Messages.Message.CONTENT_URI,
                new String[] { Messages.Message.MESSAGE }, "(fromuser=? AND touser=?) OR (fromuser=? AND touser=?)",
                new String[] { p, m, m, p }, null)) {
            while (c.moveToNext()) texts.add(c.getString(0));
        }
        return texts;
    }

    private static PMActivity openRow(MainActivity main, ListView list) throws Exception {
        // Clicks row 0 with a freshly built view, which starts the chat screen that follow then
        // opens.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        return follow(main);
    }

    @Test
    public void aSentMessageIsListedWithItsUnreadCountAndShowsInTheChatScreen() throws Exception {
        send(a, b, "hello", "are you there");
        MainActivity main = logIn(b);
        ListView list = rows(main, 1);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(a[1], ((PMItem) list.getAdapter().getItem(0)).senderid);
        TextView count = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.newnum);
        assertEquals(View.VISIBLE, count.getVisibility());
        // Two messages were sent, so the unread badge shows 2.
        assertEquals("2", count.getText().toString());

        PMActivity pm = openRow(main, list);
        AppDriver.waitFor(() -> texts(pm).equals(Arrays.asList("hello", "are you there")));
        assertEquals(Arrays.asList("hello", "are you there"), texts(pm));
        // Opening the thread must reset its unread count on the server as well, read afresh from
        // the thread list.
        assertTrue(AppDriver.waitFor(() -> "0".equals(HttpRequestApi.getmypmuser("1").get(0).newnum)));
    }

    @Test
    public void deletingAThreadRemovesItFromTheListTheServerAndTheDevice() throws Exception {
        send(a, b, "hello");
        MainActivity main = logIn(b);
        ListView list = rows(main, 1);
        // Waits until the message is stored, so the later empty check shows the deletion removed
        // it.
        assertTrue(AppDriver.waitFor(() -> kept(b[1], a[1]).contains("hello")));
        View row = list.getAdapter().getView(0, null, list);
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        // The long click opens a confirm dialog, and its yes button performs the deletion.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() == 0));
        assertTrue(HttpRequestApi.getmypmuser("1").isEmpty());
        // Removal is checked in all three places: the list, the server's thread list and the
        // provider.
        assertTrue(kept(b[1], a[1]).isEmpty());
    }

    @Test
    public void aBlockedMembersMessageDoesNotArriveAndArrivesAgainAfterUnblock() throws Exception {
        logIn(b);
        Intent profile = new Intent(RuntimeEnvironment.getApplication(), H6ProfileActivity.class).putExtra("uid", a[1]);
        H6ProfileActivity screen = open(H6ProfileActivity.class, profile);
        // until her profile has loaded (and shows) the screen ignores every click
        assertTrue(AppDriver.waitFor(() -> screen.findViewById(R.id.h6_content).getVisibility() == View.VISIBLE));
        // The overflow item opens a popup whose block entry then raises a dialog of choices.
        shadowOf(screen).clickMenuItem(R.id.id_action_other);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.he_popup_black).performClick();
        AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog report = ShadowAlertDialog.getLatestAlertDialog();
        // Picks the fifth choice, and the toast text that follows confirms the block.
        shadowOf(report).clickOnItem(4);
        assertTrue(AppDriver.waitFor(() -> "已加入黑名单".equals(AppDriver.lastToast())));
        logOut();

        send(a, b, "blocked");
        MainActivity main = logIn(b);
        // Only one log-in later, so the empty list shows the blocked message never arrived.
        assertEquals(0, messageTab(main).getAdapter().getCount());
        assertFalse(kept(b[1], a[1]).contains("blocked"));

        LookActivity blacklist = open(LookActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LookActivity.class).putExtra("mode", 4));
        ListView users = listView(blacklist.getWindow().getDecorView());
        assertTrue(AppDriver.waitFor(() -> users.getAdapter() != null && users.getAdapter().getCount() > 0));
        for (int i = 0; i < users.getAdapter().getCount(); i++) {
            // Clicks every User row. The dialog that opens is answered with its R.id.no button,
            // and the toast checked next confirms the member was removed.
            if (users.getItemAtPosition(i) instanceof User) users.performItemClick(null, i, 0);
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
        assertTrue(AppDriver.waitFor(() -> "已移出黑名单".equals(AppDriver.lastToast())));
        logOut();

        send(a, b, "unblocked");
        main = logIn(b);
        ListView list = rows(main, 1);
        assertEquals("unblocked", ((PMItem) list.getAdapter().getItem(0)).content);
        // Exactly one stored text, so the message sent while blocked never reached the device
        // later either.
        assertTrue(AppDriver.waitFor(() -> kept(b[1], a[1]).equals(Arrays.asList("unblocked"))));
    }

    private static ListView listView(View view) {
        // Depth-first search of the view tree. Returns the first ListView found, or null when
        // there is none.
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void afterLogOutAndAnotherLogInTheChatLinkIsTheNewMembers() throws Exception {
        logIn(a);
        // The connection's user address starts with the uid that logged in, showing the link was
        // rebuilt for the new member and not kept from A.
        assertTrue(XmppTool.getConnection().getUser().startsWith(a[1] + "@"));
        logOut();
        logIn(b);
        assertTrue(XmppTool.getConnection().getUser().startsWith(b[1] + "@"));
    }

    @Test
    public void aNonVipSeesTheMessageLocked() throws Exception {
        send(a, b, "my number is 12345");
        MainActivity main = logIn(b);
        ListView list = rows(main, 1);
        TextView preview = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.messagetxt);
        // A non-VIP receiver's list preview must not show the plain text.
        assertNotEquals("my number is 12345", preview.getText().toString());
        PMActivity pm = openRow(main, list);
        // Inside the chat, a footer is added to the list and the unlock view is shown.
        assertTrue(AppDriver.waitFor(() -> ((ListView) pm.findViewById(R.id.listview)).getFooterViewsCount() > 0));
        assertTrue(pm.findViewById(R.id.unlock).isShown());
    }

    @Test
    public void aPushReachesTheReceiverAndShowsANotification() throws Exception {
        // The push payload is JSON carrying the sender's uid and the text as description.
        String content = "{\"uid\":\"" + a[1] + "\",\"description\":\"hello\"}";
        Intent push = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, new MiPushMessage(content));
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        // Runs the broadcast's receiver on the main looper before the notifications are counted.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notices = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Exactly one notification is expected from this single push.
        assertEquals(1, shadowOf(notices).getAllNotifications().size());
    }
}
