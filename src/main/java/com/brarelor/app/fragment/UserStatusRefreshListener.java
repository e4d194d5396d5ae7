/*
 * On a swipe-to-refresh gesture, starts a UserWishListLoadTask for the fragment on the shared
 * thread pool with argument 1, where the more listener passes 2.
 */
package com.brarelor.app.fragment;

import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;

final class UserStatusRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	
	private UserStatusFragment fragment;

	UserStatusRefreshListener(UserStatusFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onRefresh() {
        new UserWishListLoadTask(fragment, (byte) 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[] { Integer.valueOf(1) });
	}

}
