/*
 * Drives the app's screens under Robolectric to browse members. Setup builds two women, B and C,
 * through the API, then registers a man through the screens; the tests tap through the Recommend
 * tab's AibaPage, the search page, the sort dialog and B's profile, photo and Weibo pages. Results
 * are read straight from list adapters, waiting with AppDriver.waitFor until rows beyond the
 * footers exist. post sends raw form requests with B's saved token, so she can visit or ask for a
 * follow while HttpRequestApi's session stays the man's.
 */
package com.brarelor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.api.SWDataProvider;
import com.brarelor.app.model.User;
import com.brarelor.app.page.AibaPage;
import com.brarelor.app.page.MyProfilePage;
import com.brarelor.app.page.PhotoPage;
import com.brarelor.app.page.ProfilePage;
import com.brarelor.app.page.SearchPage;
import com.brarelor.app.page.SeekPage;
import com.brarelor.app.page.WeiboPage;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Browsing and searching members (Recommend tab) and a member's profile, photos and Weibo. */
@RunWith(RobolectricTestRunner.class)
public class PageBrowseTest {
    /**
     * Decoded with flag 0 (DEFAULT); each woman uploads these bytes as her photo.
     */
    private static final byte[] PNG = android.util.Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==", 0);
    private MainActivityGroup group;
    /**
     * Two women with a photo, new in each test (the stand-in keeps those of the tests before): B
     * lives in 重庆 (3), comes from 安徽 (4) and bound Weibo; C lives in 上海 (2).
     */
    private final String bName = "B" + System.nanoTime() % 100000000, cName = "C" + System.nanoTime() % 100000000;
    /**
     * B's uid and her access token, kept so post can act as her after the session has moved on to
     * others.
     */
    private String b, bToken;

    /** Bee registers before Cee but is the one seen last; then a man registers on the screens. */
    @Before
    public void members() throws Exception {
        AppDriver.backend();
        b = member(bName, "3");
        User from = new User();
        from.native_province = "4";
        // member leaves B logged in, so this native province ("4") and the Weibo binding below are
        // saved for her.
        HttpRequestApi.updateProfile(from);
        SWDataProvider.bindSNS("sina", "weibo" + b, "token", "0", null);
        // Read while B's session is still current, before ExitApp(0) and C's registration.
        bToken = HttpRequestApi.access_token;
        MyApplication.ExitApp(0);
        member(cName, "2");
        MyApplication.ExitApp(0);
        // Spaces C's registration and B's next request more than a second apart.
        Thread.sleep(1100);
        // B's own request after C registered makes her the more recently seen, which the sort test
        // relies on: B before C by last visit, C before B by registration.
        post("getProfile", "access_token=" + bToken);
        // The man registered here is the session every test then acts as; assertNotNull catches a
        // registration that did not finish.
        group = AppDriver.registerOnScreen(AppDriver.newMobile(), "pw1234", true);
        assertNotNull(group);
    }

    /** A new woman with a photo, living in the province given; answers her uid. */
    private static String member(String name, String province) throws Exception {
        // register with gender "2" makes a woman; the login after it makes her session current for
        // the upload and profile update.
        String mobile = ClientTest.register("pw1234", "2");
        HttpRequestApi.login(mobile, "pw1234");
        // Flag 2 is Base64.NO_WRAP, so the photo goes as one line of text.
        SWDataProvider.uploadPhoto(android.util.Base64.encodeToString(PNG, 2), "png", false);
        User u = new User();
        u.nickname = name;
        u.province = province;
        HttpRequestApi.updateProfile(u);
        // Still her uid, since no one else logged in between her registration and here.
        return HttpRequestApi.myuid;
    }

    private static ListView list(MainActivity tab, int id) {
        // Looks on the current page's view tree, so it must be called after navigation has
        // switched currentpage.
        return (ListView) tab.currentpage.parentView.findViewById(id);
    }

