/*
 * Drives the me tab's VIP shop and settings screens of a logged-in member the way a user would
 * under Robolectric, then checks what the backend stored through HttpRequestApi and
 * SWDataProvider. Each test begins with AppDriver.backend() and a fresh member from V6WishTest,
 * reaches SettingActivity through the settings helper, and chains screens with AppDriver.follow
 * and V6WishTest.back, so the order of clicks, follows and returned results matters.
 */
package com.brarelor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;
import com.brarelor.app.activity.NoticeActivity;
import com.brarelor.app.activity.SettingActivity;
import com.brarelor.app.activity.VipShopListActivity;
import com.brarelor.app.activity.WheelNoticeActivity;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.api.SWDataProvider;
import com.brarelor.app.model.SWDictionary;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The V6 me tab's VIP shop and settings, through the screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class V6SettingsTest {

    @Before
    public void backend() {
        // Runs before each test, so every test starts with AppDriver.backend() already called.
        AppDriver.backend();
    }

    /** The settings screen, opened from the me tab's menu. */
    private static SettingActivity settings(MainActivity main) throws Exception {
        AppDriver.click(main, R.id.tab5_btn);
        V6WishTest.menu(main, R.id.menu_setting);
        // The cast fails the test with a ClassCastException if the menu item started any screen
        // other than SettingActivity.
        return (SettingActivity) AppDriver.follow(main);
    }

    @Test
    public void buyingVipStaysUnpaid() throws Exception {
        MainActivity main = V6WishTest.logIn(V6WishTest.member());
        AppDriver.click(main, R.id.tab5_btn);
        AppDriver.click(main, R.id.user_my_info_vip);
        Activity shop = AppDriver.follow(main);
        assertTrue(shop instanceof VipShopListActivity);
        ViewGroup offers = (ViewGroup) shop.findViewById(R.id.vip_list_products);
        // The shop fills its list after the page opens, so the test waits for four offer rows
        // before tapping the first one's buy button.
        assertTrue(AppDriver.waitFor(() -> offers.getChildCount() == 4));
        offers.getChildAt(0).findViewById(R.id.vip_item_buy).performClick();
        assertTrue(AppDriver.waitFor(() -> "无法打开微信支付，未付款".equals(AppDriver.lastToast())));
        // After the toast about payment failing, vip_status still reads "0" on the server, which
        // shows the tap granted no VIP.
        assertEquals("0", HttpRequestApi.getProfile(HttpRequestApi.myuid).vip_status);
    }

    @Test
    public void changingThePasswordNeedsTwoEqualEntries() throws Exception {
        String mobile = V6WishTest.member();
        SettingActivity settings = settings(V6WishTest.logIn(mobile));
        AppDriver.click(settings, R.id.password_view);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.new_password)).setText("newpw1");
        ((TextView) dialog.findViewById(R.id.new_repassword)).setText("newpw2");
        // The two entries differ, so yes must reject them with the mismatch toast; the same dialog
        // is then reused for the second, matching try.
        dialog.findViewById(R.id.yes).performClick();
        assertEquals("两次密码输入不一致", AppDriver.lastToast());

        ((TextView) dialog.findViewById(R.id.new_repassword)).setText("newpw1");
        dialog.findViewById(R.id.yes).performClick();
        assertTrue(AppDriver.waitFor(() -> "密码已重置".equals(AppDriver.lastToast())));
        // After a successful reset, the preferences hold no password entry, and a login with the
        // new password returns this member's uid.
        assertNull("no password is kept on the device", MyApp._perferences().getString("password", null));
        assertEquals(HttpRequestApi.myuid, HttpRequestApi.login(mobile, "newpw1").uid);
    }

    @Test
    public void clearingTheCacheDeletesItsFiles() throws Exception {
        SettingActivity settings = settings(V6WishTest.logIn(V6WishTest.member()));
        File cached = new File(settings.getCacheDir(), "photo.jpg");
        new FileOutputStream(cached).close();
        // The file's modification time is set 60000 ms, one minute, before now, so it predates the
        // clear.
        cached.setLastModified(System.currentTimeMillis() - 60000);
        AppDriver.click(settings, R.id.clearcache_view);
        V6WishTest.confirm();
        assertTrue(AppDriver.waitFor(() -> "缓存已清除".equals(AppDriver.lastToast())));
        assertFalse(cached.exists());
    }

    @Test
    public void noticeSwitchesAndQuietHoursAreSaved() throws Exception {
        SettingActivity settings = settings(V6WishTest.logIn(V6WishTest.member()));
        AppDriver.click(settings, R.id.notice_view);
        NoticeActivity notice = (NoticeActivity) AppDriver.follow(settings);
        // the saved switches are read first
        assertTrue(AppDriver.waitFor(() -> ((AsyncTask<?, ?, ?>) notice.tasks.get(0)).getStatus() == AsyncTask.Status.FINISHED));
        AppDriver.waitFor(() -> true);
        // This single tap is what leaves dis_like saved as "0" at the end of the test.
        AppDriver.click(notice, R.id.notice_like);
        AppDriver.click(notice, R.id.notice_disturb_view);
        WheelNoticeActivity wheel = (WheelNoticeActivity) AppDriver.follow(notice);
        NumberPicker from = (NumberPicker) wheel.findViewById(R.id.province);
        // a turn of the wheel by one, as the picker itself reports it to its listener
        java.lang.reflect.Method turn = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        turn.setAccessible(true);
        // Passing true to setValueInternal notifies the OnValueChangeListener, which the public
        // setValue does not, so the screen reacts as it would to a real turn of the wheel.
        turn.invoke(from, from.getValue() - 1, true);
        // The test reads the resulting hour instead of assuming it: if the picker now shows 22,
        // the title reads 22:00, the notice screen shows 22:00 - 8:00, and the config saves from
        // 22 to 8.
        assertTrue(AppDriver.waitFor(() -> from.getValue() < 23));
        AppDriver.waitFor(() -> true);
        int hour = from.getValue();
        assertEquals(hour + ":00", ((TextView) wheel.findViewById(R.id.title1)).getText().toString());
        // Toolbar item 0 finishes the wheel screen; back then hands its result to the notice
        // screen, which shows the new range.
        V6WishTest.menu(wheel, 0);
        V6WishTest.back(notice, wheel);
        assertEquals(hour + ":00 - 8:00", ((TextView) notice.findViewById(R.id.notice_disturb_time)).getText().toString());
        // The notice screen's item 0 finishes it in the same way; the saved config is polled until
        // disturb reads "1", because the save may land after the screen closes.
        V6WishTest.menu(notice, 0);
        V6WishTest.back(settings, notice);
        assertTrue(AppDriver.waitFor(() -> "1".equals(SWDataProvider.getNoticeConfig().objectForKey("disturb").stringValue())));
        SWDictionary saved = SWDataProvider.getNoticeConfig();
        assertEquals("0", saved.objectForKey("dis_like").stringValue());
        assertEquals("1", saved.objectForKey("disturb").stringValue());
        assertEquals(hour, saved.objectForKey("from").intValue());
        assertEquals(8, saved.objectForKey("to").intValue());
    }

    @Test
    public void logOutEndsTheSession() throws Exception {
        MainActivity main = V6WishTest.logIn(V6WishTest.member());
        SettingActivity settings = settings(main);
        AppDriver.loaded();
        AppDriver.click(settings, R.id.logout_btn);
        V6WishTest.confirm();
        // Logging out finishes both the main screen and the settings screen, and it leaves no
        // current user.
        assertTrue(AppDriver.waitFor(main::isFinishing));
        assertTrue(settings.isFinishing());
        assertNull(HttpRequestApi.getUser());
    }
}
