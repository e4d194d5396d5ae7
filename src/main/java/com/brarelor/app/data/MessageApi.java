package com.brarelor.app.data;

import com.brarelor.app.api.SWDataProvider;
import com.brarelor.app.model.ToastException;

/**
 * The message list's requests. Its callers are clicks that wait for no answer, so each request
 * runs off the main thread and a failure is only logged.
 */
public class MessageApi {

	/** Marks the conversation with uid as read. */
	public static void api_updatepm(String uid) {
		updatePM(uid);
	}

	/** Marks every conversation as read. */
	public static void api_update_allpm() {
		updatePM(null);
	}

	private static void updatePM(final String uid) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					SWDataProvider.updatePM(uid);
				} catch (ToastException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
