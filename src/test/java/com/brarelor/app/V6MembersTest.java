/*
 * Drives the V6 member screens against the test backend: search and its filters, paging with a
 * network failure, likes, profiles and reports, visitors and the blacklist, editing one's own
 * profile and photos, the camera, the introduction, WeChat id and identity check, and email
 * registration. member creates accounts with chosen gender, age, province, education and WeChat
 * id, then logs out again. logIn then enters as one of them and reloads the search list. rows, row
 * and uids read the list through its own adapter, and profile and meTab open the screens from it.
 * Results of screens started for a result are returned with returnResult, and outcomes are checked
 * on screen and against the server's profile.
 */
package com.brarelor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.brarelor.app.adapter.UserListAdapter;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.fragment.ConditionType;
import com.brarelor.app.fragment.UserInfoFragment;
import com.brarelor.app.fragment.XunYuanFragment;
import com.brarelor.app.model.Photo;
import com.brarelor.app.model.User;
import com.brarelor.app.model.UserProfile;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The V6 members' jobs (search, like, profile, own profile and photos, me tab), through the screens. */
@RunWith(RobolectricTestRunner.class)
public class V6MembersTest {

    @Before
    public void backend() {
        AppDriver.backend();
    }

    /** A member registered through the client with these values saved, logged out: {mobile, uid}. */
    private static String[] member(String gender, int age, String province, String education, String weixin)
            throws Exception {
        String mobile = ClientTest.register("pw1234", gender);
        String uid = HttpRequestApi.myuid;
        // Only the fields set here are sent; fields left null are passed to updateProfile as null.
        User u = new User();
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -age);
        // The birthday is the same moment age years ago, in Unix seconds. For example, age 63
        // gives a date 63 years back, so the server reports age "63".
        u.birthday = String.valueOf(birth.getTimeInMillis() / 1000);
        u.province = province;
        u.education = education;
        u.weixin = weixin;
        HttpRequestApi.updateProfile(u);
        MyApplication.ExitApp(0);
        // Index 0 is the mobile number for logging in, and index 1 is the uid that the lists and
        // profiles are checked against.
        return new String[] { mobile, uid };
    }

    private static MainActivity logIn(String mobile) throws Exception {
        MainActivity main = (MainActivity) AppDriver.logIn(mobile, "pw1234");
        // The search list keeps rows from the previous log-in, so it is reloaded before any test
        // reads it.
        refresh(main);
        return main;
    }

    private static <T> T fragment(MainActivity main, Class<T> cls) throws Exception {
        // A one-element array, because the lambda cannot assign a local variable.
        final Object[] found = new Object[1];
        AppDriver.waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // Only a fragment with a view counts, and the last match wins. If none appears in
                // time, cls.cast(null) returns null.
                if (cls.isInstance(f) && f.getView() != null) found[0] = f;
            }
            return found[0] != null;
        });
        return cls.cast(found[0]);
    }

    /** Pulls the search list down: it loads page 1 again (the list of the last log-in stays until then). */
    private static void refresh(MainActivity main) throws Exception {
        SuperRecyclerView list = (SuperRecyclerView) main.findViewById(R.id.xuyuan_recycle_id);
        // Waits for the first load to show rows, so the refresh below starts after it rather than
        // racing it.
        rows(main);
        // setRefreshing does not call the listener, so the private listener is fetched and called
        // directly. The wait that follows ends when the reload turns refreshing off.
        list.getSwipeToRefresh().setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(list.getSwipeToRefresh(), "mListener"))
                .onRefresh();
        AppDriver.waitFor(() -> !list.getSwipeToRefresh().isRefreshing());
    }

    /** The rows the search list shows, once it shows some. */
    private static List<UserProfile> rows(MainActivity main) throws Exception {
        SuperRecyclerView list = (SuperRecyclerView) main.findViewById(R.id.xuyuan_recycle_id);
        // getAll answers the adapter's data rows, which can be fewer than getItemCount.
        AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return ((UserListAdapter) list.getAdapter()).getAll();
    }

    private static List<String> uids(List<UserProfile> rows) {
        List<String> uids = new ArrayList<String>();
        for (UserProfile p : rows) uids.add(p.uid);
        return uids;
    }

    /** Binds the search list's row of this member through the list's own adapter, as the list shows it. */
    private static View row(MainActivity main, String uid) throws Exception {
        SuperRecyclerView list = (SuperRecyclerView) main.findViewById(R.id.xuyuan_recycle_id);
        int position = uids(rows(main)).indexOf(uid);
        assertTrue("not in the list: " + uid, position >= 0);
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // The adapter's count can exceed the data rows, for example with a header. With 21 items
        // and 20 rows the offset is 1, so the member at row 0 is bound at position 1.
        int offset = adapter.getItemCount() - rows(main).size();
        RecyclerView.ViewHolder holder =
                adapter.createViewHolder(list.getRecyclerView(), adapter.getItemViewType(position + offset));
        // The view holder is created and bound directly rather than taken from the laid-out list,
        // so rows off screen can be clicked too.
        adapter.bindViewHolder(holder, position + offset);
        return holder.itemView;
    }

    /** Opens a member's profile from the search list's row. */
    private static Activity profile(MainActivity main, String uid) throws Exception {
        // Switches to the search tab first, because another tab may be in front.
        AppDriver.click(main, R.id.tab0_btn);
        row(main, uid).findViewById(R.id.he_list_item_layout).performClick();
        Activity profile = AppDriver.follow(main);
        // Waits until the profile's number field shows this uid, so the page has loaded this
        // member and not just opened.
        AppDriver.waitFor(() -> profile.findViewById(R.id.he_head_aiba_value) != null
                && uid.equals(((TextView) profile.findViewById(R.id.he_head_aiba_value)).getText().toString()));
        return profile;
    }

    /** The me tab, loaded. */
    private static void meTab(MainActivity main) throws Exception {
        AppDriver.click(main, R.id.tab5_btn);
        fragment(main, UserInfoFragment.class);
        // The me tab counts as loaded once its number field ends with the logged-in uid.
        AppDriver.waitFor(() -> text(main, R.id.user_my_value_aiba_no).endsWith(HttpRequestApi.myuid));
    }

    private static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        // A missing view or a view that is not a TextView gives "", so callers can poll before the
        // view exists.
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }

    /** Waits for the toast. */
    private static void toast(String expected) throws Exception {
        // The wait returns quietly on timeout, so the assertion afterwards reports which text was
        // expected.
        AppDriver.waitFor(() -> expected.equals(AppDriver.lastToast()));
        assertEquals(expected, AppDriver.lastToast());
    }

    /** Hands the started screen's result back to the screen that started it for one. */
    private static void returnResult(Activity from, Activity started) {
        ShadowActivity shadow = shadowOf(started);
        // Passes the intent the started screen was built with, so the shadow can match it to the
        // original request.
        shadowOf(from).receiveResult(started.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        // Runs the work that onActivityResult posted before the caller checks the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The users a LookActivity list shows, once it shows some. */
    private static List<String> listed(Activity look) throws Exception {
        // PullToRefreshListView wraps the real ListView, and the adapter is read from the real
        // one.
        ListView list = ((PullToRefreshListView) look.findViewById(R.id.list)).getRefreshableView();
        AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        List<String> uids = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Items that are not User objects are skipped, so only members end up in the answer.
            if (item instanceof User) uids.add(((User) item).uid);
        }
        return uids;
    }

    @Test
    public void searchWithGenderAgeAndCityFindsOnlyTheMatchingMember() throws Exception {
        // Three women: only match has both the age and the province of the search; tooYoung
        // differs in age and elsewhere in province.
        String match = member("2", 63, "2", null, null)[1];
        String tooYoung = member("2", 30, "2", null, null)[1];
        String elsewhere = member("2", 63, "1", null, null)[1];
        MainActivity main = logIn(member("1", 40, "1", null, null)[0]);
        XunYuanFragment search = fragment(main, XunYuanFragment.class);
        // Opens the filter panel, so that the second click of the same menu item below applies the
        // picks.
        shadowOf(main).clickMenuItem(R.id.main_menu_filter);
        // The panel's pickers hand their picks to the search screen through getItem.
        search.getItem("" + ConditionType.Gender.value, "女", "");
        // The age range 62 to 64 takes in 63 and leaves out 30.
        search.getItem("" + ConditionType.Age.value, "62", "64");
        search.getItem("" + ConditionType.Home.value, "2", "0");
        AppDriver.waitFor(() -> XunYuanFragment.filterShowing);
        shadowOf(main).clickMenuItem(R.id.main_menu_filter);
        // the filtered answer replaces the list the log-in loaded
        AppDriver.waitFor(() -> uids(rows(main)).contains(match) && !uids(rows(main)).contains(tooYoung)
                && !uids(rows(main)).contains(elsewhere));
        List<UserProfile> found = rows(main);
        assertTrue(uids(found).contains(match));
        assertTrue(!uids(found).contains(tooYoung) && !uids(found).contains(elsewhere));
        // Every row found is 63, so no member outside the range slipped in.
        for (UserProfile p : found) assertEquals("63", p.age);
    }

    @Test
    public void aMoreThatFailsOnTheNetworkIsAskedAgainOnTheNextScroll() throws Exception {
        List<String> women = new ArrayList<String>();
        // 21 matching women: the first page shows 20, and the one left over needs a "more"
        // request.
        for (int i = 0; i < 21; i++) women.add(member("2", 77, "3", null, null)[1]);
        MainActivity main = logIn(member("1", 40, "1", null, null)[0]);
        XunYuanFragment search = fragment(main, XunYuanFragment.class);
        shadowOf(main).clickMenuItem(R.id.main_menu_filter);
        search.getItem("" + ConditionType.Gender.value, "女", "");
        search.getItem("" + ConditionType.Age.value, "77", "77");
        AppDriver.waitFor(() -> XunYuanFragment.filterShowing);
        shadowOf(main).clickMenuItem(R.id.main_menu_filter);
        // Besides the count, the poll checks that every row is one of these women, which rules out
        // rows left from the previous list.
        AppDriver.waitFor(() -> rows(main).size() == 20 && women.containsAll(uids(rows(main))));
        assertEquals(20, rows(main).size());
        // the list's scroll to its end asks for more: first with the network down, then again
        OnMoreListener more = ReflectionHelpers.getField(main.findViewById(R.id.xuyuan_recycle_id), "onMoreListener");
        AppDriver.loaded();
        ProxySelector network = ProxySelector.getDefault();
        // Every URL is sent through an HTTP proxy at loopback port 1, so requests that use the
        // default ProxySelector fail to connect.
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                return Arrays.asList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(InetAddress.getLoopbackAddress(), 1)));
            }

            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            // 20 items in all with the last visible position at 19 means scrolled to the end. With
            // the network down, the app shows a network error.
            more.onMoreAsked(20, 1, 19);
            toast("网络错误");
        } finally {
            // Restored in finally, so later requests reach the backend even if the toast check
            // fails.
            ProxySelector.setDefault(network);
        }
        // The same request again, now with the network back, loads the 21st woman.
        more.onMoreAsked(20, 1, 19);
        AppDriver.waitFor(() -> rows(main).size() == 21);
        // Compared as sets: exactly the 21 women, with no duplicate page and no one else.
        assertEquals(new HashSet<String>(women), new HashSet<String>(uids(rows(main))));
    }

    @Test
    public void aLikeFromTheListMarksTheRowAndReachesTheServer() throws Exception {
        String her = member("2", 28, "1", null, null)[1];
        MainActivity main = logIn(member("1", 30, "1", null, null)[0]);
        // Tapped on a freshly bound row. The row is bound again below to check that the adapter's
        // data now draws it selected.
        row(main, her).findViewById(R.id.likeview).performClick();
        AppDriver.waitFor(() -> "1".equals(rows(main).get(uids(rows(main)).indexOf(her)).like));
        assertTrue(row(main, her).findViewById(R.id.likeview).isSelected());
        assertEquals("1", HttpRequestApi.getProfile(her).like);
    }

    @Test
    public void aProfileShowsTheSavedValuesHidesTheWeChatIdAndTakesOneReport() throws Exception {
        String her = member("2", 33, "2", "3", "wx-her")[1];
        MainActivity main = logIn(member("1", 35, "1", null, null)[0]);
        Activity profile = profile(main, her);
        // Saved values show as text: age 33 as "33岁", education "3" as "本科" and province "2" as
        // "现居上海".
        assertEquals("33岁", text(profile, R.id.he_head_userinfo));
        assertTrue(text(profile, R.id.he_head_simple_value).contains("本科"));
        assertTrue(text(profile, R.id.he_head_simple_value).contains("现居上海"));
        // A non-VIP sees the WeChat row with its members-only button instead of the id.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.he_head_weixin_value_show).getVisibility());
        // The id itself is not shown, and the members-only button opens a dialog instead.
        assertEquals("", text(profile, R.id.he_head_weixin_value));
        AppDriver.click(profile, R.id.he_head_weixin_value_show);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        report(profile, 0);
        toast("举报成功");
        // A second report of the same member is refused with its own toast.
        report(profile, 0);
        toast("您已经举报过当前用户");
    }

    /** Opens the profile's popup menu and picks "report" and then the reason (4 blocks). */
    private static void report(Activity profile, int reason) throws Exception {
        shadowOf(profile).clickMenuItem(R.id.id_action_other);
        // The popup comes from the application's shadow, because the menu item opens a PopupWindow
        // rather than a dialog.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.he_popup_black).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A reason is clicked only if a list dialog is showing; otherwise the idle below just runs
        // what the tap posted.
        if (dialog != null && dialog.isShowing()) {
            shadowOf(dialog).clickOnItem(reason);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aLikeFromAProfileCountsOnTheMeTabAndListsThere() throws Exception {
        String her = member("2", 29, "1", null, null)[1];
        MainActivity main = logIn(member("1", 31, "1", null, null)[0]);
        meTab(main);
        // The like count starts at 0 for a new member and reads 1 after one like from a profile.
        assertEquals("0", text(main, R.id.user_my_like));
        Activity profile = profile(main, her);
        AppDriver.click(profile, R.id.tv_like_he);
        toast("已添加到好感名单");
        AppDriver.waitFor(() -> "1".equals(text(main, R.id.user_my_like)));
        assertEquals("1", text(main, R.id.user_my_like));
        // Taps the me tab again before opening the likes row, to bring the tab back in front of
        // the main screen.
        AppDriver.click(main, R.id.tab5_btn);
        AppDriver.click(main, R.id.user_my_like_layout);
        Activity likes = AppDriver.follow(main);
        assertEquals(Arrays.asList(her), listed(likes));
    }

    @Test
    public void theVisitorsAndTheBlacklistListTheirMembers() throws Exception {
        String[] her = member("2", 27, "1", null, null);
        String[] other = member("2", 27, "1", null, null);
        String[] me = member("1", 30, "1", null, null);
        MainActivity main = logIn(me[0]);
        // Opening her profile records a visit, and reason 4 on the other member puts that member
        // on the blacklist.
        profile(main, her[1]);
        report(profile(main, other[1]), 4);
        toast("已加入黑名单");
        meTab(main);
        shadowOf(main).clickMenuItem(R.id.menu_setting);
        Activity settings = AppDriver.follow(main);
        AppDriver.click(settings, R.id.blacklist_view);
        // The blacklist holds only the reported member, not the one who was only visited.
        assertEquals(Arrays.asList(other[1]), listed(AppDriver.follow(settings)));

        AppDriver.loaded();
        // Logs out and in as her, whose visitors list must contain the member who opened her
        // profile.
        MyApplication.ExitApp(0);
        MainActivity hers = logIn(her[0]);
        meTab(hers);
        AppDriver.click(hers, R.id.user_see_me_layout);
        assertTrue(listed(AppDriver.follow(hers)).contains(me[1]));
    }

    @Test
    public void editingTheProfileSavesEachEducationAsPickedAndShown() throws Exception {
        Activity edit = editScreen("1");
        // pick answers the label of the chosen entry, and the row must then show the same label.
        assertEquals(pick(edit, R.id.ll_edu, 3), text(edit, R.id.educationList));
        assertEquals(pick(edit, R.id.profile_view_6, 4), text(edit, R.id.mate_edu));
        AppDriver.click(edit, R.id.set_save_no);
        toast("资料保存成功");
        assertTrue(edit.isFinishing());
        User saved = HttpRequestApi.getProfile(HttpRequestApi.myuid);
        // Index 3 is saved as education "3" and index 4 as mate_edu "4": for these pickers the
        // stored value equals the index picked.
        assertEquals("3", saved.education);
        assertEquals("4", saved.mate_edu);
    }

    /** A new member of the gender logged in, on the edit screen the me tab opens. */
    private static Activity editScreen(String gender) throws Exception {
        MainActivity main = logIn(member(gender, 30, "1", null, null)[0]);
        meTab(main);
        AppDriver.click(main, R.id.user_my_info);
        return AppDriver.follow(main);
    }

    /** Opens a row's value picker, picks the entry at index and confirms; answers the entry's label. */
    private static String pick(Activity edit, int row, int index) {
        AppDriver.click(edit, row);
        // Every row opens the same picker view, so it is looked up again after each row is tapped.
        NumberPicker picker = (NumberPicker) edit.findViewById(R.id.condition_picker_three);
        picker.setValue(index);
        AppDriver.click(edit, R.id.condition_btn_sure);
        // The label comes from the displayed values, so the picker must have them set or this
        // throws.
        return picker.getDisplayedValues()[index];
    }

    @Test
    public void photosUploadShowInTheGridAndBecomeAvatarOrGo() throws Exception {
        Activity edit = editScreen("2");
        upload(edit);
        upload(edit);
        LinearLayout grid = (LinearLayout) edit.findViewById(R.id.my_photo_list);
        // Three children: the add slot and the two uploaded photos.
        assertEquals(3, grid.getChildCount());
        List<Photo> photos = HttpRequestApi.getProfile(HttpRequestApi.myuid).photoes;
        assertEquals(2, photos.size());

        // Photo index 1 becomes the avatar, and the server's avatar must then equal its
        // small-picture URL.
        Activity viewer = photoAction(edit, 1, R.id.tv_set2Head_pictrue);
        toast("设置成功");
        assertTrue(viewer.isFinishing());
        returnResult(edit, viewer);
        assertEquals(photos.get(1).pic_s, HttpRequestApi.getProfile(HttpRequestApi.myuid).avatar);

        viewer = photoAction(edit, 0, R.id.tv_delete_pictrue);
        toast("删除成功");
        returnResult(edit, viewer);
        // Deleting one photo leaves the add slot and one photo.
        AppDriver.waitFor(() -> grid.getChildCount() == 2);
        assertEquals(2, grid.getChildCount());
    }

    /** Adds a photo through the grid's add slot: camera, crop, upload. */
    private static void upload(Activity edit) throws Exception {
        LinearLayout grid = (LinearLayout) edit.findViewById(R.id.my_photo_list);
        int before = grid.getChildCount();
        // Child 0 of the grid is the add slot, and dialog item 0 takes the camera route.
        grid.getChildAt(0).findViewById(R.id.photo).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        File shot = File.createTempFile("shot", ".png");
        Files.write(shot.toPath(), Base64.getDecoder().decode(PNG));
        Intent camera = shadowOf(edit).getNextStartedActivity();
        // The camera result carries the image file's path in the "data" extra rather than a
        // bitmap.
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", shot.getPath()));
        Intent crop = shadowOf(edit).getNextStartedActivity();
        // The crop request names its output file in the "output" extra, so the image is written
        // there before the crop result is returned.
        Files.write(new File(crop.<Uri>getParcelableExtra("output").getPath()).toPath(), Base64.getDecoder().decode(PNG));
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, null);
        toast("照片上传成功");
        AppDriver.waitFor(() -> grid.getChildCount() == before + 1);
    }

    /** A 1x1 PNG. */
    private static final String PNG =
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    /** Opens the photo viewer from the grid, pages to the photo and long-presses it for the action. */
    private static Activity photoAction(Activity edit, int index, int action) throws Exception {
        LinearLayout grid = (LinearLayout) edit.findViewById(R.id.my_photo_list);
        // Child 1 is always tapped to open the viewer, which then pages to index. This works
        // because the grid holds at least one photo.
        grid.getChildAt(1).findViewById(R.id.photo).performClick();
        Activity viewer = AppDriver.follow(edit);
        ((ViewPager) viewer.findViewById(R.id.photo_pager)).setCurrentItem(index, false);
        shadowOf(Looper.getMainLooper()).idle();
        View image = null;
        for (Fragment f : ((FragmentActivity) viewer).getSupportFragmentManager().getFragments()) {
            // Only the resumed, visible page fragment of the pager holds the image shown.
            if (f.isResumed() && f.getView() != null && f.getUserVisibleHint()) image = f.getView().findViewById(R.id.image);
        }
        assertNotNull(image);
        // A long press opens the action menu, and the action view is then tapped.
        image.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppDriver.click(viewer, action);
        AppDriver.waitFor(viewer::isFinishing);
        return viewer;
    }

    @Test
    public void theFlashButtonSwitchesTheOpenCamera() throws Exception {
        Activity edit = editScreen("1");
        ((LinearLayout) edit.findViewById(R.id.my_photo_list)).getChildAt(0).findViewById(R.id.photo).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Activity shooter = AppDriver.follow(edit);
        SurfaceView surface = (SurfaceView) shooter.findViewById(R.id.surface_camera);
        // No real surface exists, so the holder's callbacks are told the surface was created; that
        // step opens the camera.
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(surface.getHolder());
        }
        AppDriver.click(shooter, R.id.close_flash);
        Camera camera = ReflectionHelpers.getField(shooter, "camera");
        // A single tap on close_flash leaves the open camera's flash mode on.
        assertEquals(Camera.Parameters.FLASH_MODE_ON, camera.getParameters().getFlashMode());
    }

    @Test
    public void theIntroductionAndTheWeChatIdAreSavedAndShownOnTheMeTab() throws Exception {
        MainActivity main = logIn(member("1", 30, "1", null, null)[0]);
        meTab(main);
        AppDriver.click(main, R.id.user_my_desc);
        Activity intro = AppDriver.follow(main);
        AppDriver.type(intro, R.id.edit_introduction, "你好我是新来的");
        AppDriver.click(intro, R.id.save_btn);
        toast("保存成功");
        returnResult(main, intro);
        // The me tab shows the new introduction only after the intro screen's result has been
        // handed back.
        assertEquals("你好我是新来的", text(main, R.id.user_my_value_desc));

        AppDriver.click(main, R.id.user_my_weixin);
        Activity weixin = AppDriver.follow(main);
        AppDriver.type(weixin, R.id.edit_weixin, "wx-me");
        AppDriver.click(weixin, R.id.save_btn);
        AppDriver.waitFor(weixin::isFinishing);
        returnResult(main, weixin);
        AppDriver.waitFor(() -> "wx-me".equals(text(main, R.id.user_my_value_weixin)));
        assertEquals("wx-me", text(main, R.id.user_my_value_weixin));
        User saved = HttpRequestApi.getProfile(HttpRequestApi.myuid);
        assertEquals("你好我是新来的", saved.introduction);
        assertEquals("wx-me", saved.weixin);
    }

    @Test
    public void anIdPhotoSentForAuthenticationWaitsForReview() throws Exception {
        MainActivity main = logIn(member("1", 30, "1", null, null)[0]);
        meTab(main);
        AppDriver.click(main, R.id.user_info_check);
        Activity auth = AppDriver.follow(main);
        // The upload button shows once the screen has loaded the member's status.
        AppDriver.waitFor(() -> auth.findViewById(R.id.upload_btn).getVisibility() == View.VISIBLE);
        AppDriver.click(auth, R.id.upload_btn);
        Intent pick = shadowOf(auth).getNextStartedActivity();
        Uri picture = Uri.parse("content://pictures/id.png");
        shadowOf(auth.getContentResolver()).registerInputStream(picture,
                new ByteArrayInputStream(Base64.getDecoder().decode(PNG)));
        shadowOf(auth).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        toast("已提交，等待审核");
        // After the upload, the status text says the check is under way and the upload button is
        // gone.
        assertEquals("身份认证审核中，请耐心等待", text(auth, R.id.status_txt));
        assertEquals(View.GONE, auth.findViewById(R.id.upload_btn).getVisibility());
    }

    @Test
    public void registrationByEmailWorksAfterAMobileWasTypedButNotConfirmed() throws Exception {
        // A name that is likely unique per run, from nanoTime modulo 1000000, for example
        // "e123456".
        String name = "e" + System.nanoTime() % 1000000;
        Activity reg = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        ViewFlipper pages = (ViewFlipper) reg.findViewById(R.id.viewflipper);
        // A mobile number is typed but never confirmed before switching to email, which must not
        // block email sign-up.
        AppDriver.type(reg, R.id.mobile, "13912345678");
        AppDriver.click(reg, R.id.gotoemail);
        AppDriver.type(reg, R.id.email, name + "@mail.example");
        AppDriver.type(reg, R.id.password, "pw1234");
        AppDriver.click(reg, R.id.next_btn);
        // Page 3 of the flipper is where the name and gender are entered.
        assertTrue(AppDriver.waitFor(() -> pages.getDisplayedChild() == 3));
        AppDriver.type(reg, R.id.username, name);
        AppDriver.click(reg, R.id.female_btn);
        AppDriver.click(reg, R.id.next_btn);
        // Confirming this dialog finishes registration and starts MainActivityGroup.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity group = AppDriver.follow(reg);
        assertTrue(group instanceof MainActivityGroup);
        assertEquals(name, HttpRequestApi.getUser().nickname);
    }
}
