// Stand-in for the Alipay SDK's dialog helper (BaseHelper), not served by any registry: shows a
// message with a title, an icon and an OK button.
package com.brarelor.app.util.alipay;

import android.app.Activity;
import android.app.AlertDialog;

public class BaseHelper {

	public static void showDialog(Activity context, String title, String message, int icon) {
		new AlertDialog.Builder(context).setIcon(icon).setTitle(title).setMessage(message)
				.setPositiveButton("确定", null).show();
	}
}
