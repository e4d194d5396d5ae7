/*
 * Shows the signed-in user's wishes as a paged pull-to-refresh list, with an optional header that
 * summarises new notices. onActivityCreated wires the list, header and "more" footer, then queues
 * background tasks: type 1 fetches a page of wishes, type 2 fetches the notice summary. Both task
 * types share the fragment's currentPage, hasfoot and listData, so a page load must finish before
 * the next one reads currentPage. Tasks run one after another on AsyncTask.SERIAL_EXECUTOR.
 * Pull-to-refresh and a RESULT_OK return from the detail screen both restart at page 1 through
 * reload().
 */
package com.brarelor.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.brarelor.app.MainActivity;
import com.brarelor.app.R;
import com.brarelor.app.activity.H6ProfileActivity;
import com.brarelor.app.activity.WishDetailActivity;
import com.brarelor.app.activity.WishNoticeActivity;
import com.brarelor.app.adapter.WishAdapter;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.model.ToastException;
import com.brarelor.app.model.Wish;
import com.brarelor.app.model.Wish_notice_info;
import com.brarelor.app.widget.MyToast;
import com.handmark.pulltorefresh.library.MyListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class MyWishListFragment extends WishListBaseFragment implements View.OnClickListener {

	private View view;
	/**
	 * Next page to request; it starts at 1 and advances only after a successful page load.
	 */
	public int currentPage=1;
	private TextView headerView_total;
	private ImageView headerView_avatar;
	private ViewSwitcher footerView;
	private View headerView;
	/**
	 * Set in the background after each page fetch; it is true only when the last page had at least
	 * 20 items, which both shows the footer and allows auto-loading.
	 */
	private boolean hasfoot = false;
	/**
	 * Kept for the fragment's lifetime and handed to the adapter, so the adapter reads this same
	 * list.
	 */
	private ArrayList<Wish> listData = new ArrayList<Wish>();
	private WishAdapter adapter;
	private MyListView myListView;
	private View defaultView;
	private PullToRefreshListView mPullRefreshListView;
	private View more_btn;
	@Override
	public View onCreateView(LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_mywishlist, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		view = getView();
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listView);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<MyListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<MyListView> refreshView) {					
				reload();
			}
			
		});
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			
			@Override
			public void onLastItemVisible() {
				// Auto-loads the next page when the last row scrolls into view, but only if the
				// previous page was full and no page is loading.
				if(hasfoot&&footerView.getDisplayedChild()==0){
					// Goes through onClick, so the footer switches to its loading child before the
					// fetch, and this guard fails until the fetch completes.
					more_btn.performClick();
				}
			}
		});
		myListView = mPullRefreshListView.getRefreshableView();
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The row's wish is read from a view tag rather than by position, because header
				// and footer rows shift positions.
				Object obj = arg1.getTag(R.string.temp_tag1);
				if(obj instanceof Wish){
					Intent intent = new Intent(getActivity(), WishDetailActivity.class);
					intent.putExtra("wish", (Wish)obj);
					startActivityForResult(intent, 0xf00);
				}				
			}
		});
		defaultView = view.findViewById(R.id.defaultView);
		// Reflects data kept from an earlier view of this fragment, so a recreated view shows the
		// list immediately.
		if(listData.size()>0){
			defaultView.setVisibility(View.GONE);
			myListView.setVisibility(View.VISIBLE);
		}else{
			myListView.setVisibility(View.GONE);
			defaultView.setVisibility(View.VISIBLE);
		}
		headerView = getActivity().getLayoutInflater().inflate(R.layout.wish_list_header, null, false);
		headerView.findViewById(R.id.header).setOnClickListener(this);
		headerView_avatar = (ImageView) headerView.findViewById(R.id.avatar);
		headerView_total = (TextView) headerView.findViewById(R.id.total_num);
		
		footerView = (ViewSwitcher) getActivity().getLayoutInflater().inflate(R.layout.more_list_footer, null, false);
		more_btn = footerView.findViewById(R.id.more_btn);
		more_btn.setOnClickListener(this);
		// The fragment is passed as click listener, so clicks on avatars inside rows arrive in
		// onClick.
		adapter = new WishAdapter(getActivity(), listData, this, myListView);
		myListView.setAdapter(adapter);
		
		// Skipped once any page has loaded while the fragment was attached, so a recreated view
		// reuses listData instead of fetching again.
		if(first)new MyAsyncTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, 1);
		
		// The notice summary is refreshed every time the view is created.
		new MyAsyncTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, 2);
	}
	boolean first = true;
			
	public  void reload(){	
		// Resetting to 1 makes the next successful load clear listData before adding results.
		currentPage = 1;
		new MyAsyncTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, 1);
	}

	/** Type 1 loads a page of the user's wishes, type 2 loads the notice summary for the header. */
	private class MyAsyncTask extends net.tsz.afinal.core.AsyncTask<Integer, Void, Boolean>{
		/**
		 * Overwritten with params[0] in doInBackground, and onPostExecute branches on it.
		 */
		int type = 1;
		String error = "操作失败";
		Wish_notice_info info;
		ArrayList<Wish> resultList;
		@Override
		protected void onPostExecute(Boolean aBoolean) {
			super.onPostExecute(aBoolean);
			switch (type) {
			case 1:
				// Back to child 0, the "more" button, whether the load succeeded or failed, so the
				// user can retry.
				if(isAdded())footerView.setDisplayedChild(0);
				if(aBoolean){
					// On page 1 the list is replaced by the fetched page; later pages extend it.
					if(currentPage==1)listData.clear();
					listData.addAll(resultList);
					if(isAdded()){
						first=false;
						// Removing before a conditional re-add keeps at most one footer; for
						// example, a 7-item page leaves hasfoot false, so no footer and no further
						// auto-loading.
						myListView.removeFooterView(footerView);
						if(hasfoot)myListView.addFooterView(footerView, null, false);
						if(currentPage==1){
							// Setting the adapter again on page 1 redraws the list from the top
							// after a refresh.
							myListView.setAdapter(adapter);
						}else{
							adapter.notifyDataSetChanged();
						}
						mPullRefreshListView.onRefreshComplete();
					}
					// Only reached on success, so a failed page is requested again with the same
					// number.
					currentPage++;
					if(listData.size()>0){
						defaultView.setVisibility(View.GONE);
						myListView.setVisibility(View.VISIBLE);
					}else{
						myListView.setVisibility(View.GONE);
						defaultView.setVisibility(View.VISIBLE);
					}
				}else{
					MyToast.makeText(error);
				}
				break;
			case 2:
				if(aBoolean){
					// The header shows the unread total followed by a fixed text suffix.
					headerView_total.setText(info.total+"条新消息");					
					MainActivity._fb().configLoadingImage(R.drawable.default_avatar_small);
					MainActivity._fb().display_corner(headerView_avatar, info.avatar_small, true,true,true,true);
					// As with the footer, remove-then-add keeps one header, shown only when there
					// is at least one new notice.
					myListView.removeHeaderView(headerView);
					if(info.total>0)myListView.addHeaderView(headerView, null, false);
				}else{
					MyToast.makeText(error);
				}
				break;
			}			
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			// Stored on the task so onPostExecute knows which result fields were filled.
			type = params[0];
			switch (type) {
			case 1:
				try {
					resultList = HttpRequestApi.myWishList(currentPage);
					// a full page of 20 means more may follow
					if(resultList!=null&&resultList.size()>=20){
						hasfoot = true;
					}else{
						hasfoot = false;
					}
				} catch (ToastException e) {
					// A ToastException's message is shown to the user as is; any other exception
					// shows a fixed text.
					error = e.getMessage();
					e.printStackTrace();
					return false;
				}catch (Exception e) {
					error = "未知错误";
					e.printStackTrace();
					return false;
				}
				break;
			case 2:
				try {
					info = HttpRequestApi.getNoticeInfo();
				} catch (ToastException e) {
					error = e.getMessage();
					e.printStackTrace();
					return false;
				} catch (Exception e) {
					error = "未知错误";
					e.printStackTrace();
					return false;
				}
				break;
			}
			return true;
		}		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.avatar:
			// Tag holds the uid; the user's own avatar opens nothing, and others open their
			// profile screen.
			if(!v.getTag().equals(HttpRequestApi.getUser().uid)){
				Intent intent = new Intent(getActivity(), H6ProfileActivity.class);
				intent.putExtra("uid", v.getTag()+"");
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}			
			break;
		case R.id.more_btn:
			footerView.showNext();
			new MyAsyncTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, 1);
			break;
		// Clears the tip on the main activity before opening the notice screen.
		case R.id.header:
			((MainActivity)getActivity()).setTip(0, 0);
			Intent intent = new Intent(getActivity(), WishNoticeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		}
		
	}	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 0xf00 is the request code used when opening WishDetailActivity from a row.
		if(requestCode==0xf00&&resultCode==Activity.RESULT_OK){
			reload();
		}
	}
}
