/*
 * Drives a member just registered through the screens over the "me" tab's level, ID and card
 * upload, payment and free-bean pages. tap clicks a view, then idles the main looper so the page
 * it returns is the one shown after any switch. Camera requests are answered by photograph, which
 * writes a real image at the URI the app asked for and returns RESULT_OK. Each outcome is checked
 * both on screen and through the API or server (authstatus, getProfile, orders).
 */
package com.brarelor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.TextView;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.model.AuthStatus;
import com.brarelor.app.page.FreepaymentPage;
import com.brarelor.app.page.LevelPage;
import com.brarelor.app.page.LevelUploadPage;
import com.brarelor.app.page.MyProfilePage;
import com.brarelor.app.page.PaymentPage;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import javax.imageio.ImageIO;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The "me" tab's level, card upload, payment and free beans, driven as a new member would. */
@RunWith(RobolectricTestRunner.class)
public class PageLevelPaymentTest {
    private MainActivityGroup group;
    private MainActivity tab;

    @Before
    public void newMember() throws Exception {
        AppDriver.backend();
        group = AppDriver.registerOnScreen(AppDriver.newMobile(), "pw1234", true);
        // Tab index 3 is the "me" tab; every test starts from its MyProfilePage.
        tab = AppDriver.tab(group, 3);
        assertTrue(tab.currentpage instanceof MyProfilePage);
    }

    /** Taps the view id on the shown page and returns the page shown then. */
    private Page tap(int id) {
        tab.currentpage.parentView.findViewById(id).performClick();
        // Idling runs the queued page switch, so currentpage is up to date when returned.
        shadowOf(Looper.getMainLooper()).idle();
        return tab.currentpage;
    }

    private String text(int id) {
        return ((TextView) tab.currentpage.parentView.findViewById(id)).getText().toString();
    }

    @Test
    public void aFreeBeanTaskIsClaimedOnceAndAnUnmetOneShowsItsPrerequisite() throws Exception {
        assertTrue(tap(R.id.payment_view) instanceof PaymentPage);
        // A new member starts with no beans.
        assertEquals("我的红豆: 0", text(R.id.bean_txt));
        Page free = tap(R.id.freepayment_view);
        assertTrue(free instanceof FreepaymentPage);
        // registered by mobile: the phone task holds
        Button phone = (Button) free.parentView.findViewById(R.id.get_btn5);
        // The phone task's button turns on once the task status loads; this member registered by
        // mobile.
        assertTrue(AppDriver.waitFor(phone::isEnabled));
        phone.performClick();
        assertTrue(AppDriver.waitFor(() -> "已领取".contentEquals(phone.getText())));
        assertFalse(phone.isEnabled());
        // The claim adds 5 beans, and the session's user already shows the new balance.
        assertEquals("5", HttpRequestApi.user.bean);

        // no e-mail bound: the claim is refused with the dialog that says what is missing
        Button email = (Button) free.parentView.findViewById(R.id.get_btn7);
        assertTrue(email.isEnabled());
        email.performClick();
        // The e-mail task's button is on, but claiming it without a bound e-mail brings up the
        // dialog naming the prerequisite.
        assertTrue(AppDriver.waitFor(() -> shown("请先绑定邮箱") != null));

        // the phone task again (its button is off; the tap reaches the page all the same): refused,
        // the balance stays
        phone.performClick();
        // The second claim of an already claimed task is refused with the prerequisite dialog, and
        // the server's balance stays at 5.
        assertTrue(AppDriver.waitFor(() -> shown("请先绑定手机号码") != null));
        assertEquals("5", HttpRequestApi.getProfile(HttpRequestApi.user.uid).bean);

        assertTrue(tap(R.id.back_btn) instanceof PaymentPage);
        // The payment page shows the new balance once it reloads.
        assertTrue(AppDriver.waitFor(() -> "我的红豆: 5".equals(text(R.id.bean_txt))));
    }

