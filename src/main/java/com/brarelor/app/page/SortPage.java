/*
 * Lets the user edit a match filter made of one purpose (marry, friend or both), one time interval
 * (anytime, afterwork or weekend) and any set of eight activity flags. The constructor takes the
 * starting values from the Bundle and shows each current choice by making its check image visible.
 * Clicks keep each check image and its backing field in step: the single-choice groups show
 * exactly one image, and the activity rows toggle. Save writes purpose, interval and the joined
 * activity list to shared preferences under sort_ keys, commits, and goes back with a reload
 * request. MyHandler and MyThread form a worker-to-UI message path that ends in the same
 * reload-and-return.
 */
package com.brarelor.app.page;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.brarelor.app.LoadingActivity;
import com.brarelor.app.MainActivity;
import com.brarelor.app.MainActivityGroup;
import com.brarelor.app.Page;
import com.brarelor.app.R;
import com.brarelor.app.widget.CustomToast;

import java.lang.ref.WeakReference;
import java.util.Vector;

public class SortPage extends Page implements View.OnClickListener{

	/**
	 * Guard flag, 0 or 1, read and set by MyThread under a lock on this page so that only one run
	 * of work 1 goes ahead until the handler clears it.
	 */
	int loading = 0;

	View currentView = null;
	
	/**
	 * Set to 1 only by the handler's success case; after that goPrevious always asks the parent to
	 * reload, whatever argument it gets.
	 */
	int updated = 0;

	String purpose = "both";//both,marry,friend
	String content = "";
	String order = "";
	String interval = "anytime";//anytime,afterwork,weekend
	/**
	 * Each activity flag is 1 when selected and 0 otherwise, and must match whether its check
	 * image is visible, because the toggle cases read the image and save reads the flags.
	 */
	int coffee = 0;
	int meal = 0;
	int movie = 0;
	int other = 0;
	int sport = 0;
	int walk = 0;
	int travel = 0;
	int ktv = 0;
	
	View profile_view_0;
	View profile_view_1;
	View profile_view_2;
	View profile_view_3;
	View profile_view_4;
	View profile_view_5;
	View profile_view_6;
	View profile_view_7;
	View profile_view_8;
	View profile_view_9;
	View profile_view_14;
	View profile_view_15;
	View profile_view_16;
	View profile_view_17;

	ImageView profile_view_img_0;
	ImageView profile_view_img_1;
	ImageView profile_view_img_2;
	ImageView profile_view_img_3;
	ImageView profile_view_img_4;
	ImageView profile_view_img_5;
	ImageView profile_view_img_6;
	ImageView profile_view_img_7;
	ImageView profile_view_img_8;
	ImageView profile_view_img_9;
	ImageView profile_view_img_14;
	ImageView profile_view_img_15;
	ImageView profile_view_img_16;
	ImageView profile_view_img_17;
	
