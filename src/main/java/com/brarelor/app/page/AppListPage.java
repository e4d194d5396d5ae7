/*
 * Shows a paged list of App items fetched from the server and loads further pages from a footer
 * button. Each fetch runs a MyThread on a new thread, which calls HttpRequestApi.getfriendlink for
 * currentPage_0 and posts the result or an error to MyHandler. On the main thread the handler
 * appends to listData, updates the ListView and dismisses the progress dialog. The loading field,
 * shared by both threads, gates each fetch; currentPage_0 is advanced before a later-page fetch
 * and rolled back if that fetch throws.
 */
package com.brarelor.app.page;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.brarelor.app.MainActivity;
import com.brarelor.app.MainActivityGroup;
import com.brarelor.app.Page;
import com.brarelor.app.R;
import com.brarelor.app.adapter.AppItemAdapter;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.model.App;
import com.brarelor.app.widget.CustomToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 应用列表
 */
public class AppListPage extends Page implements
		android.view.View.OnClickListener, AbsListView.OnScrollListener {
	ListView list_0 = null;
	TextView navText;
	ArrayList<App> listData = new ArrayList<App>();
	/**
	 * 0 when idle, 2 once more_btn has queued a fetch, 1 while a fetch runs; the worker sets 1
	 * and the handler resets it to 0 on every outcome.
	 */
	int loading = 0;
	int loading2 = 0;
	/**
	 * One-based page number sent to the server.
	 */
	int currentPage_0 = 1;
	/**
	 * Size of listData after the last fetch that grew it; a fetch that leaves listData at this
	 * size sets noMore_0.
	 */
	int totalNumber_0 = 0;
	/**
	 * Index just past the last visible row; firstVisibleItem_0 below holds the first visible
	 * index. Both are updated by onScroll.
	 */
	int lastInScreen_0 = 0;
	int firstVisibleItem_0 = 0;
	int noMore_0 = 0;
	int mode = 0;

	AppItemAdapter adapter_0;
	MyHandler myHandler;

	public AppListPage(MainActivity parentActivity, View parentView,
			ViewFlipper mViewFlipper) {
		this.parentView = parentView;
		this.parentActivity = parentActivity;
		this.mViewFlipper = mViewFlipper;

		navText = (TextView) parentView.findViewById(R.id.navText);
		list_0 = (ListView) parentView.findViewById(R.id.list_0);
		list_0.setOnScrollListener(this);
		// The adapter is attached to list_0 only after the first fetch adds rows, in the handler's
		// case 1.
		adapter_0 = new AppItemAdapter(this.parentActivity, listData);

		list_0.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {

			}

		});

		View back_btn = parentView.findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		// Adding the footer before any adapter is set matters on older Android versions, which
		// reject addFooterView afterwards.
		View footerView = View.inflate(parentActivity, R.layout.listfooter, null);
		list_0.addFooterView(footerView);
		footerView.findViewById(R.id.more_btn).setOnClickListener(this);

		MainActivityGroup.progressDialog.show();
		// The handler must exist before the thread starts, because the worker posts its result
		// through myHandler.
		myHandler = new MyHandler(this);
		MyThread m = new MyThread();
		m.setWork(1);
		new Thread(m).start();

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (view.getId() == R.id.list_0) {
			// For example, firstVisibleItem 3 with 5 visible rows gives lastInScreen_0 = 8.
			lastInScreen_0 = firstVisibleItem + visibleItemCount;
			firstVisibleItem_0 = firstVisibleItem;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_btn:
			Log.v("START", "START" + loading);
			// Setting 2 blocks repeated taps until the handler sets loading back to 0. For
			// example, after page 1 loads, a tap requests page 2.
			if (loading == 0) {
				loading = 2;
				this.currentPage_0++;
				MainActivityGroup.progressDialog.show();
				MyThread m = new MyThread();
				m.setWork(2);
				new Thread(m).start();
			}
			break;

		case R.id.back_btn:
			Log.v("back_btn", "back_btn");
			parentActivity.goPrevious();
			break;
		}
	}

	/**
	 * setWork picks the job: 1 for the first load, whose result attaches the adapter, or 2 for a
	 * later page, whose result refreshes it. Any other id does nothing.
	 */
	class MyThread implements Runnable {
		private int id = 0;

		public void setWork(int id2) {
			id = id2;
		}

		public void run() {
			int myid = id;
			try {
				// If this pause is interrupted, the exception is only printed and the fetch still
				// runs.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			Message msg = new Message();
			switch (myid) {
			case 1:
			case 2:
				// If another fetch has already set loading to 1, this run sends no message.
				if (loading != 1) {

					loading = 1;
					try {
						// This string stays as the payload when the result is null. The handler
						// does not add it to the list, so the list does not grow and noMore_0 is
						// set.
						msg.obj = "0";

						ArrayList<App> result = HttpRequestApi
								.getfriendlink("" + currentPage_0);

						if (result != null) {
							msg.obj = result;
							Log.v("size", "SIZE: " + result.size());
						}
						// what carries the work id, so the handler knows whether to attach or
						// refresh the adapter.
						msg.what = myid;
						myHandler.sendMessage(msg);

					} catch (Exception e) {
						msg.what = -999;
						msg.obj = e.getMessage();
						// Undoes the increment from onClick, so the next tap asks for the same
						// page again.
						if (myid == 2)
							currentPage_0--;
						myHandler.sendMessage(msg);
					}
				}
				break;

			default:
				break;
			}
		}
	}

	@SuppressLint("HandlerLeak")
	static class MyHandler extends Handler {
		/**
		 * A weak reference, so queued messages do not keep the page alive.
		 */
		WeakReference<AppListPage> mPage;

		MyHandler(AppListPage page) {
			mPage = new WeakReference<AppListPage>(page);
		}

		@Override
		public void handleMessage(Message msg) {
			AppListPage thePage = mPage.get();
			String s = msg.obj + "";
			switch (msg.what) {
			case -999:
				CustomToast.makeText(thePage.parentActivity, msg.obj + "", Toast.LENGTH_LONG)
						.show();
				// Resetting loading lets more_btn start another fetch.
				thePage.loading = 0;
				MainActivityGroup.progressDialog.dismiss();
				break;
			case 1:
				// Example: 0 rows before and 10 returned gives 10 > 0, so totalNumber_0 becomes 10
				// and the adapter is set.
				if (msg.obj instanceof ArrayList)
					thePage.listData.addAll((ArrayList<App>) msg.obj);
				if (thePage.listData != null
						&& thePage.listData.size() > thePage.totalNumber_0) {
					thePage.totalNumber_0 = thePage.listData.size();
					thePage.list_0.setAdapter(thePage.adapter_0);
				} else {
					thePage.noMore_0 = 1;
				}
				thePage.loading = 0;
				MainActivityGroup.progressDialog.dismiss();
				break;
			case 2:
				if (msg.obj instanceof ArrayList)
					thePage.listData.addAll((ArrayList<App>) msg.obj);
				// Example: 10 rows before and page 2 returns 10, so 20 > 10 and the list
				// refreshes. An empty page leaves the size at 20 and sets noMore_0.
				if (thePage.listData != null
						&& thePage.listData.size() > thePage.totalNumber_0) {
					thePage.totalNumber_0 = thePage.listData.size();
					thePage.adapter_0.notifyDataSetChanged();
				} else {
					thePage.noMore_0 = 1;
				}
				thePage.loading = 0;
				MainActivityGroup.progressDialog.dismiss();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void call(Bundle bundle) {
		if (bundle.getString("cmd").equals("getPrompts")) {

		}

	}

}
