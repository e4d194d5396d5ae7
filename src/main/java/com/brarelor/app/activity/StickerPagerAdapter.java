/*
 * Serves the activity's prebuilt sticker page views to a ViewPager, attaching a page when the
 * pager asks for it and detaching it when the pager drops it, so each page view is itself the key
 * object the pager tracks.
 */
package com.brarelor.app.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/** The sticker pages (PMActivity.pageViews) in the sticker pager. */
final class StickerPagerAdapter extends PagerAdapter {
	private final PMActivity activity;

	StickerPagerAdapter(PMActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.pageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = activity.pageViews.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