	public SortPage(MainActivity parentActivity, View parentView, ViewFlipper mViewFlipper, Bundle bundle){
		this.parentView = parentView;
		this.parentActivity = parentActivity;
		this.mViewFlipper = mViewFlipper;
		
		// The bundle must supply purpose, content and interval, because the code below calls
		// equals and contains on them.
		this.purpose=bundle.getString("purpose");
		this.content=bundle.getString("content");
		this.interval=bundle.getString("interval");
		this.order=bundle.getString("order");

		profile_view_0 = this.parentView.findViewById(R.id.profile_view_0);
		profile_view_1 = this.parentView.findViewById(R.id.profile_view_1);
		profile_view_2 = this.parentView.findViewById(R.id.profile_view_2);
		profile_view_3 = this.parentView.findViewById(R.id.profile_view_3);
		profile_view_4 = this.parentView.findViewById(R.id.profile_view_4);
		profile_view_5 = this.parentView.findViewById(R.id.profile_view_5);
		profile_view_6 = this.parentView.findViewById(R.id.profile_view_6);
		profile_view_7 = this.parentView.findViewById(R.id.profile_view_7);
		profile_view_8 = this.parentView.findViewById(R.id.profile_view_8);
		profile_view_9 = this.parentView.findViewById(R.id.profile_view_9);
		profile_view_14 = this.parentView.findViewById(R.id.profile_view_14);
		profile_view_15 = this.parentView.findViewById(R.id.profile_view_15);
		profile_view_16 = this.parentView.findViewById(R.id.profile_view_16);
		profile_view_17 = this.parentView.findViewById(R.id.profile_view_17);
		
		profile_view_0.setOnClickListener(this);
		profile_view_1.setOnClickListener(this);
		profile_view_2.setOnClickListener(this);
		profile_view_3.setOnClickListener(this);
		profile_view_4.setOnClickListener(this);
		profile_view_5.setOnClickListener(this);
		profile_view_6.setOnClickListener(this);
		profile_view_7.setOnClickListener(this);
		profile_view_8.setOnClickListener(this);
		profile_view_9.setOnClickListener(this);
		profile_view_14.setOnClickListener(this);
		profile_view_15.setOnClickListener(this);
		profile_view_16.setOnClickListener(this);
		profile_view_17.setOnClickListener(this);
		
		profile_view_img_0 = (ImageView)this.parentView.findViewById(R.id.profile_view_img_0);
		profile_view_img_1 = (ImageView)this.parentView.findViewById(R.id.profile_view_img_1);
		profile_view_img_2 = (ImageView)this.parentView.findViewById(R.id.profile_view_img_2);
		profile_view_img_3 = (ImageView)this.parentView.findViewById(R.id.profile_view_img_3);
		profile_view_img_4 = (ImageView)this.parentView.findViewById(R.id.profile_view_img_4);
		profile_view_img_5 = (ImageView)this.parentView.findViewById(R.id.profile_view_img_5);
		profile_view_img_6 = (ImageView)this.parentView.findViewById(R.id.profile_view_img_6);
		profile_view_img_7 = (ImageView)this.parentView.findViewById(R.id.profile_view_img_7);
		profile_view_img_8 = (ImageView)this.parentView.findViewById(R.id.profile_view_img_8);
		profile_view_img_9 = (ImageView)this.parentView.findViewById(R.id.profile_view_img_9);
		profile_view_img_14 = (ImageView)this.parentView.findViewById(R.id.profile_view_img_14);
		profile_view_img_15 = (ImageView)this.parentView.findViewById(R.id.profile_view_img_15);
		profile_view_img_16 = (ImageView)this.parentView.findViewById(R.id.profile_view_img_16);
		profile_view_img_17 = (ImageView)this.parentView.findViewById(R.id.profile_view_img_17);
		
		// Any purpose other than marry or friend, including an unknown one, marks the both row.
		if(purpose.equals("marry")){
			profile_view_img_0.setVisibility(View.VISIBLE);
		}else if(purpose.equals("friend")){
			profile_view_img_1.setVisibility(View.VISIBLE);
		}else{
			profile_view_img_2.setVisibility(View.VISIBLE);
		}

		// The activity list is matched by substring, so a content such as coffee,movie selects
		// coffee and movie and leaves the other six at 0.
		if(content.contains("coffee")){
			profile_view_3.setTag("1");
			profile_view_img_3.setVisibility(View.VISIBLE);
			coffee=1;
		}else{
			coffee=0;
		}
		if(content.contains("meal")){
			profile_view_4.setTag("1");
			profile_view_img_4.setVisibility(View.VISIBLE);
			meal=1;
		}else{
			meal=0;
		}
		if(content.contains("movie")){
			profile_view_5.setTag("1");
			profile_view_img_5.setVisibility(View.VISIBLE);
			movie=1;
		}else{
			movie=0;
		}
		if(content.contains("other")){
			profile_view_6.setTag("1");
			profile_view_img_6.setVisibility(View.VISIBLE);
			other=1;
		}else{
			other=0;
		}
		if(content.contains("sport")){
			profile_view_14.setTag("1");
			profile_view_img_14.setVisibility(View.VISIBLE);
			sport=1;
		}else{
			sport=0;
		}
		if(content.contains("walk")){
			profile_view_15.setTag("1");
			profile_view_img_15.setVisibility(View.VISIBLE);
			walk=1;
		}else{
			walk=0;
		}
		if(content.contains("travel")){
			profile_view_16.setTag("1");
			profile_view_img_16.setVisibility(View.VISIBLE);
			travel=1;
		}else{
			travel=0;
		}
		if(content.contains("ktv")){
			profile_view_17.setTag("1");
			profile_view_img_17.setVisibility(View.VISIBLE);
			ktv=1;
		}else{
			ktv=0;
		}
		// Any interval other than weekend or afterwork falls through to the anytime row, so
		// exactly one of the three images ends up visible.
		if(interval.equals("weekend")){
			profile_view_img_9.setVisibility(View.VISIBLE);
			profile_view_img_8.setVisibility(View.GONE);
			profile_view_img_7.setVisibility(View.GONE);
		}else if(interval.equals("afterwork")){
			profile_view_img_9.setVisibility(View.GONE);
			profile_view_img_8.setVisibility(View.VISIBLE);
			profile_view_img_7.setVisibility(View.GONE);
		}else{
			profile_view_img_9.setVisibility(View.GONE);
			profile_view_img_8.setVisibility(View.GONE);
			profile_view_img_7.setVisibility(View.VISIBLE);
		}

		TextView save_btn = (TextView)this.parentView.findViewById(R.id.save_btn);
		save_btn.setOnClickListener(this);
		
		View back_btn = this.parentView.findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);