    /** The nicknames the list's rows show, in order (footers left out). */
    private static List<String> names(ListView list) throws Exception {
        // The adapter counts footer rows, so a count above the footer count means at least one
        // member row has loaded.
        AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getFooterViewsCount());
        List<String> names = new ArrayList<String>();
        ListAdapter a = list.getAdapter();
        // Footers come after the member rows, so stopping at count minus footers reads member rows
        // only, each built fresh with getView and a null convertView.
        for (int i = 0; i < a.getCount() - list.getFooterViewsCount(); i++) {
            names.add(((TextView) a.getView(i, null, list).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    /** Taps the list's row of the member with the nickname given. */
    private static void tapRow(ListView list, String name) throws Exception {
        int i = names(list).indexOf(name);
        View row = list.getAdapter().getView(i, null, list);
        // The row index serves as both position and id for the click.
        list.performItemClick(row, i, i);
        AppDriver.waitFor(() -> true);
    }

    private static MainActivity recommendTab(MainActivityGroup group) throws Exception {
        // Tab index 1 is the Recommend tab, which must open on AibaPage.
        MainActivity tab = AppDriver.tab(group, 1);
        assertTrue(tab.currentpage instanceof AibaPage);
        return tab;
    }


    private static boolean toastSays(String text) throws Exception {
        // Polled, since the toast only appears once the server's reply has been handled.
        return AppDriver.waitFor(() -> AppDriver.lastToast() != null && AppDriver.lastToast().contains(text));
    }

    @Test
    public void aibaListsOthersAndASearchFilterNarrowsTheList() throws Exception {
        MainActivity tab = recommendTab(group);
        List<String> all = names(list(tab, R.id.listView));
        // Before any filter both women appear.
        assertTrue(all.contains(bName) && all.contains(cName));

        tab.currentpage.parentView.findViewById(R.id.search_btn).performClick();
        assertTrue(tab.currentpage instanceof SearchPage);
        tab.currentpage.parentView.findViewById(R.id.view_3).performClick();
        // Item 3 of the province dialog is 重庆, B's province ("3") and not C's ("2").
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3); // 重庆
        tab.currentpage.parentView.findViewById(R.id.confirm_btn).performClick();
        assertTrue(tab.currentpage instanceof AibaPage);
        ListView listView = list(tab, R.id.listView);
        // Re-read inside waitFor because the list reloads after confirm and may first show the
        // unfiltered rows.
        assertTrue(AppDriver.waitFor(() -> names(listView).contains(bName) && !names(listView).contains(cName)));
    }

    @Test
    public void searchingANicknameListsJustThatMember() throws Exception {
        MainActivity tab = recommendTab(group);
        assertTrue(names(list(tab, R.id.listView)).contains(bName));
        tab.currentpage.parentView.findViewById(R.id.search_btn).performClick();
        ((TextView) tab.currentpage.parentView.findViewById(R.id.aiba_id)).setText(cName);
        tab.currentpage.parentView.findViewById(R.id.searchicon).performClick();
        ListView listView = list(tab, R.id.listView);
        // The whole list must be exactly C's row.
        assertTrue(AppDriver.waitFor(() -> names(listView).equals(List.of(cName))));
    }

    @Test
    public void sortOrdersByRegistrationInsteadOfLastVisit() throws Exception {
        MainActivity tab = recommendTab(group);
        ListView listView = list(tab, R.id.listView);
        List<String> byVisit = names(listView);
        // By last visit B comes first, thanks to her getProfile request at the end of setup.
        assertTrue(byVisit.indexOf(bName) >= 0 && byVisit.indexOf(bName) < byVisit.indexOf(cName));
        tab.currentpage.parentView.findViewById(R.id.sort_btn).performClick();
        // Item 0 orders by latest registration; C registered after B, so she must move ahead.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 最新注册
        assertTrue(AppDriver.waitFor(() -> {
            List<String> byReg = names(listView);
            return byReg.indexOf(cName) >= 0 && byReg.indexOf(cName) < byReg.indexOf(bName);
        }));
        // The sort button's label must change to the chosen order.
        assertEquals("最新注册", ((TextView) tab.currentpage.parentView.findViewById(R.id.txt)).getText().toString());
    }

    @Test
    public void seekListsWhoAskedMeToFollow() throws Exception {
        String me = HttpRequestApi.user.uid;
        // Sent with B's token, so B asks the man, whose uid comes from the session, to follow her.
        post("seekAttention", "access_token=" + bToken + "&uid=" + me);
        // Tab index 3 is the "me" tab, which must open on MyProfilePage.
        MainActivity tab = AppDriver.tab(group, 3);
        assertTrue(tab.currentpage instanceof MyProfilePage);
        tab.currentpage.parentView.findViewById(R.id.seek_view).performClick();
        assertTrue(tab.currentpage instanceof SeekPage);
        // B is the only member who asked him, so SeekPage's list holds just her.
        assertEquals(List.of(bName), names(list(tab, R.id.list_2)));
    }

    @Test
    public void profileShowsTheMemberAndAFollowReachesHerFans() throws Exception {
        MainActivity tab = recommendTab(group);
        tapRow(list(tab, R.id.listView), bName);
        assertTrue(tab.currentpage instanceof ProfilePage);
        TextView navText = (TextView) tab.currentpage.parentView.findViewById(R.id.navText);
        // The title only shows her nickname once the profile has loaded, hence the wait.
        assertTrue(AppDriver.waitFor(() -> bName.contentEquals(navText.getText())));
        tab.currentpage.parentView.findViewById(R.id.addfollow_btn).performClick();
        TextView follow = (TextView) tab.currentpage.parentView.findViewById(R.id.tabprofile_2_txt);
        // After a follow the button reads 取消关注 (unfollow).
        assertTrue(AppDriver.waitFor(() -> "取消关注".contentEquals(follow.getText())));
        // The server's follower count confirms the follow; it is 1 because B is new in each test
        // and only he followed her.
        assertEquals("1", HttpRequestApi.getProfile(b).followers);
    }

    @Test
    public void photoPageShowsTheMembersPhotos() throws Exception {
        MainActivity tab = recommendTab(group);
        tapRow(list(tab, R.id.listView), bName);
        View photo = tab.currentpage.parentView.findViewById(R.id.photo_0);
        // Waits for a tag other than "-1", which is taken as the first photo slot having loaded a
        // photo.
        assertTrue(AppDriver.waitFor(() -> photo.getTag() != null && !"-1".equals(photo.getTag())));
        photo.performClick();
        assertTrue(tab.currentpage instanceof PhotoPage);
        // B uploaded one photo, so the counter reads 1/1.
        assertEquals("1/1", ((TextView) tab.currentpage.parentView.findViewById(R.id.navText)).getText().toString());
    }

    @Test
    public void weiboPageSaysTheServiceIsNotAvailable() throws Exception {
        MainActivity tab = recommendTab(group);
        tapRow(list(tab, R.id.listView), bName);
        View weibo = tab.currentpage.parentView.findViewById(R.id.bindview_0);
        // The Weibo entry appears only once the profile loads; B bound a sina account in setup.
        assertTrue(AppDriver.waitFor(() -> weibo.getVisibility() == View.VISIBLE));
        weibo.performClick();
        assertTrue(tab.currentpage instanceof WeiboPage);
        // Opening her Weibo page ends with a toast containing 服务不可用 (service not available).
        assertTrue(toastSays("服务不可用"));
    }

    /** A request as another member's device sends it (form fields, her token). */
    private static void post(String api, String form) throws Exception {
        // setDoOutput makes HttpURLConnection send a POST with the form as its body.
        HttpURLConnection http = (HttpURLConnection) new URL(AppDriver.server.baseUrl() + api).openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Only the status is checked; the body is read to the end and dropped.
        assertEquals(200, http.getResponseCode());
        http.getInputStream().readAllBytes();
    }
}
