/*
 * Shows the signed-in user's basic profile, read from the shared HttpRequestApi.user object, and
 * opens an editor page when one of its rows is tapped. The constructor finds the text views, wires
 * the row listeners and fills the views through populateData. An editor that saved comes back
 * through resume with 1, which refills the views and sets updated, so the back button passes 1 on
 * to the page before this one. MyThread and MyHandler form a background update path: the runnable
 * sends profile through HttpRequestApi.updateProfile, and the handler reports the result and
 * clears the loading flag.
 */
package com.brarelor.app.page;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.brarelor.app.MainActivity;
import com.brarelor.app.MainActivityGroup;
import com.brarelor.app.Page;
import com.brarelor.app.R;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.model.City;
import com.brarelor.app.model.User;
import com.brarelor.app.util.AibaDictionary;
import com.brarelor.app.util.Utility;
import com.brarelor.app.widget.CustomToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

public class MyBasicProfilePage extends Page implements View.OnClickListener{

	/**
	 * Update-in-progress flag, 0 or 1. MyThread sets it to 1 before sending the request, and
	 * MyHandler resets it to 0 on both success and failure.
	 */
	int loading = 0;
	View currentView = null;
	ArrayList<Map.Entry> currentTemp = new ArrayList<Map.Entry>();
	/**
	 * Refers to the same User object as HttpRequestApi.user at construction time. MyThread sends
	 * this object, and a successful update assigns it back to HttpRequestApi.user.
	 */
	User profile = null;
	TextView birthday;
	TextView height;
	TextView province;
	TextView work;
	TextView nation;
	TextView house;
	TextView school;
	TextView wedlock;
	TextView education;
	TextView salary;
	TextView native_province;
	TextView bloodtype;
	TextView ma_flag;
	MyHandler myHandler;
	/**
	 * Becomes 1 after a reload or a successful update, and stays 1 for the life of the page. The
	 * back button reads it to tell the previous page whether anything changed.
	 */
	int updated = 0;
	
	public MyBasicProfilePage(MainActivity parentActivity, View parentView, ViewFlipper mViewFlipper) {
		this.parentView = parentView;
		this.parentActivity = parentActivity;
		this.mViewFlipper = mViewFlipper;
		View back_btn = this.parentView.findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		
		// Only the reference is copied, so edits made to HttpRequestApi.user through that same
		// object are also seen through profile.
		profile = HttpRequestApi.user;
    	birthday = (TextView) parentView.findViewById(R.id.birthday);
		height = (TextView) parentView.findViewById(R.id.height);
		province = (TextView) parentView.findViewById(R.id.province);
		work = (TextView) parentView.findViewById(R.id.work);
		nation = (TextView) parentView.findViewById(R.id.nation);
		house = (TextView) parentView.findViewById(R.id.house);
		school = (TextView) parentView.findViewById(R.id.school);
		wedlock = (TextView) parentView.findViewById(R.id.wedlock);
		education = (TextView) parentView.findViewById(R.id.education);
		salary = (TextView) parentView.findViewById(R.id.salary);
		native_province = (TextView) parentView.findViewById(R.id.native_province);
		bloodtype = (TextView) parentView.findViewById(R.id.bloodtype);
		ma_flag = (TextView) parentView.findViewById(R.id.ma_flag);
		
		View profile_view_0 = parentView.findViewById(R.id.profile_view_0);
		// Birthday is editable only when level is null or "0". With level "2", for example, the
		// arrow is hidden and no listener is set, so taps on row 0 do nothing.
		if (HttpRequestApi.user.level!=null && !HttpRequestApi.user.level.equals("0")){
			ImageView arrow = (ImageView)parentView.findViewById(R.id.rightarrow_0);
			arrow.setVisibility(View.GONE);
		}
		else{
			profile_view_0.setOnClickListener(this);
		}
		View profile_view_1 = parentView.findViewById(R.id.profile_view_1);
		profile_view_1.setOnClickListener(this);
		View profile_view_2 = parentView.findViewById(R.id.profile_view_2);
		profile_view_2.setOnClickListener(this);
		View profile_view_3 = parentView.findViewById(R.id.profile_view_3);
		profile_view_3.setOnClickListener(this);
		View profile_view_4 = parentView.findViewById(R.id.profile_view_4);
		profile_view_4.setOnClickListener(this);
		View profile_view_5 = parentView.findViewById(R.id.profile_view_5);
		profile_view_5.setOnClickListener(this);
		View profile_view_6 = parentView.findViewById(R.id.profile_view_6);
		profile_view_6.setOnClickListener(this);
		View profile_view_7 = parentView.findViewById(R.id.profile_view_7);
		profile_view_7.setOnClickListener(this);
		View profile_view_8 = parentView.findViewById(R.id.profile_view_8);
		profile_view_8.setOnClickListener(this);
		View profile_view_9 = parentView.findViewById(R.id.profile_view_9);
		profile_view_9.setOnClickListener(this);
		View profile_view_10 = parentView.findViewById(R.id.profile_view_10);
		profile_view_10.setOnClickListener(this);
		View profile_view_11 = parentView.findViewById(R.id.profile_view_11);
		profile_view_11.setOnClickListener(this);
		View profile_view_12 = parentView.findViewById(R.id.profile_view_12);
		profile_view_12.setOnClickListener(this);
		
		// The handler must exist before any MyThread runs, because the runnable posts its result
		// through myHandler.
		myHandler = new MyHandler(this);
		// populateData ends by dismissing the shared progress dialog, so building this page also
		// closes any dialog that was open.
		populateData();
	}
    
