/*
 * Shows the mate requirements held in HttpRequestApi.user (age and height ranges, area, level,
 * housing, marital status, education, salary, native province) and routes each one to an editor.
 * The constructor binds the back button and nine rows to this page, then fills the views through
 * populateData. Every row except the level row opens an option or option-wheel editor in the same
 * ViewFlipper, with a Bundle naming the field. The level row toggles in place and saves through
 * MyThread on a background thread, and MyHandler applies the result on the UI thread. A save or a
 * reload sets updated, which changes what the back button passes to goPrevious.
 */
package com.brarelor.app.page;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.brarelor.app.MainActivity;
import com.brarelor.app.MainActivityGroup;
import com.brarelor.app.MyApplication;
import com.brarelor.app.Page;
import com.brarelor.app.R;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.model.City;
import com.brarelor.app.model.User;
import com.brarelor.app.util.AibaDictionary;
import com.brarelor.app.widget.CustomToast;

import java.lang.ref.WeakReference;

public class MyMateProfilePage extends Page implements View.OnClickListener, View.OnTouchListener{
    AlertDialog.Builder optionDialog;

	View currentView=null;
	//the data of current profile
	User profile = null;
	int loading=0;//guards against starting a second update while one is running
	/**
	 * Set to 1 after a successful save or a reload; onClick then calls goPrevious(1) instead of
	 * goPrevious() with no argument.
	 */
	int updated=0;
	/**
	 * Receives the save results that MyThread posts; it is built at the end of the constructor.
	 */
	MyHandler myHandler;
	/**
	 * Keeps the parent activity, the root view and the flipper that editor pages are loaded into.
	 * profile is a reference to HttpRequestApi.user, so while that field is not replaced, a change
	 * made through it is seen through profile.
	 */
	public MyMateProfilePage(MainActivity parentActivity, View parentView, ViewFlipper mViewFlipper){
		this.parentView = parentView;
    	this.parentActivity = parentActivity;
    	this.mViewFlipper = mViewFlipper;
    	//use the profile from server
    	profile = HttpRequestApi.user;
        //set the view's event listener
        
        //back button
        View tmpView = this.parentView.findViewById(R.id.back_btn);
        tmpView.setOnClickListener(this);
        //normal profile items
        View profile_view = parentView.findViewById(R.id.profile_view_0);
        profile_view.setOnClickListener(this);
        // onTouch returns false, so these rows still get their click events.
        profile_view.setOnTouchListener(this);
        
        profile_view = parentView.findViewById(R.id.profile_view_1);
        profile_view.setOnClickListener(this);
        profile_view.setOnTouchListener(this);
        
        profile_view = parentView.findViewById(R.id.profile_view_2);
        profile_view.setOnClickListener(this);
        profile_view.setOnTouchListener(this);
        
        profile_view = parentView.findViewById(R.id.profile_view_3);
        profile_view.setOnClickListener(this);
        profile_view.setOnTouchListener(this);
        
        profile_view = parentView.findViewById(R.id.profile_view_4);
        profile_view.setOnClickListener(this);
        profile_view.setOnTouchListener(this);
        
        profile_view = parentView.findViewById(R.id.profile_view_5);
        profile_view.setOnClickListener(this);
        profile_view.setOnTouchListener(this);
        
        profile_view = parentView.findViewById(R.id.profile_view_6);
        profile_view.setOnClickListener(this);
        profile_view.setOnTouchListener(this);
        
        profile_view = parentView.findViewById(R.id.profile_view_7);
        profile_view.setOnClickListener(this);
        profile_view.setOnTouchListener(this);
        
        profile_view = parentView.findViewById(R.id.profile_view_8);
        profile_view.setOnClickListener(this);
        profile_view.setOnTouchListener(this);
        
        //first, populate profile to the views
        populateData();
        // A Handler built without a Looper binds to the constructing thread's Looper, so the
        // results from MyThread are handled on that thread.
        myHandler = new MyHandler(this);
	}
	//populate the profile data the page user.profile
	public void populateData(){
		//populate the view values of all normal character
        TextView tmpText;
        // Null and "0" both count as an unset bound. With min "25" and max "0" the text is
        // "25岁以上", with min "0" and max "30" it is "30岁以下", and with "25" and "30" it is "25 -
        // 30岁".
        tmpText = (TextView) parentView.findViewById(R.id.mate_age);
        if((HttpRequestApi.user.mate_minage==null || HttpRequestApi.user.mate_minage.equals("0")) &&
           (HttpRequestApi.user.mate_maxage==null || HttpRequestApi.user.mate_maxage.equals("0"))
          )
		{
	        tmpText.setText("未填");
		}
		else if((HttpRequestApi.user.mate_minage==null || HttpRequestApi.user.mate_minage.equals("0")) &&
		        (HttpRequestApi.user.mate_maxage!=null && !HttpRequestApi.user.mate_maxage.equals("0"))
		       )
		{
	        tmpText.setText(HttpRequestApi.user.mate_maxage+"岁以下");
		}
		else if((HttpRequestApi.user.mate_minage!=null && !HttpRequestApi.user.mate_minage.equals("0")) &&
		        (HttpRequestApi.user.mate_maxage==null || HttpRequestApi.user.mate_maxage.equals("0"))
		       )
		{
	        tmpText.setText(HttpRequestApi.user.mate_minage+"岁以上");
		}
		else
		{
	        tmpText.setText(HttpRequestApi.user.mate_minage+" - "+HttpRequestApi.user.mate_maxage+"岁");
		}
        // Uses the same four cases as age, with CM units: min "160" and max unset gives "160CM
        // 以上", and "160" with "180" gives "160 - 180CM".
        tmpText = (TextView) parentView.findViewById(R.id.mate_height);
        if((HttpRequestApi.user.mate_minheight==null || HttpRequestApi.user.mate_minheight.equals("0")) &&
                (HttpRequestApi.user.mate_maxheight==null || HttpRequestApi.user.mate_maxheight.equals("0"))
        )
        {
            tmpText.setText("未填");
        }
        else if((HttpRequestApi.user.mate_minheight==null || HttpRequestApi.user.mate_minheight.equals("0")) &&
                (HttpRequestApi.user.mate_maxheight!=null && !HttpRequestApi.user.mate_maxheight.equals("0"))
        )
        {
            tmpText.setText(HttpRequestApi.user.mate_maxheight+"CM 以下");
        }
        else if((HttpRequestApi.user.mate_minheight!=null && !HttpRequestApi.user.mate_minheight.equals("0")) &&
                (HttpRequestApi.user.mate_maxheight==null || HttpRequestApi.user.mate_maxheight.equals("0"))
        )
        {
            tmpText.setText(HttpRequestApi.user.mate_minheight+"CM 以上");
        }
        else
        {
            tmpText.setText(HttpRequestApi.user.mate_minheight+" - "+HttpRequestApi.user.mate_maxheight+"CM");
        }
        // A mate_city that is unset or "0" shows the province alone. Otherwise the city name is looked up in
        // that province's City entry and appended to the province name.
        tmpText = (TextView) parentView.findViewById(R.id.mate_province);
        
        //province text
        if(HttpRequestApi.user.mate_city==null || HttpRequestApi.user.mate_city.equals("") || HttpRequestApi.user.mate_city.equals("0")){
            tmpText.setText(AibaDictionary.mate_province_map.get(HttpRequestApi.user.mate_province));
        }
        else
        {
            // The province code picks the City entry, and the city code is then a key in that
            // entry's citys map.
            City citysInProvince = AibaDictionary.city_map.get(HttpRequestApi.user.mate_province);
            tmpText.setText(AibaDictionary.mate_province_map.get(HttpRequestApi.user.mate_province)+citysInProvince.citys.get(HttpRequestApi.user.mate_city));
        }
        ImageView tmpImageView = (ImageView) parentView.findViewById(R.id.mate_level);
        // Unset or "0" shows the nolimit image; any other value shows limit.
        if(HttpRequestApi.user.mate_level==null || HttpRequestApi.user.mate_level.equals("0")){
            tmpImageView.setImageResource(R.drawable.nolimit);
        }
        else{
            tmpImageView.setImageResource(R.drawable.limit);
        }
        // These fields are stored as codes and shown through the matching AibaDictionary map. A
        // code the map lacks yields null, and TextView shows null as empty text.
        tmpText = (TextView) parentView.findViewById(R.id.mate_house);
        tmpText.setText(AibaDictionary.mate_house_map.get(HttpRequestApi.user.mate_house));
        
        tmpText = (TextView) parentView.findViewById(R.id.mate_wedlock);
        tmpText.setText(AibaDictionary.mate_wedlock_map.get(HttpRequestApi.user.mate_wedlock));
        
        tmpText = (TextView) parentView.findViewById(R.id.mate_edu);
        tmpText.setText(AibaDictionary.mate_education_map.get(HttpRequestApi.user.mate_edu));

        tmpText = (TextView) parentView.findViewById(R.id.mate_salary);
        tmpText.setText(AibaDictionary.mate_salary_map.get(HttpRequestApi.user.mate_salary));
        // Native province reuses the same province map as the mate area above.
        tmpText = (TextView) parentView.findViewById(R.id.mate_native_province);
        tmpText.setText(AibaDictionary.mate_province_map.get(HttpRequestApi.user.mate_native_province));

    }
	/** An editor that saved goes back with 1 (MainActivity.goPrevious), which reloads this page. */
	@Override
	public void resume(int num){
		if (num == 1) reload();
	}
	//refresh the views from the current user and mark the page as updated
	@Override
	public void reload(){
		// updated is set here too, so a reload after an editor returns also makes the back button
		// pass 1.
		Log.v("basic Profile","Reload");
		populateData();
		updated=1;
	}
	/**
	 * Runs on a separate thread, and the work id must be set through setWork before it starts.
	 * Only id 1, which sends profile to the server, does anything; any other id ends without
	 * posting a message.
	 */
	class MyThread implements Runnable {
		  private int id=0;
		  public void setWork(int id) {
		   this.id = id;
		  }
		 
