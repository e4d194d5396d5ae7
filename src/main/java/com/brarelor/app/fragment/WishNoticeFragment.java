/*
 * Lists notices from NoticeAdapter in a SuperRecyclerView and opens a wish or a user profile when
 * part of a row is tapped. onListReady configures the list and starts the first
 * WishNoticeLoadTask. onMoreAsked records the last item's create_time, then starts the same task
 * with the same arguments.
 */
package com.brarelor.app.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.brarelor.app.R;
import com.brarelor.app.activity.H6ProfileActivity;
import com.brarelor.app.activity.WishDetailActivity;
import com.brarelor.app.adapter.NoticeAdapter;
import com.brarelor.app.adapter.decoration.ItemSpaceDecoration;
import com.brarelor.app.data.ApiService;
import com.brarelor.app.model.UserProfile;
import com.brarelor.app.model.Wish;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

public class WishNoticeFragment extends BaseListFragment implements View.OnClickListener,OnMoreListener{

	NoticeAdapter adapter;
	private Intent intent;
	
	/**
	 * Null until the first more-load; after that, the create_time of the last adapter item, taken
	 * just before each further load.
	 */
	String lastCreateTime = null;

	SuperRecyclerView getRecyclerView2() {
		return getRecyclerView();
	}

	@Override
	protected final void onListReady() {
		super.onListReady();
		getRecyclerView2().setLayoutManager(new LinearLayoutManager(getActivity()));
		getRecyclerView2().getRecyclerView().setHasFixedSize(true);

		getRecyclerView2().setRefreshingColor(Color.RED, Color.RED, 
				Color.RED, Color.RED);
		getRecyclerView2().addItemDecoration(new ItemSpaceDecoration(4));
		
		getRecyclerView2().setLoadingMore(true);
		getRecyclerView2().setupMoreListener(this, 1);
		
		adapter = new NoticeAdapter(this);
		new WishNoticeLoadTask(this, (byte) 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 1);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wish_notice_layout:
			// 进入愿望详情
			Object o = v.getTag(R.string.temp_tag1);
			if (o instanceof Wish){
				intent = new Intent(getActivity(), WishDetailActivity.class);
				Wish wish = (Wish)o;
				// A Wish without a creator gets the current user from ApiService._user(). This
				// changes the tagged object itself before it is sent.
				if (wish.creator == null)
					wish.creator = ApiService._user();
				intent.putExtra("wish", wish);
				startActivity(intent);
			}			
			break;
		case R.id.avatar:
			// 跳转用户详情
			UserProfile profile = (UserProfile) v.getTag();
			intent = new Intent(getActivity(), H6ProfileActivity.class);
			intent.putExtra("uid", profile.uid);
			intent.putExtra("avatar", profile.avatar);
			intent.putExtra("nick_name", profile.nickname);
			// REORDER_TO_FRONT brings an existing H6ProfileActivity instance forward instead of
			// stacking a new one.
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onMoreAsked(int overallItemsCount, int itemsBeforeMore,
			int maxLastVisiblePosition) {

		// With an empty adapter no request starts, so more-loads only continue from an existing
		// last item.
		if (adapter.getItemCount() > 0) {
			lastCreateTime = adapter.getItem(adapter.getItemCount() - 1).create_time;
			new WishNoticeLoadTask(this, (byte) 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 1);
		} 
	}
}
