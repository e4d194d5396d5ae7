package com.brarelor.app;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import com.brarelor.app.activity.WishBaseActivity;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.model.Wish;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** WishBaseActivity's tabs (nothing in the running program opens it, so it is started here). */
@RunWith(RobolectricTestRunner.class)
public class WishScreensTest {

    @Before
    public void backend() {
        AppDriver.backend();
    }

    @Test
    public void myWishesTabListsTheWishIPublished() throws Exception {
        String mobile = ClientTest.register("pw1234", "1");
        HttpRequestApi.publishWish("", "一起去看海", "", "");
        MyApplication.ExitApp(0);
        AppDriver.logIn(mobile, "pw1234");
        Activity wishes = Robolectric.buildActivity(WishBaseActivity.class).setup().get();
        // The first tab's list (the pull-to-refresh list inside my wishes' page).
        assertTrue(AppDriver.waitFor(() -> "一起去看海".equals(firstWish(wishes))));
    }

    /** The description of the first wish in my wishes' list, or null. */
    private static String firstWish(Activity wishes) {
        View page = wishes.findViewById(R.id.defaultView);
        if (page == null) return null;
        ListView list = ((PullToRefreshListView) ((View) page.getParent()).findViewById(R.id.listView)).getRefreshableView();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof Wish) return ((Wish) list.getAdapter().getItem(i)).description;
        }
        return null;
    }
}
