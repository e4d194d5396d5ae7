package com.brarelor.app.activity;

import android.view.MotionEvent;
import android.view.View;

/** Touching the messages closes the keyboard and the sticker and photo panels. */
final class ListTouchListener implements View.OnTouchListener {
	private final PMActivity activity;

	ListTouchListener(PMActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.closeIMS();
			activity.hideSmiley();
			activity.hidePhoto();
		}
		return false;
	}
}
