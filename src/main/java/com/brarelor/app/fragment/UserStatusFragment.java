package com.brarelor.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.malinskiy.superrecyclerview.SuperRecyclerView;

/**
 * A member's wish (status) list, paged: argument "uid" names the member. Pull to refresh reloads
 * page 1; scrolling to the end loads the next page; a row opens the wish (request 1000), and a
 * changed wish reloads the list.
 */
public class UserStatusFragment extends BaseListFragmentSupport {

	public static final String ARG_UID = "uid";

	String userId;
	int page = 1;
	int clickedPosition = -1;
	UserWishAdapter adapter;

	public static UserStatusFragment newInstance(String uid) {
		UserStatusFragment fragment = new UserStatusFragment();
		Bundle args = new Bundle();
		args.putString(ARG_UID, uid);
		fragment.setArguments(args);
		return fragment;
	}

	SuperRecyclerView getRecyclerView2() {
		return getRecyclerView();
	}

	@Override
	protected void onListReady() {
		super.onListReady();
		userId = getArguments() != null ? getArguments().getString(ARG_UID) : null;
		adapter = new UserWishAdapter(new WishItemClickListener(this));
		getRecyclerView2().setAdapter(adapter);
		getRecyclerView2().setRefreshListener(new UserStatusRefreshListener(this));
		getRecyclerView2().setupMoreListener(new UserStatusMoreListener(this), 1);
		new UserWishListLoadTask(this, (byte) 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[] { Integer.valueOf(1) });
	}

	/** After page 1 has loaded (type 1): paging starts again from it. */
	void onWishListLoaded(int type) {
		if (type == 1) {
			page = 1;
			getRecyclerView2().getSwipeToRefresh().setRefreshing(false);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
			new UserWishListLoadTask(this, (byte) 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[] { Integer.valueOf(1) });
		}
	}
}
