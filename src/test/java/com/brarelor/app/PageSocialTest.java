/*
 * Drives the own profile, the blacklist and the 老乡汇 message thread of the Page-based tabs, under
 * Robolectric against a running backend and chat server. Each test registers its members through
 * ClientTest or on screen, then stores a tab in the tab field. view, click, shown and until read
 * and drive its current page, waiting or asserting as the pages update asynchronously. The
 * blocking test also opens a Smack XMPP connection as the blocked member. It pings the server
 * after each step that matters, so earlier packets have been handled before anything is checked.
 * @After logs out so the next test starts without a session.
 */
package com.brarelor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.brarelor.app.api.Config;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.api.SWDataProvider;
import com.brarelor.app.model.PMItem;
import com.brarelor.app.model.Recommand;
import com.brarelor.app.model.User;
import com.brarelor.app.page.BlackListPage;
import com.brarelor.app.page.MessagePage;
import com.brarelor.app.page.MyProfilePage;
import com.brarelor.app.page.MySingleRecPage;
import com.brarelor.app.page.PhotoPage;
import com.brarelor.app.page.ProfilePage;
import com.brarelor.app.page.SamecityPage;
import com.brarelor.app.page.SettingPage;
import com.brarelor.app.util.XmppTool;
import java.util.concurrent.Callable;
import java.util.function.Predicate;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.ping.PingManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Page era's own profile, blocking, and the 老乡汇 thread, as a new member meets them. */
@RunWith(RobolectricTestRunner.class)
public class PageSocialTest {
    /**
     * A base64 image that the tests upload with type "png" to fill a member's album.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";
    /**
     * Set by each test to the tab it is driving; view and click read its current page.
     */
    private MainActivity tab;

    @Before
    public void backend() {
        AppDriver.backend();
    }

    @After
    public void logOut() throws Exception {
        AppDriver.waitFor(() -> true);
        // Logging out after every test means each test's own registration starts from a logged-out
        // app.
        MyApplication.ExitApp(0);
    }

    private View view(int id) {
        return tab.currentpage.parentView.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void shown(Class<?> page) throws Exception {
        // The message names the page actually shown when the wait runs out.
        assertTrue("shown: " + tab.currentpage, AppDriver.waitFor(() -> page.isInstance(tab.currentpage)));
    }

    private static void until(Callable<Boolean> condition) throws Exception {
        assertTrue(AppDriver.waitFor(condition));
    }

    /** Whether the list holds an item that passes the test. */
    private static boolean holds(ListView list, Predicate<Object> test) {
        // A missing adapter counts as an empty list, so callers can poll before the first load.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (test.test(list.getAdapter().getItem(i))) return true;
        }
        return false;
    }

