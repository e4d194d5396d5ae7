package com.brarelor.app.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * The filter panel lies over the list: it takes every touch that its rows leave, so nothing
 * reaches the list below.
 */
final class FilterViewTouchListener implements View.OnTouchListener {
	private XunYuanFragment fragment;

	FilterViewTouchListener(XunYuanFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