		  public void run() {
		   // The id is copied once, so the switch uses the value set before the thread started.
		   int myid=this.id;
		   // 执行网络操作
		   try {
			   // Waits 100 ms before the request; an interrupt only prints the trace and the
			   // request still goes ahead.
			   Thread.sleep(100);
		   } catch (InterruptedException e) {
		   e.printStackTrace();
		   }
		   Message msg = new Message();
		   //process the data
		   switch(myid){
		   case 1:
			   // loading is set here and cleared by MyHandler. While a save is running, another
			   // run sends no request and posts no message.
			   if(loading==0){
				   loading=1;
				   try{
					   // Blocks on the network call. Success posts what=1; any exception posts
					   // -999 with the exception message as obj.
					   HttpRequestApi.updateMate(profile);
				       msg.what = myid;
					   myHandler.sendMessage(msg);
				   }
				   catch(Exception e){
					   msg.what = -999;
					   msg.obj = e.getMessage();
					   myHandler.sendMessage(msg);
				   }
			   }
			   break;
		   }
		  }
		 }
	/**
	 * 主线程(UI线程)
	 * 对于显示控件的界面更新只是由UI线程负责，如果是在非UI线程更新控件的属性值，更新后的显示界面不会反映到屏幕上
	 */
	static class MyHandler extends Handler {
		//use the weakreference for the inner class to avoid GC problem
		WeakReference<MyMateProfilePage> mPage;
		MyHandler(MyMateProfilePage page) {
			mPage = new WeakReference<MyMateProfilePage>(page);
		}

