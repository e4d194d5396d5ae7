package com.brarelor.app.activity;

import android.support.v4.view.ViewPager;

/** Marks the sticker page's dot as selected when the sticker pager turns. */
final class PageChangeListener implements ViewPager.OnPageChangeListener {
	private final PMActivity activity;

	PageChangeListener(PMActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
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
