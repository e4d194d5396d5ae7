/*
 * Shows a paged list of meetings that is fetched on background MyThread runs and handed to the
 * main thread through MyHandler, which appends rows to listData_0 and updates the adapter, footer
 * and create button. A shared loading flag must be 0 for reload, the more button or getLatest to
 * start a fetch, and cacheMap_0, keyed by mid, keeps a meeting from being added twice across pages
 * and refreshes. reload starts over at page one with filters read from preferences, and the
 * footer's more button asks for the next page. A downward drag at the top of the list
 * (GestureListener) expands pull_view, and a fling then fetches the latest meetings. Taps open a
 * meeting, a profile or the publish page, each through parentActivity.loadPage followed by
 * gotoPage.
 */
package com.brarelor.app.page;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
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
import com.brarelor.app.api.Config;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.model.Dating;
import com.brarelor.app.model.Meeting;
import com.brarelor.app.util.ResizeAnimation;
import com.brarelor.app.widget.CustomToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The page is its own listener for the photo, more and create clicks, for the list's scrolling and
 * for the list's raw touches, which it passes to the gesture detector.
 */
public class YuanPage extends Page implements OnClickListener, OnScrollListener,OnTouchListener{
	MyHandler myHandler;
	View footerView;
	ListView list_0 = null;
	/**
	 * Backing list shared with adapter_0; rows are only appended in MyHandler on the main thread,
	 * and a row's index tag points into this list.
	 */
	ArrayList<Meeting> listData_0 = new ArrayList<Meeting>();
	int loading = 0;
	/**
	 * Page number sent to the server: it starts at 1, is raised before a more fetch, and is
	 * lowered again when that fetch fails.
	 */
	int currentPage_0 = 1;
	/**
	 * Row count after the last load that grew the list; MyHandler compares the new size against it
	 * to tell whether a load added anything.
	 */
	int totalNumber_0=0;
	int total = 0;
	int numberPerPage = 20;
	int lastInScreen_0 = 0;
	int firstVisibleItem_0 = 0;
	/**
	 * Set to 1 once a load adds no rows, and reset to 0 by reload.
	 */
	int noMore_0 = 0;
	int mode = 0;
	LinearLayout number_view;
	String purpose = "";
	String content = "sport,walk,travel,ktv,coffee,meal,movie,other";
	String interval = "";
	String order = "";
	/**
	 * Mids already gathered since the last reload; the value is always "1" and only the key's
	 * presence is checked.
	 */
	HashMap<String,String> cacheMap_0 = new HashMap<String,String>();
	MeetingItemAdapter adapter_0;

	/**
	 * Last of the user's own meetings ("mys") added by a first-page load; with havemy 1, the
	 * create button passes it to the publish page.
	 */
	Meeting mymeeting = null;
	int havemy = 0;
	
	/**
	 * 1 while pull_view is expanded by a drag; MyHandler case 4 sets it back to 0.
	 */
	int showpull = 0;
	GestureDetector mGesture=null;
	/**
	 * Sum of vertical drag distances in the current gesture; onDown, onFling and onSingleTapUp
	 * reset it.
	 */
	int minY = 0;
	
