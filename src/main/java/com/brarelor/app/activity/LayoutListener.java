package com.brarelor.app.activity;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * When the keyboard opens (the visible part of the window shrinks by more than a quarter), closes
 * the sticker and photo panels and shows the latest message.
 */
final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	private final PMActivity activity;
	private final View contentView;
	private boolean keyboardShown = false;

	LayoutListener(PMActivity activity, View contentView) {
		this.activity = activity;
		this.contentView = contentView;
	}

	@Override
	public void onGlobalLayout() {
		Rect visible = new Rect();
		contentView.getWindowVisibleDisplayFrame(visible);
		int height = contentView.getRootView().getHeight();
		boolean shown = height - visible.bottom > height / 4;
		if (shown && !keyboardShown) {
			activity.hideSmiley();
			activity.hidePhoto();
			activity.listView.setSelection(activity.listView.getCount() - 1);
		}
		keyboardShown = shown;
	}
}
