/*
 * start sets the loading guard, shows the progress dialog and runs MyThread with a work code. The
 * thread answers with a Message whose what is that code, or -999 on any exception. MyHandler
 * clears the guard, dismisses the dialog and acts on the code, so payment runs as a chain: an
 * order is fetched, pay hands it to the client and starts the check, and a paid check sets update
 * and fetches the profile, which then redraws the balance. update goes back to the previous page
 * on back.
 */
package com.brarelor.app.page;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.brarelor.app.MainActivity;
import com.brarelor.app.MainActivityGroup;
import com.brarelor.app.Page;
import com.brarelor.app.R;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.model.SWDictionary;
import com.brarelor.app.widget.CustomToast;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.lang.ref.WeakReference;

/**
 * My red beans and membership payment: shows my bean balance, pays a month of membership by
 * WeChat or UnionPay (the server makes the order, the pay client pays it, the server then says
 * whether it is paid), and leads to the free beans and the app list that earn beans.
 */
public class PaymentPage extends Page {
	/**
	 * The work codes also serve as the Message what, so they must stay apart from the failure code
	 * -999.
	 */
	static final int ORDER_WX = 1;
	static final int ORDER_UPAY = 2;
	static final int CHECKED = 3;
	static final int PROFILE = 4;
	/**
	 * The same id registers the API and goes into every PayReq, so both always match.
	 */
	static final String WX_APP_ID = "YOUR_WX_APP_ID";

	TextView navText;
	TextView bean_txt;
	MyHandler myHandler;
	IWXAPI iwxapi;
	/** 1 while an order or a check runs. */
	int loading = 0;
	/** 1 after a paid order, handed to the previous page. */
	int update = 0;

	public PaymentPage(MainActivity parentActivity, View parentView, ViewFlipper mViewFlipper) {
		this.parentView = parentView;
		this.parentActivity = parentActivity;
		this.mViewFlipper = mViewFlipper;

		navText = (TextView) parentView.findViewById(R.id.navText);
		bean_txt = (TextView) parentView.findViewById(R.id.bean_txt);
		parentView.findViewById(R.id.back_btn).setOnClickListener(this);
		parentView.findViewById(R.id.pay_wx).setOnClickListener(this);
		parentView.findViewById(R.id.pay_upay).setOnClickListener(this);
		parentView.findViewById(R.id.freepayment_view).setOnClickListener(this);
		parentView.findViewById(R.id.applist_view).setOnClickListener(this);
		navText.setText("充值");

		iwxapi = WXAPIFactory.createWXAPI(parentActivity, WX_APP_ID, true);
		iwxapi.registerApp(WX_APP_ID);
		myHandler = new MyHandler(this);
		showData();
	}

	void showData() {
		String bean = HttpRequestApi.user.bean;
		bean_txt.setText("我的红豆: " + (bean == null || "".equals(bean) ? "0" : bean));
	}

	/** Back from free beans or the app list: the balance may have grown. */
	@Override
	public void resume(int num) {
		// The returned number is ignored; every return refreshes the profile and redraws the
		// balance.
		start(PROFILE, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			// 0 unless an order was reported paid, so the page below reloads only after a payment.
			parentActivity.goPrevious(update);
			break;
		case R.id.pay_wx:
			start(ORDER_WX, null);
			break;
		case R.id.pay_upay:
			start(ORDER_UPAY, null);
			break;
		case R.id.freepayment_view:
			parentActivity.loadPage("pagefreepayment", mViewFlipper, true, null);
			parentActivity.gotoPage("pagefreepayment", mViewFlipper, "left2right", true);
			break;
		case R.id.applist_view:
			parentActivity.loadPage("pageapplist", mViewFlipper, true, null);
			parentActivity.gotoPage("pageapplist", mViewFlipper, "left2right", true);
			break;
		}
	}