    /**
     * Replaces each null code with "0" (or "" for the school) on the shared user object before
     * looking it up. Later reads, and the bundles built in onClick, therefore see "0" instead of
     * null.
     */
    public void populateData(){
    	if (HttpRequestApi.user.birthday!=null)
    		birthday.setText(Utility.timestamp2Date2(HttpRequestApi.user.birthday));
    	// A height of "0" counts as not filled in: "170" shows as "170CM", while "0" or null shows
    	// the placeholder.
    	if (HttpRequestApi.user.height!=null && !HttpRequestApi.user.height.equals("0"))
    		height.setText(HttpRequestApi.user.height+"CM");
    	else
    		height.setText("未填");
    	
    	// The city name is added only when the province has an entry in city_map and the city is
    	// not "0". A known province with city "0" shows just the province name.
    	if (HttpRequestApi.user.city!=null && AibaDictionary.city_map.containsKey(HttpRequestApi.user.province)){
			City cities = AibaDictionary.city_map.get(HttpRequestApi.user.province);
			if (HttpRequestApi.user.city!=null && !HttpRequestApi.user.city.equals("0"))
				province.setText(AibaDictionary.province_map.get(HttpRequestApi.user.province)+" "+cities.citys.get(HttpRequestApi.user.city));
			else
				province.setText(AibaDictionary.province_map.get(HttpRequestApi.user.province));
		}else{
			province.setText(AibaDictionary.province_map.get(HttpRequestApi.user.province));
		}
    	// String.valueOf prints "null" here, because the null default for work is applied only on
    	// the next line.
    	Log.v("HttpRequestApi.user.work", String.valueOf(HttpRequestApi.user.work));
    	if (HttpRequestApi.user.work==null)
    		HttpRequestApi.user.work = "0";
    	// Unlike the other fields, an unknown work code leaves the text as it was rather than
    	// setting it, so a stale value can stay on screen after a reload.
    	if (AibaDictionary.work_map.containsKey(HttpRequestApi.user.work))
    		work.setText(AibaDictionary.work_map.get(HttpRequestApi.user.work).name);
    	if (HttpRequestApi.user.nation==null)
    		HttpRequestApi.user.nation = "0";
		nation.setText(AibaDictionary.nation_map.get(HttpRequestApi.user.nation));
    	if (HttpRequestApi.user.house==null)
    		HttpRequestApi.user.house = "0";
    	house.setText(AibaDictionary.house_map.get(HttpRequestApi.user.house));
    	if (HttpRequestApi.user.graduate_sc==null)
    		HttpRequestApi.user.graduate_sc = "";
    	school.setText(HttpRequestApi.user.graduate_sc);
    	if (HttpRequestApi.user.wedlock==null)
    		HttpRequestApi.user.wedlock = "0";
    	wedlock.setText(AibaDictionary.wedlock_map.get(HttpRequestApi.user.wedlock));
    	if (HttpRequestApi.user.education==null)
    		HttpRequestApi.user.education = "0";
    	education.setText(AibaDictionary.education_map.get(HttpRequestApi.user.education));
    	if (HttpRequestApi.user.salary==null)
    		HttpRequestApi.user.salary = "0";
    	salary.setText(AibaDictionary.salary_map.get(HttpRequestApi.user.salary));
    	if (HttpRequestApi.user.native_province==null)
    		HttpRequestApi.user.native_province = "0";
    	native_province.setText(AibaDictionary.province_map.get(HttpRequestApi.user.native_province));
    	if (HttpRequestApi.user.bloodtype==null)
    		HttpRequestApi.user.bloodtype = "0";
    	bloodtype.setText(AibaDictionary.bloodtype_map.get(HttpRequestApi.user.bloodtype));
    	if (HttpRequestApi.user.ma_flag==null)
    		HttpRequestApi.user.ma_flag = "0";
    	ma_flag.setText(AibaDictionary.ma_map.get(HttpRequestApi.user.ma_flag));
    	// The dialog is static and shared through MainActivityGroup, so this dismisses it whether
    	// this page or another one showed it.
    	MainActivityGroup.progressDialog.dismiss();
    }
    
