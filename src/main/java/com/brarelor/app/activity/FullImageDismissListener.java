package com.brarelor.app.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/** A tap on the full-screen picture removes its overlay again. */
final class FullImageDismissListener implements View.OnClickListener {
	private final PMActivity activity;
	private final LinearLayout container;

	FullImageDismissListener(PMActivity activity, LinearLayout container) {
		this.activity = activity;
		this.container = container;
	}

	@Override
	public void onClick(View v) {
		ViewGroup parent = (ViewGroup) container.getParent();
		if (parent != null) {
			parent.removeView(container);
		}
	}
}
