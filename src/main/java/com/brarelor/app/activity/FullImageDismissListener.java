package com.brarelor.app.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/** Closes the full-screen photo when it is tapped. */
final class FullImageDismissListener implements View.OnClickListener {
	private final PMActivity activity;
	private final LinearLayout container;

	FullImageDismissListener(PMActivity activity, LinearLayout container) {
		this.activity = activity;
		this.container = container;
	}

	@Override
	public void onClick(View v) {
		if (container.getParent() != null) {
			((ViewGroup) container.getParent()).removeView(container);
		}
	}
}
