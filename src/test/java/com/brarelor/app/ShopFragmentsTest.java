/*
 * Attaches the diamond and ticket purchase fragments to a logged-in member's MainActivity and
 * records what they report through their listeners, in place of a real host. logIn runs before
 * each test and fills main, which show needs in order to attach a fragment.
 */
package com.brarelor.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.widget.TextView;
import com.brarelor.app.fragment.BuyDiamondFragment;
import com.brarelor.app.fragment.BuyTickFragment;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The diamond and ticket dialogs. Nothing in the running program opens them, so a logged-in
 * member's main screen hosts them here and stands in for the host they report to.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopFragmentsTest {
    /**
     * Host screen for the fragments under test, set before each test by logIn.
     */
    private Activity main;

    @Before
    public void logIn() throws Exception {
        AppDriver.backend();
        String mobile = ClientTest.register("pw1234", "1");
        MyApplication.ExitApp(0);
        main = AppDriver.logIn(mobile, "pw1234");
    }

    private View show(Fragment fragment) {
        // commitNow runs the transaction synchronously, so getView is non-null when this returns.
        main.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    @Test
    public void aDiamondPackChosenAfterTheShopLoadsIsHandedToTheHost() throws Exception {
        BuyDiamondFragment shop = new BuyDiamondFragment();
        List<String[]> bought = new ArrayList<>();
        // Records each purchase's arguments in the order text, payType, amount, tag, so a purchase
        // can be checked as one array.
        shop.setBuyListener((text, payType, amount, tag) -> bought.add(new String[] { text, payType, amount, tag }));
        View view = show(shop);
        // The buy layout only becomes visible once the shop's items have loaded, so packs are
        // chosen after that.
        assertTrue(AppDriver.waitFor(() -> view.findViewById(R.id.shop_layout).getVisibility() == View.VISIBLE));
        view.findViewById(R.id.shop_buy_two).performClick();
        // Choosing the second pack updates the bonus label. Buying it then reports "300颗", pay
        // type "2", amount "30" and tag "300".
        assertEquals("另赠300颗", ((TextView) view.findViewById(R.id.shop_buy_three_label)).getText().toString());
        view.findViewById(R.id.shop_buy_buy).performClick();
        assertArrayEquals(new String[] { "300颗", "2", "30", "300" }, bought.get(0));
    }

    @Test
    public void theTicketCountGoesToTheHostOnBuy() throws Exception {
        BuyTickFragment tick = new BuyTickFragment();
        List<Object> counts = new ArrayList<>();
        tick.setMessagePipe(args -> counts.add(args[0]));
        View view = show(tick);
        view.findViewById(R.id.shop_buy_add).performClick();
        view.findViewById(R.id.shop_buy_add).performClick();
        view.findViewById(R.id.shop_buy_buy).performClick();
        // Two taps give 3, so the count starts at 1. The boxed expected value is an Integer, so a
        // count reported as another number type would not be equal.
        assertEquals(3, counts.get(0));
    }
}
