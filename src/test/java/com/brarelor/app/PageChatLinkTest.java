/*
 * Checks that a private message sent from PMPage right after registering through the screens
 * reaches its recipient. She is registered through the API and logged out; he registers on the
 * screens, then PMPage is loaded with a Bundle naming her and shown with gotoPage. Once the input
 * clears he waits for his pages' replies and logs out, and she logs in to read the thread with
 * getmypmone. The @After ExitApp(0) leaves the next test with no session.
 */
package com.brarelor.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.model.PMItem;
import com.brarelor.app.page.PMPage;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Page era's chat link right after log-in. */
@RunWith(RobolectricTestRunner.class)
public class PageChatLinkTest {
    @After
    public void logOut() {
        MyApplication.ExitApp(0);
    }

    @Test
    public void aMessageSentFromPMPageRightAfterRegistrationArrives() throws Exception {
        AppDriver.backend();
        String herMobile = ClientTest.register("pw1234", "2");
        // Read before ExitApp(0), while her registration is still the current session.
        String herUid = HttpRequestApi.myuid;
        MyApplication.ExitApp(0);
        // he registers and writes to her at once, on the tab registration lands on, while its chat link comes up
        assertNotNull(AppDriver.registerOnScreen(AppDriver.newMobile(), "pw1234", true));
        MainActivity tab = MainActivity._current;
        // His uid is kept so she can look up their thread after he has logged out.
        String his = HttpRequestApi.user.uid;
        Bundle her = new Bundle();
        her.putString("uid", herUid);
        her.putString("username", "n" + herMobile);
        her.putString("pm_privacy", "1");
        // loadPage builds the PM page with her data and must run before gotoPage switches to it.
        tab.loadPage("pagepm", tab.currentpage.mViewFlipper, true, her);
        tab.gotoPage("pagepm", tab.currentpage.mViewFlipper, "left2right", true);
        assertTrue(tab.currentpage instanceof PMPage);
        EditText input = (EditText) tab.currentpage.parentView.findViewById(R.id.input_txt);
        input.setText("hello");
        tab.currentpage.parentView.findViewById(R.id.send_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The input box emptying is taken as the message having been sent.
        assertTrue(AppDriver.waitFor(() -> input.getText().length() == 0));
        // his pages' last replies come in before he logs out
        AppDriver.loaded();
        MyApplication.ExitApp(0);

        // she has it
        HttpRequestApi.login(herMobile, "pw1234");
        assertTrue(AppDriver.waitFor(() -> {
            // Polled, since the message may not be stored at once; any item whose content is
            // "hello" counts.
            for (PMItem pm : HttpRequestApi.getmypmone(his, "1")) if ("hello".equals(pm.content)) return true;
            return false;
        }));
    }
}
