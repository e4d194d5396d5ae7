package com.brarelor.app.api;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.brarelor.app.MyApplication;

/** Installed apps of the "install apps for points" list. */
public class MyPackageManager {

	public static boolean isAvilible(String packageName) {
		try {
			MyApplication.getAppContext().getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void startAppByPackageName(String packageName, Activity activity) {
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			activity.startActivity(intent);
		}
	}

	/**
	 * Waits (up to 10 minutes) until packageName is installed, then claims its points and tells
	 * handler: what 1 on success, else 0 with the error text in obj.
	 */
	public static void topActivity(final String packageName, final Handler handler) {
		new Thread() {
			public void run() {
				Message msg = handler.obtainMessage();
				msg.obj = packageName;
				try {
					for (int i = 0; i < 300 && !isAvilible(packageName); i++) {
						Thread.sleep(2000);
					}
					if (isAvilible(packageName)) {
						HttpRequestApi.exchangepoint();
						msg.what = 1;
					} else {
						msg.what = 0;
						msg.obj = "应用未安装";
					}
				} catch (Exception e) {
					msg.what = 0;
					msg.obj = e.getMessage();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
}
