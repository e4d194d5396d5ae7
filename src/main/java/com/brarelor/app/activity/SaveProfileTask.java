package com.brarelor.app.activity;

import android.app.Activity;
import android.os.AsyncTask;

import com.brarelor.app.data.ApiService;
import com.brarelor.app.model.User;
import com.brarelor.app.widget.AppToast;

/**
 * The profile requests of EditUserInfoActivity. 2 (opening) and 10 (back from the photo page)
 * reload the user from the server and redraw the photos; 5 sends the edited profile and partner
 * criteria, reloads the user and closes the screen with RESULT_OK.
 */
final class SaveProfileTask extends AsyncTask<Integer, Void, Boolean> {
	static final int LOAD = 2, SAVE = 5, PHOTOS = 10;

	private EditUserInfoActivity activity;
	private int action;
	private String errorMessage = "操作失败";

	private SaveProfileTask(EditUserInfoActivity activity) {
		this.activity = activity;
	}

	SaveProfileTask(EditUserInfoActivity activity, byte unused) {
		this(activity);
	}

	@Override
	protected void onPreExecute() {
		if (activity.actionBarHelper != null) {
			activity.actionBarHelper.show();
		}
	}

	@Override
	protected Boolean doInBackground(Integer... params) {
		action = params[0];
		try {
			if (action == SAVE) {
				User u = activity.userInfo;
				// The screen does not edit the WeChat id (the constructor blanks it), and an unset
				// birthday only shows "未填": neither is sent.
				u.weixin = null;
				if ("未填".equals(u.birthday)) {
					u.birthday = null;
				}
				ApiService.updateProfile(u);
				ApiService.updateMate(u);
			}
			ApiService.setUser(ApiService.getProfile(ApiService._uid()));
		} catch (Exception e) {
			errorMessage = e.getMessage();
			return false;
		}
		return true;
	}

	@Override
	protected void onPostExecute(Boolean success) {
		if (activity.actionBarHelper != null) {
			activity.actionBarHelper.dismiss();
		}
		if (!success) {
			AppToast.makeText(errorMessage);
			return;
		}
		if (action == SAVE) {
			EditUserInfoActivity.clearProfileChanged(activity, false);
			AppToast.makeText("资料保存成功");
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
			return;
		}
		if (action == PHOTOS) {
			activity.setResult(Activity.RESULT_OK);
		}
		activity.showPhotoes();
	}
}
