// Stand-in for the Alipay SDK's payer (MobileSecurePayer), not served by any registry: a billing
// stand-in that answers unpaid. The payment is not made; the caller's handler gets message `what`
// with Alipay's result text for a payment the user did not complete (status 6001).
package com.brarelor.app.util.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

public class MobileSecurePayer {

	public boolean pay(String orderInfo, Handler handler, int what, Activity activity) {
		Message msg = handler.obtainMessage(what, "resultStatus={6001};memo={未付款};result={}");
		handler.sendMessage(msg);
		return true;
	}
}
