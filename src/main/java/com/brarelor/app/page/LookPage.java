/*
 * Shows a paged list of users who viewed the current user's profile, with a header count, a
 * load-more footer and a greeting action on each row. Taps on the reload and more buttons start a
 * MyThread on a background thread. That thread calls HttpRequestApi and reports back through
 * MyHandler by message code: 1 is the first page, 2 is the next page, 3 is the profile refresh,
 * and -999 is a failure. The loading and loading2 flags, currentPage and totalNumber are shared
 * between the click handlers, the worker and the handler, and the handler is the one that clears
 * the flags again. Follow and attention results arrive later through call().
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

public class LookPage extends Page implements View.OnClickListener{

	/**
	 * Runs one unit of work chosen by setWork; the id must be set before the runnable is started,
	 * because run() reads it only once.
	 */
	class MyThread implements Runnable {
	    private int id = 0;
	    public void setWork(int id) {
	        this.id = id;
	    }
	 
	    public void run() {
	        int myid = this.id;
	 
	        try {
	            Thread.sleep(100);
	        } catch (InterruptedException e) {
	            e.printStackTrace();
	        }
	        
	        Message msg = new Message();
	        switch(myid){
		    case 1:
			case 2:
				// reload() and the more button move loading from 0 to 1 or 2, so the value 1 here
				// means a list request is already running in another worker.
				if(loading != 1){
					loading = 1;
			        try{
			        	MyApplication.triggerNotification("正在刷新", "示例应用", "");
			        	ArrayList<User> result = HttpRequestApi.getLook(HttpRequestApi.user.uid, currentPage+"");
			        	if(result != null){
							// fewer than a full page means there is nothing more to load
							if(result.size() != 20){
								msg.obj = 1;
							}
							for(int i=0;i<result.size();i++){
								User user = result.get(i);
								user.mode = "look";
							}
							final ArrayList<User> rows = result;
							// The rows are appended on the handler's thread and posted before the
							// result message is sent, so handleMessage sees the grown list when it
							// compares sizes with totalNumber.
							myHandler.post(new Runnable() {
								public void run() {
									listData_2.addAll(rows);
									Log.v("size", "SIZE: " + listData_2.size());
								}
							});
						}else{
				        	msg.obj = 1;
				        }
			        }catch (Exception e) {
						// arg1 keeps the original job id so the -999 case can tell a failed next
						// page (2) from a failed first page (1) or a failed profile refresh (3).
						msg.arg1 = myid;
						myid = -999;
						msg.obj = e.getMessage();
					}
			        msg.what = myid;
					myHandler.sendMessage(msg);
				}
				break;
		    case 3:
			    if(loading2 != 1){
			        loading2 = 1;
			        try{
			        	// Replaces the shared user object, so the handler's case 3 reads view_num
			        	// from the refreshed profile.
			        	HttpRequestApi.user = HttpRequestApi.getProfile(HttpRequestApi.user.uid);
			        	msg.what = myid;
						myHandler.sendMessage(msg);
			        }catch (Exception e) {
			        	msg.arg1 = myid;
			        	myid = -999;
						msg.obj = e.getMessage();
						msg.what = myid;
						myHandler.sendMessage(msg);
			        }
		        }
			    break;
	        }
	    }
	}
	
	/**
	 * Holds the page only weakly, so pending messages do not keep the page alive; every branch
	 * turns the worker's result into view updates on the handler's thread.
	 */
	static class MyHandler extends Handler {
		WeakReference<LookPage> mPage;  
		   
	    MyHandler(LookPage page) {  
	        mPage = new WeakReference<LookPage>(page);  
	    }  
		
		@Override
		public void handleMessage(Message msg) {
			LookPage thePage = mPage.get();
			String s = msg.obj + "";
			MyApplication.removeAllNotification();
			switch(msg.what){
			    case 1:
			    	// The adapter is attached only when the list grew past what was last shown; if
			    	// it did not grow, noMore is set instead.
			    	if(thePage.listData_2 != null && thePage.listData_2.size() > thePage.totalNumber){
			    		thePage.totalNumber = thePage.listData_2.size();
			    		thePage.list_2.setAdapter(thePage.adapter_2);
					}else{
						thePage.noMore = 1;
					}
			    	
			    	if((msg.obj + "").equals("1")){
			    		// VISIBLE is 0 and INVISIBLE is 4, so the sum is INVISIBLE: the footer
			    		// keeps its space but hides the more button when the last page was short.
			    		thePage.footerView.setVisibility(View.VISIBLE + View.INVISIBLE);
					}else{
						thePage.footerView.setVisibility(View.VISIBLE);
					}
		    		
					thePage.loading = 0;
					MainActivityGroup.progressDialog.dismiss();
				    break;
			    case 2:
					// Same as case 1, but the adapter is already attached, so only a data refresh
					// is needed.
					if(thePage.listData_2 != null && thePage.listData_2.size() > thePage.totalNumber){
			    		thePage.totalNumber = thePage.listData_2.size();
			    		thePage.adapter_2.notifyDataSetChanged();
					}else{
						thePage.noMore = 1;
					}
					
					if((msg.obj + "").equals("1")){
			    		thePage.footerView.setVisibility(View.VISIBLE + View.INVISIBLE);
					}else{
						thePage.footerView.setVisibility(View.VISIBLE);
					}
		    		
					thePage.loading = 0;
				    MainActivityGroup.progressDialog.dismiss();
				    break;
			    case 3:
			    	thePage.navText.setText("谁看过我(" + HttpRequestApi.user.view_num + ")");
			    	thePage.loading2 = 0;
			    	break;
			    case -999:
					CustomToast.makeText(thePage.parentActivity, (msg.obj + ""), Toast.LENGTH_LONG).show();
					if(msg.arg1 == 3){
						thePage.loading2 = 0;
						break;
					}
					if(msg.arg1 == 2){
						// The more button raised currentPage before the request, so a failed next
						// page puts it back and a later tap asks for the same page again.
						thePage.currentPage --;
					}
					thePage.loading = 0;
					MainActivityGroup.progressDialog.dismiss();
				    break;
			}
		}
	}
	
	ListView list_2 = null;
	ArrayList<User> listData_2 = new ArrayList<User>();
	UserItemAdapter adapter_2;
	MyHandler myHandler;
	
	/**
	 * 0 means no list request, 1 means a list request is in progress, and 2 means the more button
	 * has queued the next page; the handler's cases 1, 2 and -999 set it back to 0.
	 */
	int loading = 0;
	/**
	 * Guards the profile refresh (job 3) in the same way that loading guards the list requests.
	 */
	int loading2 = 0;
	int currentPage = 1;
	/**
	 * Number of rows last shown; a fetch that does not raise the list above it sets noMore.
	 */
	int totalNumber = 0;
	int lastInScreen = 0;
	int firstVisibleItem = 0;
	int noMore = 0;
	
	View footerView;
	TextView navText;
	TextView followbtn;
	
	/**
	 * Wires the list, footer and buttons, then calls reload(), so the first page is requested as
	 * soon as the page is built.
	 */
	public LookPage(MainActivity parentActivity1,View parentView1,ViewFlipper mViewFlipper1){
		parentView = parentView1;
		parentActivity	= parentActivity1;
		mViewFlipper = mViewFlipper1;
		
	    navText = (TextView) parentView.findViewById(R.id.navText);
		
		list_2 = (ListView) parentView.findViewById(R.id.list_2);
		adapter_2 = new UserItemAdapter(parentActivity, listData_2, this);
		adapter_2.setTemplate(R.layout.adapter_userlistitem_1);
		
		list_2.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
			  
			@Override  
            public void onItemClick(AdapterView<?> parent, View view,  
                    int position, long id) {  
				String page = "pageprofile";  
		        // The footer carries the tag "more" rather than a uid, so it is read here but the
		        // footer click returns before any navigation.
		        String uid = (String) view.getTag(R.string.temp_tag2);
		        if(view == footerView) return;
		        Bundle bundle = new Bundle();
		        bundle.putString("uid", uid);
		
		        parentActivity.loadPage(page, mViewFlipper, true, bundle);
		        parentActivity.gotoPage(page, mViewFlipper, "left2right", true);
            }             
        });
		
		LayoutInflater inflater = (LayoutInflater)parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		footerView = inflater.inflate(R.layout.listfooter, null, false);
	    footerView.setTag(R.string.temp_tag2,"more");
	    TextView more_btn = (TextView) footerView.findViewById(R.id.more_btn);
	    more_btn.setOnClickListener(this);
		list_2.addFooterView(footerView);
		// The footer is added hidden and becomes visible only after the first result arrives.
		footerView.setVisibility(View.GONE);
		
		Button reload_btn = (Button) parentView.findViewById(R.id.reload_btn);
		View back_btn = parentView.findViewById(R.id.back_btn);
		
		back_btn.setOnClickListener(this);
		reload_btn.setOnClickListener(this);
		
		myHandler = new MyHandler(this);
		
		reload();
	}
	
	@Override
	public void reload(){
		// Ignored while any list request or next page is pending, so two first-page loads cannot
		// append to the list at the same time.
		if(loading != 0) return;
		listData_2.clear();
		
		loading = 0;
		loading2 = 0;
		currentPage = 1;
		totalNumber = 0;
		lastInScreen = 0;
		firstVisibleItem = 0;
		noMore = 0;
		
		MainActivityGroup.progressDialog.show();
		
		MyThread m = new MyThread();
		m.setWork(1);
		new Thread(m).start();
		
		// The profile is fetched only when the view count is unknown; otherwise the header is
		// filled in at once from the cached value.
		if(HttpRequestApi.user.view_num == null){
			MyThread m2 = new MyThread();
			m2.setWork(3);
			new Thread(m2).start();
		}else{
			navText.setText("谁看过我(" + HttpRequestApi.user.view_num + ")");
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.followbtn:
				// Kept so that call() can update the same button when a follow result comes back.
				followbtn = (TextView) v;
				String gender = v.getTag(R.string.temp_tag1) + "";
				final String uid = v.getTag(R.string.temp_tag2) + "";
				
				SharedPreferences historySP = parentActivity.getSharedPreferences("SayHiLog", Context.MODE_PRIVATE);
				SharedPreferences.Editor historyEd = historySP.edit();
				// SayHiLog stores one entry per uid that has been greeted, so each user can be
				// greeted only once from this device.
				String said = historySP.contains(uid) ? "1" : null;
				if(said!=null){
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(parentActivity);
					alertDialog.setTitle("打招呼失败");
					alertDialog.setPositiveButton("确定",null);
					alertDialog.setMessage("已经给这个用户打过招呼了，请勿重复操作");
					alertDialog.show();
				}else if(HttpRequestApi.user.gender.equals(gender)){
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(parentActivity);
					alertDialog.setTitle("打招呼失败");
					alertDialog.setPositiveButton("确定",null);
					alertDialog.setMessage("只能给异性打招呼");
					alertDialog.show();
				}else{
					String tempTips[] = parentActivity.getResources().getStringArray(R.array.pmtipmale);
					String tempTips1[] = parentActivity.getResources().getStringArray(R.array.pmtipfemale);
					String tempTips2[] = parentActivity.getResources().getStringArray(R.array.pmtipgeneral);
					
					String aryTips[] = null;
					
					User user = HttpRequestApi.user;
					// Gender "1" combines the male tips with the general ones, "2" combines the
					// female tips with the general ones, and any other value uses the general tips
					// alone; for example, 3 male and 5 general tips give 8 entries, so nextInt
					// picks an index from 0 to 7.
					if(user.gender.equals("1")){
						aryTips = new String[tempTips.length + tempTips2.length];
						System.arraycopy(tempTips, 0, aryTips, 0, tempTips.length);
						System.arraycopy(tempTips2, 0, aryTips, tempTips.length, tempTips2.length);
					}else if(user.gender.equals("2")){
						aryTips = new String[tempTips1.length + tempTips2.length];
						System.arraycopy(tempTips1, 0, aryTips, 0, tempTips1.length);
						System.arraycopy(tempTips2, 0, aryTips, tempTips1.length, tempTips2.length);
					}else{
						aryTips = tempTips2;
					}
					
					Random rdm = new Random(System.currentTimeMillis());
					int i = rdm.nextInt(aryTips.length);
					String text = aryTips[i];
					
					ChatManager cm = ChatManager.getInstanceFor(XmppTool.getConnection());
					// The chat address is the uid joined with the configured chat service domain.
					Chat chat = cm.createChat(uid + "@" + com.brarelor.app.api.Config.CHAT_SERVICE, null);
					try {
						chat.sendMessage(text);
					} catch (XMPPException | org.jivesoftware.smack.SmackException.NotConnectedException e) {
						e.printStackTrace();
						CustomToast.makeText(MyApplication.getAppContext(), "打招呼失败", Toast.LENGTH_SHORT).show();
						// Leaves the switch before the history write, so a failed send can be
						// retried.
						break;
					}
					
					// The uid is recorded only after the message was sent.
					historyEd.putLong(uid, System.currentTimeMillis());
					historyEd.commit();
					
					CustomToast.makeText(MyApplication.getAppContext(), "打招呼成功", Toast.LENGTH_SHORT).show();
				}
				
				break;
			case R.id.more_btn:
				Log.v("START", "START" + loading);
				if(loading == 0){
					// Value 2 blocks further more taps and reload() until the handler resets it,
					// but it still lets the worker's check for 1 pass.
					loading = 2;
					currentPage ++;
					
					MainActivityGroup.progressDialog.show();
					MyThread m = new MyThread();
					m.setWork(2);
					new Thread(m).start();
				}
				break;
			case R.id.back_btn:
				Log.v("back_btn", "back_btn");
				parentActivity.goPrevious(1);
				break;
			case R.id.reload_btn:
				reload();
				break;
		}
	}
	
	@Override
	public void call(Bundle bundle){
		String cmd = bundle.getString("cmd");
		// Only results tagged for this page are handled; the cmd value selects the result type.
		if(bundle.getString("page").equals("lookpage")){
			if(cmd.equals("api_seekattention")){
				String isException = bundle.getString("isException");
				String result = bundle.getString("result");
				String resultMessage = bundle.getString("resultMessage");
				
				if(!isException.equals("1")){
					CustomToast.makeText(parentActivity, "求关注成功", Toast.LENGTH_SHORT).show();
				}else{
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(parentActivity);
					alertDialog.setTitle("求关注失败");
					alertDialog.setPositiveButton("确定",null);
					alertDialog.setMessage(resultMessage);
					alertDialog.show();
				}
			}else if(cmd.equals("api_addFollowee")){
				String isException = bundle.getString("isException");
				String result = bundle.getString("result");
				String resultMessage = bundle.getString("resultMessage");
				
				if(!isException.equals("1")){
					// On the button stored by onClick, tag1 holds the follow state: "2" becomes
					// "3" (both follow each other) and "0" becomes "1", with the label changed to
					// match; any other value only shows the success toast.
					String gz = followbtn.getTag(R.string.temp_tag1) + "";
					if(gz.equals("2")){
						followbtn.setText("双方相互关注");
						followbtn.setTag(R.string.temp_tag1, "3");
					}else if(gz.equals("0")){
						followbtn.setText("求关注");
						followbtn.setTag(R.string.temp_tag1, "1");
					}
					CustomToast.makeText(parentActivity, "你已成功关注对方，\n双向关注后可以自由私信沟通", Toast.LENGTH_SHORT).show();
				}else{
					CustomToast.makeText(parentActivity, resultMessage, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
