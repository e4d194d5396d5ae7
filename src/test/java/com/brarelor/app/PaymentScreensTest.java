/*
 * Drives a newly registered member from the logged-in main screen through the VIP shop to the
 * payment screen, then tries one payment route per test: WeChat, Alipay web checkout, recharge
 * card and bank card. paymentScreen has to run first in every test, because it sets the shared uid
 * field. orders and assertUnpaid then use that uid to read the member's orders and profile back
 * from the server. Each test checks that its route left an order on the server and that the
 * member's vip_status never became "1".
 */
package com.brarelor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;
import com.brarelor.app.activity.AlipayWebActivity;
import com.brarelor.app.activity.H6PaymentActivity;
import com.brarelor.app.activity.PaycardActivity;
import com.brarelor.app.activity.VipShopListActivity;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.model.User;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The other ways to pay: VIP shop → its bottom bar → H6PaymentActivity. Every way goes through a
 * billing stand-in that answers unpaid, so the member stays non-VIP.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentScreensTest {
    /**
     * Uid of the member that paymentScreen registered in the current test. orders and assertUnpaid
     * read it, so it is only valid after paymentScreen has run.
     */
    private String uid;

    @Before
    public void backend() {
        AppDriver.backend();
    }

    /** A new member logged in on the screen, on the VIP shop's other ways to pay. */
    private H6PaymentActivity paymentScreen() throws Exception {
        String mobile = ClientTest.register("pw1234", "1");
        // Read right after registering and before the app is exited, so it holds the new member's
        // uid for the server lookups later in the test.
        uid = HttpRequestApi.myuid;
        MyApplication.ExitApp(0);
        Activity main = AppDriver.logIn(mobile, "pw1234");
        // The VIP entry on the main screen opens the shop, and the shop's bottom bar opens the
        // payment screen; each step is a started activity that follow builds.
        AppDriver.click(main, R.id.user_my_info_vip);
        Activity shop = AppDriver.follow(main);
        assertTrue(shop instanceof VipShopListActivity);
        AppDriver.click(shop, R.id.vip_list_bottom);
        return (H6PaymentActivity) AppDriver.follow(shop);
    }

    /**
     * Taps a payment option, which opens a list dialog, then clicks row way of that dialog. The
     * tests pair them like this: pay_1 with row 0 leads to "weixin" orders, pay_0 with row 1 to
     * "alipay_web", and pay_2 with row 2 to "unionpay".
     */
    private void payBy(Activity pay, int option, int way) {
        AppDriver.click(pay, option);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(way);
    }

    private void assertUnpaid(Activity pay, String platform) throws Exception {
        // First waits until the server holds an order for this route. Then it checks that the
        // server profile and the screen's status text both still show a non-member.
        assertTrue(AppDriver.waitFor(() -> !orders(platform).isEmpty()));
        assertNotEquals("1", HttpRequestApi.getProfile(uid).vip_status);
        assertEquals("会员状态：非会员", ((TextView) pay.findViewById(R.id.vip_status)).getText().toString());
    }

    /**
     * Keeps only the orders whose text starts with the platform and a colon. For example,
     * "alipay_web" keeps "alipay_web:…" but drops "alipay:…". removeIf edits the list that
     * server.orders returned, so that list must allow removal.
     */
    private List<String> orders(String platform) {
        List<String> list = AppDriver.server.orders(uid);
        list.removeIf(o -> !o.startsWith(platform + ":"));
        return list;
    }

    @Test
    public void aWeChatPaymentLeavesTheMemberUnpaid() throws Exception {
        H6PaymentActivity pay = paymentScreen();
        payBy(pay, R.id.pay_1, 0);
        assertUnpaid(pay, "weixin");
    }

    @Test
    public void anAlipayPaymentGoesToWebCheckoutAndLeavesTheMemberUnpaid() throws Exception {
        H6PaymentActivity pay = paymentScreen();
        payBy(pay, R.id.pay_0, 1);
        // Robolectric only records the checkout start, so the intent is taken here and
        // AlipayWebActivity is built from it by hand.
        Intent web = shadowOf(pay).getNextStartedActivityForResult().intent;
        AlipayWebActivity alipay = Robolectric.buildActivity(AlipayWebActivity.class, web).setup().get();
        // The checkout page's WebView is the first child of the fragment container.
        WebView view = (WebView) ((android.view.ViewGroup) alipay.findViewById(R.id.fragment)).getChildAt(0);
        // The page loads asynchronously, so the test polls until a URL has been recorded. Only
        // then does it check that an order_number parameter was sent.
        assertTrue(AppDriver.waitFor(() -> shadowOf(view).getLastLoadedUrl() != null));
        assertTrue(shadowOf(view).getLastLoadedUrl().contains("order_number="));
        // A back press ends the checkout. Its result code and intent are then passed to the
        // payment screen as if the framework had returned them.
        alipay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Compared by reference below, so any newly loaded User object counts as a reload, even if
        // its fields are equal.
        User before = HttpRequestApi.getUser();
        shadowOf(pay).receiveResult(web, shadowOf(alipay).getResultCode(), shadowOf(alipay).getResultIntent());
        // Back from web checkout, the screen reloads my profile from the server.
        assertTrue(AppDriver.waitFor(() -> HttpRequestApi.getUser() != before));
        AppDriver.waitFor(() -> true);
        assertUnpaid(pay, "alipay_web");
    }

    @Test
    public void aRechargeCardPaymentShowsTheOrderIsNotPaid() throws Exception {
        H6PaymentActivity pay = paymentScreen();
        AppDriver.click(pay, R.id.paycard);
        Activity card = AppDriver.follow(pay);
        assertTrue(card instanceof PaycardActivity);
        AppDriver.type(card, R.id.card_no, "1234567890");
        AppDriver.type(card, R.id.card_password, "secret");
        AppDriver.type(card, R.id.card_value, "100");
        // Clears earlier toasts so that only the toast from this submit can satisfy the wait
        // below.
        ShadowToast.reset();
        AppDriver.click(card, R.id.paycard_submit);
        assertTrue(AppDriver.waitFor(() -> "支付失败".equals(AppDriver.lastToast())));
        // Exactly one "ofcard" order, so the single submit created one order and no retry
        // happened.
        assertEquals(1, orders("ofcard").size());
        // On a refused card the card screen stays open and is not finished.
        assertTrue(!card.isFinishing());
        assertNotEquals("1", HttpRequestApi.getProfile(uid).vip_status);
    }

    @Test
    public void aBankCardPaymentTheServerDoesNotConfirmShowsTheOrderCheckFailure() throws Exception {
        H6PaymentActivity pay = paymentScreen();
        payBy(pay, R.id.pay_2, 2);
        // With no bank plugin present, the app shows this toast before the result below is fed in
        // by hand.
        assertTrue(AppDriver.waitFor(() -> "UnionPay is not available".equals(AppDriver.lastToast())));
        // The UnionPay plugin, were there one, reports success; the server's order check refuses.
        pay.onActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        // A reported success is not enough: the app checks the order with the server, and the
        // refusal ends in this toast with no VIP status.
        assertTrue(AppDriver.waitFor(() -> "支付失败,请联系爱吧小秘书".equals(AppDriver.lastToast())));
        assertUnpaid(pay, "unionpay");
    }
}