		@Override
		public void handleMessage(Message msg) {
			// The page is held weakly, so a pending message does not keep it alive.
			MyMateProfilePage thePage = mPage.get();
		   switch(msg.what) {
		   case 1:
				MyApplication.triggerNotification("更新成功",
						"爱吧婚恋", "", 3000);
				MainActivityGroup.progressDialog.dismiss();
				// Clearing loading lets the next level toggle start a new save.
				thePage.loading = 0;
				thePage.updated = 1;
				// Makes profile the shared user object that the other pages read.
				HttpRequestApi.user = thePage.profile;
			    break;
		   case -999:
			   // The exception message becomes the toast text; msg.obj+"" turns a null message
			   // into the text "null".
			   CustomToast.makeText(thePage.parentActivity, msg.obj+"", Toast.LENGTH_SHORT).show();
			   MainActivityGroup.progressDialog.dismiss();
			   // Clearing loading lets the user try the toggle again.
			   thePage.loading = 0;
			   // The toggled level was not saved, so it is turned back and the views refreshed.
			   HttpRequestApi.user.mate_level = "1".equals(HttpRequestApi.user.mate_level) ? "0" : "1";
			   thePage.populateData();
			   break;
		   default:
			    break;
		   }
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		event.getAction();
		// Returning false leaves the event unconsumed, so the view's own click handling still runs
		// and onClick fires.
		return false;
	}
	@Override
	public void onClick(View v) {
		// Rows 0 to 2 open the wheel editor with two values (min and max, or province and city).
		// Rows 4 to 8 open the single-choice option page with one value. mode tells the editor
		// which field it edits.
		switch(v.getId()){
		case R.id.back_btn:
			// After a save or a reload, 1 is passed back; see resume.
			if(updated==1){
				parentActivity.goPrevious(1);
			}else{
				parentActivity.goPrevious();
			}
			break;
		case R.id.profile_view_0:
			Bundle bundle0 = new Bundle();
			bundle0.putString("mode", "mate_age");
			bundle0.putString("uid", HttpRequestApi.user.uid);
			bundle0.putString("value", HttpRequestApi.user.mate_minage);
			bundle0.putString("value2", HttpRequestApi.user.mate_maxage);
			//in which viewflipper to load the page
			parentActivity.loadPage("pageoptionwheel",mViewFlipper,true,bundle0);
			// loadPage prepares the editor with the bundle first, then gotoPage shows it in the
			// same flipper with the left2right transition.
			parentActivity.gotoPage("pageoptionwheel",mViewFlipper,"left2right",true);
			break;

		case R.id.profile_view_1:
			Bundle bundle1 = new Bundle();
			bundle1.putString("mode", "mate_height");
			bundle1.putString("uid", HttpRequestApi.user.uid);
			bundle1.putString("value", HttpRequestApi.user.mate_minheight);
			bundle1.putString("value2", HttpRequestApi.user.mate_maxheight);
			//in which viewflipper to load the page
			parentActivity.loadPage("pageoptionwheel",mViewFlipper,true,bundle1);
			parentActivity.gotoPage("pageoptionwheel",mViewFlipper,"left2right",true);
			break;

		case R.id.profile_view_2:
			Bundle bundle2 = new Bundle();
			bundle2.putString("mode", "mate_province");
			bundle2.putString("uid", HttpRequestApi.user.uid);
			bundle2.putString("value", HttpRequestApi.user.mate_province);
			bundle2.putString("value2", HttpRequestApi.user.mate_city);
			//in which viewflipper to load the page
			parentActivity.loadPage("pageoptionwheel",mViewFlipper,true,bundle2);
			parentActivity.gotoPage("pageoptionwheel",mViewFlipper,"left2right",true);
			break;
		case R.id.profile_view_3:
			// The level and its image change before the request is sent. If the save fails,
			// MyHandler turns the level back and repopulates the views.
			ImageView mTmpImageView = (ImageView) parentView.findViewById(R.id.mate_level);
			if(HttpRequestApi.user.mate_level==null || HttpRequestApi.user.mate_level.equals("0")){
				HttpRequestApi.user.mate_level="1";
	            mTmpImageView.setImageResource(R.drawable.limit);
	        }
	        else{
				HttpRequestApi.user.mate_level="0";
	            mTmpImageView.setImageResource(R.drawable.nolimit);
	        }
			//update the profile data to server
			MainActivityGroup.progressDialog.show();
			// Work id 1 makes MyThread save profile. MyHandler dismisses the progress dialog shown
			// above on both success and failure.
			MyThread m1tmpThread = new MyThread();
			m1tmpThread.setWork(1);
			new Thread(m1tmpThread).start();
			break;
		case R.id.profile_view_4:
			// This editor takes a single code, so only value is passed and there is no value2.
			Bundle bundle4 = new Bundle();
			bundle4.putString("mode", "mate_house");
			bundle4.putString("uid", HttpRequestApi.user.uid);
			bundle4.putString("value", HttpRequestApi.user.mate_house);
			//in which viewflipper to load the page
			parentActivity.loadPage("pageoption",mViewFlipper,true,bundle4);
			parentActivity.gotoPage("pageoption",mViewFlipper,"left2right",true);
			break;
		case R.id.profile_view_5:
			Bundle bundle5 = new Bundle();
			bundle5.putString("mode", "mate_wedlock");
			bundle5.putString("uid", HttpRequestApi.user.uid);
			bundle5.putString("value", HttpRequestApi.user.mate_wedlock);
			//in which viewflipper to load the page
			parentActivity.loadPage("pageoption",mViewFlipper,true,bundle5);
			parentActivity.gotoPage("pageoption",mViewFlipper,"left2right",true);
			break;
		case R.id.profile_view_6:
			Bundle bundle6 = new Bundle();
			bundle6.putString("mode", "mate_edu");
			bundle6.putString("uid", HttpRequestApi.user.uid);
			bundle6.putString("value", HttpRequestApi.user.mate_edu);
			//in which viewflipper to load the page
			parentActivity.loadPage("pageoption",mViewFlipper,true,bundle6);
			parentActivity.gotoPage("pageoption",mViewFlipper,"left2right",true);
			break;
		case R.id.profile_view_7:
			Bundle bundle7 = new Bundle();
			bundle7.putString("mode", "mate_salary");
			bundle7.putString("uid", HttpRequestApi.user.uid);
			bundle7.putString("value", HttpRequestApi.user.mate_salary);
			//in which viewflipper to load the page
			parentActivity.loadPage("pageoption",mViewFlipper,true,bundle7);
			parentActivity.gotoPage("pageoption",mViewFlipper,"left2right",true);
			break;
		case R.id.profile_view_8:
			// Native province uses the same single-choice option page as the other code fields.
			Bundle bundle8 = new Bundle();
			bundle8.putString("mode", "mate_native_province");
			bundle8.putString("uid", HttpRequestApi.user.uid);
			bundle8.putString("value", HttpRequestApi.user.mate_native_province);
			//in which viewflipper to load the page
			parentActivity.loadPage("pageoption",mViewFlipper,true,bundle8);
			parentActivity.gotoPage("pageoption",mViewFlipper,"left2right",true);
			break;
		}
	}

}