    /** The showing alert dialog with this message, or null. */
    private static AlertDialog shown(String message) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()
                    && message.equals("" + shadowOf((AlertDialog) d).getMessage())) return (AlertDialog) d;
        }
        return null;
    }

    /** Answers the camera intent the upload page started with an image of the given size. */
    private void photograph(int width, int height) throws Exception {
        // The upload page started the camera through the activity group, so its request is read
        // from the group's shadow.
        ShadowActivity.IntentForResult shot = shadowOf(group).getNextStartedActivityForResult();
        assertNotNull(shot);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The app chose the output path; its parent directories are created so ImageIO can write
        // the file there.
        File file = new File(out.getPath());
        file.getParentFile().mkdirs();
        // Only the size matters: each slot gets a different width so the served images show which
        // upload went where.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        // Delivering the result for the same intent, then idling, lets the page pick up the new
        // file.
        shadowOf(group).receiveResult(shot.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static BufferedImage served(String url) throws Exception {
        return ImageIO.read(new URL(url));
    }

    @Test
    public void theIdAndTheBusinessCardAreUploadedEachAsItselfAndTheLevelShowsTheReview() throws Exception {
        assertTrue(tap(R.id.level_view) instanceof LevelPage);
        assertEquals("未认证", text(R.id.auth_txt));
        Page upload = tap(R.id.upload_btn);
        assertTrue(upload instanceof LevelUploadPage);
        // the photo slots answer once the status has loaded
        AppDriver.waitFor(() -> upload.parentView.findViewById(R.id.leftphoto).hasOnClickListeners());
        tap(R.id.leftphoto);
        // The ID photo is 40 pixels wide, the business card 60, so the two served pictures can be
        // told apart below.
        photograph(40, 30);
        tap(R.id.rightphoto);
        photograph(60, 20);
        tap(R.id.save_btn);
        // Confirms the submission in the dialog the save button opens.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppDriver.waitFor(() -> shown("身份证资料提交成功") != null));

        AuthStatus status = HttpRequestApi.authstatus();
        // Status "-1" is what the level page shows as 审核中 at the end of this test.
        assertEquals("-1", status.idcard_status);
        assertEquals(40, served(status.idcard_pic).getWidth());
        assertEquals(60, served(status.callingcard_pic).getWidth());

        // Dismissing the success dialog must return to LevelPage.
        shown("身份证资料提交成功").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tab.currentpage instanceof LevelPage);
        assertTrue(AppDriver.waitFor(() -> "审核中".equals(text(R.id.auth_txt))));
    }

    /** The card's camera given up: the ID photo alone is sent, and not as the card too. */
    @Test
    public void anIdWithoutACardSendsNoCard() throws Exception {
        tap(R.id.level_view);
        Page upload = tap(R.id.upload_btn);
        AppDriver.waitFor(() -> upload.parentView.findViewById(R.id.leftphoto).hasOnClickListeners());
        tap(R.id.leftphoto);
        photograph(40, 30);
        tap(R.id.rightphoto);
        // The card's camera is cancelled, so only the ID slot holds a picture.
        shadowOf(group).receiveResult(shadowOf(group).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED,
                null);
        tap(R.id.save_btn);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppDriver.waitFor(() -> shown("身份证资料提交成功") != null));
        AuthStatus status = HttpRequestApi.authstatus();
        assertEquals(40, served(status.idcard_pic).getWidth());
        // The card status stays "0", so no card was recorded.
        assertEquals("0", status.callingcard_status);
    }

    @Test
    public void aPaymentLeavesTheMemberUnpaidAndSaysSo() throws Exception {
        assertTrue(tap(R.id.level_view) instanceof LevelPage);
        assertEquals("普通用户", text(R.id.vip_txt));
        assertTrue(tap(R.id.vip_btn) instanceof PaymentPage);
        // The count is taken first so the wait can tell a new toast from older ones.
        int toasts = ShadowToast.shownToastCount();
        tap(R.id.pay_wx);
        assertTrue(AppDriver.waitFor(() -> ShadowToast.shownToastCount() > toasts));
        assertEquals("支付失败", AppDriver.lastToast());
        // The failed payment still leaves one order for this member on the server.
        assertEquals(1, AppDriver.server.orders(HttpRequestApi.user.uid).size());
        assertTrue(tap(R.id.back_btn) instanceof LevelPage);
        assertEquals("普通用户", text(R.id.vip_txt));
        // Neither the screen (普通用户, ordinary user) nor the server's vip_status shows a paid
        // member.
        assertEquals("0", HttpRequestApi.getProfile(HttpRequestApi.user.uid).vip_status);
    }
}
