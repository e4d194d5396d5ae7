/*
 * Shows a user's microblog profile and recent posts. The constructor takes the User stored under
 * the bundle key sina, keeps its uid and starts a worker thread. The worker fetches a WeiboInfo
 * for that uid through HttpRequestApi and stores it in weiboInfo, then posts what 1 to the
 * handler. The handler runs on the thread that created it and calls showContent, which fills the
 * header views and adds one inflated statusview per status. A fetch exception is posted as -999
 * instead, and its message is shown as a toast. The shared progress dialog is dismissed in both
 * cases.
 */
package com.brarelor.app.page;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.brarelor.app.MainActivity;
import com.brarelor.app.MainActivityGroup;
import com.brarelor.app.MyApplication;
import com.brarelor.app.Page;
import com.brarelor.app.R;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.model.User;
import com.brarelor.app.model.WeiboInfo;
import com.brarelor.app.model.WeiboStatus;
import com.brarelor.app.widget.CustomToast;

import java.lang.ref.WeakReference;

public class WeiboPage extends Page implements View.OnClickListener{

	int loading = 0;
	View parentView = null;
	MainActivity parentActivity = null;
	ViewFlipper mViewFlipper = null;
	
	/**
	 * Written by the worker thread before it posts message 1, then read on the handler's thread by
	 * showContent; it stays null until a fetch succeeds.
	 */
	WeiboInfo weiboInfo;
	String currentuid;

	
	public WeiboPage(MainActivity parentActivity, View parentView, ViewFlipper mViewFlipper, Bundle data){
		this.parentView = parentView;
		this.parentActivity = parentActivity;
		this.mViewFlipper = mViewFlipper;
		
		// The bundle must hold a User under sina, since its uid is read straight away.
		User profile = (User) data.getSerializable("sina"); 
		
		this.currentuid = profile.uid;

		View back_btn = this.parentView.findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);

		myHandler = new MyHandler(this); 

