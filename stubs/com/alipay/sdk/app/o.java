// Stand-in for an outside SDK's screen hooks under an obfuscated Alipay SDK name, not served by
// any registry: every screen hands it its touches, pauses and resumes (the shape of a bug-report
// SDK's activity hooks). Nothing is recorded or sent here.
package com.alipay.sdk.app;

import android.app.Activity;
import android.view.MotionEvent;

public class o {

	public static void onDispatchTouchEvent(Activity activity, MotionEvent event) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}
}
