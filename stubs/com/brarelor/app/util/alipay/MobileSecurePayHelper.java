// Stand-in for the Alipay SDK's secure-pay client check (MobileSecurePayHelper), not served by any
// registry. There is no Alipay client here, so detectMobile_sp answers false and hands the payment
// of this amount to Alipay's web checkout instead: AlipayWebActivity, whose result comes back to
// the paying screen as H6PaymentActivity.ALIPAYWEB. Nothing is paid there either.
package com.brarelor.app.util.alipay;

import android.app.Activity;
import android.content.Intent;

import com.brarelor.app.activity.AlipayWebActivity;
import com.brarelor.app.activity.H6PaymentActivity;

public class MobileSecurePayHelper {
	private final Activity activity;
	private final int amount;

	public MobileSecurePayHelper(Activity activity, int amount) {
		this.activity = activity;
		this.amount = amount;
	}

	/** Whether the Alipay client can take the payment; here never, so web checkout starts. */
	public boolean detectMobile_sp() {
		Intent intent = new Intent(activity, AlipayWebActivity.class);
		intent.putExtra("amount", amount);
		activity.startActivityForResult(intent, H6PaymentActivity.ALIPAYWEB);
		return false;
	}
}
