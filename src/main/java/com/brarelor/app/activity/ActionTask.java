package com.brarelor.app.activity;

import android.os.AsyncTask;
import android.os.Message;

import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.data.ApiService;

/**
 * The profile screen's requests: 1 loads the profile of targetUid, 2 likes the user, 8 asks the
 * user to upload a photo. The answer goes to the screen's ProfileHandler.
 */
final class ActionTask extends AsyncTask<Integer, Void, Void> {
	private final H6ProfileActivity activity;

	ActionTask(H6ProfileActivity activity, byte unused) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Integer... params) {
		Message msg = activity.handler.obtainMessage(params[0]);
		try {
			switch (params[0]) {
			case 1:
				msg.obj = ApiService.getProfile(activity.targetUid);
				break;
			case 2:
				HttpRequestApi.like(activity.userInfo.uid);
				break;
			case 8:
				HttpRequestApi.invite("photo", activity.userInfo.uid);
				break;
			}
		} catch (Exception e) {
			msg.arg1 = 1;
			msg.obj = e.getMessage();
		}
		if (!isCancelled()) {
			msg.sendToTarget();
		}
		return null;
	}
}
