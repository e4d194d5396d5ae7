/*
 * Stand-in for support-v13's FragmentPagerAdapter (android.support.v13.app), not served by any
 * registry: a ViewPager adapter whose pages are framework fragments (android.app.Fragment). Each
 * page's fragment is made once by getItem and kept in the FragmentManager; pages that leave the
 * pager are detached, not destroyed. Written from the app's callers.
 */
package android.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends PagerAdapter {

	private final FragmentManager fragmentManager;
	private FragmentTransaction currentTransaction;
	private Fragment primaryItem;

	public FragmentPagerAdapter(FragmentManager fm) {
		fragmentManager = fm;
	}

	/** The fragment of page position; called only when that page has no fragment yet. */
	public abstract Fragment getItem(int position);

	private static String pageTag(int containerId, int position) {
		return "pager:" + containerId + ":" + position;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (currentTransaction == null) {
			currentTransaction = fragmentManager.beginTransaction();
		}
		String tag = pageTag(container.getId(), position);
		Fragment fragment = fragmentManager.findFragmentByTag(tag);
		if (fragment != null) {
			currentTransaction.attach(fragment);
		} else {
			fragment = getItem(position);
			currentTransaction.add(container.getId(), fragment, tag);
		}
		if (fragment != primaryItem) {
			fragment.setMenuVisibility(false);
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (currentTransaction == null) {
			currentTransaction = fragmentManager.beginTransaction();
		}
		currentTransaction.detach((Fragment) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		if (fragment != primaryItem) {
			if (primaryItem != null) {
				primaryItem.setMenuVisibility(false);
			}
			if (fragment != null) {
				fragment.setMenuVisibility(true);
			}
			primaryItem = fragment;
		}
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (currentTransaction != null) {
			currentTransaction.commitAllowingStateLoss();
			currentTransaction = null;
			fragmentManager.executePendingTransactions();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}
}
