/*
 * Shows a paged list of users fetched through HttpRequestApi.seeklist. The screen has a footer
 * "more" button, a reload button, a back button and follow buttons on the rows. reload resets the
 * paging state and starts a worker thread for page 1, and the "more" button starts another worker
 * for the next page. Each worker appends its rows through a Runnable posted to MyHandler, then
 * sends a message that updates the counters, the footer visibility and the progress dialog on the
 * main thread. Follow taps go to the group's background service, whose reply arrives later through
 * call.
 */
package com.brarelor.app.page;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.brarelor.app.adapter.UserItemAdapter;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.model.User;
import com.brarelor.app.widget.CustomToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SeekPage extends Page implements View.OnClickListener{
	ListView list_2 = null;
	ArrayList<User> listData_2 = new ArrayList<User>();
	
	/**
	 * Set to 1 by the "more" button or a worker thread while a seeklist request runs, and back to 0 by the handler. The
	 * "more" button starts no new page while it is 1.
	 */
	int loading = 0;
	
	/**
	 * Guards the profile request of work 3 the way loading guards list requests; it is 1 while
	 * that request runs.
	 */
	int loading2 = 0;
	/**
	 * Page number sent to seeklist, starting at 1.
	 */
	int currentPage = 1;
	/**
	 * List size the handler saw at its last growth; a reply that leaves listData_2 no larger than
	 * this sets noMore to 1, and only reload clears it.
	 */
	int totalNumber = 0;
	
	int lastInScreen = 0;
	int firstVisibleItem = 0;
	int noMore = 0;
	
	TextView navText;
	
	UserItemAdapter adapter_2;
	
	MyHandler myHandler;

	View footerView;
	
	
	public SeekPage(MainActivity parentActivity,View parentView,ViewFlipper mViewFlipper){
		this.parentView = parentView;
		this.parentActivity = parentActivity;
		this.mViewFlipper = mViewFlipper;
		
		navText = (TextView)parentView.findViewById(R.id.navText);
		list_2  = (ListView) parentView.findViewById(R.id.list_2);
		
		adapter_2 = new UserItemAdapter(this.parentActivity,listData_2,this);
		adapter_2.setTemplate(R.layout.adapter_userlistitem_1);
		
		list_2.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each row's user id is read from tag temp_tag2, and the profile page is loaded
				// with it as "uid" before being shown.
				String uid = (String)view.getTag(R.string.temp_tag2);
				// the footer row carries the "more" tag and has no user
				if ("more".equals(uid)) return;
				Bundle bundle = new Bundle();
				bundle.putString("uid",uid);
				SeekPage.this.parentActivity.loadPage("pageprofile",SeekPage.this.mViewFlipper,true,bundle);
				SeekPage.this.parentActivity.gotoPage("pageprofile", SeekPage.this.mViewFlipper,"left2right",true);
			}
		});

		LayoutInflater inflater = (LayoutInflater) parentActivity.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		footerView = inflater.inflate(R.layout.listfooter, null, false);
		// Tagging the footer "more" lets the item click listener skip it, since footer rows also
		// raise item clicks.
		footerView.setTag(R.string.temp_tag2,"more");

		TextView more_btn = (TextView) footerView.findViewById(R.id.more_btn);
		more_btn.setOnClickListener(this);
		// Stays hidden until the first list reply chooses between VISIBLE and INVISIBLE.
		footerView.setVisibility(View.GONE);
		// The footer is added here, before the handler sets the adapter, which older ListView
		// versions require.
		list_2.addFooterView(footerView);
		
		final ImageView reload_btn = (ImageView) parentView.findViewById(R.id.reload_btn);
		final View back_btn = parentView.findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		reload_btn.setOnClickListener(this);

		myHandler = new MyHandler(this);

		reload();
	}
	
	/**
	 * Resets the list and every paging counter, stores "API_seeklist" as "1" in the preferences,
	 * then fetches page 1. The profile is fetched only while the seek count is unknown; otherwise
	 * the nav text is filled at once.
	 */
	public void reload(){
		listData_2.clear();
		loading = 0;
		loading2 = 0;
		currentPage = 1;
		totalNumber = 0;
		lastInScreen = 0;
		firstVisibleItem = 0;
		noMore = 0;
		
		SharedPreferences.Editor mEditor = LoadingActivity.mPerferences.edit();
		mEditor.putString("API_seeklist","1");
		mEditor.commit();
		MainActivityGroup.progressDialog.show();
		MyThread m;
		m = new MyThread();
		m.setWork(1);
		new Thread(m).start();
		
		if(HttpRequestApi.user.seek == null){
			MyThread m2;
			m2 = new MyThread();
			m2.setWork(3);
			new Thread(m2).start();
		}else{
			navText.setText("请求我关注的人("+HttpRequestApi.user.seek +")");
		}
	}
	
	/**
	 * Holds the page only weakly, so a queued message does not keep a discarded page alive. After
	 * the page is collected, messages are dropped, but the notification is still cleared first.
	 */
	static class MyHandler extends Handler {
        WeakReference<SeekPage> mPage;
        MyHandler(SeekPage page) {
        	mPage = new WeakReference<SeekPage> (page);
        }
        @Override
        public void handleMessage(Message msg) {
        	SeekPage thePage = mPage.get();
        	String s = "" + msg.obj;
			MyApplication.removeAllNotification();
        	if (thePage == null) return;
        	switch(msg.what){
        	    // A list request failure: shows the exception message and clears loading so the user
        	    // can try again.
        	    case -999:
        	    	CustomToast.makeText(thePage.parentActivity,""+msg.obj,Toast.LENGTH_LONG).show();
        	    	thePage.loading = 0;
    				MainActivityGroup.progressDialog.dismiss();
        	    	break;
        	    // A profile request failure: shows the exception message and clears loading2.
        	    case -998:
        	    	CustomToast.makeText(thePage.parentActivity,""+msg.obj,Toast.LENGTH_LONG).show();
        	    	thePage.loading2 = 0;
        	    	break;
        	    case 1:
        	    	// The rows Runnable was posted to this handler before this message was sent,
        	    	// so listData_2 already holds them. Page 1 binds the adapter to the list here.
        	    	// For example, a first reply of 20 rows moves totalNumber from 0 to 20.
        	    	if(thePage.listData_2 != null && thePage.listData_2.size() > thePage.totalNumber){
        	    		thePage.totalNumber = thePage.listData_2.size(); 
        	    		
        		    	thePage.list_2.setAdapter(thePage.adapter_2);
        		    }else{
        		    	thePage.noMore = 1;
        		    }
        	    	
        	    	// msg.obj is 1 when the page did not have exactly 20 rows or the result was
        	    	// null. When obj is unset it prints as "null", so a full page of 20 keeps the
        	    	// footer visible for another tap. INVISIBLE keeps the footer's space, unlike
        	    	// GONE.
        	    	if((""+msg.obj).equals("1")){
        	    		thePage.footerView.setVisibility(View.INVISIBLE);	
        	    	}else{
                    	thePage.footerView.setVisibility(View.VISIBLE);
        	    	}
        	    	
        	    	thePage.loading = 0;
    				MainActivityGroup.progressDialog.dismiss();
        		    break;
        	    case 2:
        	    	// Same as case 1, but for later pages, where the adapter is already bound and
        	    	// only needs notifying.
        	    	if(thePage.listData_2 != null && thePage.listData_2.size() > thePage.totalNumber){
        		    	thePage.totalNumber = thePage.listData_2.size(); 
        		    	thePage.adapter_2.notifyDataSetChanged();
        		    }else{
        		    	thePage.noMore = 1;
        		    }
        	    	
        	    	if((""+msg.obj).equals("1")){
        	    		thePage.footerView.setVisibility(View.INVISIBLE);	
        	    	}else{
                    	thePage.footerView.setVisibility(View.VISIBLE);
        	    	}
        	    	
        	    	thePage.loading = 0;
    				MainActivityGroup.progressDialog.dismiss();
        		    break;
        	    case 3:
        	    	// Work 3 replaced HttpRequestApi.user, so seek now holds the fetched count.
        	    	thePage.navText.setText("请求我关注的人("+HttpRequestApi.user.seek +")");
        	    	thePage.loading2 = 0;
        		    break;
        	}
        }
	}

	TextView followbtn;
	public void onClick(View v) {
		switch(v.getId()){
		    case R.id.followbtn:
		    	// temp_tag1 holds the follow state. "3" does nothing and "1" sends a
		    	// seek-attention request. Any other value adds the user as a followee and
		    	// remembers the button so call can restyle it.
		    	String gz = ""+v.getTag(R.string.temp_tag1);
				String uid = ""+v.getTag(R.string.temp_tag2);
				if(gz.equals("3")){
				    // Do nothing
				}else if(gz.equals("1")){
		    		MainActivityGroup mainActivityGroup = (MainActivityGroup)parentActivity.getParent();
		    		mainActivityGroup.backgroundService.api_seekattention("seekpage",uid);
				    return;
			    }else{
		    		followbtn = (TextView)v;
		    		MainActivityGroup mainActivityGroup = (MainActivityGroup)parentActivity.getParent();
		    		mainActivityGroup.backgroundService.api_addFollowee("seekpage",uid);
				    return;
			    }
		    	break;
		    case R.id.more_btn:
		    	Log.v("START","START" + loading);
		    	// currentPage is only advanced when no list request is running. A failed request
		    	// steps it back.
		    	if(loading == 0){
		    		loading = 1;
		    		currentPage++;
		    		MainActivityGroup.progressDialog.show();
		    		MyThread m;
		    		m = new MyThread();
		    		m.setWork(2);
		    		new Thread(m).start();
		    	}
		    	break;
		    case R.id.back_btn:
		    	Log.v("back_btn","back_btn");
		    	parentActivity.goPrevious(1);
		    	break;
		    case R.id.reload_btn:
		    	reload();
		    	break;
		}
	}

	/**
	 * Receives replies from the background service. Only bundles whose page is "seekpage" are
	 * handled, and an isException of "1" marks a failure.
	 */
	public void call(Bundle bundle) {
		String cmd = bundle.getString("cmd");
		String page = bundle.getString("page");
		if(page.equals("seekpage")){
			if(cmd.equals("api_seekattention")){
				String isException = bundle.getString("isException");
				String result = bundle.getString("result");
				String resultMessage = bundle.getString("resultMessage");
				if(!isException.equals("1")){
					CustomToast.makeText(parentActivity, "求关注成功", Toast.LENGTH_SHORT).show();
				}else{
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(parentActivity);
					alertDialog.setTitle("求关注失败");
					alertDialog.setPositiveButton("确定", null);    
					alertDialog.setMessage(resultMessage);
					alertDialog.show();	
				}
			}else if(cmd.equals("api_addFollowee")){
		    	String isException = bundle.getString("isException");
				String result = bundle.getString("result");
				String resultMessage = bundle.getString("resultMessage");
				if(!isException.equals("1")){
					// Updates the button remembered by the last follow tap; state "0" becomes "3",
					// the mutual-follow state that onClick ignores.
					if((""+followbtn.getTag(R.string.temp_tag1)).equals("0")){
						followbtn.setText("双方相互关注");
						followbtn.setTag(R.string.temp_tag1,"3");
						followbtn.setBackgroundResource(R.drawable.grayroundrect3);
					}
					
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(parentActivity);
					alertDialog.setPositiveButton("确定",null); 
					alertDialog.setMessage("你已成功关注对方，\n双向关注后可以自由私信沟通");
					alertDialog.show();

				}else{
					CustomToast.makeText(parentActivity, resultMessage, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	/**
	 * Worker for one request chosen by setWork: 1 is the first list page, 2 the next page, 3 the
	 * user profile. It changes page fields from its own thread and reports back only through
	 * myHandler.
	 */
	class MyThread implements Runnable {
		private int id = 0;
		public void setWork(int id){
		    this.id = id;	
		}  
		public void run() { 
			// Copied once so the work id stays fixed for this run.
			int myid = id;
			try {
				Thread.sleep(100);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		    Message msg = new Message(); 
		    switch(myid){
		        case 1:
		        case 2:
		        	// A page-1 request is dropped while another list request runs. Work 2 goes
		        	// ahead even though the "more" button has already set loading to 1.
		        	if(loading == 1 && myid == 1){return;}
		    		loading = 1;
			        try {
						// The handler removes this notification on every message it receives.
						MyApplication.triggerNotification("正在刷新","爱吧婚恋","");
			        	ArrayList<User> result = HttpRequestApi.seeklist(HttpRequestApi.user.uid,""+currentPage);
			        	if(result != null){
							if(result.size() != 20){
								msg.obj = 1;
							}
							
							for(int i=0;i<result.size();i++){
								User user = result.get(i);
								user.mode = "seek";
							}
							final ArrayList<User> rows = result;
							// Rows are appended on the handler's thread, not here. This post is
							// queued ahead of the message sent below, so the handler sees the
							// grown list.
							myHandler.post(new Runnable() {
								public void run() {
									listData_2.addAll(rows);
									adapter_2.notifyDataSetChanged();
								}
							});
				        	Log.v("size", "SIZE: " +listData_2.size());
			        	}else{
							msg.obj = 1;
			        	}
			        	msg.what = myid;
			            myHandler.sendMessage(msg);
					} catch (Exception e) {
						if(myid == 2){currentPage--;}
						msg.what = -999;
						msg.obj = e.getMessage();
						myHandler.sendMessage(msg);
					}
			        break;
		        case 3:
		        	if(loading2 == 1){return;}
		        	loading2 = 1;
			        try {
			    	    // On success the shared user object is replaced, and case 3 of the handler
			    	    // reads it.
			    	    HttpRequestApi.user = HttpRequestApi.getProfile(HttpRequestApi.user.uid);
			    	    msg.what = myid;
			            myHandler.sendMessage(msg);
					} catch (Exception e) {
						msg.what = -998;
						msg.obj = e.getMessage();
						myHandler.sendMessage(msg);
					}
			        break;
		    }
	    }
	}
}
