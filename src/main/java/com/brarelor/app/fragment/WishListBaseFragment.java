package com.brarelor.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarelor.app.MainActivity;
import com.brarelor.app.R;
import com.brarelor.app.activity.H6ProfileActivity;
import com.brarelor.app.activity.WishDetailActivity;
import com.brarelor.app.activity.WishNoticeActivity;
import com.brarelor.app.adapter.WishListAdapter;
import com.brarelor.app.adapter.decoration.ItemSpaceDecoration;
import com.brarelor.app.api.DensityUtil;
import com.brarelor.app.model.Wish;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

/**
 * The main screen's wish page (MainPagerAdapter page 1): the wish list, loaded a page at a time
 * by WishListLoadTask step 1, and above it a header telling of new notices (step 2).
 */
public class WishListBaseFragment extends BaseListFragmentSupport implements View.OnClickListener {

	/** The list's filter, as the wish list request takes it. */
	static int gender = 0;
	static String category = "0";
	/** Request codes of the wish detail and the notices opened from the list. */
	static final int WISH_DETAIL = 0xf01, WISH_NOTICES = 0xf02;

	int page = 1;
	boolean hasMore;
	android.support.v7.a.LoadingDialog loadingDialog;
	WishListAdapter adapter;
	TextView noticeText;
	View noticeHeader;

	SuperRecyclerView getRecyclerView2() {
		return getRecyclerView();
	}

	ViewGroup getHeaderContainer() {
		return getTipContent();
	}

	@Override
	protected void onListReady() {
		super.onListReady();
		getRecyclerView2().addItemDecoration(new ItemSpaceDecoration(DensityUtil.dip2px(10f)));
		getRecyclerView2().setRefreshListener(new WishListRefreshListener(this));
		getRecyclerView2().setupMoreListener(new WishListLoadMoreListener(this), 1);
		adapter = new WishListAdapter(this);
		noticeHeader = getActivity().getLayoutInflater().inflate(R.layout.wish_list_header, getHeaderContainer(), false);
		noticeText = (TextView) noticeHeader.findViewById(R.id.total_num);
		noticeHeader.setOnClickListener(this);
		loadingDialog = new android.support.v7.a.LoadingDialog(getActivity());
		reload(true);
	}

	/** Loads the first page again (with the loading dialog if asked) and the notice count. */
	void reload(boolean showDialog) {
		page = 1;
		if (showDialog)
			loadingDialog.show();
		new WishListLoadTask(this, (byte) 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[] { 1 });
		callBackTip();
	}

	/** The notice count changed (PromptsReceiver): fetch it for the header and the tab tip. */
	public void callBackTip() {
		new WishListLoadTask(this, (byte) 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[] { 2 });
	}

	/** A page was added to the list; more is asked for only while the last page was full. */
	void onWishListLoaded(boolean fromCache) {
		getRecyclerView2().getSwipeToRefresh().setRefreshing(false);
		if (hasMore)
			getRecyclerView2().setupMoreListener(new WishListLoadMoreListener(this), 1);
		else
			getRecyclerView2().removeMoreListener();
	}

	@Override
	public void onClick(View v) {
		// A wish's avatar: the creator's profile.
		if (v.getId() == R.id.avatar && v.getTag() != null) {
			Intent intent = new Intent(getActivity(), H6ProfileActivity.class);
			intent.putExtra("uid", v.getTag() + "");
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		} else if (v.getTag(R.string.temp_tag1) instanceof Wish) {
			// A row: the wish's detail; a change there reloads the list on return.
			Intent intent = new Intent(getActivity(), WishDetailActivity.class);
			intent.putExtra("wish", (Wish) v.getTag(R.string.temp_tag1));
			startActivityForResult(intent, WISH_DETAIL);
		} else if (v.getId() == R.id.header) {
			// The new-notice header: the notices, read there; the count is fetched again on return.
			((MainActivity) getActivity()).setTip(1, 0);
			Intent intent = new Intent(getActivity(), WishNoticeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivityForResult(intent, WISH_NOTICES);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == WISH_DETAIL && resultCode == Activity.RESULT_OK)
			reload(false);
		else if (requestCode == WISH_NOTICES)
			callBackTip();
	}
}
