/*
 * Drives the recommendation tab (index 4) of MainActivityGroup under Robolectric against a running
 * backend. The @Before method works through the client API first: a second member registers and
 * adds two recommendations, a woman and a man, and comments on the woman. It then logs that member
 * out and registers a new member on screen, which leaves tab showing SingleRecPage. The helpers
 * share the group and tab fields. rids polls the shown ListView for Recommand items, and row and
 * openDetail build on it. click, pick and answer act on views or the latest AlertDialog, then idle
 * the main looper so the posted work has run before the next step.
 */
package com.brarelor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.model.Recommand;
import com.brarelor.app.model.User;
import com.brarelor.app.page.MySingleRecPage;
import com.brarelor.app.page.PaymentPage;
import com.brarelor.app.page.ProfilePage;
import com.brarelor.app.page.RecommendPage;
import com.brarelor.app.page.RedPage;
import com.brarelor.app.page.SingleInfoPage;
import com.brarelor.app.page.SingleRecDetailPage;
import com.brarelor.app.page.SingleRecPage;
import com.brarelor.app.page.SingleSearchPage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Recommendations from the SingleRec tab (index 4) of MainActivityGroup, as a new member uses them. */
@RunWith(RobolectricTestRunner.class)
public class PageRecommendTest {
    /**
     * The group that the on-screen registration returned; the first test replaces it after a
     * second registration on another mobile.
     */
    private MainActivityGroup group;
    /**
     * Holds the page stack of tab 4; navigation replaces currentpage, so the helpers read it again
     * on every call instead of caching views.
     */
    private MainActivity tab;
    /** Another member's recommendations: a woman with phone and QQ (commented by him), and a man. */
    private String her, him, herName, otherNickname;

    private static MainActivity singleRecTab(MainActivityGroup group) throws Exception {
        return AppDriver.tab(group, 4);
    }

    @Before
    public void anotherMembersRecommendations() throws Exception {
        AppDriver.backend();
        // The other member's nickname is "n" followed by the mobile that register returns; the
        // reply test rebuilds the shortened form of that nickname from this value.
        otherNickname = "n" + ClientTest.register("pw1234", "2");
        // nanoTime keeps names distinct across runs that share one backend.
        herName = "she" + System.nanoTime();
        User woman = new User();
        woman.nickname = herName;
        woman.gender = "2";
        woman.age = "27";
        woman.phone = "13700001111";
        woman.qq_uid = "445566";
        // addrecommend returns the rid; the tests find her row, detail and comments by this value.
        her = HttpRequestApi.addrecommend(woman);
        // This comment is posted while the other member is still logged in, so it is his; the
        // reply test taps it and expects his nickname in the hint.
        HttpRequestApi.commentrecommend("0", her, "ask me about her", null);
        User man = new User();
        man.nickname = "he" + System.nanoTime();
        man.gender = "1";
        man.age = "30";
        him = HttpRequestApi.addrecommend(man);
        // Ends the other member's session before the new member registers on screen.
        MyApplication.ExitApp(0);
        group = AppDriver.registerOnScreen(AppDriver.newMobile(), "pw1234", true);
        assertNotNull(group);
        tab = singleRecTab(group);
        assertTrue(tab.currentpage instanceof SingleRecPage);
    }

    /**
     * Looked up again on each call, because opening a detail or going back swaps currentpage and
     * its parentView.
     */
    private ListView list() {
        return (ListView) tab.currentpage.parentView.findViewById(R.id.listView);
    }

