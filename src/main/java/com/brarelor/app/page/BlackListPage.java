/*
 * Shows the user's blacklist as a paged ListView and lets entries be removed. reload clears the
 * list and fetches page 1, while reaching the end of the list or pressing the more button fetches
 * the next page. MyThread workers call HttpRequestApi on a background thread and post results to
 * MyHandler, which appends users, tracks the loaded total and sets noMore_0 once a fetch adds
 * nothing. The loading flag is shared between UI and workers and keeps one request at a time, and
 * a successful removal triggers a full reload.
 */
package com.brarelor.app.page;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.brarelor.app.MainActivity;
import com.brarelor.app.MainActivityGroup;
import com.brarelor.app.Page;
import com.brarelor.app.R;
import com.brarelor.app.adapter.BlackUserItemAdapter;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.model.User;
import com.brarelor.app.widget.CustomToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class BlackListPage extends Page implements View.OnClickListener,
		AbsListView.OnScrollListener {
	/**
	 * Static removal-mode toggle, 0 or 1. The constructor resets it to 0 and unlock_btn flips it.
	 */
	public static int mode = 0;
	ListView list_0 = null;
	ArrayList<User> listData_0 = new ArrayList<User>();
	int loading = 0;
	int loading2 = 0;
	/**
	 * Page number last requested, starting at 1; it is incremented before each next-page fetch.
	 */
	int currentPage_0 = 1;
	/**
	 * Number of users loaded so far, used to tell whether the view has reached the end and whether
	 * a fetch added anything.
	 */
	int totalNumber_0 = 0;
	/**
	 * Index just past the last visible row, taken from onScroll.
	 */
	int lastInScreen_0 = 0;
	int firstVisibleItem_0 = 0;
	/**
	 * Becomes 1 once a fetch returns no new users, which stops scroll-triggered loading until
	 * reload.
	 */
	int noMore_0 = 0;
	TextView navText;
	BlackUserItemAdapter adapter_0;
	Button unlock_btn;
	String uid;
	MyHandler myHandler;

	public BlackListPage(MainActivity parentActivity, View parentView,
			ViewFlipper mViewFlipper) {
		this.parentView = parentView;
		this.parentActivity = parentActivity;
		this.mViewFlipper = mViewFlipper;
		mode = 0;

		navText = (TextView) parentView.findViewById(R.id.navText);
		list_0 = (ListView) parentView.findViewById(R.id.list_0);
		list_0.setOnScrollListener(this);

		// The page is handed to the adapter. onClick below handles deleteicon views whose tag is
		// the uid of the user to remove.
		adapter_0 = new BlackUserItemAdapter(this.parentActivity, listData_0,
				this);
		list_0.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Each row view carries its user's uid under temp_tag2. The uid goes to the
				// profile page in a bundle, and that page is loaded before the view switches to
				// it.
				String uid = (String) arg1.getTag(R.string.temp_tag2);
				Bundle bundle = new Bundle();
				bundle.putString("uid", uid);
				parentActivity.loadPage("pageprofile", mViewFlipper, true,
						bundle);
				parentActivity.gotoPage("pageprofile", mViewFlipper,
						"left2right", true);
			}
		});

		unlock_btn = (Button) parentView.findViewById(R.id.unlock_btn);
		unlock_btn.setOnClickListener(this);
		// Darkens the button while pressed and restores the colour on release. Returning false
		// lets the click still reach onClick.
		unlock_btn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					unlock_btn.setBackgroundColor(0xffC72B36);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					unlock_btn.setBackgroundColor(0xffF63B48);
				}
				return false;
			}
		});
		View back_btn = parentView.findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);

		navText.setText("黑名单");

		myHandler = new MyHandler(this);
		// Fetches the first page as soon as the page is built.
		reload();
	}
	public void reload() {
		// Clearing and notifying first makes the old rows disappear before the new fetch fills the
		// list.
		listData_0.clear();
		adapter_0.notifyDataSetChanged();

		// Takes the loading flag before starting the worker, which fetches only when loading is 1.
		loading = 1;
		loading2 = 0;
		currentPage_0 = 1;
		totalNumber_0 = 0;
		lastInScreen_0 = 0;
		firstVisibleItem_0 = 0;
		noMore_0 = 0;

		MainActivityGroup.progressDialog.show();
		MyThread m = new MyThread();
		m.setWork(1);
		new Thread(m).start();
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Log.v("onScrollStateChanged", "onScrollStateChanged");
		if (view.getId() == R.id.list_0) {
			if (noMore_0 != 1) {
				// Loads the next page once the last visible row reaches the loaded count. With 20
				// users, first row 15 and 5 rows visible, 20 >= 20, so page 2 is requested.
				if (lastInScreen_0 >= totalNumber_0) {
					if (loading == 0) {
						Log.v("loadingMore", "loading more item");
						loading = 1;
						currentPage_0++;
						MainActivityGroup.progressDialog.show();
						MyThread m2 = new MyThread();
						m2.setWork(2);
						new Thread(m2).start();
					}
				}
			}
		}
	}
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (view.getId() == R.id.list_0) {
			// Stored for onScrollStateChanged, which does not receive visible positions itself.
			lastInScreen_0 = firstVisibleItem + visibleItemCount;
			firstVisibleItem_0 = firstVisibleItem;
		}
	}
	public void unlock() {
		MainActivityGroup.progressDialog.show();
		MyThread m2 = new MyThread();
		m2.setWork(3);
		new Thread(m2).start();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.deleteicon:
			// The uid is kept in a field so the dialog's callback and the worker thread can both
			// read it.
			uid = (String) v.getTag();
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(
					this.parentActivity);
			alertDialog.setPositiveButton(R.string.yes,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Log.v("deleteicon", uid);
							unlock();
						}
					});
			alertDialog.setNegativeButton(R.string.no, null);
			alertDialog.setMessage("确定要解除黑名单?");
			alertDialog.setTitle("");
			alertDialog.show();
			break;
		case R.id.more_btn:
			Log.v("START", "START" + loading);
			// Same next-page step as scroll loading, but it does not check noMore_0.
			if (loading == 0) {
				loading = 1;
				currentPage_0++;
				MainActivityGroup.progressDialog.show();
				MyThread m2 = new MyThread();
				m2.setWork(2);
				new Thread(m2).start();

			}
			break;

		case R.id.back_btn:
			Log.v("back_btn", "back_btn");
			parentActivity.goPrevious();
			break;
		case R.id.unlock_btn:
			// Switches between normal and removal mode and updates the label; notifyDataSetChanged
			// redraws the rows for the new mode.
			if (mode == 0) {
				BlackListPage.mode = 1;
				unlock_btn.setText("完成");
			} else {
				BlackListPage.mode = 0;
				unlock_btn.setText("解除");
			}
			adapter_0.notifyDataSetChanged();
			break;
		}
	}

	static class MyHandler extends Handler {
		WeakReference<BlackListPage> mPage;

		MyHandler(BlackListPage page) {
			mPage = new WeakReference<BlackListPage>(page);
		}

		@Override
		public void handleMessage(Message msg) {
			BlackListPage thePage = mPage.get();
			String s = "" + msg.obj;
			switch (msg.what) {
			// A request failed: show its message and release the loading flag.
			case -999:
				CustomToast.makeText(thePage.parentActivity,
						"" + msg.obj, 1).show();
				thePage.loading = 0;
				MainActivityGroup.progressDialog.dismiss();
				break;
			case 1:
				// obj is either the user list or the string "0" when the API returned null; in the
				// second case nothing is added.
				if (msg.obj instanceof ArrayList) {
					thePage.listData_0.addAll((ArrayList<User>) msg.obj);
				}
				// If the list grew, record the new total and attach the adapter, which the first
				// page needs. If it did not grow, the server had nothing more, so scroll loading
				// stops.
				if (thePage.listData_0 != null
						&& thePage.listData_0.size() > thePage.totalNumber_0) {
					thePage.totalNumber_0 = thePage.listData_0.size();
					thePage.list_0.setAdapter(thePage.adapter_0);
				} else {
					// no more items
					thePage.noMore_0 = 1;
				}
				thePage.loading = 0;
				MainActivityGroup.progressDialog.dismiss();
				break;
			// Next page: same growth check, but the adapter is already attached, so it is only
			// notified.
			case 2:
				if (msg.obj instanceof ArrayList) {
					thePage.listData_0.addAll((ArrayList<User>) msg.obj);
				}
				if (thePage.listData_0 != null
						&& thePage.listData_0.size() > thePage.totalNumber_0) {
					thePage.totalNumber_0 = thePage.listData_0.size();
					thePage.adapter_0.notifyDataSetChanged();
				} else {
					// no more items
					thePage.noMore_0 = 1;
				}
				thePage.loading = 0;
				MainActivityGroup.progressDialog.dismiss();
				break;
			// Removal done: release loading and reload from page 1, so the list matches the
			// server.
			case 3:
				thePage.loading = 0;
				MainActivityGroup.progressDialog.dismiss();
				thePage.reload();
				break;
			}
		}
	}
	@Override
	public void call(Bundle bundle) {
		String cmd = bundle.getString("cmd");
		if (cmd.equals("getPrompts")) {
		}
	}
	class MyThread implements Runnable {
		private int id = 0;

		public void setWork(int id) {
			this.id = id;
		}
		@Override
		public void run() {
			int myid = id;
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Message msg = new Message();
			switch (myid) {
			case 1:
			case 2:
				// The caller takes the loading flag on the UI thread before starting this worker.
				if (loading == 1) {

					try {
						msg.obj = "0";
						ArrayList<User> result = HttpRequestApi
								.blacklist(currentPage_0 + "");
						if (result != null) {
							msg.obj = result;
							Log.v("size", "SIZE: " + result.size());
						}
						msg.what = myid;
						myHandler.sendMessage(msg);
					} catch (Exception e) {
						msg.what = -999;
						msg.obj = e.getMessage();
						// A failed next-page fetch steps the page number back, so the next attempt
						// asks for the same page.
						if (myid == 2)
							currentPage_0--;
						myHandler.sendMessage(msg);
					}
				}
				break;
			case 3:
				// Removal takes the loading flag itself and is skipped while a list fetch holds
				// it.
				if (loading != 1) {
					loading = 1;
					try {
						msg.obj = HttpRequestApi.delblack(uid);
						msg.what = myid;
						myHandler.sendMessage(msg);
					} catch (Exception e) {
						msg.what = -999;
						msg.obj = e.getMessage();
						myHandler.sendMessage(msg);
					}
				}
				break;
			}
		}
	}
}
