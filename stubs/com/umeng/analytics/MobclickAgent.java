// Stand-in for the Umeng analytics SDK, not served by any registry: the app reports screen
// lifecycles and events to it; here nothing is collected or sent.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onError(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}
}
