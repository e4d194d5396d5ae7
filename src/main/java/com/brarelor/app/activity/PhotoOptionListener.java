package com.brarelor.app.activity;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.brarelor.app.widget.AppToast;

/**
 * The long-press menu of a photo (photooption2): item 0 makes it the avatar, which only a
 * reviewed photo (status "1") may become; item 1 asks to delete it.
 */
final class PhotoOptionListener implements DialogInterface.OnClickListener {
	private EditUserInfoActivity activity;
	private String status;

	PhotoOptionListener(EditUserInfoActivity activity, String status) {
		this.activity = activity;
		this.status = status;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			if (!"1".equals(status)) {
				AppToast.makeText("照片审核通过后才能设为头像");
				return;
			}
			activity.tasks.add(new PhotoDecodeTask(activity, (byte) 0).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, PhotoDecodeTask.AVATAR));
		} else if (which == 1) {
			EditUserInfoActivity.confirmDeletePhoto(activity);
		}
	}
}
