package com.brarelor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.api.SWDataProvider;
import com.brarelor.app.model.SWDictionary;
import com.brarelor.app.page.MyBasicProfilePage;
import com.brarelor.app.page.MyProfilePage;
import com.brarelor.app.page.OptionPage;
import com.brarelor.app.page.SettingPage;
import java.lang.reflect.Field;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Saves made from the 我的 tab (index 3) of a new member with a 12-character name ("n" and the mobile). */
@RunWith(RobolectricTestRunner.class)
public class PageMyProfileSavesTest {
    private String mobile;
    private MainActivity tab;

    @Before
    public void newMember() throws Exception {
        AppDriver.backend();
        mobile = AppDriver.newMobile();
        MainActivityGroup group = AppDriver.registerOnScreen(mobile, "pw1234", true);
        assertNotNull(group);
        tab = AppDriver.tab(group, 3);
        assertTrue(tab.currentpage instanceof MyProfilePage);
        // the page's first fetch ends first: a reload asked for while it runs is dropped
        Field loading = MyProfilePage.class.getDeclaredField("loading");
        loading.setAccessible(true);
        assertTrue(AppDriver.waitFor(() -> loading.getInt(tab.currentpage) == 0));
    }

    @After
    public void logOut() throws Exception {
        AppDriver.waitFor(() -> true);
        MyApplication.ExitApp(0);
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
        return AppDriver.waitFor(() -> page.isInstance(tab.currentpage));
    }

    /** The own profile as the stand-in holds it. */
    private static SWDictionary stored() throws Exception {
        return SWDataProvider.getProfile(HttpRequestApi.myuid);
    }

    /** Types text into OptionPage's box and saves; back on 我的 once saved. */
    private void save(String text) throws Exception {
        assertTrue(shown(OptionPage.class));
        ((EditText) view(R.id.value)).setText(text);
        click(R.id.save_btn);
        assertTrue(shown(MyProfilePage.class));
    }

    @Test
    public void aLongNameSurvivesSavingAHeight() throws Exception {
        click(R.id.basic_view);
        assertTrue(shown(MyBasicProfilePage.class));
        click(R.id.profile_view_1);
        assertTrue(shown(OptionPage.class));
        click(view(R.id.optionbox).findViewWithTag("175"));
        click(R.id.save_btn);
        assertTrue(shown(MyBasicProfilePage.class));
        assertEquals("175", stored().objectForKey("height").stringValue());
        assertEquals("n" + mobile, stored().objectForKey("nickname").stringValue());
    }

    @Test
    public void theQuietRuleShowsAfterReopeningSettings() throws Exception {
        click(R.id.setting_view);
        assertTrue(shown(SettingPage.class));
        click(R.id.rule_view);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(AppDriver.waitFor(() -> "更新成功".equals(AppDriver.lastToast())));
        click(R.id.back_btn);
        assertTrue(shown(MyProfilePage.class));
        click(R.id.setting_view);
        assertTrue(shown(SettingPage.class));
        assertEquals("开启免打扰", text(R.id.rule_txt));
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
        assertEquals("Lily", stored().objectForKey("nickname").stringValue());
        assertEquals("爱跑步，也爱看书", stored().objectForKey("introduction").stringValue());
    }
}
