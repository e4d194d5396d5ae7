/*
 * When the SuperRecyclerView asks for more items, starts a UserWishListLoadTask for the fragment
 * on the shared thread pool with argument 2. The refresh listener starts the same task with 1.
 */
package com.brarelor.app.fragment;

import android.os.AsyncTask;

import com.malinskiy.superrecyclerview.OnMoreListener;

final class UserStatusMoreListener implements OnMoreListener {
	
	private UserStatusFragment fragment;

	UserStatusMoreListener(UserStatusFragment fragment) {
		this.fragment = fragment;
	}


	@Override
	public final void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
		new UserWishListLoadTask(fragment, (byte) 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[] { Integer.valueOf(2) });
	}

}