    /** An editor that saved goes back with 1 (MainActivity.goPrevious), which reloads this page. */
    @Override
    public void resume(int num){
    	if (num == 1) reload();
    }
    
    @Override
    public void reload(){
    	Log.v("basic Profile", "Reload");
    	// Refills every view from HttpRequestApi.user, which the editor is expected to have
    	// updated before returning.
    	populateData();
    	// Set even though this page sent nothing itself, so the change is still reported upward
    	// when the user leaves.
    	updated=1;
    }
    
	/**
	 * Each row builds a Bundle holding the field mode, the uid and the current value. It hands the
	 * bundle to loadPage and then shows that page with gotoPage. Birthday and province use the
	 * wheel editor; the other fields use the plain option page.
	 */
	public void onClick(View v) {

		Bundle bundle;
		switch (v.getId()) {
		case R.id.back_btn:
			// Passing 1 makes the previous page's resume reload, just as this page's own resume
			// does for its editors.
			if (updated==1)
				parentActivity.goPrevious(1);
			else
				parentActivity.goPrevious();
			break;
		case  R.id.profile_view_0:
			
			bundle = new Bundle();
			bundle.putString("mode", "birthday");
			bundle.putString("uid", HttpRequestApi.user.uid);
			bundle.putString("value", HttpRequestApi.user.birthday);
			parentActivity.loadPage("pageoptionwheel", mViewFlipper, true,
					bundle);
			parentActivity.gotoPage("pageoptionwheel", mViewFlipper, "left2right", true);
			break;
		case  R.id.profile_view_1:
			bundle = new Bundle();
			bundle.putString("mode", "height");
			bundle.putString("uid", HttpRequestApi.user.uid);
			bundle.putString("value", HttpRequestApi.user.height);
			parentActivity.loadPage("pageoption", mViewFlipper, true,
					bundle);
			parentActivity.gotoPage("pageoption", mViewFlipper, "left2right", true);
			break;
		case  R.id.profile_view_2:
			bundle = new Bundle();
			bundle.putString("mode", "province");
			bundle.putString("uid", HttpRequestApi.user.uid);
			bundle.putString("value", HttpRequestApi.user.province);
			// The province editor also needs the current city, which it receives as value2.
			bundle.putString("value2", HttpRequestApi.user.city);
			parentActivity.loadPage("pageoptionwheel", mViewFlipper, true,
					bundle);
			parentActivity.gotoPage("pageoptionwheel", mViewFlipper, "left2right", true);
			break;
		case  R.id.profile_view_3:
			bundle = new Bundle();
			bundle.putString("mode", "work");
			bundle.putString("uid", HttpRequestApi.user.uid);
			bundle.putString("value", HttpRequestApi.user.work);
			parentActivity.loadPage("pageoption", mViewFlipper, true,
					bundle);
			parentActivity.gotoPage("pageoption", mViewFlipper, "left2right", true);
			break;
			
		case  R.id.profile_view_4:
			bundle = new Bundle();
			bundle.putString("mode", "nation");
			bundle.putString("uid", HttpRequestApi.user.uid);
			bundle.putString("value", HttpRequestApi.user.nation);
			parentActivity.loadPage("pageoption", mViewFlipper, true,
					bundle);
			parentActivity.gotoPage("pageoption", mViewFlipper, "left2right", true);
			break;
		case  R.id.profile_view_5:
			bundle = new Bundle();
			// The mode is the profile field name graduate_sc, not the row label. Its value may be
			// "", because populateData replaces a null school with an empty string.
			bundle.putString("mode", "graduate_sc");
			bundle.putString("uid", HttpRequestApi.user.uid);
			bundle.putString("value", HttpRequestApi.user.graduate_sc);
			parentActivity.loadPage("pageoption", mViewFlipper, true,
					bundle);
			parentActivity.gotoPage("pageoption", mViewFlipper, "left2right", true);
			break;
		case  R.id.profile_view_6:
			bundle = new Bundle();
			bundle.putString("mode", "house");
			bundle.putString("uid", HttpRequestApi.user.uid);
			bundle.putString("value", HttpRequestApi.user.house);
			parentActivity.loadPage("pageoption", mViewFlipper, true,
					bundle);
			parentActivity.gotoPage("pageoption", mViewFlipper, "left2right", true);
			break;
		case  R.id.profile_view_7:
			bundle = new Bundle();
			bundle.putString("mode", "wedlock");
			bundle.putString("uid", HttpRequestApi.user.uid);
			bundle.putString("value", HttpRequestApi.user.wedlock);
			parentActivity.loadPage("pageoption", mViewFlipper, true,
					bundle);
			parentActivity.gotoPage("pageoption", mViewFlipper, "left2right", true);
			break;
		case  R.id.profile_view_8:
			bundle = new Bundle();
			bundle.putString("mode", "education");
			bundle.putString("uid", HttpRequestApi.user.uid);
			bundle.putString("value", HttpRequestApi.user.education);
			parentActivity.loadPage("pageoption", mViewFlipper, true,
					bundle);
			parentActivity.gotoPage("pageoption", mViewFlipper, "left2right", true);
			break;
		case  R.id.profile_view_9:
			bundle = new Bundle();
			bundle.putString("mode", "salary");
			bundle.putString("uid", HttpRequestApi.user.uid);
			bundle.putString("value", HttpRequestApi.user.salary);
			parentActivity.loadPage("pageoption", mViewFlipper, true,
					bundle);
			parentActivity.gotoPage("pageoption", mViewFlipper, "left2right", true);
			break;
			
		case  R.id.profile_view_10:
			bundle = new Bundle();
			bundle.putString("mode", "native_province");
			bundle.putString("uid", HttpRequestApi.user.uid);
			bundle.putString("value", HttpRequestApi.user.native_province);
			parentActivity.loadPage("pageoption", mViewFlipper, true,
					bundle);
			parentActivity.gotoPage("pageoption", mViewFlipper, "left2right", true);
			break;
		case  R.id.profile_view_11:
			bundle = new Bundle();
			bundle.putString("mode", "bloodtype");
			bundle.putString("uid", HttpRequestApi.user.uid);
			bundle.putString("value", HttpRequestApi.user.bloodtype);
			parentActivity.loadPage("pageoption", mViewFlipper, true,
					bundle);
			parentActivity.gotoPage("pageoption", mViewFlipper, "left2right", true);
			break;
		case  R.id.profile_view_12:
			bundle = new Bundle();
			bundle.putString("mode", "ma_flag");
			bundle.putString("uid", HttpRequestApi.user.uid);
			bundle.putString("value", HttpRequestApi.user.ma_flag);
			parentActivity.loadPage("pageoption", mViewFlipper, true,
					bundle);
			parentActivity.gotoPage("pageoption", mViewFlipper, "left2right", true);
			break;
		}
	}
	