	ArrayList<ImageView> numImages;
	View pull_view;
	/**
	 * The adapter and myHandler are created before the closing reload call, because reload clears
	 * adapter_0 and the thread it starts posts to myHandler.
	 */
	public YuanPage(MainActivity parentActivity,View parentView,ViewFlipper mViewFlipper){
		this.parentView = parentView;
		this.parentActivity = parentActivity;
		this.mViewFlipper = mViewFlipper;
		pull_view = this.parentView.findViewById(R.id.pull_view);
		
		this.list_0 = (ListView)parentView.findViewById(R.id.list_0);		
		this.list_0.setOnScrollListener(this);
		this.adapter_0 = new MeetingItemAdapter(parentActivity, listData_0,this);
		this.list_0.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Each row's tag holds its index into listData_0 as a string.
				String pos = (String)arg1.getTag(R.string.temp_tag2);	
				// the footer row carries the "more" tag and has no meeting
				if ("more".equals(pos)) return;
		        Meeting meeting = YuanPage.this.listData_0.get(Integer.parseInt(pos));
		        Bundle bundle = new Bundle();
		        bundle.putString("mid", meeting.mid);
		        // A meeting without applynum is passed on as "0".
		        if(meeting.applynum!=null){
		        	bundle.putString("applynum", meeting.applynum);
		        }
		        else{
		        	bundle.putString("applynum", "0");
		        }
		        // isSelf is 1 when the meeting's owner uid equals the logged-in user's uid.
		        if(meeting.uid.equals(HttpRequestApi.user.uid))
		        {
		        	bundle.putInt("isSelf", 1);
		        }
		        else
		        {
		        	bundle.putInt("isSelf", 0);
		        }
				YuanPage.this.parentActivity.loadPage("pageyuenhui", mViewFlipper,true, bundle);
				 YuanPage.this.parentActivity.gotoPage("pageyuenhui",mViewFlipper,"left2right",true);
			}});
		
		this.list_0.setOnTouchListener(this);
		mGesture = new GestureDetector(new GestureListener());

		// The footerView must be added before setAdapter is called!!!!!!!!!!!!!
		Button create_btn = (Button)parentView.findViewById(R.id.create_btn);

		// The button stays hidden until MyHandler handles the first-page result.
		create_btn.setVisibility(View.GONE);
		create_btn.setOnClickListener(this);
		// Returns false so the touch is not consumed and the click still reaches onClick.
		create_btn.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
					create_btn.setBackgroundColor(-3724490);
				} else if (arg1.getAction() == MotionEvent.ACTION_UP) {
					create_btn.setBackgroundColor(-640184);
				}
				return false;
			}

		});
		
		LayoutInflater inflater = (LayoutInflater) parentActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = inflater.inflate(R.layout.listfooter, null, false);
		// The footer row carries the same tag key as meeting rows, so the item click handler can
		// tell it apart.
		footerView.setTag(R.string.temp_tag2, "more");
		TextView more_btn = (TextView) footerView.findViewById(R.id.more_btn);
		more_btn.setOnClickListener(this);
		// The footer is shown only after a load has added rows.
		footerView.setVisibility(View.GONE);
		this.list_0.addFooterView(footerView);

		myHandler = new MyHandler(this);
		reload();
	}
	
	/**
	 * Marks the first row whose mid matches with astatus "1". The adapter is notified only once it
	 * is attached, which happens when the first-page result is handled.
	 */
	public void updateStatus(Meeting meetingItem) {
		int size = listData_0.size();
		for (int i = 0; i < size; i++) {

			Meeting item = listData_0.get(i);
			if (meetingItem.mid.equals(item.mid)) {
				item.astatus = "1";
				break;
			}

		}
		if (list_0.getAdapter() != null) {
			this.adapter_0.notifyDataSetChanged();
		}
	}
	
	@Override
	public void reload(){
		// Ignored while a load runs; otherwise every piece of paging state returns to page one
		// before the fetch.
		if(this.loading == 0){
			listData_0.clear();
			cacheMap_0.clear();
			this.adapter_0.clear();
			this.noMore_0 = 0;
			currentPage_0 = 1;
			totalNumber_0 = 0;
			loading = 2;
			// Filters come from saved preferences; content defaults to all eight categories.
			this.purpose = LoadingActivity.mPerferences.getString("sort_purpose", "both");
			this.content = LoadingActivity.mPerferences.getString("sort_content", "sport,walk,travel,ktv,coffee,meal,movie,other");
			this.interval = LoadingActivity.mPerferences.getString("sort_interval", "anytime");
			this.order = LoadingActivity.mPerferences.getString("sort_order", "");
		    
		    MainActivityGroup.progressDialog.show();
	        MyThread m = new MyThread();
	        m.setWork(1);
	        new Thread(m).start();
			
		}
	}
	/** Back from a page that changed the meetings (1): the list loads again. */
	@Override
	public void resume(int num) {
		if (num == 1) reload();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Only list_0's scroll position is kept; firstVisibleItem_0 gates the pull gesture.
		if (view.getId() == R.id.list_0) {
			lastInScreen_0 = firstVisibleItem + visibleItemCount;
			this.firstVisibleItem_0 = firstVisibleItem;
		}
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();	
		switch (v.getId()) {
        // On a photo tap, the user's own meeting opens the meeting page with only its mid; any
        // other owner's photo opens that user's profile.
        case R.id.photoview:
        	String pos = (String)v.getTag(R.string.temp_tag2);	
	        Meeting meeting = this.listData_0.get(Integer.parseInt(pos));
	        String uid = meeting.user.uid;        
			if(uid.equals(HttpRequestApi.user.uid))
			{
	            bundle.putString("mid", meeting.mid);
				this.parentActivity.loadPage("pageyuenhui", mViewFlipper,true, bundle);
				this.parentActivity.gotoPage("pageyuenhui",mViewFlipper,"left2right",true);
			
			}
			else{
				Log.v("photoview", "photoview"+ uid);
				bundle.putString("uid", uid);
				this.parentActivity.loadPage("pageprofile", mViewFlipper,true, bundle);
				this.parentActivity.gotoPage("pageprofile",mViewFlipper,"left2right",true);
			}

            break;         
		case R.id.more_btn: {
			Log.v("START", "START" + this.loading);
			// The page number is raised before the fetch; if it fails, MyHandler sees arg1 2 on
			// the error message and lowers it again.
			if (this.loading == 0) {
				this.loading = 2;
				currentPage_0++;	
				MainActivityGroup.progressDialog.show();
		        MyThread m = new MyThread();
		        m.setWork(2);
		        new Thread(m).start();				
			}
			break;
		}
		case R.id.create_btn: {
				// With an own meeting, the bundle carries it for editing; otherwise the publish
				// page gets an empty bundle.
				if(havemy==1){
					bundle.putSerializable("meeting",mymeeting);
					
				}
				this.parentActivity.loadPage("pagepublishyuen", mViewFlipper,true, bundle);
				this.parentActivity.gotoPage("pagepublishyuen",mViewFlipper,"left2right",true);
				break;
			}
        default:
            break;
		}

	}
	@Override
	public void call(Bundle bundle){
		String cmd = bundle.getString("cmd");
		if(cmd.equals("getPrompts")){
			
			
		}
		else if(cmd.equals("applydate")){
			
			
		}
	}

	/**
	 * Runs one fetch off the main thread, chosen by setWork: 1 is the first page of all groups, 2
	 * the next page of "other" meetings, 4 a page-one refresh, and 5 a delayed message. Every
	 * branch ends by posting a Message to myHandler.
	 */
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
			// A notification is shown while loading; MyHandler removes all notifications when any
			// message arrives.
			MyApplication.triggerNotification("正在加载数据...", "爱吧婚恋",
					"");
			
			Message msg = new Message();
			switch (myid) {
			case 1:
				// The loading flag is raised (to 2) on the main thread when a load starts, set to 1
				// here and lowered only by MyHandler on the main thread, so a second reload,
				// more-click or pull refresh is ignored until the previous result has been handled.
				if(YuanPage.this.loading!=1)	{
					YuanPage.this.loading = 1;
					try {

						// After reload, currentPage_0 is 1, so this fetches the first page of all
						// groups.
						Dating result = HttpRequestApi.meetinglist("both", purpose, content,interval, order, currentPage_0+"");
						// rows are gathered here and join the shown list on the main thread (MyHandler case 1)
						ArrayList<Meeting> rows = new ArrayList<Meeting>();
						msg.obj = rows;
						// With a null result, an empty list is still sent with what 1; MyHandler
						// then sees no growth, hides the footer and sets noMore_0.
						if (result != null) {
							total = result.totalother;
							if(result.mys.size()>0)
								havemy = 1;
							else
								havemy = 0;
						// Groups are added in the order mys, attends, others, skipping cached
						// mids, so a meeting found in two groups appears once, at its first
						// group's place: for example, mid "7" in both mys and others is added only
						// from mys.
						for(int i=0;i<result.mys.size();i++){
							Meeting item = result.mys.get(i);
							String mid = item.mid;
							if (cacheMap_0.get(mid)==null) {	
								mymeeting = item;
								rows.add(item);
								cacheMap_0.put(mid, "1");
							}							
						}
						
						for(int i=0;i<result.attends.size();i++){
							Meeting item = result.attends.get(i);
							String mid = item.mid;
							if (cacheMap_0.get(mid)==null) {						
								rows.add(item);
								cacheMap_0.put(mid, "1");
							}							
						}	
						
						for(int i=0;i<result.others.size();i++){
							Meeting item = result.others.get(i);
							String mid = item.mid;
							if (cacheMap_0.get(mid)==null) {							
								rows.add(item);
								cacheMap_0.put(mid, "1");
							}							
						}
						Log.v("size", "SIZE: " + rows.size());
					}
					msg.what = myid;
					YuanPage.this.myHandler.sendMessage(msg);
				} catch (Exception e) {
					// On failure, the message carries what -999 and the exception text in obj.
					msg.what = -999;
					msg.obj = e.getMessage();
					YuanPage.this.myHandler.sendMessage(msg);
				}
			}
				break;
			case 2:
				if(YuanPage.this.loading!=1)	{
					YuanPage.this.loading = 1;
					try {

						// Later pages ask only for "other" meetings and add those whose mid is not
						// yet cached; the new rows join the shown list on the main thread (MyHandler case 2).
						msg.arg1 = myid;
						Dating result = HttpRequestApi.meetinglist("other", purpose, content,interval, order, currentPage_0+"");
						ArrayList<Meeting> fresh = new ArrayList<Meeting>();
						msg.obj = fresh;
						if (result != null) {		
						
							for(int i=0;i<result.others.size();i++){
								Meeting item = result.others.get(i);
								if (cacheMap_0.get(item.mid)==null) {
									fresh.add(item);
									cacheMap_0.put(item.mid, "1");
								}
							}
						
						Log.v("size", "SIZE: " + listData_0.size());
						

					}
					msg.what = myid;
					YuanPage.this.myHandler.sendMessage(msg);
				} catch (Exception e) {
					msg.what = -999;
					msg.obj = e.getMessage();
					YuanPage.this.myHandler.sendMessage(msg);
				}
			}
				break;	
			case 4:
				if(YuanPage.this.loading!=1)	{
					YuanPage.this.loading = 1;
					try {

						// Always asks for page "1" whatever currentPage_0 is; the cache keeps this
						// fetch from adding meetings already shown, so only new ones are added.
						Dating result = HttpRequestApi.meetinglist("both", purpose, content,interval, order, "1");
						// the new rows join the shown list on the main thread (MyHandler case 4)
						ArrayList<Meeting> fresh = new ArrayList<Meeting>();
						msg.obj = fresh;
						if (result != null) {
							total = result.totalother;

						for(int i=0;i<result.mys.size();i++){
							Meeting item = result.mys.get(i);
							String mid = item.mid;
							if (cacheMap_0.get(mid)==null) {
								fresh.add(result.mys.get(i));
								cacheMap_0.put(mid, "1");
							}
						}
						for(int i=0;i<result.attends.size();i++){
							Meeting item = result.attends.get(i);
							String mid = item.mid;
							if (cacheMap_0.get(mid)==null) {
								fresh.add(result.attends.get(i));
								cacheMap_0.put(mid, "1");
							}
						}	
						for(int i=0;i<result.others.size();i++){
							Meeting item = result.others.get(i);
							String mid = item.mid;
							if (cacheMap_0.get(mid)==null) {
								fresh.add(item);
								cacheMap_0.put(mid, "1");
							}
						}	
						Log.v("size", "SIZE: " + listData_0.size());
					}
					msg.what = myid;
					YuanPage.this.myHandler.sendMessage(msg);
				} catch (Exception e) {
					msg.what = -999;
					msg.obj = e.getMessage();
					YuanPage.this.myHandler.sendMessage(msg);
				}
			}
				break;				
			case 5:
				try {
					// Sends what 5 after three seconds; MyHandler's default branch takes no action
					// on it.
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				msg.what = myid;
				YuanPage.this.myHandler.sendMessage(msg);
				break;
			
			}
			
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Log.v("onTouch", event.getAction()+"");
		
		// The list keeps handling the touch whenever the detector returns false, which the
		// SimpleOnGestureListener defaults return.
		return mGesture.onTouchEvent(event);
	}
	
	
	/**
	 * Resizes v over 300 ms to value, given in sp and converted to pixels; down is passed to
	 * ResizeAnimation, and the animation is skipped when the height already equals value.
	 */
	public void startAnimation(View v,float value,boolean down) {
		if(v.getHeight()!=value){
			ResizeAnimation animation = new ResizeAnimation(v, (int)MainActivity.spToPixels(this.parentActivity.getApplicationContext(), value), down);
			animation.setDuration(300);
			v.startAnimation(animation);
		}
	}
	
	/**
	 * Unlike reload and more, this starts a fetch without showing the progress dialog.
	 */
	public void getLatest(){
		if (loading != 0) return;
		loading = 2;
		MyThread m = new MyThread();
        m.setWork(4);
        new Thread(m).start();
	}
	
	/**
	 * Holds the page through a WeakReference so queued messages do not keep it alive; once the
	 * page is gone, only the notifications are cleared.
	 */
	static class MyHandler extends Handler {
		WeakReference<YuanPage> mPage;
		MyHandler(YuanPage page) {
			mPage = new WeakReference<YuanPage>(page);
		}

		@Override
		public void handleMessage(Message msg) {
			YuanPage thePage = mPage.get();
			String s = "" + msg.obj;
			MyApplication.removeAllNotification();
			if (thePage == null) return;
			switch (msg.what) {
			case -999:
				MyApplication.removeAllNotification();
				CustomToast toast = CustomToast.makeText(MyApplication.getAppContext(), "" +  msg.obj, Toast.LENGTH_LONG); 
                toast.show();
                // A failed more fetch (arg1 2) takes back the page-number increase made in
                // onClick.
                if (msg.arg1 == 2) thePage.currentPage_0--;
                thePage.loading = 0;
                MainActivityGroup.progressDialog.dismiss();
				break;
				
			case 1:
				// Growth test: after reload totalNumber_0 is 0, so 20 new rows give 20 > 0, the
				// button is set up, the adapter is attached, the footer is shown and totalNumber_0
				// becomes 20.
				thePage.listData_0.addAll((ArrayList<Meeting>) msg.obj);
				if (thePage.listData_0!=null&&thePage.listData_0.size()>thePage.totalNumber_0) {
					final Button create_btn = (Button)thePage.parentView.findViewById(R.id.create_btn);
					// The label reads "update meeting" when the user has a meeting and "publish
					// meeting" otherwise, and the press listener is replaced to match each label's
					// colours.
					if(thePage.havemy==1){
						create_btn.setText("更新约会");
						create_btn.setBackgroundColor(-640184);
						create_btn.setOnTouchListener(new OnTouchListener() {

							@Override
							public boolean onTouch(View v, MotionEvent event) {
								if (event.getAction() == MotionEvent.ACTION_DOWN) {
									create_btn.setBackgroundColor(-3724490);
								} else if (event.getAction() == MotionEvent.ACTION_UP) {
									create_btn.setBackgroundColor(-640184);
								}
								return false;
							}

						});
					}
					else{
						create_btn.setText("发布约会");
						create_btn.setBackgroundColor(-614341);
						create_btn.setOnTouchListener(new OnTouchListener() {

							@Override
							public boolean onTouch(View v, MotionEvent event) {
								if (event.getAction() == MotionEvent.ACTION_DOWN) {
									create_btn.setBackgroundColor(-2650825);
								} else if (event.getAction() == MotionEvent.ACTION_UP) {
									create_btn.setBackgroundColor(-614341);
								}
								return false;
							}

						});
					}
					
					
					
					create_btn.setVisibility(View.VISIBLE);
					thePage.totalNumber_0 = thePage.listData_0.size();
					// The adapter is attached here, after the footer was added in the constructor.
					thePage.list_0.setAdapter(thePage.adapter_0);
					thePage.footerView.setVisibility(View.VISIBLE);
				} else {
					thePage.footerView.setVisibility(View.GONE);
					thePage.noMore_0 = 1;
					// with no meetings yet, the first one can still be published and a pull refresh shown
					if (thePage.havemy == 0) thePage.parentView.findViewById(R.id.create_btn).setVisibility(View.VISIBLE);
					// The adapter is still attached when nothing came back, so the list view is
					// bound even when empty.
					if (thePage.list_0.getAdapter() == null) thePage.list_0.setAdapter(thePage.adapter_0);
				}
				thePage.loading = 0;
				MainActivityGroup.progressDialog.dismiss();
				break;
			case 2:
				thePage.listData_0.addAll((ArrayList<Meeting>) msg.obj);
				// A later page only notifies the adapter that is already attached, and the footer
				// stays visible while pages keep adding rows.
				if (thePage.listData_0!=null&&thePage.listData_0.size()>thePage.totalNumber_0) {
					thePage.totalNumber_0 = thePage.listData_0.size();
					thePage.adapter_0.notifyDataSetChanged();
					
					thePage.footerView.setVisibility(View.VISIBLE);
				} else {
					// A page with no new rows hides the footer, so no further more fetch can be
					// started.
					thePage.footerView.setVisibility(View.GONE);
					thePage.noMore_0 = 1;
				}
				thePage.loading = 0;
				MainActivityGroup.progressDialog.dismiss();
				break;
			case 4:
				thePage.listData_0.addAll((ArrayList<Meeting>) msg.obj);
				// Only after a pull does the refresh notify the adapter, collapse pull_view to 50
				// and return to the top.
				if(thePage.showpull==1){
					thePage.showpull = 0;
					thePage.totalNumber_0 = thePage.listData_0.size();
					thePage.adapter_0.notifyDataSetChanged();
					thePage.startAnimation(thePage.pull_view, 50,false);
					thePage.list_0.scrollTo(0, 0);
				}
				// No progress dialog is dismissed because getLatest shows none.
				thePage.loading = 0;
				break;
			default:
				break;
			}

		}
	}
	
	// SimpleOnGestureListener:当用户触摸到屏幕或长按屏幕或抬起手指时会触发
	class GestureListener extends GestureDetector.SimpleOnGestureListener {
		// 调用顺序:onDown()-->onShowPress()-->onSingleTapUp()
		public boolean onDown(MotionEvent e) {
			Log.i("TEST", "onDown");
			minY = 0;
			return super.onDown(e);
		}
		
		// 调用顺序:onDown()-->onScroll()...-->MotionEvent.ACTION_UP-->onFling()
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			Log.i("TEST", "onFling:" + "velocityX = " + velocityX + " velocityY = " + velocityY);
			// A fling after the pull view has expanded starts the refresh; getLatest ignores it
			// while any load runs.
			if(showpull==1){
				getLatest();
			}
			
			minY = 0;
			return super.onFling(e1, e2, velocityX, velocityY);
		}
		
		// 当用户长按的时候会触发
		public void onLongPress(MotionEvent e) {
			Log.i("TEST", "onLongPress");
			super.onLongPress(e);
		}

		// 当手指在屏幕上拖动时会触发
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// Only at the top of the list. distanceY is negative when the finger moves down, so
			// downward steps add up in minY, and any upward step first resets it to 0. For
			// example, steps -20, -20, +5 leave minY at 5, and the pull view opens once the sum
			// drops below Config.minY.
			if (firstVisibleItem_0 == 0) {
				Log.i("TEST", "onScroll:" + "distanceX = " + distanceX + " distanceY = " + distanceY);
				if (distanceY > 0)
					minY = 0;
				minY += distanceY;

				if (minY < Config.minY && showpull==0) {
					showpull = 1;
					startAnimation(pull_view, 50, true);

				}
			}
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
		
		// 当用户手指抬起的时候会触发
		public boolean onSingleTapUp(MotionEvent e) {
			Log.i("TEST", "onSingleTapUp");
			minY = 0;
			return super.onSingleTapUp(e);
		}
		
		// 双击屏幕的时候会触发
		public boolean onDoubleTap(MotionEvent e) {
			Log.i("TEST", "onDoubleTap");
			return super.onDoubleTap(e);
		}
		
	}


}
