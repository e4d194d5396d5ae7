package com.brarelor.app.activity;

import android.support.v4.view.ViewPager;

/** Keeps the "n/N" photo counter on the page shown. */
final class PagerPageListener implements ViewPager.OnPageChangeListener {
	private final H6ProfileActivity activity;

	PagerPageListener(H6ProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.currentPage = position + 1;
		if (activity.userInfo != null && activity.userInfo.photoes != null && activity.userInfo.photoes.size() > 0) {
			activity.picNumView.setText(activity.currentPage + "/" + activity.userInfo.photoes.size());
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