	/**
	 * Holds the page only through a WeakReference, so a message waiting in the queue does not keep
	 * the page alive. It runs on the thread it was created on, here the page's constructing
	 * thread.
	 */
	static class MyHandler extends Handler {
		WeakReference<MyBasicProfilePage> mPage;

		MyHandler(MyBasicProfilePage page) {
			mPage = new WeakReference<MyBasicProfilePage>(page);
		}

		public void handleMessage(Message msg) {
			MyBasicProfilePage thePage = mPage.get();

			switch (msg.what) {
			// Code 1 is the job id echoed back by MyThread on success. It publishes the sent
			// profile as the current user and sets updated so the back button reports the change.
			case 1:
				CustomToast.makeText(thePage.parentActivity, "更新成功",
						Toast.LENGTH_SHORT).show();
				MainActivityGroup.progressDialog.dismiss();
				thePage.loading = 0;
				thePage.updated = 1;
				HttpRequestApi.user = thePage.profile;
				break;
			// Failure code; msg.obj carries the exception message, which is shown as the toast
			// text.
			case -999:
				CustomToast.makeText(thePage.parentActivity, ""+msg.obj,
						Toast.LENGTH_SHORT).show();
				MainActivityGroup.progressDialog.dismiss();
				thePage.loading = 0;
				break;
			}
		}
	}

	/**
	 * A background job selected by id. Call setWork before starting it; only id 1, the profile
	 * update, does anything.
	 */
	class MyThread implements Runnable {
		private int id = 0;

		public void setWork(int id) {
			this.id = id;
		}

		public void run() {
			// The id is copied once at the start, so a later setWork call does not change a job
			// that is already running.
			int myid = this.id;
			try {
				// Waits 100 ms before doing any work. An interrupt cuts the wait short, only
				// prints the stack trace, and the job carries on.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Message msg = new Message();
			
			switch(myid){
			case 1:
				// Skips the request while an earlier update is still marked as loading. Only
				// MyHandler clears the flag, so a new update can start only after the previous
				// result has been handled.
				if (loading!=1){
					loading = 1;
					try {
						HttpRequestApi.updateProfile(profile);
						// Reuses the job id as the message code, which MyHandler treats as
						// success.
						msg.what = myid;
						myHandler.sendMessage(msg);
					} catch (Exception e) {
						// Any exception from updateProfile becomes a -999 message so the handler
						// can close the dialog and reset loading.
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
