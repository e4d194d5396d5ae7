package com.brarelor.app.data;

import com.brarelor.app.api.SWDataProvider;
import com.brarelor.app.model.ToastException;

/** The message list's requests. */
public class MessageApi {

	/** Marks the conversation with uid as read. */
	public static void api_updatepm(String uid) throws ToastException {
		SWDataProvider.updatePM(uid);
	}

	/** Marks every conversation as read. */
	public static void api_update_allpm() throws ToastException {
		SWDataProvider.updatePM(null);
	}
}
