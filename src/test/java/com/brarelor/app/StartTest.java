/*
 * Checks start-up, log-in, a wrong password, the SMS password reset, registration and log-out by
 * driving the screens against the test backend. member creates an account and exits the app, so
 * each test starts from a logged-out state. loginScreen reaches the log-in screen the same way a
 * launch does, through LoadingActivity.
 */
package com.brarelor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import com.brarelor.app.api.HttpRequestApi;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start-up jobs, driven through the screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void backend() {
        AppDriver.backend();
    }

    /** A member registered through the client, then logged out again, as a returning user is. */
    private static String member(String password, String gender) throws Exception {
        // Registering leaves the member logged in, so ExitApp(0) follows to return to a logged-out
        // start.
        String mobile = ClientTest.register(password, gender);
        MyApplication.ExitApp(0);
        return mobile;
    }

    private static Activity loginScreen() throws Exception {
        Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // LoadingActivity moves on by itself; follow builds the screen it started.
        return AppDriver.follow(loading);
    }

    @Test
    public void launchReachesTheLoginScreen() throws Exception {
        assertTrue(loginScreen() instanceof LoginActivity);
    }

    @Test
    public void logInReachesTheMainScreen() throws Exception {
        String mobile = ClientTest.register("pw1234", "1");
        // Read before the exit, so the log-in below can be checked against the uid that
        // registration gave.
        String uid = HttpRequestApi.myuid;
        MyApplication.ExitApp(0);
        Activity main = AppDriver.logIn(mobile, "pw1234");
        assertTrue(main instanceof MainActivity);
        assertEquals(uid, HttpRequestApi.getUser().uid);
    }

    @Test
    public void aWrongPasswordShowsTheServersErrorAndStays() throws Exception {
        String mobile = member("pw1234", "1");
        Activity login = loginScreen();
        AppDriver.type(login, R.id.login_account, mobile);
        AppDriver.type(login, R.id.login_password, "not-it");
        AppDriver.click(login, R.id.login_btn);
        // Waits for any toast first, so that a wrong text fails on the equality check rather than
        // as a timeout.
        assertTrue(AppDriver.waitFor(() -> AppDriver.lastToast() != null));
        assertEquals("密码错误", AppDriver.lastToast());
        // A refused log-in starts no screen and leaves the log-in screen open.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void theSmsResetSetsANewPasswordThatLogsIn() throws Exception {
        String mobile = member("old-pw", "2");
        Activity login = loginScreen();
        AppDriver.click(login, R.id.forget_btn);
        AppDriver.type(login, R.id.mobilenum, mobile);
        AppDriver.click(login, R.id.tv_send_yzm);
        // The code is read back from the server once it has recorded one for this number, just as
        // a user would read the SMS.
        assertTrue(AppDriver.waitFor(() -> AppDriver.server.lastSmsCode(mobile) != null));
        AppDriver.type(login, R.id.ce_input_yzm, AppDriver.server.lastSmsCode(mobile));
        AppDriver.click(login, R.id.tv_commit);
        // The password fields appear in the same activity once the code is accepted; they exist
        // only after that step.
        assertTrue(AppDriver.waitFor(() -> login.findViewById(R.id.edit_password_one) != null));
        AppDriver.type(login, R.id.edit_password_one, "new-pw");
        AppDriver.type(login, R.id.edit_password_two, "new-pw");
        AppDriver.click(login, R.id.tv_commit);
        // The fields go away once the new password is accepted. The outcome is proved by logging
        // in with it just below.
        AppDriver.waitFor(() -> login.findViewById(R.id.edit_password_one) == null);
        assertTrue(AppDriver.logIn(mobile, "new-pw") instanceof MainActivity);
    }

    @Test
    public void registrationByMobileReachesTheMainActivityGroup() throws Exception {
        // A number not used by any earlier registration, so sign-up does not run into an existing
        // account.
        Activity group = AppDriver.registerOnScreen(AppDriver.newMobile(), "pw1234", true);
        assertTrue(group instanceof MainActivityGroup);
        assertNotNull(HttpRequestApi.getUser());
    }

    @Test
    public void logOutReturnsToTheLoginScreen() throws Exception {
        String mobile = member("pw1234", "1");
        Activity main = AppDriver.logIn(mobile, "pw1234");
        AppDriver.loaded();
        MyApplication.ExitApp(0);
        AppDriver.waitFor(main::isFinishing);
        assertTrue(main.isFinishing());
        // After the exit no user is held locally, and a new launch leads back to the log-in
        // screen.
        assertNull(HttpRequestApi.getUser());
        assertTrue(loginScreen() instanceof LoginActivity);
    }
}
