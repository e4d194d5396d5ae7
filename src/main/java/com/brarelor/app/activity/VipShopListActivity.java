/*
 * Hosts the VIP offer list and acts on the messages the list sends back: one kind starts a
 * purchase, another opens the other payment screen. A purchase asks the server on a background
 * thread for a WeChat order for the chosen months, then, on the main thread, copies the order's
 * fields into a WeChat pay request and sends it to the WeChat app, with a progress dialog covering
 * the exchange.
 */
package com.brarelor.app.activity;

import android.content.Intent;
import android.os.Bundle;

import com.brarelor.app.MyBasicActivity;
import com.brarelor.app.R;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.fragment.MessagePipe;
import com.brarelor.app.fragment.VipShopListFragment;
import com.brarelor.app.model.SWDictionary;
import com.brarelor.app.model.ToastException;
import com.brarelor.app.widget.AppToast;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * The VIP shop screen: hosts VipShopListFragment and pays for the offer the user picks
 * (message 1: description, count, months, price, discount flag, pay way) by a WeChat order from
 * the server.
 */
public class VipShopListActivity extends MyBasicActivity implements MessagePipe {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_shop_list);
		getToolBarHelper().setTitle("会员中心");
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.vip_shop_container, new VipShopListFragment()).commit();
		}
	}

	@Override
	public void message(Object... args) {
		// args[0] picks the action; for 1, the months sit at args[3], after the description and
		// count.
		switch ((Integer) args[0]) {
		case 1:
			buy((String) args[3]);
			break;
		case 2:
			// The bottom bar: the other ways to pay.
			startActivity(new Intent(this, H6PaymentActivity.class));
			break;
		}
	}

	/** Orders the given months of VIP and hands the order to WeChat pay. */
	private void buy(final String months) {
		progressDialog.show("下单中...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The catch takes only a ToastException; its message becomes the toast shown when
				// no order came back.
				SWDictionary order = null;
				String error = null;
				try {
					order = HttpRequestApi.getWXOrder(Integer.parseInt(months));
				} catch (ToastException e) {
					error = e.getMessage();
				}
				final SWDictionary wxOrder = order;
				final String message = error;
				// The pay request and the toasts run on the main thread, after the progress dialog
				// is dismissed.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();
						if (wxOrder == null) {
							AppToast.makeText(message);
							return;
						}
						PayReq req = new PayReq();
						req.appId = "YOUR_WX_APP_ID";
						req.partnerId = wxOrder.objectForKey("partnerid").stringValue();
						req.prepayId = wxOrder.objectForKey("prepayid").stringValue();
						req.nonceStr = wxOrder.objectForKey("noncestr").stringValue();
						req.timeStamp = wxOrder.objectForKey("timestamp").stringValue();
						req.packageValue = "Sign=WXPay";
						req.sign = wxOrder.objectForKey("sign").stringValue();
						IWXAPI api = WXAPIFactory.createWXAPI(VipShopListActivity.this, req.appId, true);
						api.registerApp(req.appId);
						// A false from sendReq means WeChat pay could not be opened, and the user
						// is told nothing was paid.
						if (!api.sendReq(req)) {
							AppToast.makeText("无法打开微信支付，未付款");
						}
					}
				});
			}
		}).start();
	}
}
