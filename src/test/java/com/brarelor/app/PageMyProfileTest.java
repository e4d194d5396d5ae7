/*
 * Robolectric tests of the own-profile tab (tab 3), with two members: a woman registered through
 * client calls, and a new man registered on the screens who stays logged in. asHer acts as her by
 * swapping the stored access token and restores his token in a finally block. The tests open
 * sub-pages by clicking views of the current page, wait with shown until the page class changes,
 * then check both the text displayed and the server's copy from HttpRequestApi.getProfile or
 * SWDataProvider.getProfile. Setup first waits, through reflection, until MyProfilePage's private
 * loading field reads 0.
 */
package com.brarelor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.api.SWDataProvider;
import com.brarelor.app.model.SWDictionary;
import com.brarelor.app.util.PrefsHelper;
import com.brarelor.app.model.PMItem;
import com.brarelor.app.model.User;
import com.brarelor.app.page.BindEmailPage;
import com.brarelor.app.page.BindPhonePage;
import com.brarelor.app.page.FolloweePage;
import com.brarelor.app.page.FollowerPage;
import com.brarelor.app.page.LookPage;
import com.brarelor.app.page.MyBasicProfilePage;
import com.brarelor.app.page.MyMateProfilePage;
import com.brarelor.app.page.MyProfilePage;
import com.brarelor.app.page.OptionPage;
import com.brarelor.app.page.OptionWheelPage;
import com.brarelor.app.page.WorkPage;
import com.brarelor.app.util.AibaDictionary;
import java.lang.reflect.Field;
import kankan.wheel.widget.WheelView;
import java.util.concurrent.Callable;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The my-profile tab of the Page era: a new member edits, saves and binds, and sees follows and visitors. */
@RunWith(RobolectricTestRunner.class)
public class PageMyProfileTest {
    /**
     * group and tab belong to him; her and herToken are her uid and token, taken before her
     * session ended; me is his uid.
     */
    private MainActivityGroup group;
    private MainActivity tab;
    private String her;
    private String herToken;
    private String me;
    /** My mobile: my name is "n" and it, 12 characters. */
    private String mobile;

    /** A woman registers through the app's calls; then a new man registers on the screens. */
    @Before
    public void twoMembers() throws Exception {
        AppDriver.backend();
        ClientTest.register("pw1234", "2");
        her = HttpRequestApi.myuid;
        // The token is read right after her registration and before ExitApp, and asHer uses it
        // later.
        herToken = (String) PrefsHelper.objectForKey("access_token");
        MyApplication.ExitApp(0);
        mobile = AppDriver.newMobile();
        group = AppDriver.registerOnScreen(mobile, "pw1234", true);
        assertNotNull(group);
        me = HttpRequestApi.user.uid;
        tab = AppDriver.tab(group, 3);
        assertTrue(tab.currentpage instanceof MyProfilePage);
        // the page's first fetch ends first: a reload asked for while it runs is dropped
        Field loading = MyProfilePage.class.getDeclaredField("loading");
        // The field is private, so it is made accessible before getInt reads it.
        loading.setAccessible(true);
        assertTrue(AppDriver.waitFor(() -> loading.getInt(tab.currentpage) == 0));
    }

    /** Lets the pages' work end while the member is still logged in. */
    @After
    public void settle() throws Exception {
        AppDriver.settled();
    }

    /** Runs the app's call as her (on her own phone), then goes on as me. */
    private <T> T asHer(Callable<T> call) throws Exception {
        // His token is saved before the swap, and finally puts it back even if the call throws, so
        // later steps act as him.
        String mine = (String) PrefsHelper.objectForKey("access_token");
        PrefsHelper.saveObject("access_token", herToken);
        try {
            return call.call();
        } finally {
            PrefsHelper.saveObject("access_token", mine);
        }
    }

    private View view(int id) {
        return tab.currentpage.parentView.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        click(view(id));
    }

    private boolean shown(Class<?> page) throws Exception {
        boolean ok = AppDriver.waitFor(() -> page.isInstance(tab.currentpage));
        // On a timeout the current page and last toast are printed, so a failure shows where the
        // flow stopped.
        if (!ok) System.out.println("still on " + tab.currentpage + ", last toast: " + AppDriver.lastToast());
        return ok;
    }

    /** Picks the row of the option list whose key is key, and saves. */
    private void choose(String key) {
        // The row is found by a tag equal to key; a missing key gives null, and click then throws.
        click(view(R.id.optionbox).findViewWithTag(key));
        click(R.id.save_btn);
    }

