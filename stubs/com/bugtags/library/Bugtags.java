// Stand-in for the Bugtags bug-report SDK's screen hooks, not served by any registry: every screen
// hands it its touches, pauses and resumes. Nothing is recorded or sent here.
package com.bugtags.library;

import android.app.Activity;
import android.view.MotionEvent;

public class Bugtags {

	public static void onDispatchTouchEvent(Activity activity, MotionEvent event) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}
}
