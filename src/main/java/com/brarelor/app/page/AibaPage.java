/*
 * Shows a paged, sortable list of users that match the current search filter, with a footer button
 * for more pages and a pull-down gesture that fetches the newest users. Each load runs as a
 * MyThread on a background thread. The thread saves HttpRequestApi.currSetting to the SearchFilter
 * preferences, calls HttpRequestApi.userSearch with it, builds a new row list that skips uids
 * already in cacheMap, and hands the rows to show before it messages MyHandler. MyHandler then
 * refreshes the adapter, footer, empty message and progress dialog, and clears the loading flag.
 * The constructor must run first: it builds currSetting from the profile and stored preferences,
 * creates the handler and starts the first load.
 */
package com.brarelor.app.page;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.brarelor.app.MainActivity;
import com.brarelor.app.MainActivityGroup;
import com.brarelor.app.MyApplication;
import com.brarelor.app.Page;
import com.brarelor.app.R;
import com.brarelor.app.adapter.UserItemAdapter;
import com.brarelor.app.api.Config;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.model.User;
import com.brarelor.app.util.AibaDictionary;
import com.brarelor.app.util.ResizeAnimation;
import com.brarelor.app.widget.CustomToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Acts as the click listener for its own buttons and the adapter's row views, as the scroll
 * listener for the list, and as the touch listener that feeds the list's touches to a
 * GestureDetector.
 */
public class AibaPage extends Page implements View.OnClickListener,AbsListView.OnScrollListener, View.OnTouchListener{
	UserItemAdapter adapter;
	MyHandler myHandler;
	/**
	 * Holds 1 while a load is in flight and 0 otherwise. more_btn and the first-page and pull-down
	 * loads check it, so a second fetch does not start on top of one, and MyHandler resets it on
	 * each load result or error.
	 */
	int loading = 0;
	/**
	 * Server page number sent with each userSearch call. It starts at 1, reload resets it,
	 * more_btn increments it, and a failed next-page load decrements it again.
	 */
	int currentPage = 1;
	int index = 0;
	/**
	 * Number of rows the adapter was last notified about; MyHandler compares the size of listData
	 * against it to tell whether a load added anything.
	 */
	int totalNumber = 0;
	final ChoiceOnClickListener choiceListener = new ChoiceOnClickListener();
	/**
	 * Sort key sent to the server and stamped on each loaded user's mode; the sort chooser changes
	 * it.
	 */
	String ordeby = "lastvisit";
	ArrayList<User> listData = new ArrayList<User>();
	RelativeLayout navBar = null;
	ListView listView = null;
	TextView txt = null;
	View sort_btn = null;
	Button search_btn = null;
	View fillinprofile;
	/**
	 * Set to 1 once initListView has attached the adapter and listeners, so that setup happens
	 * only once.
	 */
	int initList = 0;
	/**
	 * Set to 1 when a load adds no new rows; more_btn then stops requesting pages until reload
	 * clears it.
	 */
	int nomore = 0;
	TextView navText;
	TextView message_view;
	View pull_view;
	AlertDialog dialog;
	View footerView;
	/**
	 * Holds 1 while the pull view is expanded by a downward drag at the top of the list. A fling
	 * then triggers getLatest, and MyHandler case 3 collapses the view and sets it back to 0.
	 */
	int showpull = 0;
	/**
	 * Keys are the uids already placed in the list. Each load skips users found here, so
	 * overlapping server pages do not create duplicate rows; reload clears it.
	 */
	HashMap<String,String> cacheMap = new HashMap<String,String>();

	GestureDetector mGesture = null;
	int lastInScreen = 0;
	int firstVisibleItem = 0 ;
	int totalItemCount = 0;
	/**
	 * Vertical drag distance accumulated during the current gesture, compared with Config.minY to
	 * detect a pull-down.
	 */
	int minY = 0;
	
