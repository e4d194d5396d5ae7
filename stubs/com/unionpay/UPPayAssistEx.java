// Stand-in for the UnionPay payment plugin SDK, not served by any registry: there is no UnionPay
// plugin here, so starting a payment answers -1 (no plugin) and nothing is paid; installing the
// plugin only tells the user that UnionPay is not available.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class UPPayAssistEx {

	public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo,
			String mode) {
		return -1;
	}

	public static void installUPPayPlugin(Context context) {
		Toast.makeText(context, "UnionPay is not available", Toast.LENGTH_SHORT).show();
	}
}
