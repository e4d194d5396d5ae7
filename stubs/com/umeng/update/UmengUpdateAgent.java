// Stand-in for the Umeng update SDK, not served by any registry: the update service can't be
// reached here, so a check answers "timed out" (status 3) to the listener on the main thread.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

	/** The check could not reach the update service. */
	static final int STATUS_TIMEOUT = 3;

	private static UmengUpdateListener listener;

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void forceUpdate(Context context) {
		final UmengUpdateListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onUpdateReturned(STATUS_TIMEOUT, null);
			}
		});
	}
}
