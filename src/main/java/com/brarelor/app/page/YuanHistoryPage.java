/*
 * Shows the meetings the current user applied to ("apply"), loaded 20 per page from the server
 * into a `ListView`. `reload` and the footer's more button run `MyThread` work 1 for the next
 * page, and a downward pull at the top of the list, detected by `GestureListener`, runs work 4 to
 * fetch page 1 again. Each worker posts a `Runnable` that appends rows with unseen mids on the UI
 * thread, then sends a message that `MyHandler` uses to update counts, footer visibility and the
 * pull view. `loading` is shared between the UI and worker threads: 0 idle, 2 requested, 1 in
 * flight.
 */
package com.brarelor.app.page;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.brarelor.app.LoadingActivity;
import com.brarelor.app.MainActivity;
import com.brarelor.app.MainActivityGroup;
import com.brarelor.app.MyApplication;
import com.brarelor.app.Page;
import com.brarelor.app.R;
import com.brarelor.app.adapter.MeetingItemAdapter;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.model.Dating;
import com.brarelor.app.model.Meeting;
import com.brarelor.app.util.ResizeAnimation;
import com.brarelor.app.widget.CustomToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class YuanHistoryPage extends Page implements View.OnClickListener,
	AbsListView.OnScrollListener ,View.OnTouchListener{
	ListView list_0 = null;ArrayList<Meeting> listData_0= new ArrayList<Meeting>();
	/**
	 * `currentPage_0` is the 1-based page last requested; `totalNumber_0` is the list size seen at
	 * the last handled message; `total` is the server's apply count for the title.
	 */
	int loading=0,currentPage_0=1,totalNumber_0=0,total=0,numberPerPage=20,lastInScreen_0=0;
	View footerView;int firstVisibleItem_0 = 0;
	int noMore_0 = 0;String order="";MeetingItemAdapter adapter_0;
	/**
	 * Mids already in `listData_0`, so a page fetched twice or a refresh adds no duplicate rows.
	 */
	HashMap<String, String> cacheMap_0 = new HashMap<String, String>();
	MyHandler myHandler;LinearLayout number_view; 
	/**
	 * 1 while the pull view is open; it is set by the gesture listener and cleared by the handler.
	 */
	int showpull = 0;View pull_view;
	/**
	 * Running sum of vertical scroll distance at the top of the list, reset only on a fling.
	 */
	GestureDetector mGesture = null;int minY = 0;
	TextView navText;
	public YuanHistoryPage(MainActivity activity,View view,ViewFlipper vf) {
		parentView = view;
		parentActivity = activity;
		this.mViewFlipper= vf;
		navText = (TextView)parentView.findViewById(R.id.navText);
		View back_btn = parentView.findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		
		pull_view = parentView.findViewById(R.id.pull_view);
		
		list_0 = (ListView)parentView.findViewById(R.id.list_0);
		list_0.setOnScrollListener(this);
		adapter_0 = new MeetingItemAdapter(parentActivity, listData_0,this);
		
		list_0.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				String pos = (String)arg1.getTag(R.string.temp_tag2);
				// the footer row carries the "more" tag and has no meeting
				if ("more".equals(pos)) {
					return;
				}
				Meeting meeting = listData_0.get(Integer.parseInt(pos));
				Bundle bundle = new Bundle();
				bundle.putString("mid", meeting.mid);
				parentActivity.loadPage("pageyuenhui",
						mViewFlipper, true, bundle);
				parentActivity.gotoPage("pageyuenhui", mViewFlipper,
						"left2right", true);
			}
			
		});
		
		list_0.setOnTouchListener(this);
		mGesture = new GestureDetector(new GestureListener());
		LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
		footerView = layoutInflater.inflate(R.layout.listfooter, null, false); 
		footerView.setTag(R.string.temp_tag2, "more");
		TextView more_btn = (TextView)footerView.findViewById(R.id.more_btn);
		more_btn.setOnClickListener(this);
		footerView.setVisibility(View.GONE);
		// The footer is added before `setAdapter` and starts hidden until the first page arrives.
		list_0.addFooterView(footerView);
		list_0.setAdapter(adapter_0);
		myHandler = new MyHandler(this);
		reload();
	}

	@Override
	public void reload() {
		// Any load already requested or running makes this a no-op, so the list is not cleared
		// under a pending append.
		if (loading == 0) {
			listData_0.clear();cacheMap_0.clear();
			adapter_0.notifyDataSetChanged();
			
			noMore_0 = 0;currentPage_0=1;totalNumber_0 = 0;
			// 2 marks the request as queued on the UI thread; the worker accepts any value other
			// than 1 and then sets 1.
			loading = 2;
			// The sort order is read once per reload and reused by every later page request.
			order = LoadingActivity.mPerferences.getString("sort_order", "");
			MainActivityGroup.progressDialog.show();
			MyThread m = new MyThread();
			m.setWork(1);
			new Thread(m).start();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Log.v("onScrollStateChanged", "onScrollStateChanged");
		if (view.getId() == R.id.list_0 && noMore_0 != 1) {
			if (lastInScreen_0 >= totalNumber_0) {

			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (view.getId() == R.id.list_0) {
			lastInScreen_0 = firstVisibleItem + visibleItemCount;
			// The gesture listener reads this to decide whether the list is scrolled to the top.
			firstVisibleItem_0 = firstVisibleItem;
		}
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.photoview:{
			// The photo view's tag holds the row index into `listData_0` as a string.
			String pos = (String)v.getTag(R.string.temp_tag2);
			Meeting meeting = listData_0.get(Integer.parseInt(pos));
			String uid = meeting.user.uid;
			// A tap on the user's own meeting opens the meeting page by mid; any other user's
			// photo opens that user's profile by uid.
			if(uid.equals(HttpRequestApi.user.uid)){
				bundle.putString("mid", meeting.mid);
				parentActivity.loadPage("pageyuenhui",
						mViewFlipper, true, bundle);
				parentActivity.gotoPage("pageyuenhui", mViewFlipper,
						"left2right", true);
			}else{
				Log.v("photoview", "photoview" + uid);
				bundle.putString("uid", uid);
				parentActivity.loadPage("pageprofile",
						mViewFlipper, true, bundle);
				parentActivity.gotoPage("pageprofile", mViewFlipper,
						"left2right", true);
			}
		}break;
		case R.id.more_btn:{
			Log.v("START", "START" + loading);
			if (loading == 0) {
				loading = 2;
				// The page number is advanced before the request; the worker's error path steps it
				// back.
				currentPage_0 ++;
				MainActivityGroup.progressDialog.show();
				MyThread m = new MyThread();
				m.setWork(1);
				new Thread(m).start();
			}
		}break;
		case R.id.back_btn:
			parentActivity.goPrevious();
			break;
		default:
			break;
		}
	}

	@Override
	public void call(Bundle bundle) {
		String cmd = bundle.getString("cmd");
		if(cmd.equals("getPrompts")){
			
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Log.v("onTouch", event.getAction()+"");
		// Every touch on the list goes through the detector, and the list still handles any touch
		// the detector does not consume.
		return mGesture.onTouchEvent(event);
	}
	
	public void startAnimation(View v,float height,boolean down) {
		// The target height is in sp and is converted to pixels for a 300 ms resize; `down`
		// chooses the direction passed to `ResizeAnimation`.
		if(v.getHeight()!=height){
			ResizeAnimation animation = new ResizeAnimation(v,
					(int) MainActivity.spToPixels(
							parentActivity.getApplicationContext(),
							height),down);
			animation.setDuration(300);
			v.startAnimation(animation);
		}
	}
	
	class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			Log.i("TEST", "onDoubleTap");
			return super.onDoubleTap(e);
		}

		@Override
		public boolean onDown(MotionEvent e) {
			Log.i("TEST", "onDown");
			return super.onDown(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			Log.i("TEST", "onFling" + ":velocityX = " + velocityX
					+ " velocityY = " + velocityY);
			// A fling while the pull view is open triggers the refresh; the handler closes the
			// view when it finishes.
			if (showpull == 1) {
				getLatest();
			}
			minY = 0;
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public void onLongPress(MotionEvent e) {
			Log.i("TEST", "onLongPress");
			super.onLongPress(e);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// pulling down at the top of the list reveals the pull view
			if (firstVisibleItem_0 == 0) {
				Log.i("TEST", "onScroll" + ":distanceX = " + distanceX
						+ " distanceY = " + distanceY);
				// A downward finger move gives a negative distance, so pulling down drives the sum
				// below zero. For example, three moves of -40 give -40, -80 and -120, and the
				// third crosses -100 and opens the 50 sp pull view.
				minY += distanceY;
				if (minY < -100 && showpull == 0) {
					showpull = 1;
					startAnimation(pull_view, 50, true);
				}
			}
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			Log.i("TEST", "onSingleTapUp");
			return super.onSingleTapUp(e);
		}
	}
	
	/**
	 * Requests page 1 again as work 4. New mids are appended and the handler closes the
	 * pull view.
	 */
	public void getLatest(){
		MyThread m = new MyThread();
		m.setWork(4);
		new Thread(m).start();
	}
	
	// NOTIFY MAIN UI THREAD
	static class MyHandler extends Handler {
		/**
		 * A weak reference lets the page be collected while messages are queued; the notification
		 * is still cleared before the null check.
		 */
		WeakReference<YuanHistoryPage> mPage;
 
		MyHandler(YuanHistoryPage page) {
			mPage = new WeakReference<YuanHistoryPage>(page);
		}
 
		@Override
		public void handleMessage(Message msg) {
 
			YuanHistoryPage thePage = mPage.get();
			// `msg.obj` is 1 on the last page and an error text on failure; concatenation gives
			// "null" when it is unset.
			String s = msg.obj + "";
			MyApplication.removeAllNotification();
			if (thePage == null) return;
			switch (msg.what) {
			case 1:
				// The list grew since the last message, so record the new size, refresh the adapter
				// and show the server total in the title. No growth means the end was reached, so
				// noMore_0 is set.
				if (thePage.listData_0 != null
						&& thePage.listData_0.size() > thePage.totalNumber_0) {
					// The rows were appended by the `Runnable` posted before this message, so the
					// size already includes the new page.
					thePage.totalNumber_0 = thePage.listData_0.size();
					thePage.adapter_0.notifyDataSetChanged();
					thePage.footerView.setVisibility(View.VISIBLE);
					thePage.navText.setText("我感兴趣的约会("+thePage.total+")");
				} else {
					thePage.footerView.setVisibility(View.GONE);
					thePage.noMore_0 = 1;
				}
				// This end-of-data check overrides the visibility set just above: the footer stays
				// in the layout but hidden once a short or empty page arrives.
				if((msg.obj + "").equals("1")) thePage.footerView.setVisibility(View.INVISIBLE);
				else{
					thePage.footerView.setVisibility(View.VISIBLE);
				}
				thePage.loading = 0;
				// Any open pull view is closed whether the load grew the list or not.
				if(thePage.showpull==1){thePage.showpull = 0;thePage.startAnimation(thePage.pull_view,50,false);}
				MainActivityGroup.progressDialog.dismiss();
				break;
			case -999:
				MyApplication.removeAllNotification();
				CustomToast.makeText(MyApplication.getAppContext(),
						msg.obj+"", Toast.LENGTH_LONG).show();
				thePage.loading = 0;
				if(thePage.showpull==1){thePage.showpull = 0;thePage.startAnimation(thePage.pull_view,50,false);}
				MainActivityGroup.progressDialog.dismiss();
				break;
				
			case 4:
				// Counts are refreshed only when the pull view is open, which is the case when
				// work 4 came from a fling.
				if(thePage.showpull==1){
					thePage.showpull = 0;
					thePage.totalNumber_0 = thePage.listData_0.size();
					thePage.adapter_0.notifyDataSetChanged();
					thePage.startAnimation(thePage.pull_view,50,false);
				}
				if((msg.obj+"").equals("1")) thePage.footerView.setVisibility(View.INVISIBLE);
				else{
					thePage.footerView.setVisibility(View.VISIBLE);
				}
				thePage.loading = 0;
				break;
			}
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
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			// The loading notification is cleared by the handler on every message it receives.
			MyApplication.triggerNotification(
					"正在加载数据...", "爱吧婚恋", "");
			Message msg = new Message();
			switch (myid) {
			case 1:
				// Only an in-flight request blocks this, so a call from `reload` or the more
				// button (loading 2) proceeds.
				if(loading!=1){
					loading = 1;
					
					try {
						// The page number is read when the request is made, after the UI thread
						// has incremented it.
						final Dating result = HttpRequestApi.meetinghistory("apply",order,currentPage_0+"");
						if (result != null) {
							// `total` is written on the worker thread and read by the handler when
							// it builds the title.
							total = result.totalapply;
							
							// a short page means there is nothing more to load
							if (result.attends.size()!=20) {
								msg.obj = 1;
							}
							// rows are added on the UI thread, ahead of the message below
							myHandler.post(new Runnable() {
								@Override
								public void run() {
									String mid = "";
									for (int i = 0; i < result.attends.size(); i++) {
										Meeting item = result.attends.get(i);
										item.mode="-2";
										mid = item.mid;
										// Mode "-2" is set on every returned item, but only items
										// with an unseen mid are appended.
										if (cacheMap_0.get(mid) == null) {
											listData_0.add(item);
											cacheMap_0.put(mid, "1");
										}
									}
									adapter_0.notifyDataSetChanged();
									Log.v("size", "SIZE: "+listData_0.size());
								}
							});
						} else {
							msg.obj = 1;
						}
						msg.what = myid;
						myHandler.sendMessage(msg);
					} catch (Exception e) {
						msg.what = -999;
						msg.obj = e.getMessage();
						// Stepping back means the next more tap asks for the same page again; page
						// 1 is never decremented.
						if (currentPage_0 > 1) currentPage_0--;
						myHandler.sendMessage(msg);
					}
				}
				break;
			case 4:
				// Unlike work 1, this requires the page to be fully idle, so a refresh never
				// overlaps a queued or running page load.
				if(loading==0){
					loading = 1;
					try {
						// Always page 1, with the same sort order; new rows go to the end of the
						// list, not the top.
						final Dating result = HttpRequestApi.meetinghistory("apply",order,"1");
						if (result != null) {
							total = result.totalapply;
							
							if (result.attends.size() != 20) {
								msg.obj = 1;
							}
							myHandler.post(new Runnable() {
								@Override
								public void run() {
									String mid = "";
									for (int i = 0; i < result.attends.size(); i++) {
										Meeting item = result.attends.get(i);
										item.mode="-2";
										mid = item.mid;
										if (cacheMap_0.get(mid) == null) {
											listData_0.add(result.attends.get(i));
											cacheMap_0.put(mid, "1");
										}
									}
									adapter_0.notifyDataSetChanged();
									Log.v("size", "SIZE: "+listData_0.size());
								}
							});
						} else {
							msg.obj = 1;
						}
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
