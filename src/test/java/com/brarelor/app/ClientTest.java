/*
 * Checks client-side account and search rules by calling HttpRequestApi and SWDataProvider
 * directly, with AppDriver.backend() run before each test. Each test creates new members through
 * register, which counts up a shared AtomicInteger so every call in a run gets a different mobile
 * number. HttpRequestApi's static state (myuid, user, the saved access token) carries the current
 * session from one call to the next. The order of register and login calls therefore decides which
 * member each later request speaks for.
 */
package com.brarelor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.api.SWDataProvider;
import com.brarelor.app.model.ToastException;
import com.brarelor.app.model.User;
import com.brarelor.app.util.PrefsHelper;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The client's rules, through HttpRequestApi / SWDataProvider against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ClientTest {
    /**
     * Seeded from the clock so numbers differ between runs; incrementAndGet keeps them distinct
     * within one run, e.g. a seed of 123455 makes the next mobile 13800123456.
     */
    private static final AtomicInteger next = new AtomicInteger((int) (System.nanoTime() % 1000000));

    @Before
    public void backend() {
        AppDriver.backend();
    }

    /** Registers a new member by mobile with the SMS code the stand-in sent; returns the mobile. */
    static String register(String password, String gender) throws ToastException {
        // %08d pads the counter to eight digits, so "138" plus a counter of 42 gives the
        // eleven-digit 13800000042.
        String mobile = "138" + String.format("%08d", next.incrementAndGet());
        // Mode "0" asks for an SMS code; the mode "1" call after it posts the code read back with
        // lastSmsCode, so the two must run in this order.
        HttpRequestApi.mobilereg(mobile, "0", "");
        HttpRequestApi.mobilereg(mobile, "1", AppDriver.server.lastSmsCode(mobile));
        HttpRequestApi.registration("n" + mobile, password, "", mobile, gender, "1", null, null, null);
        return mobile;
    }

    @Test
    public void saltedLoginAcceptsOnlyTheRightPassword() throws Exception {
        String mobile = register("right-pw", "1");
        // Read before logging in: register leaves the new member's uid in myuid, and a login with
        // the right password must answer that same uid.
        String uid = HttpRequestApi.myuid;
        assertEquals(uid, HttpRequestApi.login(mobile, "right-pw").uid);
        try {
            HttpRequestApi.login(mobile, "wrong-pw");
            fail("a wrong password logged in");
        } catch (ToastException expected) {
        }
    }

    @Test
    public void registrationLogsTheNewMemberIn() throws Exception {
        register("pw1234", "1");
        assertEquals(HttpRequestApi.myuid, HttpRequestApi.getUser().uid);
    }

    @Test
    public void anInvalidTokenLogsTheUserOut() throws Exception {
        String mobile = register("pw1234", "1");
        HttpRequestApi.login(mobile, "pw1234");
        // Replaces the saved token with one the server never issued, so the next request carries
        // it.
        PrefsHelper.saveObject("access_token", "no-such-token");
        try {
            SWDataProvider.getProfile(null);
            fail("an invalid token was accepted");
        } catch (ToastException expected) {
        }
        // Besides refusing the call, the client must have emptied the stored token and dropped the
        // current user.
        assertEquals("", PrefsHelper.objectForKey("access_token"));
        assertNull(HttpRequestApi.getUser());
    }

    @Test
    public void searchHonoursTheGenderFilter() throws Exception {
        String woman = register("pw1234", "2");
        String womanUid = HttpRequestApi.myuid;
        register("pw1234", "1");
        String man = register("pw1234", "1");
        // The last man registered logs in explicitly, so the search runs as him and not as the
        // woman.
        HttpRequestApi.login(man, "pw1234");
        User filter = new User();
        filter.mate_gender = "2";
        ArrayList<User> found = HttpRequestApi.userSearch(1, 1, filter);
        boolean sawWoman = false;
        for (User u : found) {
            // Every result must be a woman, and the woman registered first must be among them.
            assertEquals("2", u.gender);
            sawWoman |= womanUid.equals(u.uid);
        }
        assertTrue(sawWoman);
    }

    @Test
    public void aPaidUnlockIsRefusedWhenBeansAreShort() throws Exception {
        register("pw1234", "2");
        // Taken before the next register overwrites myuid with the second member's uid.
        String otherUid = HttpRequestApi.myuid;
        String me = register("pw1234", "1");
        HttpRequestApi.login(me, "pw1234");
        try {
            SWDataProvider.unlockUser(otherUid);
            fail("unlocked without beans");
        } catch (ToastException e) {
            // A new member has no red beans, so the unlock fails with the client's "insufficient
            // red bean balance" message.
            assertEquals("红豆余额不足", e.getMessage());
        }
    }
}
