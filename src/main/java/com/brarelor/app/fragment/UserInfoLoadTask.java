package com.brarelor.app.fragment;

import android.os.AsyncTask;

import com.brarelor.app.data.ApiService;
import com.brarelor.app.widget.AppToast;

/**
 * Loads the logged-in user's profile from the server and makes it the current user, then redraws
 * the "me" tab: types 1 (opening, photos changed) and 2 (partner criteria changed) redraw all,
 * type 3 (weixin changed) the weixin and introduction rows.
 */
final class UserInfoLoadTask extends AsyncTask<Integer, Void, Boolean> {
	private UserInfoFragment fragment;
	private int type;
	private String errorMessage = "操作失败";

	UserInfoLoadTask(UserInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected Boolean doInBackground(Integer... params) {
		type = params[0];
		try {
			ApiService.setUser(ApiService.getProfile(ApiService._uid()));
		} catch (Exception e) {
			errorMessage = e.getMessage();
			return false;
		}
		return true;
	}

	@Override
	protected void onPostExecute(Boolean success) {
		if (!success) {
			AppToast.makeText(errorMessage);
			return;
		}
		if (!fragment.isAdded())
			return;
		if (type == 3) {
			fragment.refreshIntroduction();
		} else {
			fragment.refreshUserInfo();
			fragment.callBack("pull");
		}
	}
}
