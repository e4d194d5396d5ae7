package com.brarelor.app.activity;

import android.view.View;
import android.widget.PopupWindow;

/** Hides the anchor view that onOptionsItemSelected shows while the report/matchmaker popup is open. */
final class PopupDismissListener implements PopupWindow.OnDismissListener {
	private final H6ProfileActivity activity;

	PopupDismissListener(H6ProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		activity.popupAnchorView.setVisibility(View.GONE);
	}
}
