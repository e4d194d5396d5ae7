/*
 * Shows the signed-in user's followee list in a paged ListView. Each page is fetched on a worker
 * thread, and the result goes to a Handler that updates the list on the UI thread. reload() resets
 * the paging state and starts page 1, and also starts a profile refresh when the user's followees
 * value is null; the footer's more button fetches the next page. The int flags loading and
 * loading2 gate the list fetch and the profile fetch: a worker that finds its flag at 1 does
 * nothing. Row taps open the profile page, a row button sends a random greeting chat message over
 * XMPP, and call() reacts to result bundles for follow and attention requests.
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
import android.widget.Button;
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
import com.brarelor.app.util.XmppTool;
import com.brarelor.app.widget.CustomToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.XMPPException;

public class FolloweePage extends Page implements View.OnClickListener{
	TextView navText;
	MyHandler myHandler;
	ListView list_0=null;//我有关注的基本用户列表
	ArrayList<User> listData_0;
	UserItemAdapter adapter_0;
	/**
	 * List-fetch state: 0 when idle, 2 once the more button has queued a fetch, and 1 while a list
	 * worker is fetching. The handler puts it back to 0.
	 */
	int loading=0;
	/**
	 * Profile-fetch state: set to 1 by the worker while it runs and back to 0 by the handler on
	 * success or failure.
	 */
	int loading2=0;
	/**
	 * Page number sent to the followee API. It starts at 1 and the more button increments it
	 * before its worker starts.
	 */
	int currentPage_0;
	/**
	 * List size after the last fetch that added rows. The handler compares the new size against it
	 * to tell whether the fetch brought anything.
	 */
	int totalNumber_0;
	int lastInScreen_0;
	int firstVisibleItem_0;
	int noMore_0;
	int mode=0;
	View footerView;
	TextView followbtn;
	public FolloweePage(MainActivity parentActivity, View parentView, ViewFlipper mViewFlipper) { 
		listData_0 = new ArrayList<User>();
		currentPage_0 = 1;
		totalNumber_0 = 0;
		lastInScreen_0 = 0;
		firstVisibleItem_0 = 0;
		noMore_0 =0;
		this.parentView = parentView;
        this.parentActivity = parentActivity;
        this.mViewFlipper = mViewFlipper;
        
        navText = (TextView)parentView.findViewById(R.id.navText);
      
        list_0 = (ListView)parentView.findViewById(R.id.list_0); 
        adapter_0 = new UserItemAdapter(parentActivity,listData_0, this);
        adapter_0.setTemplate(R.layout.adapter_userlistitem_1);
        list_0.setOnItemClickListener(new AdapterView.OnItemClickListener(){
    		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    			// The footer is a list child too, so its taps reach this listener. It is skipped
    			// so its "more" tag is never used as a uid.
    			if(view==footerView) return;
    			String uid = (String) view.getTag(R.string.temp_tag2);
    			Bundle bundle = new Bundle();
    			bundle.putString("uid", uid);
    			FolloweePage.this.parentActivity.loadPage("pageprofile", FolloweePage.this.mViewFlipper, true,bundle);
    			FolloweePage.this.parentActivity.gotoPage("pageprofile", FolloweePage.this.mViewFlipper, "left2right",true);
    		}
		});
        
        LayoutInflater mLi = (LayoutInflater) parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	    footerView = mLi.inflate(R.layout.listfooter, null, false); 
	    footerView.setTag(R.string.temp_tag2, "more");
	    TextView more_btn = (TextView)footerView.findViewById(R.id.more_btn);
	    more_btn.setOnClickListener(this); 
	    // The footer starts GONE and is made visible by the handler once a fetch adds rows.
	    footerView.setVisibility(View.GONE); 
	    list_0.addFooterView(footerView); 
        
        Button reload_btn = (Button)parentView.findViewById(R.id.reload_btn);
        reload_btn.setOnClickListener(this);
        
        View back_btn = parentView.findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);
        reload();
	}

	public void reload(){
		// loading becomes 1 only when a worker runs after its 100 ms sleep, or 2 after a more tap,
		// so this guard blocks a reload only in those states.
		if(loading!=0) return;
		MainActivityGroup.progressDialog.show();
		listData_0.clear();
		loading=0;
		loading2=0;
		currentPage_0 = 1;
		totalNumber_0 = 0;
		lastInScreen_0 = 0;
		firstVisibleItem_0 = 0;
		noMore_0 =0;
		SharedPreferences.Editor mEditor = LoadingActivity.mPerferences.edit();
		mEditor.putString("API_getonesfollowee", "1");
		mEditor.commit(); 
		// A fresh handler is made on each reload. Workers read this field when they send, so their
		// results go to the current handler.
		myHandler = new MyHandler(this);
    	MyThread m = new MyThread();
    	m.setWork(1);
		new Thread(m).start();
		// When the count is already known, the title is set at once with no profile fetch.
		if(HttpRequestApi.user.followees==null){
			MyThread m2 = new MyThread();
			m2.setWork(3);
			new Thread(m2).start();
		}else{
			navText.setText("我的关注("+HttpRequestApi.user.followees+")");
		}
	}
	
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.reload_btn:
				reload();
				break;
				
			case R.id.back_btn:
				Log.v("back_btn","back_btn");
				parentActivity.goPrevious();
				break;
				
			case R.id.more_btn:
				Log.v("START","START"+loading);
				if(loading==0){
					// Setting 2 blocks further taps until the handler resets it. The worker still
					// proceeds, since it only skips when it sees 1.
					loading=2;
					// The increment happens before the thread starts so the worker reads the next
					// page: after page 1, a tap requests page 2.
					currentPage_0++;
					MainActivityGroup.progressDialog.show();
					MyThread m = new MyThread();
					m.setWork(2);
					new Thread(m).start();
				}
				break;
				
			case R.id.followbtn:
				// Kept so that call() can update the same button when a follow result comes back.
				followbtn = (TextView) v;
				// The row button carries the other user's gender under temp_tag1 and the uid under
				// temp_tag2. Appending "" turns a missing tag into the text "null".
				String gender = v.getTag(R.string.temp_tag1)+"";
				String uid = v.getTag(R.string.temp_tag2)+"";
				SharedPreferences sharedPreferences     = parentActivity.getSharedPreferences("SayHiLog", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor     = sharedPreferences.edit();
				// Any stored entry for the uid blocks a repeat greeting, whatever its timestamp.
				String said = sharedPreferences.contains(uid) ? "1" : null;
				if (said != null) {
					AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(parentActivity);
					alertDialog.setTitle("打招呼失败");
					alertDialog.setPositiveButton("确定", null);
					alertDialog.setMessage("已经给这个用户打过招呼了，请勿重复操作");
					alertDialog.show(); 
					return;
				}
				// A target whose gender string equals the signed-in user's is refused.
				if(HttpRequestApi.user.gender.equals(gender)){
					AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(parentActivity);
					alertDialog.setTitle("打招呼失败");
					alertDialog.setPositiveButton("确定", null);
					alertDialog.setMessage("只能给异性打招呼");
					alertDialog.show(); 
					return;
				}
				String[] tipsMaleList = parentActivity.getResources().getStringArray(R.array.pmtipmale);
				String[] tipsFemaleList = parentActivity.getResources().getStringArray(R.array.pmtipfemale);
    	        String[] tipsGeneralList = parentActivity.getResources().getStringArray(R.array.pmtipgeneral);
    	 
    	        String[] tips;
    	        // Example: 3 male tips and 5 general tips give a pool of 8, with the male tips at
    	        // 0 to 2 and the general ones at 3 to 7.
    	        if (HttpRequestApi.user.gender.equals("1")) {//男的看女的
    	        	tips = new String[tipsMaleList.length + tipsGeneralList.length]; 
    	        	System.arraycopy(tipsMaleList, 0, tips, 0, tipsMaleList.length); 
    	        	System.arraycopy(tipsGeneralList, 0, tips, tipsMaleList.length, tipsGeneralList.length); 
    	        } else if (HttpRequestApi.user.gender.equals("2")) {//女的看男的
    	        	tips = new String[tipsFemaleList.length + tipsGeneralList.length]; 
    	        	System.arraycopy(tipsFemaleList, 0, tips, 0, tipsFemaleList.length); 
    	        	System.arraycopy(tipsGeneralList, 0, tips, tipsFemaleList.length, tipsGeneralList.length); 
    	        } else {
    	        	tips = tipsGeneralList;
    	        }
    	        Random rdm = new Random(System.currentTimeMillis());
    	        // Picks a tip in the range 0 to length-1. The pool must not be empty, or nextInt
    	        // throws.
    	        int index = rdm.nextInt(tips.length); 
    	        String tip = tips[index]; 
    	         
    	        ChatManager cm = ChatManager.getInstanceFor(XmppTool.getConnection());
    	        // The chat address is the uid joined to the configured chat service domain by "@".
    	        Chat chat = cm.createChat(uid+"@"+com.brarelor.app.api.Config.CHAT_SERVICE, null);
    	        try {
    	                chat.sendMessage(tip);
    	        } catch (XMPPException | org.jivesoftware.smack.SmackException.NotConnectedException e) {
    	                e.printStackTrace();
    	                CustomToast.makeText(MyApplication.getAppContext(), "打招呼失败",Toast.LENGTH_SHORT).show();
    	                return;
    	        }
    	        // The uid is recorded only after the message was sent.
    	        editor.putLong(uid, System.currentTimeMillis());
    			editor.commit();
    			CustomToast.makeText(MyApplication.getAppContext(), "打招呼成功",Toast.LENGTH_SHORT).show();
				break;
		} 
	}
	
	public void call(Bundle bundle){
		String cmd = bundle.getString("cmd");
		// Only bundles whose page value is "followeepage" are handled; any other bundle is
		// ignored.
		if(bundle.getString("page").equals("followeepage")){
			if(cmd.equals("api_seekattention")){
				String isException = bundle.getString("isException");
				String result = bundle.getString("result");
				String resultMessage = bundle.getString("resultMessage");
				if(!isException.equals("1")){
					CustomToast.makeText(parentActivity, "求关注成功", Toast.LENGTH_SHORT).show();
				}else{
					AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(parentActivity);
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
					// Acts on the button kept by the most recent followbtn click, so such a click
					// must have happened. Its temp_tag1 is read here as a relation code: "2"
					// becomes "3" with the mutual text, "0" becomes "1" with the ask-for-follow
					// text, and any other value leaves the button as it is.
					String gz = followbtn.getTag(R.string.temp_tag1)+"";
					if(gz.equals("2")){
						followbtn.setText("双方相互关注");
						followbtn.setTag(R.string.temp_tag1,"3");
					}else if(gz.equals("0")){
						followbtn.setText("求关注");
						followbtn.setTag(R.string.temp_tag1,"1");
						
					}
					AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(parentActivity);
					alertDialog.setPositiveButton("确定", null);
					alertDialog.setMessage("你已成功关注对方，\n双向关注后可以自由私信沟通");
					alertDialog.show();
				}else{
					//关注失败
					CustomToast.makeText(parentActivity, resultMessage, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	/**
	 * Static, holding the page only weakly, so queued messages do not keep the page alive.
	 */
	static class MyHandler extends Handler {
		 WeakReference<FolloweePage> mPage;

		 MyHandler(FolloweePage page) {
			 mPage = new WeakReference<FolloweePage>(page);
		}

		public void handleMessage(Message msg) {
			FolloweePage thePage = mPage.get();
			String s = ""+msg.obj;
			switch (msg.what) {
				// Any work can end here with the exception message; a failed profile fetch (arg1
				// 3) clears loading2, any other work clears loading.
				case -999:
					CustomToast.makeText(thePage.parentActivity, ""+msg.obj,Toast.LENGTH_LONG).show();
					if(msg.arg1==3){
						thePage.loading2=0;
						break;
					}
					thePage.loading=0;
					MainActivityGroup.progressDialog.dismiss();
					break;
				case 1: 
					// When the API returned null, the worker leaves obj as the string "0", so
					// nothing is added.
					if(msg.obj instanceof ArrayList) thePage.listData_0.addAll((ArrayList<User>) msg.obj);
					// Example: the first page brings 10 users, so 10 > 0 sets the total to 10 and
					// shows the footer. If the next page brings none, 10 is not > 10, so noMore_0
					// becomes 1 and the footer is hidden.
					if(thePage.listData_0!=null&&thePage.listData_0.size()>thePage.totalNumber_0){
						thePage.totalNumber_0 = thePage.listData_0.size();
						// The adapter is attached here on the first page; later pages, in case 2,
						// only notify it.
						thePage.list_0.setAdapter(thePage.adapter_0);
						thePage.footerView.setVisibility(View.VISIBLE);
					}
					else 
					{ 
						thePage.noMore_0 = 1; 
						// INVISIBLE keeps the footer's space in the list, unlike the GONE it
						// started with.
						thePage.footerView.setVisibility(View.INVISIBLE); 
					} 
		    	
					thePage.loading=0;
					MainActivityGroup.progressDialog.dismiss();
					break;
				case 2: 
					if(msg.obj instanceof ArrayList) thePage.listData_0.addAll((ArrayList<User>) msg.obj);
					if(thePage.listData_0!=null&&thePage.listData_0.size()>thePage.totalNumber_0){
						thePage.totalNumber_0 = thePage.listData_0.size();
						thePage.adapter_0.notifyDataSetChanged();
						thePage.footerView.setVisibility(View.VISIBLE);
					}
					else 
					{ 
						thePage.noMore_0 = 1; 
						thePage.footerView.setVisibility(View.INVISIBLE); 
					} 
		    	
					thePage.loading=0;
					MainActivityGroup.progressDialog.dismiss();
					break;
				case 3: 
					// The count comes from the user object the profile worker just replaced.
					thePage.navText.setText("我的关注("+HttpRequestApi.user.followees+")");
					thePage.loading2=0;
					break;		        	
			} 
		} 
	}
	
	/**
	 * Runs on a plain thread and reads and writes the page's loading flags, currentPage_0 and
	 * myHandler directly. setWork must be called before the thread starts.
	 */
	class MyThread implements Runnable {
		private int id=0;  
    	public void setWork(int id){
    		this.id=id;
    	}  
		public void run() { 
			int myid = id;
			try {
				// Every piece of work waits 100 ms before it checks its flag.
				Thread.sleep(100);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			Message msg = new Message();
			switch(myid){
				case 1:
				case 2:
					// A value of 0 or 2 proceeds. A value of 1 means a list fetch is already
					// running, so this worker sends no message.
					if(loading!=1){
						loading=1;
						try {
							msg.obj = "0";
							// currentPage_0 is read at this moment, after any increment made by
							// the more button.
							ArrayList<User> result = HttpRequestApi.getOnesFollowee(HttpRequestApi.user.uid, currentPage_0+"");
		    	         
		    				if(result!=null){
		    					msg.obj = result;
		    					Log.v("size","SIZE: "+listData_0.size());
		    				}
		    				// what carries the work id, so the handler sets the adapter for work 1
		    				// and notifies it for work 2.
		    				msg.what = myid;
							myHandler.sendMessage(msg);
						} catch (Exception e) {
							// arg1 stays 0 here, so the handler clears loading rather than
							// loading2.
							msg.what = -999;
							msg.obj = e.getMessage();
							myHandler.sendMessage(msg);
						} 
					}
					break;
				case 3: 
					if(loading2!=1){
						loading2=1;
						try {
							// The whole shared user object is swapped for the freshly fetched
							// profile.
							HttpRequestApi.user = HttpRequestApi.getProfile(HttpRequestApi.user.uid);
		    				msg.what = myid;
							myHandler.sendMessage(msg);
						} catch (Exception e) { 
							msg.what = -999;
							// arg1 of 3 tells the handler to clear loading2 and leave the progress
							// dialog alone.
							msg.arg1 = myid;
							msg.obj = e.getMessage();
							myHandler.sendMessage(msg);
						} 
					}
					break;
			}
         }  
    }  

}
