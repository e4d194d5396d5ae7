package com.brarelor.app.activity;

import android.os.AsyncTask;
import android.view.View;

/** The confirm button of the delete-photo dialog: deletes the long-pressed photo. */
final class DeletePhotoListener implements View.OnClickListener {
	private EditUserInfoActivity activity;

	DeletePhotoListener(EditUserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.tasks.add(new PhotoDecodeTask(activity, (byte) 0).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, PhotoDecodeTask.DELETE));
	}
}