    /** The list's row for uid, once the list has loaded it. */
    private View row(int listId, String uid) throws Exception {
        ListView list = (ListView) view(listId);
        // A one-element array lets the lambda hand back the view; the assignment returns true once
        // a row is found, and null is returned if the wait times out.
        View[] found = new View[1];
        AppDriver.waitFor(() -> {
            // The adapter null check sits in the loop condition, so polling before the list loads
            // just returns false.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                View v = list.getAdapter().getView(i, null, list);
                if (uid.equals(v.getTag(R.string.temp_tag2))) return (found[0] = v) != null;
            }
            return false;
        });
        return found[0];
    }

    @Test
    public void basicProfileEditedInTheOptionPagesIsSavedAndShown() throws Exception {
        click(R.id.basic_view);
        assertTrue(shown(MyBasicProfilePage.class));
        // profile_view_1 opens the height options; choosing 175 is shown as 175CM.
        click(R.id.profile_view_1);
        assertTrue(shown(OptionPage.class));
        choose("175");
        assertTrue(shown(MyBasicProfilePage.class));
        assertTrue(AppDriver.waitFor(() -> text(R.id.height).equals("175CM")));

        // The wheel is saved without being turned, so the birthday it starts on is stored; the
        // test expects it to begin with 1980.
        click(R.id.profile_view_0);
        assertTrue(shown(OptionWheelPage.class));
        click(R.id.save_btn);
        assertTrue(shown(MyBasicProfilePage.class));
        assertTrue(AppDriver.waitFor(() -> text(R.id.birthday).startsWith("1980")));

        // The server copy must match both the chosen height and the logged-in user's birthday.
        User saved = HttpRequestApi.getProfile(me);
        assertEquals("175", saved.height);
        assertEquals(HttpRequestApi.user.birthday, saved.birthday);
        // the name, shortened for display, is stored whole still
        assertEquals("n" + mobile, SWDataProvider.getProfile(me).objectForKey("nickname").stringValue());
    }

    /** Types text into OptionPage's box and saves; back on 我的 once saved. */
    private void save(String text) throws Exception {
        // The box is filled only after OptionPage shows; saving returns to MyProfilePage.
        assertTrue(shown(OptionPage.class));
        ((EditText) view(R.id.value)).setText(text);
        click(R.id.save_btn);
        assertTrue(shown(MyProfilePage.class));
    }

    @Test
    public void aNicknameAndAnIntroductionSavedFromMyProfileShowThere() throws Exception {
        click(R.id.nickname_view);
        save("Lily");
        assertTrue(AppDriver.waitFor(() -> text(R.id.nickname).equals("Lily")));
        click(R.id.introduction_view);
        save("爱跑步，也爱看书");
        assertTrue(AppDriver.waitFor(() -> text(R.id.introduction_txt).equals("爱跑步，也爱看书")));
        assertEquals("Lily", text(R.id.nickname));
        // Both fields are read back from the server's profile dictionary.
        SWDictionary stored = SWDataProvider.getProfile(me);
        assertEquals("Lily", stored.objectForKey("nickname").stringValue());
        assertEquals("爱跑步，也爱看书", stored.objectForKey("introduction").stringValue());
    }

    @Test
    public void mateCriteriaAreSaved() throws Exception {
        click(R.id.mate_view);
        assertTrue(shown(MyMateProfilePage.class));
        // profile_view_4 opens a list whose key "1" is displayed through
        // AibaDictionary.mate_house_map.
        click(R.id.profile_view_4);
        assertTrue(shown(OptionPage.class));
        choose("1");
        assertTrue(shown(MyMateProfilePage.class));
        assertTrue(AppDriver.waitFor(() -> text(R.id.mate_house).equals(AibaDictionary.mate_house_map.get("1"))));
        click(R.id.profile_view_2);
        assertTrue(shown(OptionWheelPage.class));
        // The province is read before the wheel is turned, so the value after going back can be
        // compared with it.
        String province = HttpRequestApi.user.mate_province;
        ((WheelView) view(R.id.fromage)).setCurrentItem(5);
        click(R.id.back_btn);
        assertTrue(shown(MyMateProfilePage.class));
        // going back without saving keeps what was stored
        assertEquals(province, HttpRequestApi.user.mate_province);
        click(R.id.profile_view_0);
        assertTrue(shown(OptionWheelPage.class));
        ((WheelView) view(R.id.fromage)).setCurrentItem(3);
        ((WheelView) view(R.id.toage)).setCurrentItem(8);
        click(R.id.save_btn);
        assertTrue(shown(MyMateProfilePage.class));
        assertTrue(AppDriver.waitFor(() -> text(R.id.mate_age).endsWith("岁")));
        User saved = HttpRequestApi.getProfile(me);
        assertEquals("1", saved.mate_house);
        assertEquals(text(R.id.mate_age), saved.mate_minage + " - " + saved.mate_maxage + "岁");
    }

    @Test
    public void workIsSaved() throws Exception {
        click(R.id.work_view);
        assertTrue(shown(WorkPage.class));
        ListView works = (ListView) view(R.id.work_list);
        // The second row (index 1) is picked, and its id tag is compared with the saved work and
        // its dictionary name.
        View second = works.getAdapter().getView(1, null, works);
        String id = (String) second.getTag(R.string.temp_tag2);
        works.performItemClick(second, 1, 1);
        click(R.id.save_btn);
        assertTrue(shown(MyProfilePage.class));
        assertTrue(AppDriver.waitFor(() -> text(R.id.work_txt).equals(AibaDictionary.work_map.get(id).name)));
        assertEquals(id, HttpRequestApi.getProfile(me).work);
    }

    @Test
    public void followsShowInTheFollowerAndFolloweeLists() throws Exception {
        // She follows him using her token, so her row must show in his follower list (list_1).
        asHer(() -> HttpRequestApi.addFollowee(me));
        click(R.id.follower_view);
        assertTrue(shown(FollowerPage.class));
        assertNotNull(row(R.id.list_1, her));
        click(R.id.back_btn);
        assertTrue(shown(MyProfilePage.class));

        // With his own token he follows her, so she shows in his followee list (list_0).
        HttpRequestApi.addFollowee(her);
        click(R.id.followee_view);
        assertTrue(shown(FolloweePage.class));
        assertNotNull(row(R.id.list_0, her));
    }

    @Test
    public void aVisitShowsInLookPageAndItsGreetingReachesHerOverChat() throws Exception {
        // Her fetch of his profile is what the test expects to show in his visitors list (list_2).
        asHer(() -> HttpRequestApi.getProfile(me));
        click(R.id.look_view);
        assertTrue(shown(LookPage.class));
        View row = row(R.id.list_2, her);
        assertNotNull(row);
        // The row's followbtn sends a greeting; the test then polls her thread list until it holds
        // his uid.
        click(row.findViewById(R.id.followbtn));
        assertEquals("打招呼成功", AppDriver.lastToast());
        assertTrue(AppDriver.waitFor(() -> {
            for (PMItem item : asHer(() -> HttpRequestApi.getmypmuser("1"))) {
                if (me.equals(item.uid)) return true;
            }
            return false;
        }));
    }

    @Test
    public void aBoundEmailShowsAsBound() throws Exception {
        // The uid makes the address unique to this member.
        String email = "m" + me + "@mail.example";
        click(R.id.bindemail_view);
        assertTrue(shown(BindEmailPage.class));
        ((TextView) view(R.id.email_txt)).setText(email);
        click(R.id.send_btn);
        assertTrue(shown(MyProfilePage.class));
        // the link in the verifying mail
        com.brarelor.app.api.SWDataProvider.bindEmail(email, AppDriver.server.lastSmsCode(email));
        // coming back to the page reloads it (a reload still running makes it wait for the next)
        assertTrue(AppDriver.waitFor(() -> {
            tab.currentpage.resume(1);
            return text(R.id.email_txt).equals(email);
        }));
        click(R.id.bindemail_view);
        assertTrue(shown(BindEmailPage.class));
        // After binding, main_view_2 is shown with the bound address.
        assertEquals(View.VISIBLE, view(R.id.main_view_2).getVisibility());
        assertEquals(email, text(R.id.email));
    }

    @Test
    public void aPhoneBoundWithTheSmsCodeShows() throws Exception {
        // A fresh mobile keeps the number unused by other members.
        String phone = AppDriver.newMobile();
        click(R.id.bindphone_view);
        assertTrue(shown(BindPhonePage.class));
        ((TextView) view(R.id.phone_txt)).setText(phone);
        click(R.id.check_code_btn);
        // the code is sent once the countdown runs
        assertTrue(AppDriver.waitFor(() -> text(R.id.check_code_btn).endsWith("s")));
        ((TextView) view(R.id.enter_check_code)).setText(AppDriver.server.lastSmsCode(phone));
        click(R.id.enter_check_code_btn);
        // Confirming the code returns to MyProfilePage, which then shows the bound phone.
        assertTrue(shown(MyProfilePage.class));
        assertTrue(AppDriver.waitFor(() -> text(R.id.phone_txt).equals(phone)));
    }
}