		myHandler = new MyHandler(this); 
	}
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
			case R.id.save_btn:{
				// All three keys go through a single editor and are written together by commit
				// before the page goes back.
				SharedPreferences.Editor mEditor=LoadingActivity.mPerferences.edit();  
				mEditor.putString("sort_purpose", purpose);
				mEditor.putString("sort_interval", interval);
				
				// content is rebuilt from the flags rather than from the string read at
				// construction, so toggles made on this screen are what gets saved.
				content="";
				
				// Names are added in a fixed order, whatever order they were clicked in, so the
				// stored string is stable for the same selection.
				Vector<String> vec = new Vector<String>();
				if(coffee==1)vec.add("coffee");
				if(meal==1)vec.add("meal");
				if(movie==1)vec.add("movie");
				if(other==1)vec.add("other");
				if(sport==1)vec.add("sport");
				if(walk==1)vec.add("walk");
				if(travel==1)vec.add("travel");
				if(ktv==1)vec.add("ktv");

				// join the selected activities with commas
				int total = vec.size();
				// Every name except the last is followed by a comma: with coffee and movie
				// selected, i=0 gives coffee, with a trailing comma and i=1 appends movie, giving
				// coffee,movie. With nothing selected the loop does not run and an empty string is
				// stored.
				for(int i=0;i<total;i++){
					
					if(i<(total-1)){
						content=content+vec.get(i)+",";
					}else{
						content=content+vec.get(i);
					}
					
				}

				mEditor.putString("sort_content", content);
				mEditor.commit();
				// Passing 1 makes goPrevious request a reload.
				goPrevious(1);
			}
			break;  
			case R.id.back_btn:
				// Passing 0 requests a reload only if the handler's success case has already set
				// updated.
				goPrevious(0);  
			break;  
			// Cases 0 to 2 form a single-choice group: the clicked row's image is shown, the other
			// two are hidden and purpose is set to match.
			case R.id.profile_view_0:  
				profile_view_img_0.setVisibility(View.VISIBLE);
				profile_view_img_1.setVisibility(View.GONE);
				profile_view_img_2.setVisibility(View.GONE);
				purpose = "marry";
			break;  
			case R.id.profile_view_1:  
				profile_view_img_0.setVisibility(View.GONE);
				profile_view_img_1.setVisibility(View.VISIBLE);
				profile_view_img_2.setVisibility(View.GONE);
				purpose = "friend";
			break;  
			case R.id.profile_view_2:  
				profile_view_img_0.setVisibility(View.GONE);
				profile_view_img_1.setVisibility(View.GONE);
				profile_view_img_2.setVisibility(View.VISIBLE);
				purpose = "both";
			break;  
			case R.id.profile_view_3:  
				// The check image's visibility holds the selection: GONE means unselected and
				// turns it on; any other visibility counts as selected and turns it off.
				if(profile_view_img_3.getVisibility()==View.GONE){
					profile_view_img_3.setVisibility(View.VISIBLE);
					coffee=1;
				}else{
					profile_view_img_3.setVisibility(View.GONE);
					coffee=0;
				}
			break;  
			case R.id.profile_view_4:  
				if(profile_view_img_4.getVisibility()==View.GONE){
					profile_view_img_4.setVisibility(View.VISIBLE);
					meal=1;
				}else{
					profile_view_img_4.setVisibility(View.GONE);
					meal=0;
				}
			break;  
			case R.id.profile_view_5:  
				if(profile_view_img_5.getVisibility()==View.GONE){
					profile_view_img_5.setVisibility(View.VISIBLE);
					movie=1;
				}else{
					profile_view_img_5.setVisibility(View.GONE);
					movie=0;
				}
			break;  
			case R.id.profile_view_6:  
				if(profile_view_img_6.getVisibility()==View.GONE){
					profile_view_img_6.setVisibility(View.VISIBLE);
					other=1;
				}else{
					profile_view_img_6.setVisibility(View.GONE);
					other=0;
				}
			break;  
			// Cases 7 to 9 form the single-choice interval group, the same way as the purpose
			// rows.
			case R.id.profile_view_7:  
				profile_view_img_7.setVisibility(View.VISIBLE);
				profile_view_img_8.setVisibility(View.GONE);
				profile_view_img_9.setVisibility(View.GONE);
				interval="anytime";
			break;  
			case R.id.profile_view_8:  
				profile_view_img_7.setVisibility(View.GONE);
				profile_view_img_8.setVisibility(View.VISIBLE);
				profile_view_img_9.setVisibility(View.GONE);
				interval="afterwork";
			break;  
			case R.id.profile_view_9:  
				profile_view_img_7.setVisibility(View.GONE);
				profile_view_img_8.setVisibility(View.GONE);
				profile_view_img_9.setVisibility(View.VISIBLE);
				interval="weekend";
			break;  
			case R.id.profile_view_14:  
				if(profile_view_img_14.getVisibility()==View.GONE){
					profile_view_img_14.setVisibility(View.VISIBLE);
					sport=1;
				}else{
					profile_view_img_14.setVisibility(View.GONE);
					sport=0;
				}
			break;  
			case R.id.profile_view_15:  
				if(profile_view_img_15.getVisibility()==View.GONE){
					profile_view_img_15.setVisibility(View.VISIBLE);
					walk=1;
				}else{
					profile_view_img_15.setVisibility(View.GONE);
					walk=0;
				}
			break;  
			case R.id.profile_view_16:  
				if(profile_view_img_16.getVisibility()==View.GONE){
					profile_view_img_16.setVisibility(View.VISIBLE);
					travel=1;
				}else{
					profile_view_img_16.setVisibility(View.GONE);
					travel=0;
				}
			break;  
			case R.id.profile_view_17:  
				if(profile_view_img_17.getVisibility()==View.GONE){
					profile_view_img_17.setVisibility(View.VISIBLE);
					ktv=1;
				}else{
					profile_view_img_17.setVisibility(View.GONE);
					ktv=0;
				}
			break;  
		}
			
	}

	/**
	 * Chooses between the parent's one-argument goPrevious and its no-argument form; reload 1 or
	 * an earlier success (updated == 1) selects the one-argument call.
	 */
	public void goPrevious(int reload) {
		if (updated == 1 || reload == 1)
			parentActivity.goPrevious(1);
		else
			parentActivity.goPrevious();
	}

	MyHandler myHandler;
	/**
	 * Static, holding the page only through a WeakReference, so a queued message does not keep the
	 * page reachable; if the page has been collected, the message is dropped.
	 */
	static class MyHandler extends Handler{
		WeakReference<SortPage> mPage;
		
		MyHandler(SortPage page){
			mPage= new WeakReference<SortPage>(page);
		}
		
	    @Override
	    public void handleMessage(Message msg) { 	
	    	SortPage thePage = mPage.get();
	    	if (thePage == null) {
	    		return;
	    	}
	    	
	    	switch (msg.what) { 
	    		// Success path: shows a short toast, dismisses the shared progress dialog, clears
	    		// loading so work can start again, and returns with a reload.
	    		case 1:
					CustomToast.makeText(thePage.parentActivity, "更新成功",Toast.LENGTH_SHORT).show(); 
					MainActivityGroup.progressDialog.dismiss();
					thePage.loading=0;
					thePage.updated=1;
					thePage.goPrevious(1);
				break; 
				// Failure path: shows msg.obj as text in a toast, dismisses the dialog and clears
				// loading, but stays on the page.
				case -999:
					CustomToast.makeText(thePage.parentActivity, msg.obj+"",Toast.LENGTH_SHORT).show(); 
					MainActivityGroup.progressDialog.dismiss();
					thePage.loading=0;
				break; 
			}
	    }
	}
	
	/**
	 * Inner worker that reaches the page's fields and myHandler. Its job is chosen by setWork
	 * before run, and run copies the id once at entry.
	 */
	class MyThread implements Runnable { 	
		private int id=0;
		
		public void setWork(int id){
			this.id=id;
		}
		
		@Override
		public void run() {
			int myid = id;
			
			try {
				// An interrupted sleep is only logged, and the work still goes ahead.
				Thread.sleep(100);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			
			Message msg = new Message(); 
			switch(myid){
				case 1:{
					boolean start;
					// Check-and-set under the page's monitor: a second run started while loading
					// is 1 finds start false and sends nothing.
					synchronized (SortPage.this) {
						start = loading!=1;
						if(start) loading=1;
					}
					if(start){
	 					try{
	  						msg.what = myid;
	 						myHandler.sendMessage(msg);
	 					}catch(Exception e){
	 						msg.what=-999;
	 						msg.obj=e.getMessage();
	 						myHandler.sendMessage(msg);
	 					}
					}
				}
				break; 
			}
		}
	}

}