    /** The rids the shown list holds, once it holds want (or after the wait). */
    private List<String> rids(String want) throws Exception {
        // Rebuilt on every poll, so the returned list is the last snapshot taken. If the wait runs
        // out, callers get that snapshot and the assertion fails there.
        List<String> rids = new ArrayList<String>();
        AppDriver.waitFor(() -> {
            rids.clear();
            ListView list = list();
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                // Only Recommand items count; any other adapter item is skipped.
                if (item instanceof Recommand) rids.add(((Recommand) item).rid);
            }
            // A null want waits for any row at all. For example, rids(null) returns once the first
            // page of recommendations has arrived.
            return want == null ? !rids.isEmpty() : rids.contains(want);
        });
        return rids;
    }

    /** The row of rid as the list draws it. */
    private View row(String rid) throws Exception {
        // The position comes from the same rids snapshot. getView is passed a null convertView, so
        // the adapter builds a fresh row from its current data rather than reusing a drawn one.
        int at = rids(rid).indexOf(rid);
        return list().getAdapter().getView(at, null, list());
    }

    private <T> T page(Class<T> type) throws Exception {
        // The wait lets an asynchronous page switch finish; the assertion then fails with the page
        // actually shown in its message.
        AppDriver.waitFor(() -> type.isInstance(tab.currentpage));
        assertTrue("shown: " + tab.currentpage, type.isInstance(tab.currentpage));
        return type.cast(tab.currentpage);
    }

    private View view(int id) {
        return tab.currentpage.parentView.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        // Idling the main looper runs handlers and dialogs posted by the click before the caller's
        // next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pick(int item) {
        // Items are counted from 0 in the dialog that was opened last, so pick must follow the
        // click that opened it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the dialog's text field and confirms it. */
    private static void answer(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        // The positive button submits the typed text to the page that opened the dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SingleRecDetailPage openDetail(String rid) throws Exception {
        // The row view, its adapter position and an id of 0 go to the list's item-click listener,
        // which opens SingleRecDetailPage.
        list().performItemClick(row(rid), rids(rid).indexOf(rid), 0);
        SingleRecDetailPage detail = page(SingleRecDetailPage.class);
        TextView navText = (TextView) view(R.id.navText);
        // The detail is returned only once its title text is set, so callers see a page that has
        // its data.
        AppDriver.waitFor(() -> navText.getText().length() > 0);
        return detail;
    }

    private ViewGroup comments() {
        return (ViewGroup) view(R.id.comment_content);
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    /** A photo from the gallery: the chooser's result reaches RecommendPage through the group. */
    private void uploadPhoto() throws Exception {
        // Opens the photo menu on the RecommendPage; item 1 starts a chooser activity from the
        // group rather than from the tab.
        click(R.id.photo_0);
        pick(1);
        Intent chooser = shadowOf(group).getNextStartedActivity();
        File png = File.createTempFile("friend", ".png");
        // Writes a few bytes into a temporary file; the file's URI is what the result intent hands
        // back.
        Files.write(png.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G' });
        // The result goes to the group that started the chooser. As the method's comment says, it
        // reaches RecommendPage from there.
        shadowOf(group).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The upload-success toast ends the wait, so the form is submitted only after the photo is
        // on the server.
        assertTrue(AppDriver.waitFor(() -> "上载成功".equals(AppDriver.lastToast())));
    }

    @Test
    public void aFriendRecommendedOnRecommendPageIsListedForAnotherMember() throws Exception {
        click(R.id.recommend_btn);
        pick(0); // 推荐好友
        page(RecommendPage.class);
        String name = "friend" + System.nanoTime();
        // profile_view_0 opens a text dialog for the nickname; answer fills and confirms it.
        // profile_view_1 does the same for the age.
        click(R.id.profile_view_0);
        answer(name);
        click(R.id.profile_view_1);
        answer("26");
        click(R.id.profile_view_14);
        pick(1); // 女
        uploadPhoto();
        click(R.id.update_btn);
        // The success toast is followed by a return to SingleRecPage, which the next line waits
        // for.
        assertTrue(AppDriver.waitFor(() -> "推荐好友成功".equals(AppDriver.lastToast())));
        page(SingleRecPage.class);

        AppDriver.loaded();
        MyApplication.ExitApp(0);
        // A second new member on another mobile looks at the list. He finds the friend by the
        // unique nickname, because RecommendPage never exposes the rid.
        group = AppDriver.registerOnScreen(AppDriver.newMobile(), "pw1234", false);
        tab = singleRecTab(group);
        String rid = null;
        // Called only to wait until the list holds rows; the scan below then reads the adapter
        // directly.
        rids(null);
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            Object item = list().getAdapter().getItem(i);
            if (item instanceof Recommand && name.equals(((Recommand) item).nickname)) rid = ((Recommand) item).rid;
        }
        assertNotNull("the friend is listed", rid);
        // Opens the friend's detail; the photo view then has exactly one child, the photo uploaded
        // before submitting.
        openDetail(rid);
        // the uploaded photo went with the recommendation
        assertEquals(1, ((ViewGroup) view(R.id.myphoto_view)).getChildCount());
    }

    @Test
    public void recommendingOneselfOnceThenEditsThatRecommendation() throws Exception {
        click(R.id.recommend_btn);
        // Item 1 starts a self-recommendation. Only the age and a photo are entered; the page
        // supplies the rest.
        pick(1); // 推荐自己
        page(RecommendPage.class);
        click(R.id.profile_view_1);
        answer("31");
        uploadPhoto();
        click(R.id.update_btn);
        assertTrue(AppDriver.waitFor(() -> "推荐好友成功".equals(AppDriver.lastToast())));
        page(SingleRecPage.class);
        click(R.id.recommend_btn);
        // Once a self-recommendation exists, the second menu item is relabelled for editing, so
        // the same pick(1) now edits instead of adding.
        assertEquals("修改我的自荐", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[1].toString());
        pick(1);
        page(RecommendPage.class);
        click(R.id.profile_view_1);
        answer("32");
        click(R.id.update_btn);
        // Editing shows a different toast from adding, which tells the two paths apart.
        assertTrue(AppDriver.waitFor(() -> "资料修改成功".equals(AppDriver.lastToast())));
        // The server then holds one recommendation by this member, with isself "1" and the new age
        // 32, so the edit updated the record rather than adding a second one.
        List<Recommand> mine = HttpRequestApi.getonesrecommend(HttpRequestApi.user.uid, "1", null);
        assertEquals(1, mine.size());
        assertEquals("1", mine.get(0).isself);
        assertEquals("32", mine.get(0).age);
    }

    @Test
    public void aCommentAndAReplyAreListedByTheDetail() throws Exception {
        openDetail(her);
        // The only comment at first is the one posted in @Before.
        AppDriver.waitFor(() -> comments().getChildCount() == 1);
        View hers = comments().getChildAt(0);
        assertEquals("ask me about her", text(hers, R.id.messagetxt));
        ((EditText) view(R.id.input_txt)).setText("is she tall?");
        click(R.id.send_btn);
        assertTrue(AppDriver.waitFor(() -> comments().getChildCount() == 2));
        // New comments are inserted at index 0, so the list runs newest first.
        assertEquals("is she tall?", text(comments().getChildAt(0), R.id.messagetxt));
        // tapping the other member's comment makes the next one a reply to him
        comments().getChildAt(1).performClick();
        // (the client shortens a long nickname to ten characters and "...")
        String nickname = otherNickname.substring(0, 10) + "...";
        // The hint has a space after the reply prefix, while the stored message below has none;
        // the test checks both forms.
        assertEquals("回复 " + nickname + ":", ((EditText) view(R.id.input_txt)).getHint().toString());
        ((EditText) view(R.id.input_txt)).setText("thanks");
        click(R.id.send_btn);
        assertTrue(AppDriver.waitFor(() -> comments().getChildCount() == 3));
        assertEquals("回复" + nickname + ":thanks", text(comments().getChildAt(0), R.id.messagetxt));
    }

    @Test
    public void moreCommentsFollowTheFirstPage() throws Exception {
        // With the seeded comment there are 22 in all. The first page shows 20, and comment_next
        // loads the other 2, giving 20 + 2 = 22.
        for (int i = 1; i <= 21; i++) HttpRequestApi.commentrecommend("0", her, "c" + i, null);
        openDetail(her);
        assertTrue(AppDriver.waitFor(() -> comments().getChildCount() == 20));
        click(R.id.comment_next);
        assertTrue(AppDriver.waitFor(() -> comments().getChildCount() == 22));
        // The oldest comment, the one posted in @Before, ends up last at index 21, and the next
        // button hides once nothing is left to load.
        assertEquals("ask me about her", text(comments().getChildAt(21), R.id.messagetxt));
        assertEquals(View.GONE, view(R.id.comment_next).getVisibility());
    }

    @Test
    public void aLikeCounts() throws Exception {
        openDetail(her);
        TextView likes = (TextView) view(R.id.like_txt);
        // Before any like, the label text is shown in place of a count.
        assertEquals("好感+1", likes.getText().toString());
        click(R.id.like_btn);
        assertTrue(AppDriver.waitFor(() -> "1".equals(likes.getText().toString())));
        // the list, loaded again, shows the count and takes no second like
        click(R.id.back_btn);
        SingleRecPage list = page(SingleRecPage.class);
        // reload fetches the list again, so the row shows the server's count of 1 rather than a
        // value kept by the client.
        list.reload();
        AppDriver.waitFor(() -> "1".equals(text(row(her), R.id.likebtn)));
        assertEquals("1", text(row(her), R.id.likebtn));
        // After this member has liked her, the like view in her row has no click listener.
        assertFalse(row(her).findViewById(R.id.likeview).hasOnClickListeners());
    }

    @Test
    public void theOwnerDeletesHisRecommendation() throws Exception {
        // the tab's first fetch answers before he adds one: a reload asked for alongside it runs a
        // second fetch at the same time, or is dropped, and the list may miss the new one
        java.lang.reflect.Field loading = SingleRecPage.class.getDeclaredField("loading");
        loading.setAccessible(true);
        // The private loading counter is read by reflection. The wait ends only when her row is
        // listed and that counter is 0, that is, when no fetch is running.
        assertTrue(AppDriver.waitFor(() -> rids(her).contains(her) && loading.getInt(tab.currentpage) == 0));
        User friend = new User();
        friend.nickname = "mine" + System.nanoTime();
        friend.gender = "2";
        friend.age = "25";
        // The recommendation is added through the API as the new member, so he is its owner on the
        // detail page.
        String mine = HttpRequestApi.addrecommend(friend);
        ((SingleRecPage) tab.currentpage).reload();
        openDetail(mine);
        // Only the owner sees the manage label on the forward button.
        assertEquals("管理推荐", ((TextView) view(R.id.forward_btn)).getText().toString());
        click(R.id.forward_btn);
        pick(0); // 删除推荐
        page(SingleRecPage.class);
        // The deleted rid must leave the list while her row stays, so the reload after deletion
        // kept the other entries.
        assertTrue(AppDriver.waitFor(() -> !rids(her).contains(mine) && rids(her).contains(her)));
    }

    @Test
    public void theCustomFilterNarrowsTheList() throws Exception {
        // Waits until him is listed, then checks that her is listed as well, so the unfiltered
        // list holds both genders.
        assertTrue(rids(him).contains(her));
        click(R.id.sort_btn);
        pick(3); // 自定义筛选
        page(SingleSearchPage.class);
        click(R.id.gender_3); // 女
        click(R.id.confirm_btn);
        page(SingleRecPage.class);
        assertTrue(AppDriver.waitFor(() -> rids(her).contains(her) && !rids(her).contains(him)));
        // After a custom filter the sort label reads 自定义 (custom).
        assertEquals("自定义", ((TextView) view(R.id.txt)).getText().toString());
        // Every listed recommendation must be female (gender "2"), not only the two seeded in
        // @Before.
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            Object item = list().getAdapter().getItem(i);
            if (item instanceof Recommand) assertEquals("2", ((Recommand) item).gender);
        }
    }

    @Test
    public void mySingleRecPageListsAMembersRecommendations() throws Exception {
        // the recommender's avatar opens his profile, whose recommendation row opens the list
        row(her).findViewById(R.id.photoview).performClick();
        // The avatar in her row belongs to the other member, who recommended her, so his
        // ProfilePage opens.
        page(ProfilePage.class);
        View singlerec = view(R.id.singlerec_view);
        // The recommendation row gets its listener only after the profile data arrives, so the
        // click waits for it.
        assertTrue(AppDriver.waitFor(() -> singlerec.hasOnClickListeners()));
        click(R.id.singlerec_view);
        page(MySingleRecPage.class);
        List<String> rids = rids(her);
        // That member recommended exactly two people in @Before, her and him.
        assertEquals(2, rids.size());
        assertTrue(rids.contains(him));
    }

    @Test
    public void theMatchmakerIsRefusedWithTooFewBeans() throws Exception {
        openDetail(her);
        // A new member has too few beans, so applying on RedPage shows a failure dialog with the
        // title 委托失败 instead of succeeding.
        click(R.id.redbtn);
        page(RedPage.class);
        click(R.id.apply_btn);
        // The dialog appears after the server replies; the wait checks that the latest dialog is
        // showing and has the expected title.
        assertTrue(AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && "委托失败".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString())));
        // Confirming the failure dialog leads to PaymentPage.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        page(PaymentPage.class);
    }

    @Test
    public void singleInfoShowsTheContactsGiven() throws Exception {
        openDetail(her);
        View contacts = view(R.id.contact_info);
        // The contact row shows once the detail has loaded a recommendation that carries contacts.
        assertTrue(AppDriver.waitFor(() -> contacts.getVisibility() == View.VISIBLE));
        click(R.id.contact_info);
        page(SingleInfoPage.class);
        assertTrue(AppDriver.waitFor(() -> view(R.id.profile_view).getVisibility() == View.VISIBLE));
        // The woman was given only a phone number and a QQ id. They fill the first two rows, and
        // rows 3 and 4 stay hidden.
        assertEquals("13700001111", ((TextView) view(R.id.profile_textview_1)).getText().toString());
        assertEquals("445566", ((TextView) view(R.id.profile_textview_2)).getText().toString());
        assertEquals(View.GONE, view(R.id.profile_view_3).getVisibility());
        assertEquals(View.GONE, view(R.id.profile_view_4).getVisibility());
    }
}
