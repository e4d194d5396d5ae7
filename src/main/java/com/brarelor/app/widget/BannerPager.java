package com.brarelor.app.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * A pager of banner pages: setViewGroups gives the pages, setup shows them. The type is the
 * banner's kind as the caller names it (2 for the search page's header).
 */
public class BannerPager extends ViewPager {
	private int type;
	private ArrayList<ViewGroup> viewGroups = new ArrayList<ViewGroup>();

	public BannerPager(Context context) {
		super(context);
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setViewGroups(ArrayList<ViewGroup> viewGroups) {
		this.viewGroups = viewGroups;
	}

	public void setup() {
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return viewGroups.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = viewGroups.get(position);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}
}