		// The fetch starts as soon as the page is built, so the handler may run showContent later,
		// after the constructor has returned.
		MyThread m=new MyThread();
		m.setWork(1);
		new Thread(m).start();
	}
	
	


	@Override
	public void onClick(View v) {

		switch(v.getId()){
			case R.id.back_btn:{
				Log.v("back_btn", "back_btn");
				parentActivity.goPrevious();  
				break;
			}
		}
	}

	/**
	 * Returns without changing anything if no fetch has succeeded yet.
	 */
	public void showContent() {
		if(weiboInfo==null)
			return;
		
		TextView username = ((TextView) parentView.findViewById(R.id.username));
		ImageView photo = ((ImageView) parentView.findViewById(R.id.photo));
		ImageView gendericon = ((ImageView) parentView.findViewById(R.id.gendericon));
		LinearLayout weibo_content = ((LinearLayout) parentView.findViewById(R.id.weibo_content));
		TextView city_txt = ((TextView) parentView.findViewById(R.id.city_txt));
		TextView description_txt = ((TextView) parentView.findViewById(R.id.description_txt));
		
		TextView text_0 = ((TextView) parentView.findViewById(R.id.text_0));
		TextView text_1 = ((TextView) parentView.findViewById(R.id.text_1));
		TextView text_2 = ((TextView) parentView.findViewById(R.id.text_2));
		
		username.setText(weiboInfo.screen_name);
		text_0.setText(weiboInfo.friends_count);
		text_1.setText(weiboInfo.followers_count);
		text_2.setText(weiboInfo.statuses_count);
		
		MyApplication.drawableManager.loadDrawable(weiboInfo.profile_image_url, photo, null);
		city_txt.setText(weiboInfo.location);
		description_txt.setText(weiboInfo.description);
		
		// Only the exact value m selects the male icon; any other gender value shows the female
		// icon.
		if(weiboInfo.gender.equals("m")){
			gendericon.setImageResource(R.drawable.male_icon);
		}else{
			gendericon.setImageResource(R.drawable.female_icon);
		}
		
		
		//添加微博
		if(weiboInfo.statuses!=null&&weiboInfo.statuses.size()>0){
			
			int total = weiboInfo.statuses.size();
			
			for(int i=0;i<total;i++){
				WeiboStatus weibostatus = weiboInfo.statuses.get(i);
				
				LayoutInflater inflater = (LayoutInflater) parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Inflated with no parent and not attached, so the new row's layout is added to
				// the screen only by the addView call below.
				View statusview = inflater.inflate(R.layout.statusview, null,false);
				
				
				TextView org_status_text = ((TextView) statusview.findViewById(R.id.org_status_text));
				ImageView org_status_pic = ((ImageView) statusview.findViewById(R.id.org_status_pic));
				View restatus_view = statusview.findViewById(R.id.restatus_view);
				TextView restatus_text = ((TextView) restatus_view.findViewById(R.id.restatus_text));
				ImageView restatus_pic = ((ImageView) restatus_view.findViewById(R.id.restatus_pic));
				
				
				org_status_text.setText(weibostatus.text);
				// A post's image is shown only for a non-null, non-empty thumbnail URL; otherwise
				// the image view is hidden so it takes no space.
				if(weibostatus.thumbnail_pic!=null&&!weibostatus.thumbnail_pic.equals("")){
					org_status_pic.setVisibility(View.VISIBLE);
					MyApplication.drawableManager.loadDrawable(weibostatus.thumbnail_pic, org_status_pic, null);
				}else{
					org_status_pic.setVisibility(View.GONE);
				}
				// A repost block is shown only when the post has a retweeted_status, and it fills
				// the repost's text and, if it has one, its thumbnail.
				if(weibostatus.retweeted_status!=null){
					restatus_view.setVisibility(View.VISIBLE);

					restatus_text.setText(weibostatus.retweeted_status.text);
					if(weibostatus.retweeted_status.thumbnail_pic!=null&&!weibostatus.retweeted_status.thumbnail_pic.equals("")){
						restatus_pic.setVisibility(View.VISIBLE);
						MyApplication.drawableManager.loadDrawable(weibostatus.retweeted_status.thumbnail_pic, restatus_pic, null);
					}
				}else{
					restatus_view.setVisibility(View.GONE);
				}
				
				
				// Rows are appended to weibo_content, not replaced, so each call of showContent
				// adds a full set of rows again.
				weibo_content.addView(statusview);
			}
		}
		
	}


	

	/* 自定义一个Handler */
	MyHandler myHandler;
	/**
	 * Static, holding the page only through a WeakReference, so a pending message does not keep
	 * the page reachable.
	 */
	static class MyHandler extends Handler{
		WeakReference<WeiboPage> mPage;
		
		MyHandler(WeiboPage page){
			mPage= new WeakReference<WeiboPage>(page);
		}
		
		@Override
		public void handleMessage(Message msg) {
			WeiboPage thePage = mPage.get();
			
			String s = msg.obj+"";
	
	      switch (msg.what) {         
	      	case -999:{        
				// Clears all app notifications, then shows the error text as a long toast through
				// the application context rather than the page's activity.
				MyApplication.removeAllNotification();
				CustomToast.makeText(MyApplication.getAppContext(), msg.obj+"",Toast.LENGTH_LONG).show(); 
				MainActivityGroup.progressDialog.dismiss();
	     	}
			break;     
			case 1:{       
				// Runs on the handler's thread, after the worker has already stored weiboInfo.
				thePage.showContent();
				MainActivityGroup.progressDialog.dismiss();
	     	}
	     	break; 
	      }
	      
	      
	  }   
	}
	/**
	 * Inner worker that writes weiboInfo and reads currentuid and myHandler on the page; setWork
	 * chooses the job before the thread starts.
	 */
	class MyThread implements Runnable{	
		private int id=0; 		
		
		public void setWork(int id)
		{
			this.id=id;
		}
			
		@Override
		public void run() {
			int myid = id;
				
			try {
				Thread.sleep(100);
			}
			catch(InterruptedException e) {
				e.printStackTrace();
			} 
				
			Message msg = new Message(); 
		
			switch(myid)
			{
				case 1:
	 			{
	 				try{
						// weiboInfo is set before the message is sent; if the fetch throws, the
						// field keeps its old value and only -999 is posted.
						weiboInfo=HttpRequestApi.getsinalist(currentuid);
	 					msg.what = myid;
	 					myHandler.sendMessage(msg);
	 				}catch(Exception e){
	 					msg.what=-999;
	 					msg.obj=e.getMessage();
	 					myHandler.sendMessage(msg);
	 				}

	 			}
	 			break;
			}
		 		
		}

	}

}