	void start(int work, String orderNumber) {
		// A tap while a request runs is dropped rather than queued.
		if (loading == 1) return;
		loading = 1;
		MainActivityGroup.progressDialog.show();
		new Thread(new MyThread(work, orderNumber)).start();
	}

	/** Hands the order to its pay client; whatever it answers, the server decides if it is paid. */
	void pay(int work, SWDictionary order) {
		// Read before the branch, so both clients' orders must carry order_number.
		String number = order.objectForKey("order_number").stringValue();
		if (work == ORDER_WX) {
			PayReq req = new PayReq();
			req.appId = WX_APP_ID;
			req.partnerId = order.objectForKey("partnerid").stringValue();
			req.prepayId = order.objectForKey("prepayid").stringValue();
			req.nonceStr = order.objectForKey("noncestr").stringValue();
			req.timeStamp = order.objectForKey("timestamp").stringValue();
			req.packageValue = "Sign=WXPay";
			req.sign = order.objectForKey("sign").stringValue();
			iwxapi.sendReq(req);
		} else if (UPPayAssistEx.startPay(parentActivity, null, null, order.objectForKey("tn").stringValue(),
				"00") == -1) {
			UPPayAssistEx.installUPPayPlugin(parentActivity);
		}
		// The check is started right after the order is handed over; no answer from the pay client
		// is awaited here.
		start(CHECKED, number);
	}

	static class MyHandler extends Handler {
		WeakReference<PaymentPage> mPage;

		MyHandler(PaymentPage page) {
			mPage = new WeakReference<PaymentPage>(page);
		}

		@Override
		public void handleMessage(Message msg) {
			PaymentPage thePage = mPage.get();
			if (thePage == null) return;
			// Cleared first, so the start calls made from pay and from the paid check get past the
			// guard.
			thePage.loading = 0;
			MainActivityGroup.progressDialog.dismiss();
			switch (msg.what) {
			case -999:
				CustomToast.makeText(thePage.parentActivity, "" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case ORDER_WX:
			case ORDER_UPAY:
				thePage.pay(msg.what, (SWDictionary) msg.obj);
				break;
			case CHECKED:
				// Only pay_status "1" counts as paid; any other value, null included, shows the
				// unfinished text.
				if ("1".equals(msg.obj)) {
					thePage.update = 1;
					CustomToast.makeText(thePage.parentActivity, "支付成功", Toast.LENGTH_SHORT).show();
					thePage.start(PROFILE, null);
				} else {
					CustomToast.makeText(thePage.parentActivity, "支付未完成", Toast.LENGTH_SHORT).show();
				}
				break;
			case PROFILE:
				thePage.showData();
				break;
			}
		}
	}

	class MyThread implements Runnable {
		int work;
		String orderNumber;

		MyThread(int work, String orderNumber) {
			this.work = work;
			this.orderNumber = orderNumber;
		}

		public void run() {
			Message msg = new Message();
			msg.what = work;
			try {
				switch (work) {
				case ORDER_WX:
					msg.obj = HttpRequestApi.getWXOrder(1);
					break;
				case ORDER_UPAY:
					// The UnionPay order's trade number is its order number.
					String tn = HttpRequestApi.getUnionPayOrder(1);
					// pay reads order_number for the check and tn for startPay, so both keys hold
					// the same number.
					msg.obj = new SWDictionary("order_number", tn, "tn", tn);
					break;
				case CHECKED:
					msg.obj = HttpRequestApi.checkOrderNumber(orderNumber).objectForKey("pay_status").stringValue();
					break;
				case PROFILE:
					HttpRequestApi.user = HttpRequestApi.getProfile(HttpRequestApi.user.uid);
					// Leaves obj null; the handler only redraws from the new shared user.
					break;
				}
			} catch (Exception e) {
				// Overrides the work code, so any failing step ends the chain with a toast of the
				// message.
				msg.what = -999;
				msg.obj = e.getMessage();
			}
			myHandler.sendMessage(msg);
		}
	}
}
