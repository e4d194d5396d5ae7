package com.brarelor.app.activity;

import android.view.View;

import com.brarelor.app.widget.AppToast;

/**
 * The toolbar's back arrow: with unsaved changes it asks before leaving, like the back key;
 * otherwise it closes the screen.
 */
final class BackPressListener implements View.OnClickListener {
	private EditUserInfoActivity activity;

	BackPressListener(EditUserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (EditUserInfoActivity.isUploading(activity)) {
			AppToast.makeText("照片上传中，请稍候");
			return;
		}
		if (activity.profileChanged || activity.schoolChanged || activity.photoChanged) {
			activity.confirmDiscard();
		} else {
			activity.closeInputMethod();
			activity.finish();
		}
	}
}
