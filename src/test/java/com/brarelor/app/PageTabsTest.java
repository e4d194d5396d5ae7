/*
 * Checks that on-screen registration reaches MainActivityGroup and that each of the five tabs
 * opens on its root page. @Before first uses the client API as a member of the other sex to
 * publish a meeting and recommend a friend, so the meeting and recommendation lists have rows. It
 * then logs out and registers a new member on screen. Each test picks a tab by index and asserts
 * the type of its current page, and for list tabs that at least one row loads.
 */
package com.brarelor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.model.User;
import com.brarelor.app.page.AibaPage;
import com.brarelor.app.page.MessagePage;
import com.brarelor.app.page.MyProfilePage;
import com.brarelor.app.page.SingleRecPage;
import com.brarelor.app.page.YuanPage;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Page era's five tabs: registration reaches MainActivityGroup, and each tab opens on its root page. */
@RunWith(RobolectricTestRunner.class)
public class PageTabsTest {
    private MainActivityGroup group;
    /**
     * The new member's mobile; the nickname is built as "n" plus this value.
     */
    private String mobile;

    /** A member of the other sex publishes a meeting and recommends a friend; then a new member registers. */
    @Before
    public void twoMembers() throws Exception {
        AppDriver.backend();
        ClientTest.register("pw1234", "2");
        HttpRequestApi.newmeeting("1", "coffee", "anytime", "1", "coffee by the lake", "");
        User friend = new User();
        friend.nickname = "friend of hers";
        friend.gender = "2";
        HttpRequestApi.addrecommend(friend);
        MyApplication.ExitApp(0);
        mobile = AppDriver.newMobile();
        group = AppDriver.registerOnScreen(mobile, "pw1234", true);
        assertNotNull(group);
    }

    /**
     * Waits for a non-empty adapter but does not fail itself. It returns 0 if no adapter ever
     * appears, so the caller's "> 0" assertion reports the failure.
     */
    private static int rows(MainActivity tab, int listId) throws Exception {
        ListView list = (ListView) tab.currentpage.parentView.findViewById(listId);
        AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    @Test
    public void registrationOpensMyProfileWithTheNewMembersData() throws Exception {
        MainActivity tab = AppDriver.tab(group, 3);
        assertTrue(tab.currentpage instanceof MyProfilePage);
        // The tab activity's parent is the registration's group, so tabs live inside
        // MainActivityGroup.
        assertEquals(group, tab.getParent());
        // Only the first ten characters of "n" plus the mobile are compared, because a long
        // nickname is cut to ten characters followed by "...".
        TextView nickname = (TextView) tab.currentpage.parentView.findViewById(R.id.nickname_txt);
        // the client shortens a long nickname to ten characters and "..."
        assertTrue(AppDriver.waitFor(() -> nickname.getText().toString().startsWith(("n" + mobile).substring(0, 10))));
    }

    @Test
    public void theYuanTabListsThePublishedMeeting() throws Exception {
        MainActivity tab = AppDriver.tab(group, 0);
        assertTrue(tab.currentpage instanceof YuanPage);
        assertTrue(rows(tab, R.id.list_0) > 0);
    }

    @Test
    public void theRecommendTabBrowsesMembers() throws Exception {
        MainActivity tab = AppDriver.tab(group, 1);
        assertTrue(tab.currentpage instanceof AibaPage);
        assertTrue(rows(tab, R.id.listView) > 0);
    }

    @Test
    public void theMessageTabOpensOnTheMessageList() throws Exception {
        MainActivity tab = AppDriver.tab(group, 2);
        assertTrue(tab.currentpage instanceof MessagePage);
        assertNotNull(tab.currentpage.parentView.findViewById(R.id.message_list));
    }

    @Test
    public void theSingleRecTabListsTheRecommendation() throws Exception {
        MainActivity tab = AppDriver.tab(group, 4);
        assertTrue(tab.currentpage instanceof SingleRecPage);
        assertTrue(rows(tab, R.id.listView) > 0);
    }
}
