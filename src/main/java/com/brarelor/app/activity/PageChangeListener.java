package com.brarelor.app.activity;

import android.support.v4.view.ViewPager;

/** Marks the dot of the sticker page shown. */
final class PageChangeListener implements ViewPager.OnPageChangeListener {
	private final PMActivity activity;

	PageChangeListener(PMActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		if (activity.indicatorDots == null) {
			return;
		}
		for (int i = 0; i < activity.indicatorDots.length; i++) {
			activity.indicatorDots[i].setSelected(i == position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
