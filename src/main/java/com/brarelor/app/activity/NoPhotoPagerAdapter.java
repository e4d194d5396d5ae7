package com.brarelor.app.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/** The placeholder pages (noPicViews) shown when the user has no photos. */
final class NoPhotoPagerAdapter extends PagerAdapter {
	private final H6ProfileActivity activity;

	NoPhotoPagerAdapter(H6ProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.noPicViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = (View) activity.noPicViews.get(position);
		if (view.getParent() == null) {
			container.addView(view);
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
