package com.brarelor.app.data;

import com.brarelor.app.util.AibaLog;
import com.brarelor.app.api.SWDataProvider;
import com.brarelor.app.model.ToastException;

/** The message list's requests. */
public class MessageApi {

	/** Marks the conversation with uid as read. */
	public static void api_updatepm(String uid) {
		try {
			SWDataProvider.updatePM(uid);
		} catch (ToastException e) {
			AibaLog.e("MessageApi", "updatePM: " + e.getMessage());
		}
	}

	/** Marks every conversation as read. */
	public static void api_update_allpm() {
		api_updatepm(null);
	}
}
