package com.brarelor.app.activity;

import android.view.View;

/** "放弃" in the discard dialog: drops the unsaved edits and closes the screen. */
final class OnDiscardListener implements View.OnClickListener {
	private EditUserInfoActivity activity;

	OnDiscardListener(EditUserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.closeInputMethod();
		activity.finish();
	}
}
