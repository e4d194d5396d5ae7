// Stand-in for the TalkingData analytics SDK, not served by any registry: the app reports screen
// lifecycles to it; here nothing is collected or sent.
package com.tendcloud.tenddata;

import android.app.Activity;

public class TalkingDataGA {

	public static void onPause(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}
}