    @Test
    public void theOwnProfileOpensFromTheAvatarWithOnesRecommendationsAndPhotoMenu() throws Exception {
        String mobile = AppDriver.newMobile();
        MainActivityGroup group = AppDriver.registerOnScreen(mobile, "pw1234", true);
        assertNotNull(group);
        // Two uploads give the album a real photo in slot photo_1; the test later makes that photo
        // the avatar and then deletes it.
        SWDataProvider.uploadPhoto(PNG, "png", false);
        SWDataProvider.uploadPhoto(PNG, "png", false);
        User friend = new User();
        friend.nickname = "friend" + System.nanoTime();
        friend.gender = "2";
        friend.age = "25";
        String rid = HttpRequestApi.addrecommend(friend);
        // Tab 3 opens on the member's own profile page, whose avatar leads to ProfilePage.
        tab = AppDriver.tab(group, 3);
        click(R.id.avatar);
        shown(ProfilePage.class);
        TextView name = (TextView) view(R.id.navText);
        // the own nickname, shortened by the title
        until(() -> name.length() > 3 && ("n" + mobile).startsWith(name.getText().toString().replace("...", "")));
        // On the member's own profile the nav_profile button is hidden.
        assertEquals(View.GONE, view(R.id.nav_profile).getVisibility());

        // the profile and its album have come (a reply reaches only the page shown)
        until(() -> view(R.id.singlerec_view).hasOnClickListeners());
        View second = view(R.id.photo_1);
        // A photo slot's tag is the photo id. "-1" marks the invite slot, so the wait ends when
        // photo_1 holds a real photo.
        until(() -> second.getTag() != null && !"-1".equals(second.getTag()));
        click(R.id.singlerec_view);
        shown(MySingleRecPage.class);
        ListView recs = (ListView) view(R.id.listView);
        until(() -> holds(recs, item -> item instanceof Recommand && rid.equals(((Recommand) item).rid)));
        click(R.id.back_btn);
        shown(ProfilePage.class);

        // the second photo, set as avatar and then deleted from its menu
        String photo = (String) second.getTag();
        second.performClick();
        shown(PhotoPage.class);
        assertEquals(View.VISIBLE, view(R.id.setting_btn).getVisibility());
        click(R.id.setting_btn);
        // Menu item 0 makes the photo the avatar; item 1, used below, deletes it after
        // confirmation.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        until(() -> "相册图片设为头像成功".equals(AppDriver.lastToast()));
        assertTrue(HttpRequestApi.getProfile(HttpRequestApi.user.uid).avatar.contains("photo" + photo));
        // back on the profile, then on 我的, which shows the new avatar
        click(R.id.back_btn);
        shown(ProfilePage.class);
        click(R.id.back_btn);
        shown(MyProfilePage.class);
        // The client-side user also carries the new avatar, so the update reached the client as
        // well as the server.
        assertTrue(HttpRequestApi.user.avatar.contains("photo" + photo));
        click(R.id.avatar);
        shown(ProfilePage.class);
        View again = view(R.id.photo_1);
        // A newly opened ProfilePage must load the album again before the same photo can be
        // opened.
        until(() -> photo.equals(again.getTag()));
        again.performClick();
        shown(PhotoPage.class);
        click(R.id.setting_btn);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> "删除图片成功".equals(AppDriver.lastToast()));
        // The server album drops from 2 photos to 1.
        assertEquals(1, HttpRequestApi.getAlbum(HttpRequestApi.user.uid).size());
        // the profile shows the album left: one photo, then the one invite button
        click(R.id.back_btn);
        shown(ProfilePage.class);
        // With one photo left, photo_1 becomes the invite slot, and photo_2 shows no image.
        until(() -> "-1".equals(view(R.id.photo_1).getTag()));
        assertNull(((ImageView) view(R.id.photo_2)).getDrawable());
    }

    /** The rows of the list once it holds `rows` (footers left out). */
    private ListView list(int id, int rows) throws Exception {
        ListView list = (ListView) view(id);
        // Footer views are subtracted, so rows counts only data items; the helper waits for an
        // exact count, including 0 for an emptied list.
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == rows);
        return list;
    }

    /** Her phone: a chat link of her own, with the chat password her own profile carries. */
    private static XMPPTCPConnection herPhone(String uid, String password) throws Exception {
        // Connects without TLS to the configured chat host as the other member; the caller
        // disconnects the connection when done.
        ConnectionConfiguration cfg = new ConnectionConfiguration(Config.CHAT_HOST, Config.CHAT_PORT, Config.CHAT_SERVICE);
        cfg.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        XMPPTCPConnection phone = new XMPPTCPConnection(cfg);
        phone.connect();
        // Logs in with her uid and the xmpp_password from her profile, under the resource name
        // "phone".
        phone.login(uid, password, "phone");
        return phone;
    }

    /** Sends text to uid; returns once the chat server has handled it (a ping after it on the same link). */
    private static void say(XMPPConnection from, String to, String text) throws Exception {
        Message message = new Message(to + "@" + Config.CHAT_SERVICE, Message.Type.chat);
        message.setBody(text);
        from.sendPacket(message);
        // The server answers packets on one connection in order, so a returned ping means the
        // message has been handled.
        assertTrue(PingManager.getInstanceFor(from).pingMyServer());
    }

    @Test
    public void aBlockFromHerProfileStopsHerMessagesAndUnblockingFromTheBlacklistLetsThemThrough() throws Exception {
        ClientTest.register("pw1234", "2");
        // register leaves her logged in, so myuid and getMyProfile still describe her at this
        // point.
        String her = HttpRequestApi.myuid;
        String password = SWDataProvider.getMyProfile().objectForKey("xmpp_password").stringValue();
        SWDataProvider.uploadPhoto(PNG, "png", false);
        MyApplication.ExitApp(0);
        // He registers on screen as a new member of the other sex; me is his uid, the target of
        // her messages.
        MainActivityGroup group = AppDriver.registerOnScreen(AppDriver.newMobile(), "pw1234", true);
        String me = HttpRequestApi.user.uid;
        XMPPConnection phone = herPhone(her, password);

        // he blocks her from her profile (the recommend tab lists her)
        tab = AppDriver.tab(group, 1);
        ListView members = (ListView) view(R.id.listView);
        // A one-element array lets the polling lambda record the row position it finds.
        int[] row = { -1 };
        until(() -> {
            for (int i = 0; members.getAdapter() != null && i < members.getAdapter().getCount(); i++) {
                // Rows carry the member's uid in the temp_tag2 tag; the row whose tag equals her
                // uid is the one opened.
                if (her.equals(members.getAdapter().getView(i, null, members).getTag(R.string.temp_tag2))) row[0] = i;
            }
            return row[0] >= 0;
        });
        members.performItemClick(members.getAdapter().getView(row[0], null, members), row[0], 0);
        shown(ProfilePage.class);
        click(R.id.black_btn);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 加入黑名单
        // Item 0 adds her to the blacklist, and the positive button confirms.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> "拉黑成功".equals(AppDriver.lastToast()));
        // his link's block request is handled before what comes after it on that link
        assertTrue(PingManager.getInstanceFor(XmppTool.getConnection()).pingMyServer());
        // Sent while she is blocked; the message list at the end shows that it never arrived.
        say(phone, me, "blocked");

        // he takes her off the blacklist (settings of the own profile tab)
        tab = AppDriver.tab(group, 3);
        click(R.id.setting_view);
        shown(SettingPage.class);
        click(R.id.blacklist_view);
        shown(BlackListPage.class);
        ListView blocked = list(R.id.list_0, 1);
        // The single blacklist row is checked to belong to her before it is removed.
        assertEquals(her, blocked.getAdapter().getView(0, null, blocked).findViewById(R.id.FollowListItem).getTag(R.string.temp_tag2));
        // unlock_btn comes first; then her row's delete icon is clicked and the dialog confirmed.
        click(R.id.unlock_btn);
        blocked.getAdapter().getView(0, null, blocked).findViewById(R.id.deleteicon).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        list(R.id.list_0, 0);
        // The server's blacklist is empty after the removal.
        assertTrue(HttpRequestApi.blacklist("1").isEmpty());
        // As after blocking, the ping makes sure his unblock has been handled before she sends
        // again.
        assertTrue(PingManager.getInstanceFor(XmppTool.getConnection()).pingMyServer());
        say(phone, me, "unblocked");
        phone.disconnect();

        // his message list holds her thread with the one message that came through
        tab = AppDriver.tab(group, 2);
        shown(MessagePage.class);
        // A single thread holds only "unblocked" with an unread count of 1, so the message sent
        // while blocked was dropped, not queued.
        ListView threads = list(R.id.message_list, 1);
        assertEquals("unblocked", ((PMItem) threads.getAdapter().getItem(0)).content);
        TextView unread = (TextView) threads.getAdapter().getView(0, null, threads).findViewById(R.id.newnum);
        assertEquals("1", unread.getText().toString());
    }

    /** Registered through the client with a native province, then logged out: {mobile, uid}. */
    private static String[] fromProvince(String gender, String province) throws Exception {
        // register returns the mobile; myuid is read right after, while this member is still the
        // logged-in one.
        String[] member = { ClientTest.register("pw1234", gender), HttpRequestApi.myuid };
        User from = new User();
        from.native_province = province;
        // Only native_province is set on the User passed to updateProfile.
        HttpRequestApi.updateProfile(from);
        MyApplication.ExitApp(0);
        return member;
    }

    @Test
    public void theFellowsRowOfTheMessageListOpensSamecityWithTheNewFellowAndIsRead() throws Exception {
        // He and the first woman share province "12"; the second woman has "11". The first woman
        // is expected in his fellows list and the second is not.
        String mine = fromProvince("1", "12")[0];
        String her = fromProvince("2", "12")[1];
        String other = fromProvince("2", "11")[1];
        // He logs in through the API, and a new MainActivityGroup is then built with Robolectric
        // instead of registering on screen.
        HttpRequestApi.login(mine, "pw1234");
        LoadingActivity.start = 3;
        tab = AppDriver.tab(Robolectric.buildActivity(MainActivityGroup.class).setup().get(), 2);
        shown(MessagePage.class);

        // 老乡汇 (uid 18) wrote once: she joined his native province
        ListView threads = list(R.id.message_list, 1);
        View row = threads.getAdapter().getView(0, null, threads);
        assertEquals("18", row.getTag(R.string.temp_tag2));
        assertEquals("老乡汇", ((TextView) row.findViewById(R.id.titletxt)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.newnum)).getText().toString());
        threads.performItemClick(row, 0, 0);
        shown(SamecityPage.class);
        ListView fellows = (ListView) view(R.id.listView);
        // Only fellows from his native province appear: she is waited for, and the member from
        // "11" must be absent.
        until(() -> holds(fellows, item -> item instanceof User && her.equals(((User) item).uid)));
        assertFalse(holds(fellows, item -> item instanceof User && other.equals(((User) item).uid)));
        // Opening SamecityPage marks the thread read on the server, where newnum becomes "0".
        until(() -> "0".equals(HttpRequestApi.getmypmuser("1").get(0).newnum));
        click(R.id.back_btn);
        shown(MessagePage.class);
        // Back on MessagePage, the thread's unread badge is gone.
        until(() -> threads.getAdapter().getItem(0) instanceof PMItem
                && threads.getAdapter().getView(0, null, threads).findViewById(R.id.newnum).getVisibility() == View.GONE);
    }
}
