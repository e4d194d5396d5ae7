package com.brarelor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.api.SWDataProvider;
import com.brarelor.app.model.Recommand;
import com.brarelor.app.model.User;
import com.brarelor.app.page.MySingleRecPage;
import com.brarelor.app.page.PhotoPage;
import com.brarelor.app.page.ProfilePage;
import java.util.concurrent.Callable;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Page era's own profile, blocking, and the 老乡汇 thread, as a new member meets them. */
@RunWith(RobolectricTestRunner.class)
public class PageSocialTest {
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";
    private MainActivity tab;

    @Before
    public void backend() {
        AppDriver.backend();
    }

    @After
    public void logOut() throws Exception {
        AppDriver.waitFor(() -> true);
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
        assertTrue("shown: " + tab.currentpage, AppDriver.waitFor(() -> page.isInstance(tab.currentpage)));
    }

    private static void until(Callable<Boolean> condition) throws Exception {
        assertTrue(AppDriver.waitFor(condition));
    }

    @Test
    public void theOwnProfileOpensFromTheAvatarWithOnesRecommendationsAndPhotoMenu() throws Exception {
        String mobile = AppDriver.newMobile();
        MainActivityGroup group = AppDriver.registerOnScreen(mobile, "pw1234", true);
        assertNotNull(group);
        SWDataProvider.uploadPhoto(PNG, "png", false);
        SWDataProvider.uploadPhoto(PNG, "png", false);
        User friend = new User();
        friend.nickname = "friend" + System.nanoTime();
        friend.gender = "2";
        friend.age = "25";
        String rid = HttpRequestApi.addrecommend(friend);
        tab = AppDriver.tab(group, 3);
        click(R.id.avatar);
        shown(ProfilePage.class);
        TextView name = (TextView) view(R.id.navText);
        // the own nickname, shortened by the title
        until(() -> name.length() > 3 && ("n" + mobile).startsWith(name.getText().toString().replace("...", "")));
        assertEquals(View.GONE, view(R.id.nav_profile).getVisibility());

        until(() -> view(R.id.singlerec_view).hasOnClickListeners());
        click(R.id.singlerec_view);
        shown(MySingleRecPage.class);
        ListView recs = (ListView) view(R.id.listView);
        until(() -> {
            for (int i = 0; recs.getAdapter() != null && i < recs.getAdapter().getCount(); i++) {
                Object item = recs.getAdapter().getItem(i);
                if (item instanceof Recommand && rid.equals(((Recommand) item).rid)) return true;
            }
            return false;
        });
        click(R.id.back_btn);
        shown(ProfilePage.class);

        // the second photo, set as avatar and then deleted from its menu
        View second = view(R.id.photo_1);
        until(() -> second.getTag() != null && !"-1".equals(second.getTag()));
        String photo = (String) second.getTag();
        second.performClick();
        shown(PhotoPage.class);
        assertEquals(View.VISIBLE, view(R.id.setting_btn).getVisibility());
        click(R.id.setting_btn);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        until(() -> "相册图片设为头像成功".equals(AppDriver.lastToast()));
        assertTrue(HttpRequestApi.getProfile(HttpRequestApi.user.uid).avatar.contains("photo" + photo));
        click(R.id.setting_btn);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> "删除图片成功".equals(AppDriver.lastToast()));
        assertEquals(1, HttpRequestApi.getAlbum(HttpRequestApi.user.uid).size());
    }
}