	public AibaPage(MainActivity parentActivity,View parentView,ViewFlipper mViewFlipper) {
		this.parentView = parentView;
		this.parentActivity = parentActivity;
		this.mViewFlipper = mViewFlipper;
		// A gender other than "1" or "2", or none, prompts a choice. Each button sends a User that
		// carries only the chosen gender to the background service's updateProfile, tagged
		// "aibapage", the same tag that call checks.
		if(HttpRequestApi.user.gender == null || (!HttpRequestApi.user.gender.equals("1") && !HttpRequestApi.user.gender.equals("2"))){
			AlertDialog.Builder optionDialog = new AlertDialog.Builder(this.parentActivity);
			optionDialog.setTitle("请选择下自己的性别");
			optionDialog.setNegativeButton("我是女生", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface arg0, int arg1) {
					User user = new User();
					user.gender = "2";
					((MainActivityGroup)(AibaPage.this.parentActivity).getParent()).backgroundService.updateProfile("aibapage", user);
				}
			});
			optionDialog.setPositiveButton("我是男生", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface arg0, int arg1) {
					User user = new User();
					user.gender = "1";
					((MainActivityGroup)(AibaPage.this.parentActivity).getParent()).backgroundService.updateProfile("aibapage", user);
				}
			});
			optionDialog.show();
		}

		this.search_btn = (Button) this.parentView.findViewById(R.id.search_btn);
		this.search_btn.setOnClickListener(this);
		// Sets one background colour on ACTION_DOWN and another on ACTION_UP; returning false
		// leaves the event unconsumed, so the click listener still fires.
		this.search_btn.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					AibaPage.this.search_btn.setBackgroundColor(0xffc72b36);
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					AibaPage.this.search_btn.setBackgroundColor(0xfff63b48);
				}
				return false;
			}

		});
		this.fillinprofile = this.parentView.findViewById(R.id.fillinprofile);
		fillinprofile.setOnClickListener(this);

		// The fill-in-profile banner shows only when the profile's show_hint is "1"; show_hint
		// must not be null here.
		if(HttpRequestApi.user.show_hint.equals("1")){
			this.fillinprofile.setVisibility(View.VISIBLE);
		}else{
			this.fillinprofile.setVisibility(View.GONE);
		}

		ImageView off_button = (ImageView) fillinprofile.findViewById(R.id.off_button);
		off_button.setOnClickListener(this);

		txt = (TextView) this.parentView.findViewById(R.id.txt);
		txt.setText("最近登录");
		sort_btn	= this.parentView.findViewById(R.id.sort_btn);
		sort_btn.setOnClickListener(this);
		sort_btn.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					AibaPage.this.sort_btn.setBackgroundColor(0xffc72b36);
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					AibaPage.this.sort_btn.setBackgroundColor(0xfff63b48);
				}
				return false;
			}

		});

		this.navBar = (RelativeLayout) this.parentView.findViewById(R.id.navBar);
		this.navText = (TextView) this.parentView.findViewById(R.id.navText);
		this.message_view = (TextView) this.parentView.findViewById(R.id.message_view);
		this.pull_view = this.parentView.findViewById(R.id.pull_view);
		// MyHandler dismisses the progress dialog shown here when the first load finishes or
		// fails.
		MainActivityGroup.progressDialog.show();
		this.listView = (ListView)this.parentView.findViewById(R.id.listView);
		listView.setOnTouchListener(this);
		LayoutInflater mInflater = (LayoutInflater) parentActivity.getSystemService(parentActivity.LAYOUT_INFLATER_SERVICE);
		// The footer holds more_btn, which loads the next page; it stays hidden until MyHandler
		// finds rows to show.
		footerView = mInflater.inflate(R.layout.listfooter, null,false);
		footerView.setTag(R.string.temp_tag2,"more");
		TextView more_btn = (TextView)footerView.findViewById(R.id.more_btn);
		more_btn.setOnClickListener(this);
		footerView.setVisibility(View.GONE);

		this.listView.addFooterView(footerView);
		// seed the stored search filter from the profile on first use
		SharedPreferences sharedPreferences = this.parentActivity.getSharedPreferences("SearchFilter", parentActivity.MODE_PRIVATE);
		String filterSaved = sharedPreferences.getString("filterSaved", null);
		// filterSaved stays null until saveSearchFilter has run once, so later launches read the
		// user's last filter instead of the profile defaults.
		if(filterSaved == null){
			SharedPreferences.Editor editor = sharedPreferences.edit();
			if(HttpRequestApi.user.mate_minage!=null)editor.putString("minage", HttpRequestApi.user.mate_minage);
			if(HttpRequestApi.user.mate_maxage!=null)editor.putString("maxage", HttpRequestApi.user.mate_maxage);
			if(HttpRequestApi.user.mate_minheight!=null)editor.putString("minheight", HttpRequestApi.user.mate_minheight);
			if(HttpRequestApi.user.mate_maxheight!=null)editor.putString("maxheight", HttpRequestApi.user.mate_maxheight);
			if(HttpRequestApi.user.mate_province!=null)editor.putString("province", HttpRequestApi.user.mate_province);
			if(HttpRequestApi.user.mate_level!=null)editor.putString("level", HttpRequestApi.user.mate_level);
			if(HttpRequestApi.user.mate_house!=null)editor.putString("house", HttpRequestApi.user.mate_house);
			if(HttpRequestApi.user.mate_wedlock!=null)editor.putString("wedlock", HttpRequestApi.user.mate_wedlock);
			if(HttpRequestApi.user.mate_edu!=null)editor.putString("education", HttpRequestApi.user.mate_edu);
			if(HttpRequestApi.user.mate_salary !=null)editor.putString("salary", HttpRequestApi.user.mate_salary);
			if(HttpRequestApi.user.mate_native_province !=null)editor.putString("native_province", HttpRequestApi.user.mate_native_province);
			editor.commit();
		}
		// currSetting is the shared filter that every userSearch call sends. It requires a photo
		// and searches for the opposite gender ("1" maps to "2", anything else to "1"). It takes
		// the province from the profile and the other ranges from the stored preferences, which
		// may be null when nothing was stored.
		HttpRequestApi.currSetting = new User();
		HttpRequestApi.currSetting.has_photo = "1";
		if("1".equals(HttpRequestApi.user.gender)){
			HttpRequestApi.currSetting.mate_gender="2";
		}else{
			HttpRequestApi.currSetting.mate_gender="1";
		}
		HttpRequestApi.currSetting.mate_province = HttpRequestApi.user.mate_province;
		HttpRequestApi.currSetting.mate_minage = sharedPreferences.getString("minage", null);
		HttpRequestApi.currSetting.mate_maxage = sharedPreferences.getString("maxage", null);
		HttpRequestApi.currSetting.mate_minheight = sharedPreferences.getString("minheight", null);
		HttpRequestApi.currSetting.mate_maxheight = sharedPreferences.getString("maxheight", null);
		HttpRequestApi.currSetting.mate_level = sharedPreferences.getString("level", null);
		HttpRequestApi.currSetting.mate_house = sharedPreferences.getString("house", null);
		HttpRequestApi.currSetting.mate_wedlock = sharedPreferences.getString("wedlock", null);
		HttpRequestApi.currSetting.mate_edu = sharedPreferences.getString("education", null);
		HttpRequestApi.currSetting.mate_salary = sharedPreferences.getString("salary", null);
		HttpRequestApi.currSetting.mate_native_province = sharedPreferences.getString("native_province", null);
		// The handler is created here, on the thread running the constructor, so its posts and
		// messages run on that thread's looper.
		this.mGesture = new GestureDetector(new GestureListener());
		myHandler = new MyHandler(this);

		// reload only starts a fetch while loading is 0, which holds on a fresh page.
		this.initListView();
		this.reload();
	}
	public void unhighlightSort(){

	}
	/**
	 * Sets the heading to the label for ordeby; any key other than distance, lastvisit or level,
	 * such as "reg", gets the last label.
	 */
	public void highlightSort(){
		if(this.ordeby.equals("distance")){
			txt.setText("最近距离");
		}else if(this.ordeby.equals("lastvisit")){
			txt.setText("最近登录");
		}else if(this.ordeby.equals("level")){
			txt.setText("诚信级别");
		}else{
			txt.setText("最新注册");
		}
	}
	/**
	 * The item listener ignores the footer and opens the profile page for the uid stored under
	 * temp_tag2 on the row view; loadPage receives the uid bundle before gotoPage switches to that
	 * page.
	 */
	public void initListView(){
		if(this.initList==0){
			this.initList = 1;
			this.adapter = new UserItemAdapter(this.parentActivity,this.listData,this);
			this.listView.setAdapter(this.adapter);
			listView.setOnScrollListener(this);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
					if(arg1 == AibaPage.this.footerView) return;
					String uid = (String)arg1.getTag(R.string.temp_tag2);
					Log.v("itemClick","itemClick" + uid);
					Bundle bundle = new Bundle();
					bundle.putString("uid", uid);
					AibaPage.this.parentActivity.loadPage("pageprofile", AibaPage.this.mViewFlipper, true,bundle);
					AibaPage.this.parentActivity.gotoPage("pageprofile",AibaPage.this.mViewFlipper,"left2right",true);
				}
			});
		}
		this.listView.setVisibility(View.VISIBLE);
	}
	/**
	 * Starts over from page one: it clears the rows, the seen uids, the paging counters and the
	 * empty message, notifies the adapter so old rows disappear, then runs a MyThread with work 1.
	 * While loading is 1 the call is ignored.
	 */
	public void reload(){
		if(loading == 0){
			this.cacheMap.clear();
			this.listData.clear();
			this.footerView.setVisibility(View.GONE);
			if(this.initList==0){
				this.initListView();
			}
			this.adapter.notifyDataSetChanged();
			this.message_view.setVisibility(View.GONE);
			this.nomore = 0;
			this.index = 0;
			this.currentPage= 1;
			this.totalNumber= 0;
			this.loading = 0;
			MainActivityGroup.progressDialog.show();
			MyThread m = new MyThread();
			m.setWork(1);
			new Thread(m).start();
		}
	}
	/**
	 * Resizes v over 300 ms to height, which is given in sp and converted to pixels; when v's
	 * current height equals the given value, no animation starts. The down flag is passed through
	 * to ResizeAnimation.
	 */
	public void startAnimation(View v,float height,boolean down) {
		if(v.getHeight() != height){
			ResizeAnimation animation = new ResizeAnimation(v,(int)MainActivity.spToPixels(this.parentActivity.getApplicationContext(),height),down);
			animation.setDuration(300);
			v.startAnimation(animation);
		}
	}
	/** SearchPage leaves with goPrevious(1): the list is searched again with the new filter. */
	public void resume(int num){
		if(num==1){
			this.reload();
		}
	}
	public void onScrollStateChanged (AbsListView view, int scrollState){
		Log.v("onScrollStateChanged","onScrollStateChanged");
	}
	/**
	 * Keeps the first visible position for the gesture listener, which treats a drag as a
	 * pull-down only while the list is at its top.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){
		this.lastInScreen = firstVisibleItem + visibleItemCount;
		this.totalItemCount = totalItemCount;	
		this.firstVisibleItem = firstVisibleItem;
	}

	public void onClick(View v) {
		int id = v.getId();
		switch(id){

		// Next page, only when idle and more rows may exist. loading is set before the thread
		// starts, so a second tap cannot start another load, and currentPage is raised first, so
		// the thread requests the new page.
		case R.id.more_btn:
			Log.v("START","START");
			if(this.loading == 0){
				if(this.nomore !=1){
					this.loading = 1;
					this.currentPage++;
					MainActivityGroup.progressDialog.show();
					MyThread m = new MyThread();
					m.setWork(2);
					new Thread(m).start();
				}	
			}

			break;
		// Views with no id (getId returns View.NO_ID, which is -1) carry the uid as their plain
		// tag and open that user's profile.
		case -1:
			String uid = (String)v.getTag();

			Bundle bundle = new Bundle();
			bundle.putString("uid", uid);
			this.parentActivity.loadPage("pageprofile", this.mViewFlipper, true,bundle);
			this.parentActivity.gotoPage("pageprofile",this.mViewFlipper,"left2right",true);
			break;
		case R.id.photo_view:
			String uid4 = (String)v.getTag();
			Bundle bundle4 = new Bundle();
			bundle4.putString("uid", uid4);
			this.parentActivity.loadPage("pageprofile", this.mViewFlipper, true,bundle4);
			this.parentActivity.gotoPage("pageprofile",this.mViewFlipper,"left2right",true);
			break;
		// Both photo views open the photo page for the uid in the view's tag.
		case R.id.photoicon:
		case R.id.numofphoto:
			String uid3 = (String)v.getTag();
			Bundle bundle3 = new Bundle();
			bundle3.putString("uid", uid3);
			this.parentActivity.loadPage("pagephoto", this.mViewFlipper, true,bundle3);
			this.parentActivity.gotoPage("pagephoto",this.mViewFlipper,"left2right",true);
			break;
			//sort filter
		case R.id.sort_btn:
			AlertDialog.Builder optionDialog = new AlertDialog.Builder(this.parentActivity);
			optionDialog.setTitle("排序");

			// Entries are copied out of order_map so they can be sorted. The dialog's item index
			// is the position in this sorted list, which ChoiceOnClickListener maps to a sort key.
			// Every key must parse as an integer, or parseInt throws.
			ArrayList<Map.Entry<String, String>> entryList = new ArrayList<Map.Entry<String,String>>();
			ArrayList<String> labelList = new ArrayList<String>();
			Iterator<Map.Entry<String, String>> entries = AibaDictionary.order_map.entrySet().iterator();
			Map.Entry thisEntry;
			while (entries.hasNext()) {
				thisEntry = (Map.Entry<String, String>) entries.next();
				entryList.add(thisEntry);
			}
			// order the options by their numeric keys
			Collections.sort(entryList, new Comparator() {
				public int compare(Object o1, Object o2) {
					int first = Integer.parseInt(((Map.Entry<String, String>) o1).getKey());
					int second = Integer.parseInt(((Map.Entry<String, String>) o2).getKey());
					return first > second ? 1 : -1;
				}
			});
			String key;
			for (int i = 0; i < entryList.size(); i++) {
				key = entryList.get(i).getKey();
				labelList.add(entryList.get(i).getValue());
			}
			CharSequence[] items =labelList.toArray(new CharSequence[labelList.size()]);
			optionDialog.setItems(items, this.choiceListener);
			optionDialog.show();
			break;
		// Before opening the search page, this clears any nickname left in currSetting, or
		// rebuilds the default filter if currSetting is null; the user's gender must be non-null
		// in that branch.
		case R.id.search_btn:
			if(HttpRequestApi.currSetting != null){
				HttpRequestApi.currSetting.nickname = null;
			}else{
				HttpRequestApi.currSetting = new User();
				HttpRequestApi.currSetting.has_photo = "1";
				if(HttpRequestApi.user.gender.equals("1")){
					HttpRequestApi.currSetting.mate_gender="2";
				}else{
					HttpRequestApi.currSetting.mate_gender="1";
				}
				HttpRequestApi.currSetting.mate_province = HttpRequestApi.user.mate_province;
			}
			this.parentActivity.loadPage("pagesearch", this.mViewFlipper, true,null);
			this.parentActivity.gotoPage("pagesearch",this.mViewFlipper,"left2right",true);
			break;
		case R.id.fillinprofile:
			((MainActivityGroup) this.parentActivity.getParent()).switchActivity(3);
			break;
		// Hides the banner only for this page instance; nothing is stored.
		case R.id.off_button:
			this.fillinprofile.setVisibility(View.GONE);
			break;
		}
	}
	/**
	 * Maps the chosen index to a sort key, updates the heading and reloads: index 0 is "reg", 1 is
	 * "lastvisit" and 2 is "distance", and any other index changes nothing. The last index chosen
	 * is kept for getWhich.
	 */
	private class ChoiceOnClickListener implements DialogInterface.OnClickListener {
		private int which=0;
		public void onClick(DialogInterface dialogInterface, int which) {
			this.which = which;
			if(which==0){
				//newest register user
				AibaPage.this.ordeby = "reg";
				AibaPage.this.highlightSort();
				AibaPage.this.reload();
			}else if(which==1){
				//active user
				AibaPage.this.ordeby = "lastvisit";
				AibaPage.this.highlightSort();
				AibaPage.this.reload();
			}else if(which==2){
				//nearby
				AibaPage.this.ordeby = "distance";
				AibaPage.this.highlightSort();
				AibaPage.this.reload();
			}
		}
		public int getWhich(){
			return this.which;
		}
	}


	/**
	 * Background loader. setWork picks 1 for the first page, 2 for the next page and 3 for the
	 * newest users. Each case saves the filter, calls userSearch, and reports through show and
	 * MyHandler with msg.what equal to the work id, or -999 with the exception message on failure.
	 */
	class MyThread implements Runnable {
		private int id=0;
		public void setWork(int id){
			this.id = id;
		}
		public void run() {
			int myid = this.id;
			try {
				// A short pause before the work; an interrupt is only printed and the load
				// continues.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Message msg = new Message();
			// The rows are built on a copy; the handler shows them (show), since the list's
			// adapter reads listData on the main thread.
			final ArrayList<User> rows = new ArrayList<User>(AibaPage.this.listData);
			switch(myid){
			case 1:
				// Work 1 and 3 claim the loading flag themselves; if another load holds it, this
				// run does nothing and sends no message.
				if(AibaPage.this.loading != 1){
					AibaPage.this.loading = 1;
					try {
						saveSearchFilter();
						ArrayList<User> result = HttpRequestApi.userSearch(HttpRequestApi.user.uid,"5",AibaPage.this.ordeby,""+AibaPage.this.currentPage,null,HttpRequestApi.currSetting);
						if(result!=null){
							// A page with other than 20 users is taken as the last one, and obj 1
							// makes MyHandler hide the footer. For example, 13 results set obj to
							// 1, while exactly 20 leave obj null and the footer shown; a null
							// result also sets 1.
							if(result.size() != 20){
								msg.obj = 1;
							}
							for(int i = 0; i < result.size() ; i++){
								User item = result.get(i);
								if(AibaPage.this.cacheMap.get(item.uid) == null){
									AibaPage.this.cacheMap.put(item.uid,"1");
									item.mode = AibaPage.this.ordeby;
									rows.add(item);
								}
							}
							Log.v("size","SIZE: "+rows.size());
						}else{
							msg.obj = 1;
						}
						AibaPage.this.show(rows);
						msg.what = myid;
						AibaPage.this.myHandler.sendMessage(msg);
					} catch (Exception e) {
						msg.what = -999;
						msg.obj = e.getMessage();
						AibaPage.this.myHandler.sendMessage(msg);
					}
				}
				break;
			case 2:
				// Work 2 does not check loading, because more_btn already set it before starting
				// the thread.
				try {
					saveSearchFilter();
					ArrayList<User> result = HttpRequestApi.userSearch(HttpRequestApi.user.uid,"5",AibaPage.this.ordeby,""+AibaPage.this.currentPage,null,HttpRequestApi.currSetting);
					if(result!=null){
						if(result.size() != 20){
							msg.obj = 1;
						}
						for(int i = 0; i < result.size() ; i++){
							User item = result.get(i);
							if(AibaPage.this.cacheMap.get(item.uid) == null){
								AibaPage.this.cacheMap.put(item.uid,"1");
								item.mode = AibaPage.this.ordeby;
								rows.add(item);	
							}
						}
						Log.v("size","SIZE: "+rows.size());
					}else{
						msg.obj = 1;
					}
					AibaPage.this.show(rows);
					msg.what = myid;
					AibaPage.this.myHandler.sendMessage(msg);
				} catch (Exception e) {
					msg.what = -999;
					msg.obj = e.getMessage();
					// Undoes the increment made by more_btn, so the next tap asks for the same
					// page again.
					AibaPage.this.currentPage--;
					AibaPage.this.myHandler.sendMessage(msg);
				}
				break;
			case 3:
				if(AibaPage.this.loading != 1){
					AibaPage.this.loading = 1;
					try {
						saveSearchFilter();
						// Always requests page 1, regardless of currentPage.
						ArrayList<User> result = HttpRequestApi.userSearch(HttpRequestApi.user.uid,"5",AibaPage.this.ordeby,"1",null,HttpRequestApi.currSetting);
						if(result!=null){
							if(result.size() != 20){
								msg.obj = 1;
							}
							// prepend new users while keeping their order
							Collections.reverse(rows);
							for(int i = result.size() - 1; i >= 0 ; i--){
								User item = result.get(i);
								if(AibaPage.this.cacheMap.get(item.uid) == null){
									AibaPage.this.cacheMap.put(item.uid,"1");
									item.mode = AibaPage.this.ordeby;
									rows.add(item);
								}
							}
							Collections.reverse(rows);
							Log.v("size","SIZE: "+rows.size());
						}else{
							msg.obj = 1;
						}
						AibaPage.this.show(rows);
						msg.what = myid;
						AibaPage.this.myHandler.sendMessage(msg);
					} catch (Exception e) {
						msg.what = -999;
						msg.obj = e.getMessage();
						AibaPage.this.myHandler.sendMessage(msg);
					}
				}
				break;
			}
		}
	}
	/**
	 * Runs each load's outcome on the page's thread; it holds the page weakly, so a queued message
	 * does not keep the page alive.
	 */
	static class MyHandler extends Handler{
		WeakReference<AibaPage> mPage;
		MyHandler (AibaPage activity) {
			mPage = new WeakReference<AibaPage>(activity);
		}
		public void handleMessage(Message msg) {
			AibaPage thePage = mPage.get();
			MyApplication.removeAllNotification();
			switch (msg.what) {
			case -999:
				// msg.obj is the exception message; a null message shows as the text "null".
				CustomToast.makeText(MyApplication.getAppContext(), msg.obj+"", Toast.LENGTH_SHORT).show();
				MainActivityGroup.progressDialog.dismiss();
				thePage.loading = 0;
				break;
			case 1:
				int total;

				// Rows count as added only if listData grew past totalNumber; show's runnable was
				// queued before this message, so listData already holds the new rows. For example,
				// with totalNumber 20 and 35 rows now, the adapter is notified and totalNumber
				// becomes 35; an unchanged 20 sets nomore instead.
				if(thePage.listData!=null && thePage.listData.size() > thePage.totalNumber){
					total = thePage.listData.size();
					Log.v("FROM thePage.totalNumber",""+thePage.totalNumber);
					Log.v("total",""+total);
					thePage.adapter.notifyDataSetChanged();
					thePage.totalNumber = thePage.listData.size();
					Log.v("thePage.totalNumber",""+thePage.totalNumber);
					thePage.footerView.setVisibility(View.VISIBLE);	
				}else{
					thePage.nomore = 1;
				}
				// The empty message appears only when this load left no rows.
				if(thePage.listData.size()==0){
					thePage.message_view.setVisibility(View.VISIBLE);
				}else{
					thePage.message_view.setVisibility(View.GONE);
				}
				// obj is Integer 1 on a short or null page and null otherwise, which concatenates
				// to "null", so the footer stays visible while more pages may exist.
				if((msg.obj+"").equals("1")){
					thePage.footerView.setVisibility(View.INVISIBLE);
				}else{
					thePage.footerView.setVisibility(View.VISIBLE);	
				}
				MainActivityGroup.progressDialog.dismiss();
				thePage.loading = 0;
				break;
			case 2:

				// Same growth check as work 1; unlike work 1, this case leaves the empty message
				// as it is.
				if(thePage.listData!=null && thePage.listData.size() > thePage.totalNumber){
					total = thePage.listData.size();
					thePage.totalNumber = thePage.listData.size();
					thePage.adapter.notifyDataSetChanged();
					thePage.footerView.setVisibility(View.VISIBLE);
				}else{
					thePage.nomore = 1;
				}

				if((msg.obj+"").equals("1")){
					thePage.footerView.setVisibility(View.INVISIBLE);
				}else{
					thePage.footerView.setVisibility(View.VISIBLE);	
				}

				MainActivityGroup.progressDialog.dismiss();
				thePage.loading = 0;
				break;
			case 3:
				// Pull-down result: the list is refreshed, the view collapsed and the list
				// scrolled to the top only while the pull view is still open; the progress dialog
				// is not used.
				if(thePage.showpull == 1){
					thePage.showpull = 0;
					
					thePage.totalNumber = thePage.listData.size();
					thePage.adapter.notifyDataSetChanged();
					thePage.startAnimation(thePage.pull_view,50,false);
					thePage.listView.scrollTo(0, 0);
				}
				if((msg.obj+"").equals("1")){
					thePage.footerView.setVisibility(View.INVISIBLE);
				}else{
					thePage.footerView.setVisibility(View.VISIBLE);	
				}
				
				thePage.loading = 0;
				break;		
			case 4:
				thePage.listView.scrollTo(0, 0);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Receives command bundles, and cmd must be non-null; for updateProfile, it reads the result
	 * when the page tag is "aibapage", the tag the gender dialog sets.
	 */
	public void call(Bundle bundle){
		String cmd = bundle.getString("cmd");
		if(cmd.equals("getPrompts") == true){

		}else if(cmd.equals("updateProfile") == true){
			String page = bundle.getString("page");
			if(page.equals("aibapage")){
				String result = bundle.getString("result");
				String resultMessage = bundle.getString("resultMessage");
			}

		}
	}

	/** Puts the rows a MyThread built into listData, on the main thread before its message. */
	private void show(final ArrayList<User> rows){
		// Posting to myHandler queues this runnable ahead of the message the worker sends next, so
		// MyHandler sees the new listData.
		this.myHandler.post(new Runnable(){
			public void run(){
				AibaPage.this.listData.clear();
				AibaPage.this.listData.addAll(rows);
			}
		});
	}
	/**
	 * Fetches the newest users with work 3. A fling calls it while the pull view is open, and it
	 * does not show the progress dialog.
	 */
	public void getLatest(){
		MyThread m = new MyThread();
		m.setWork(3);
		new Thread(m).start();
	}
	/**
	 * Writes each non-null filter field of currSetting to the SearchFilter preferences and marks
	 * filterSaved, so the constructor no longer seeds from the profile. Null fields keep their
	 * stored values, and commit writes on the calling worker thread.
	 */
	private void saveSearchFilter(){
		SharedPreferences sharedPreferences = this.parentActivity.getSharedPreferences("SearchFilter", parentActivity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		if(HttpRequestApi.currSetting.mate_minage!=null)editor.putString("minage", HttpRequestApi.currSetting.mate_minage);
		if(HttpRequestApi.currSetting.mate_maxage!=null)editor.putString("maxage", HttpRequestApi.currSetting.mate_maxage);
		if(HttpRequestApi.currSetting.mate_minheight!=null)editor.putString("minheight", HttpRequestApi.currSetting.mate_minheight);
		if(HttpRequestApi.currSetting.mate_maxheight!=null)editor.putString("maxheight", HttpRequestApi.currSetting.mate_maxheight);
		if(HttpRequestApi.currSetting.mate_province!=null)editor.putString("province", HttpRequestApi.currSetting.mate_province);
		if(HttpRequestApi.currSetting.mate_level!=null)editor.putString("level", HttpRequestApi.currSetting.mate_level);
		if(HttpRequestApi.currSetting.mate_house!=null)editor.putString("house", HttpRequestApi.currSetting.mate_house);
		if(HttpRequestApi.currSetting.mate_wedlock!=null)editor.putString("wedlock", HttpRequestApi.currSetting.mate_wedlock);
		if(HttpRequestApi.currSetting.mate_edu!=null)editor.putString("education", HttpRequestApi.currSetting.mate_edu);
		if(HttpRequestApi.currSetting.mate_salary!=null)editor.putString("salary", HttpRequestApi.currSetting.mate_salary);
		if(HttpRequestApi.currSetting.mate_native_province!=null)editor.putString("native_province",HttpRequestApi.currSetting.mate_native_province);
		editor.putString("filterSaved", "1");
		editor.commit();
	}
	/**
	 * Feeds every list touch to the GestureDetector and returns its result.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		return mGesture.onTouchEvent(event);
	}
	class GestureListener extends GestureDetector.SimpleOnGestureListener{
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return super.onDoubleTap(e);
		}
	
		@Override
		public boolean onDown(MotionEvent e) {
			// A new gesture starts its drag total from zero.
			AibaPage.this.minY = 0;
			return super.onDown(e);
		}
	
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,float velocityX, float velocityY) {
			// A fling while the pull view is open triggers the newest-users fetch.
			if(AibaPage.this.showpull == 1){
				getLatest();
			}
			AibaPage.this.minY = 0;
			return super.onFling(e1, e2, velocityX, velocityY);
		}
	
		@Override
		public void onLongPress(MotionEvent e) {
			super.onLongPress(e);
		}
	
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,float distanceX, float distanceY) {
			// pulling down at the top of the list reveals the refresh view
			if(AibaPage.this.firstVisibleItem==0){
				if(distanceY > 0){
					AibaPage.this.minY = 0;
				}
				AibaPage.this.minY+=distanceY;
				if(AibaPage.this.minY < Config.minY && AibaPage.this.showpull == 0){
					AibaPage.this.showpull = 1;
					AibaPage.this.startAnimation(AibaPage.this.pull_view,50,true);
				}
			}

			return super.onScroll(e1, e2, distanceX, distanceY);
		}
	
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// A tap resets the drag total and redraws the list.
			AibaPage.this.minY = 0;
			AibaPage.this.listView.invalidate(); 
			return super.onSingleTapUp(e);
		}
	}
}
