/*
 * Shows one meeting, fetched by the id passed in the Bundle: the poster's age, sign, gender, last
 * visit, distance, photos and the meeting's terms. For the poster, it adds the applicant avatars
 * and a manage menu; for anyone else, an apply or cancel button and a report button. Every network
 * call runs on a new thread through MyThread, selected by a message code. The result comes back
 * through MyHandler, which clears `loading`, dismisses the shared progress dialog and redraws the
 * page or navigates back. `loading` is the one in-flight guard that every action checks, and
 * `meeting` is shared by the worker and UI threads.
 */
package com.brarelor.app.page;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.brarelor.app.MainActivity;
import com.brarelor.app.MainActivityGroup;
import com.brarelor.app.MyApplication;
import com.brarelor.app.Page;
import com.brarelor.app.R;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.model.Meeting;
import com.brarelor.app.model.Photo;
import com.brarelor.app.model.User;
import com.brarelor.app.util.AibaDictionary;
import com.brarelor.app.util.Utility;
import com.brarelor.app.widget.CustomToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONObject;

public class YuenHuiPage extends Page implements View.OnClickListener, View.OnTouchListener {

	
	// 定义消息代码
	final int STATUS_MSG_MEETING_DETAIL = 0;
	final int STATUS_MSG_MEETING_APPLY = 1;
	final int STATUS_MSG_MEETING_CANCEL = 2;
	final int STATUS_MSG_MEETING_COMPLETE = 3;
	final int STATUS_MSG_MEETING_USERLIST = 4;
	final int STATUS_MSG_MEETING_CHOOSE = 5;
	final int STATUS_MSG_MEETING_IGNORE = 6;
	final int STATUS_MSG_MEETING_BLACK = 7;
	final int STATUS_MSG_MEETING_PAY = 8;
	/**
	 * One listener instance serves every manage dialog, and it decodes the tapped position against
	 * the same menu filtering that onClick applies.
	 */
	final ChoiceOnClickListener choiceListener = new ChoiceOnClickListener();
	Handler handler;
	int loaded = 0;
	/**
	 * This is 1 while a request is running. Every starter checks for 0 before spawning a thread,
	 * and each MyHandler case sets it back to 0, so only one request runs at a time.
	 */
	int loading = 0;
	int currentPage = 1;
	/**
	 * This holds how many applicants were already drawn. showAppledUser redraws only when listData
	 * has grown past it, and reload resets it to 0.
	 */
	int totalNumber = 0;
	int nomore = 0;
	/**
	 * This is set to 1 after any successful action, or when the fetched applicant count differs
	 * from the one the caller passed in.
	 */
	int haveUpdate = 0;
	private FinalBitmap fb;

	/**
	 * This is the applicant count the opening page passed in, and showData compares it with the
	 * freshly fetched value.
	 */
	String applynum = null;
	int dialogMode = 0;
	LinearLayout listView = null;
	TextView appledlistView_txt = null;
	/**
	 * The worker thread appends to this list, and the UI thread reads it only after the USERLIST
	 * message arrives.
	 */
	ArrayList<User> listData = new ArrayList<User>();
	
	//传递的数据
	Meeting meeting = null;
	/**
	 * A value of 1 means the logged-in user posted the meeting. It starts from the optional Bundle
	 * hint, and showData may switch it to 1 once the fetched uid matches.
	 */
	int isSelf = 0;
	
	TextView navText;
	LinearLayout appledView;
	/**
	 * The select button's tag is stored here so that the CHOOSE request on the worker thread can
	 * read it.
	 */
	String selectedUid;
	MyHandler myHandler;
	int screenWidth;
	Button manage_btn;
	Button black_btn;
	String mid;
	/**
	 * The Bundle must be non-null and carry "mid". The constructor wires the views first and then
	 * calls showData, which finds no meeting yet and starts the detail fetch.
	 */
	public YuenHuiPage(MainActivity activity, View view,ViewFlipper viewFlipper,Bundle data) {
		this.parentView = view;
		this.parentActivity = activity;
		this.mViewFlipper = viewFlipper;
		// FinalBitmap loads each image URL asynchronously and shows the default avatar until the
		// image arrives.
		fb = FinalBitmap.create(parentActivity);
		fb.configLoadingImage(R.drawable.default_avatar);
		navText = (TextView) parentView.findViewById(R.id.navText);
		appledView = (LinearLayout) parentView.findViewById(R.id.appledView);
		appledView.setOnClickListener(this);
		listView = (LinearLayout) parentView.findViewById(R.id.appledlistView);
		appledlistView_txt = (TextView) parentView.findViewById(R.id.appledlistView_txt);
		DisplayMetrics dMetrics = new DisplayMetrics();
		parentActivity.getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
		screenWidth = dMetrics.widthPixels;
		
		View back_btn = parentView.findViewById(R.id.back_btn);
		back_btn.setOnClickListener(YuenHuiPage.this);
		View interest_btn = parentView.findViewById(R.id.interest_btn);
		interest_btn.setVisibility(View.GONE);
		interest_btn.setOnClickListener(YuenHuiPage.this);
		
		manage_btn = (Button)parentView.findViewById(R.id.manage_btn);
		manage_btn.setOnClickListener(YuenHuiPage.this);
		// Down and up set two fixed background colours. Returning false leaves the event
		// unconsumed, so the click listener still opens the manage menu.
		manage_btn.setOnTouchListener(new View.OnTouchListener(){

			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					manage_btn.setBackgroundColor(0xFFC72B36);
				}
				else if (event.getAction() == MotionEvent.ACTION_UP) {
					manage_btn.setBackgroundColor(0xFFF63B48);
				}
				return false;
			}
			
		});

		black_btn = (Button)parentView.findViewById(R.id.black_btn);
		black_btn.setOnClickListener(YuenHuiPage.this);
		black_btn.setOnTouchListener(new View.OnTouchListener(){

			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					black_btn.setBackgroundColor(0xFFC72B36);
				}
				else if (event.getAction() == MotionEvent.ACTION_UP) {
					black_btn.setBackgroundColor(0xFFF63B48);
				}
				return false;
			}
			
		});

		// 获取传递的data数据
		mid = data.getString("mid");
		applynum = data.getString("applynum");
		// The "isSelf" key is optional; without it the page starts in the visitor layout until
		// showData checks ownership.
		if (data.containsKey("isSelf"))
			isSelf = data.getInt("isSelf");

		// This layout is laid out from the caller's hint before any data arrives, and showData
		// applies it again from the fetched uid.
		if (isSelf == 1) {
			navText.setText("我发起的约会");
			View myphoto_view = parentView.findViewById(R.id.myphoto_view);
			View photo_view = parentView.findViewById(R.id.photo_view);
			View introduction_view = parentView.findViewById(R.id.introduction_view);
			View bottom_div = parentView.findViewById(R.id.bottom_div);
			myphoto_view.setVisibility(View.GONE);
			photo_view.setVisibility(View.GONE);
			introduction_view.setVisibility(View.GONE);
			bottom_div.setVisibility(View.GONE);
			
			manage_btn.setVisibility(View.VISIBLE);
			black_btn.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			appledView.setVisibility(View.VISIBLE);
			appledlistView_txt.setVisibility(View.VISIBLE);
		}else{
			black_btn.setVisibility(View.VISIBLE);
			manage_btn.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			appledView.setVisibility(View.GONE);
			appledlistView_txt.setVisibility(View.GONE);
		}
		
		// The handler must exist before showData runs, because the fetch thread started there
		// posts its reply to myHandler. The handler runs on the thread that built it, normally the
		// UI thread.
		myHandler = new MyHandler(this);
		showData();
	}
	
	/**
	 * The class is static and holds the page only through a WeakReference, so a queued reply does
	 * not keep the page alive; replies for a collected page are dropped.
	 */
	static class MyHandler extends Handler {
		WeakReference<YuenHuiPage> mPage;
		MyHandler(YuenHuiPage page) {
			mPage = new WeakReference<YuenHuiPage>(page);
		}
		@Override
		public void handleMessage(Message msg) {
			YuenHuiPage thePage = mPage.get();
			if (thePage == null) return;
			switch (msg.what) {
			// The detail has been loaded into `meeting` by the worker, so this showData call takes
			// the render branch instead of fetching again.
			case 0:
				MainActivityGroup.progressDialog.dismiss();
				thePage.loading = 0;
				thePage.showData();
				break;
			// The application is recorded locally by setting astatus to "1", so updateButton and a
			// later tap on interest_btn act as cancel without a refetch.
			case 1:
				MainActivityGroup.progressDialog.dismiss();
				thePage.loading = 0;
				thePage.haveUpdate = 1;
				MyApplication.triggerNotification("报名成功","爱吧婚恋","",5000);

				if (thePage.parentActivity.pageYuan != null) thePage.parentActivity.pageYuan.updateStatus(thePage.meeting);
				if (thePage.isSelf == 0){
					thePage.meeting.astatus = "1";
					thePage.updateButton();
					thePage.showSuccess();
				}
				break;
			case 2:
				MainActivityGroup.progressDialog.dismiss();
				thePage.loading = 0;
				thePage.haveUpdate = 1;
				CustomToast.makeText(thePage.parentActivity, "取消约会成功", Toast.LENGTH_SHORT).show();
				if (thePage.isSelf == 0)
					thePage.parentActivity.goPrevious(1);
				else
					thePage.parentActivity.goPrevious(1);
				break;
			case 3:
				MainActivityGroup.progressDialog.dismiss();
				thePage.haveUpdate = 1;
				thePage.loading = 0;
				CustomToast.makeText(thePage.parentActivity, "完成约会成功", Toast.LENGTH_SHORT).show();
				thePage.parentActivity.goPrevious(1);
				break;
			// meetinguserlist never shows the progress dialog, so this case does not dismiss it.
			case 4:
				thePage.loading = 0;
				thePage.showAppledUser();
				break;
			// The progress dialog from the select button stays open here. reload clears the
			// meeting, and showData starts a detail fetch whose case 0 reply dismisses it.
			case 5:
				thePage.loading = 0;
				thePage.reload();
				break;
			case 6:
				MainActivityGroup.progressDialog.dismiss();
				thePage.haveUpdate = 1;
				thePage.loading = 0;
				CustomToast.makeText(thePage.parentActivity, "忽略约会成功", Toast.LENGTH_SHORT).show();
				thePage.parentActivity.goPrevious(1);
				break;
			case 7:
				MainActivityGroup.progressDialog.dismiss();
				thePage.haveUpdate = 1;
				thePage.loading = 0;
				CustomToast.makeText(thePage.parentActivity, "举报约会成功", Toast.LENGTH_SHORT).show();
				thePage.parentActivity.goPrevious(1);
				break;
			case 8:
				MainActivityGroup.progressDialog.dismiss();
				thePage.loading = 0;
				thePage.haveUpdate = 1;
				
				// `"" + msg.obj` turns a null result into the text "null" instead of throwing.
				// Only the reply "-4" is treated as an insufficient balance and opens the top-up
				// prompt.
				if (("" + msg.obj).equals("-4")) {
					thePage.showAlert();
					thePage.reload();
				} else {
					CustomToast.makeText(thePage.parentActivity,
							"支付成功，对方将不需要付费1颗红豆就可以解锁您的资料。",
							Toast.LENGTH_SHORT).show();
					thePage.reload();
				}
				break;
			// Each failure on the worker thread lands here with the exception message, which may
			// itself be null and then shows as "null".
			case -999:
				CustomToast.makeText(thePage.parentActivity, "" + msg.obj,
						Toast.LENGTH_SHORT).show();
				MainActivityGroup.progressDialog.dismiss();
				thePage.loading = 0;
				break;
			}
		}
	}
	
	/**
	 * This is a one-shot job: call setWork with a code before starting the thread. Each case sends
	 * exactly one message, either its own code with the API result or -999 with the exception
	 * message.
	 */
	class MyThread implements Runnable {
		private int id = 0;
		public void setWork(int id) {
			this.id = id;
		}
		public void run() {
			// The code is copied once, so the whole run uses the value that was set before the
			// thread started.
			int myid = id;
			try {
				// An interrupt during the short delay is only logged, and the request still runs.
				Thread.sleep(100);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			Message msg = new Message();
			switch (myid) {
			case STATUS_MSG_MEETING_DETAIL:
				try {
					// The worker assigns the shared field directly. The UI reads it only after
					// handling message 0, which is sent after this assignment.
					meeting = HttpRequestApi.meetingdetail(mid);
					msg.what = myid;
					myHandler.sendMessage(msg);
				} catch (Exception e) {
					msg.what = -999;
					msg.obj = e.getMessage();
					myHandler.sendMessage(msg);
				}
				break;
			case STATUS_MSG_MEETING_APPLY:
				try {
					msg.obj = HttpRequestApi.meetingapply(meeting.mid);
					msg.what = myid;
					myHandler.sendMessage(msg);
				} catch (Exception e) {
					msg.what = -999;
					msg.obj = e.getMessage();
					myHandler.sendMessage(msg);
				}
				break;
			case STATUS_MSG_MEETING_CANCEL:
				try {
					msg.obj = HttpRequestApi.meetingcancel(meeting.mid);
					msg.what = myid;
					myHandler.sendMessage(msg);
				} catch (Exception e) {
					msg.what = -999;
					msg.obj = e.getMessage();
					myHandler.sendMessage(msg);
				}
				break;
			case STATUS_MSG_MEETING_COMPLETE:
				try {
					msg.obj = HttpRequestApi.meetingcomplete(meeting.mid);
					msg.what = myid;
					myHandler.sendMessage(msg);
				} catch (Exception e) {
					msg.what = -999;
					msg.obj = e.getMessage();
					myHandler.sendMessage(msg);
				}
				break;
			case STATUS_MSG_MEETING_USERLIST:
				try {
					// Results are appended without clearing, so repeated fetches accumulate.
					// reload is what empties the list.
					ArrayList<User> result = HttpRequestApi.meetinguserlist(meeting.mid, "" + currentPage);
					if (result != null) {
						for( int i = 0; i < result.size(); i++ ) {
							listData.add(result.get(i));
						}
						Log.v("size","SIZE: " + listData.size());
					}
					msg.what = myid;
					myHandler.sendMessage(msg);
				} catch (Exception e) {
					msg.what = -999;
					msg.obj = e.getMessage();
					myHandler.sendMessage(msg);
				}
				break;
			case STATUS_MSG_MEETING_CHOOSE:
				try {
					msg.obj = HttpRequestApi.meetingchoose(meeting.mid, selectedUid);
					msg.what = myid;
					myHandler.sendMessage(msg);
				} catch (Exception e) {
					msg.what = -999;
					msg.obj = e.getMessage();
					myHandler.sendMessage(msg);
				}
				break;
			case STATUS_MSG_MEETING_IGNORE:
				try {
					msg.obj = HttpRequestApi.meetingignore(meeting.mid);
					msg.what = myid;
					myHandler.sendMessage(msg);
				} catch (Exception e) {
					msg.what = -999;
					msg.obj = e.getMessage();
					myHandler.sendMessage(msg);
				}
				break;
			case STATUS_MSG_MEETING_BLACK:
				try {
					// This reports the meeting's poster by uid, using two fixed argument values.
					msg.obj = HttpRequestApi.blackuser(meeting.uid, "3", "1");
					msg.what = myid;
					myHandler.sendMessage(msg);
				} catch (Exception e) {
					msg.what = -999;
					msg.obj = e.getMessage();
					myHandler.sendMessage(msg);
				}
				break;
			case STATUS_MSG_MEETING_PAY:
				try {
					msg.obj = HttpRequestApi.meetingpay(meeting.mid, meeting.uid);
					msg.what = myid;
					myHandler.sendMessage(msg);
				} catch (Exception e) {
					msg.what = -999;
					msg.obj = e.getMessage();
					myHandler.sendMessage(msg);
				}
				break;	
			}
		}
	}
	
	/**
	 * The page-level touch handler tints the view on down and clears it on up or cancel. It
	 * returns false so that clicks still reach onClick.
	 */
	public boolean onTouch(View v, MotionEvent e) {
		int action = e.getAction();
		Log.v("action", "action " + action);
		if (action == MotionEvent.ACTION_DOWN) {
			v.setBackgroundColor(0xFFCCCCCC);
		}
		else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			v.setBackgroundColor(0x00FFFFFF);
		}
		return false;
	}

	/**
	 * Up to eight photos fill two rows of four, and any photo past index 7 gets no view. Each
	 * square is (screenWidth − 30) / 4 pixels, so a 720-pixel screen gives 172.
	 */
	public void showPhotoes() {
		if (meeting.user == null || meeting.user.photoes == null)
			return;
		View horizontslview = parentView.findViewById(R.id.myphoto_view);
		TableRow row = (TableRow) horizontslview.findViewById(R.id.photo_tr_0);
		TableRow photo_tr_1 = (TableRow) horizontslview.findViewById(R.id.photo_tr_1);
		
		int size = meeting.user.photoes.size();
		if (size > 0) {
	  	 	int width = (this.screenWidth - 20 - 10) / 4;
	  	 	int height = (this.screenWidth - 20 - 10) / 4;
			int count = size;
			Photo photo;
	
			parentActivity.getResources().getDrawable(R.drawable.default_avatar);
			
			// 执行显示图片
			if (size > 4) {
				photo_tr_1.setVisibility(View.VISIBLE);
			}
			else {
				photo_tr_1.setVisibility(View.GONE);
			}
			for ( int i = 0; i < count; i++ ) {
				photo = (Photo)meeting.user.photoes.get(i);
				ImageView avatar_img = null;
				if ( i == 0 ) {
					avatar_img = (ImageView) horizontslview.findViewById(R.id.photo_0);
				}
				else if ( i == 1 ) {
					avatar_img = (ImageView) horizontslview.findViewById(R.id.photo_1);
				}
				else if ( i == 2 ) {
					avatar_img = (ImageView) horizontslview.findViewById(R.id.photo_2);
				}
				else if ( i == 3 ) {
					avatar_img = (ImageView) horizontslview.findViewById(R.id.photo_3);
				}
				else if ( i == 4 ) {
					avatar_img = (ImageView) horizontslview.findViewById(R.id.photo_4);
				}
				else if ( i == 5 ) {
					avatar_img = (ImageView) horizontslview.findViewById(R.id.photo_5);
				}
				else if ( i == 6 ) {
					avatar_img = (ImageView) horizontslview.findViewById(R.id.photo_6);
				}
				else if ( i == 7 ) {
					avatar_img = (ImageView) horizontslview.findViewById(R.id.photo_7);
				}
				if (avatar_img != null) {
					avatar_img.getLayoutParams().width = width;
					avatar_img.getLayoutParams().height = height;
					fb.display(avatar_img, photo.pic_s);
		  	 		// The tag carries the photo id that onClick reads back when the thumbnail is
		  	 		// tapped.
		  	 		avatar_img.setTag(photo.id);
		  	 		avatar_img.setOnClickListener(this);
				}
		   }
		}
	}

	/** Back from the publish page after an update (1): the meeting loads again. */
	@Override
	public void resume(int num) {
		if (num == 1) reload();
	}

	/**
	 * Clearing the meeting makes showData fetch again, but only if no other request holds
	 * `loading`. Resetting totalNumber lets the refetched applicants be drawn.
	 */
	public void reload() {
		meeting = null;
		listData.clear();
		totalNumber = 0;
		showData();
	}

	/**
	 * With a loaded meeting and user, this fills every view. Otherwise it shows the progress
	 * dialog and starts a detail fetch, whose handler calls back here.
	 */
	public void showData() {
		if (meeting != null && meeting.user != null) {
			// meeting.applynum must be non-null. A null value passed in from the caller always
			// compares unequal, which sets haveUpdate.
			if (!meeting.applynum.equals(applynum)) {
				haveUpdate = 1;
			}
			// 如果是自己的帖子
			if (meeting.uid.equals(HttpRequestApi.user.uid)) {
				isSelf = 1;
				navText.setText("我发起的约会");
				View myphoto_view = parentView.findViewById(R.id.myphoto_view);
				View photo_view = parentView.findViewById(R.id.photo_view);
				View introduction_view = parentView.findViewById(R.id.introduction_view);
				View bottom_div = parentView.findViewById(R.id.bottom_div);
				myphoto_view.setVisibility(View.GONE);
				photo_view.setVisibility(View.GONE);
				introduction_view.setVisibility(View.GONE);
				bottom_div.setVisibility(View.GONE);
				
				manage_btn.setVisibility(View.VISIBLE);
				black_btn.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				appledView.setVisibility(View.VISIBLE);
				appledlistView_txt.setVisibility(View.VISIBLE);
			} else {				
				black_btn.setVisibility(View.VISIBLE);
				manage_btn.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				appledView.setVisibility(View.GONE);
				appledlistView_txt.setVisibility(View.GONE);
			}
			TextView main_txt = (TextView) parentView.findViewById(R.id.main_txt);
			Date dt = new Date();
			// Date.getYear counts from 1900, so 1900 is added before subtracting the birth year. A
			// birth year of 0 or less shows as private, and a non-numeric one makes parseInt
			// throw.
			int year = dt.getYear();
			String main = "";
			
			if (meeting.user.year != null && Integer.parseInt(meeting.user.year) > 0) {
				int age = year + 1900 - Integer.parseInt(meeting.user.year);
				main = age + "岁 ";
			}
			else {
				main = "保密 ";
			}

			this.appledlistView_txt.setText("对你约会感兴趣的异性" + "(" + meeting.applynum + ")");
			
			// Each code is mapped through its dictionary, and the parts are joined with "/" only
			// when both are present.
			if (meeting.user.constellation != null && meeting.user.animal != null)	
				main += AibaDictionary.constellation_map.get(meeting.user.constellation)+ "/" + AibaDictionary.animal_map.get(meeting.user.animal);
			else if (meeting.user.animal != null)
				main += AibaDictionary.animal_map.get(meeting.user.animal);
			else if (meeting.user.constellation != null)
				main += AibaDictionary.constellation_map.get(meeting.user.constellation);

			main_txt.setText(main);
			
			ImageView gendericon = (ImageView) parentView.findViewById(R.id.gendericon); 
			// gender "1" is male, anything else female
			if (meeting.user.gender.equals("1")) {
				gendericon.setImageResource(R.drawable.male_icon);
			}
			else {
				gendericon.setImageResource(R.drawable.female_icon);
			}

			TextView lastlogin_txt = (TextView) parentView.findViewById(R.id.lastlogin_txt);
			// The last visit is shown only to VIP viewers. When calculateDate returns null, the
			// text reads unknown instead.
			if (HttpRequestApi.user.vip_status != null && HttpRequestApi.user.vip_status.equals("1")) {
				if (Utility.calculateDate(meeting.user.lastvisit) == null)
					lastlogin_txt.setText("不明");
				else
					lastlogin_txt.setText(Utility.calculateDate(meeting.user.lastvisit) + "前");
			}
			else {
				lastlogin_txt.setText("仅会员可见");
			}

			LinearLayout center_txt = (LinearLayout) parentView.findViewById(R.id.center_txt);
			if (meeting.user.distance != null) {
				TextView location_txt = (TextView) parentView.findViewById(R.id.location_txt);
				location_txt.setText(meeting.user.distance + "km");
				center_txt.setVisibility(View.VISIBLE);
			}
			else {
				center_txt.setVisibility(View.GONE);
			}
			
			View introduction_view = parentView.findViewById(R.id.introduction_view);
			TextView introduction_txt = (TextView) parentView.findViewById(R.id.introduction_txt);
			// The introduction section is made visible in both branches, including on the owner
			// layout where it was hidden above.
			if (meeting.memo == null || meeting.memo.equals("")) {
				introduction_view.setVisibility(View.VISIBLE);
				introduction_txt.setText("『未填写约会说明』");
			} else {
				introduction_view.setVisibility(View.VISIBLE);
				introduction_txt.setText(meeting.memo);
			}

			TextView txt_0 = (TextView)parentView.findViewById(R.id.txt_0);
			TextView txt_1 = (TextView)parentView.findViewById(R.id.txt_1);
			TextView txt_2 = (TextView)parentView.findViewById(R.id.txt_2);
			TextView txt_3 = (TextView)parentView.findViewById(R.id.txt_3);
			TextView txt_4 = (TextView)parentView.findViewById(R.id.txt_4);

			if (meeting.purpose == null || meeting.purpose.equals("")) {
				txt_0.setText("两者皆可");
			} else {
				// Each code is lowercased before the dictionary lookup, except interval. content
				// and payment must be non-null, while an empty purpose falls back to fixed text.
				txt_0.setText(AibaDictionary.purpose_map2.get(meeting.purpose.toLowerCase()));
			}
			
			txt_1.setText(AibaDictionary.content_map.get(meeting.content.toLowerCase()));
			txt_2.setText("双方商量后决定");
			txt_3.setText(AibaDictionary.interval_map.get(meeting.interval));
			txt_4.setText(AibaDictionary.payment_map.get(meeting.payment.toLowerCase()));
			
			updateButton();
			showPhotoes();
			// Only the owner's view asks for the applicant list.
			if (isSelf == 1)
				meetinguserlist();
		}
		else {
			// This keeps a second detail fetch from starting while another request is in flight.
			if (loading == 0) {
				loading = 1;
		   		MainActivityGroup.progressDialog.show();
				MyThread m = new MyThread();
				m.setWork(0);
				new Thread(m).start();
			}
		}
	}

	/**
	 * The applicant fetch runs in the background with no progress dialog, guarded by the same
	 * `loading` flag.
	 */
	public void meetinguserlist() {
		if (loading == 0) {
			loading = 1;
			MyThread m = new MyThread();
			m.setWork(4);
			new Thread(m).start();
		}
	}

	/**
	 * The list is redrawn only when it grew since the last draw. The check comes after addView, so
	 * at most seven avatars are added, for indexes 0 to 6. Each is screenWidth / 6 − 12 pixels, so
	 * a 720-pixel screen gives 108. When nothing new arrived, nomore is set.
	 */
	public void showAppledUser() {
		if (listData != null && listData.size() > totalNumber) {
			Log.v("this.listData.size()", "" + this.listData.size());
			listView.removeAllViews();
			User userItem = null;
			parentActivity.getResources().getDrawable(R.drawable.default_avatar);
			ImageView photoview = null;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
	                LinearLayout.LayoutParams.WRAP_CONTENT);
			// A single LayoutParams object is shared by every avatar view in the row.
			lp.setMargins(0, 5, 2, 0);
			lp.width = screenWidth / 6 - 12;
			lp.height = screenWidth / 6 - 12;
			for( int i = 0; i < listData.size(); i++ ) {
				userItem = listData.get(i);
				photoview = new ImageView(parentActivity);
				photoview.setLayoutParams(lp);
				if (userItem.avatar != null && !userItem.avatar.equals("")) {
					photoview.setVisibility(View.VISIBLE);
					fb.display(photoview, userItem.avatar);
				} else {
					photoview.setVisibility(View.VISIBLE);
				}
				
				listView.addView(photoview);
				if ( i >= 6) {
					break;
				}
			}
			totalNumber = listData.size();
		} else {
			nomore = 1;
		}
		// The applicant section is hidden when the list is empty and shown otherwise.
		if (this.listData.size() == 0) {
			appledView.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
		} else {
			appledView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A non-null lockstatus hides the apply button and shows a coloured status line for "unlock",
	 * "lock" or "pay". Any other value hides that line. With no lockstatus, the apply button is
	 * shown and the status area hidden.
	 */
	public void updateButton() {
		if (meeting != null) {
			View interest_btn = parentView.findViewById(R.id.interest_btn);
			View message_view = parentView.findViewById(R.id.message_view);
			TextView status_txt = (TextView)parentView.findViewById(R.id.status_txt);
			if (meeting.lockstatus != null) {
				interest_btn.setVisibility(View.GONE);
				message_view.setVisibility(View.VISIBLE);
				if (meeting.lockstatus.equals("unlock")) {
					status_txt.setText("对方已解锁你的资料");
					status_txt.setTextColor(0xFFFF0033);
				}
				else if (meeting.lockstatus.equals("lock")) {
					status_txt.setText("对方还未解锁你的资料");
					status_txt.setTextColor(0xFFFFCC00);
				}
				else if (meeting.lockstatus.equals("pay")) {
					status_txt.setText("你已付费解锁资料");
					status_txt.setTextColor(0xFF339900);
				}
				else {
					status_txt.setVisibility(View.GONE);
				}
			} else {
				interest_btn.setVisibility(View.VISIBLE);
				message_view.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Taps are routed by view id. Photo, select and profile taps read their target id from the
	 * view's tag.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo_frame :
		case R.id.photo_1 :
		case R.id.photo_2 :
		case R.id.photo_0 :
		case R.id.photo_3 :
		case R.id.photo_4 :
		case R.id.photo_5 :
		case R.id.photo_6 :
		case R.id.photo_7 :
			// The photo tag is an id string set in showPhotoes. The JSON array lists every photo
			// so the photo page can move between them, and a photo whose JSON fails to build is
			// skipped.
			String id = (String)v.getTag();
			Bundle bundle = new Bundle();
			bundle.putString("id", id);
			
			// 生成json数组
			JSONArray json = new JSONArray();
			for ( int i = 0; i < meeting.user.photoes.size(); i++ ) {
				Photo photo = (Photo)meeting.user.photoes.get(i);
				try {
					JSONObject obj = new JSONObject();
					obj.put("id", photo.id);
					obj.put("pic", photo.pic);
					obj.put("pic_s", photo.pic_s);
					obj.put("uid", photo.uid);
					json.put(obj);
				}
				catch (Exception e) {
				}
			}
			
			bundle.putString("json", json.toString());

			parentActivity.loadPage("pagephoto", mViewFlipper, true, bundle);
			parentActivity.gotoPage("pagephoto", mViewFlipper, "left2right", true);
			break;
		case R.id.photoview :
		    String uid = (String)v.getTag();
			bundle = new Bundle();
			bundle.putString("uid", uid);
			parentActivity.loadPage("pageprofile", mViewFlipper, true, bundle);
			parentActivity.gotoPage("pageprofile", mViewFlipper, "left2right", true);
			break;
		// The uid must be stored before the thread starts, because the CHOOSE case reads
		// selectedUid from the field.
		case R.id.select_btn:
			uid = (String)v.getTag();
			selectedUid = uid;
	   		if (loading == 0) {
	   			loading = 1;
	   			MainActivityGroup.progressDialog.show();
	   			MyThread m = new MyThread();
	   			m.setWork(5);
	   			new Thread(m).start();
	   		}
			break;
		case R.id.back_btn:
			Log.v("back_btn", "back_btn");
			parentActivity.goPrevious();
			break;
		case R.id.mate_info:
			parentActivity.loadPage("pagemateprofile", mViewFlipper, true, null);
			parentActivity.gotoPage("pagemateprofile", mViewFlipper, "left2right", true);
			break;
		// The report request with code 7 starts only after the user confirms the dialog.
		case R.id.black_btn:
			AlertDialog.Builder optionDialog = new AlertDialog.Builder(parentActivity);
			optionDialog.setMessage("是否确认要举报这个约会？")
				.setPositiveButton("举报", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
			   			if (loading == 0) {
			   				loading = 1;
			   				MainActivityGroup.progressDialog.show();
			   				MyThread m = new MyThread();
			   				m.setWork(7);
			   				new Thread(m).start();
			   			}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
			optionDialog.show();
			break;
		// The menu lists yuenhui_map values sorted by numeric key. When meet_status is set and not
		// "0", the first entry is left out. With keys "1" and "2" and status "0", the items are
		// both values; otherwise only the second appears at position 0.
		case R.id.manage_btn:
			optionDialog = new AlertDialog.Builder(parentActivity);
			optionDialog.setTitle("管理约会");

			ArrayList<Map.Entry> temp = new ArrayList<Map.Entry>();
			ArrayList<String> temp1 = new ArrayList<String>();
			Iterator<Map.Entry<String, String>> entries = AibaDictionary.yuenhui_map.entrySet().iterator();
			while (entries.hasNext()) {
				Map.Entry<String, String> thisEntry = (Map.Entry) entries.next();
				temp.add(thisEntry);
			}
			Collections.sort(temp, new Comparator<Map.Entry>() {
				public int compare(Map.Entry o1, Map.Entry o2) {
					int a = Integer.parseInt((String)o1.getKey());
					int b = Integer.parseInt((String)o2.getKey());
					return (a>b) ? 1:-1;
				}
			});
			for ( int k = 0; k < temp.size(); k++) {
				if (meeting.meet_status == null || meeting.meet_status.equals("0") || k != 0) {
					String key = (String) temp.get(k).getKey();
					temp1.add((String)temp.get(k).getValue());
				}
			}

			CharSequence [] items = (CharSequence[]) temp1.toArray(new CharSequence[temp1.size()]);
			optionDialog.setItems(items, choiceListener);
			optionDialog.show();
			break;
		// This opens the full applicant page for the current meeting id.
		case R.id.appledView:
			bundle = new Bundle(); 
			bundle.putString("mid", meeting.mid);
			parentActivity.loadPage("pageapplied", mViewFlipper, true, bundle);
			parentActivity.gotoPage("pageapplied", mViewFlipper, "left2right", true);
			break;	
		case R.id.interest_btn:
			applyDating();
			break;
		}
	}
	
	/**
	 * An astatus of "1" (already applied) asks for confirmation and then sends code 2; "0" applies
	 * straight away with code 1. Any other value, including null, does nothing.
	 */
	public void applyDating() {
		if (meeting.astatus != null && meeting.astatus.equals("1")) {
			// 弹出确认
			AlertDialog.Builder optionDialog = new AlertDialog.Builder(parentActivity);
			optionDialog.setMessage("取消报名后将无法参加此次约会，是否确认？")
				.setPositiveButton("取消报名", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
			   			if (loading == 0) {
			   				loading = 1;
			   				MainActivityGroup.progressDialog.show();
			   				MyThread m = new MyThread();
			   				m.setWork(2);
			   				new Thread(m).start();
			   			}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
			optionDialog.show();
		}
		else if (meeting.astatus != null && meeting.astatus.equals("0")) {
	   		if (loading == 0) {
	   			loading = 1;
	   			MainActivityGroup.progressDialog.show();
	   			MyThread m = new MyThread();
	   			m.setWork(1);
	   			new Thread(m).start();
	   		}
		}
	}
	
	/**
	 * This is shown when payment reports an insufficient balance, and its positive button opens
	 * the payment page.
	 */
	public void showAlert() {
		// 弹出确认
		AlertDialog.Builder optionDialog = new AlertDialog.Builder(parentActivity);
		optionDialog.setPositiveButton("充值", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				parentActivity.loadPage("pagepayment", mViewFlipper, true, null);
				parentActivity.gotoPage("pagepayment", mViewFlipper, "left2right", true);
			}
		});
		optionDialog.setNegativeButton("取消", null);
		optionDialog.setMessage("你的余额不足,请去充值?");
		optionDialog.show();
	}

	/**
	 * A VIP viewer is told the profile is visible and the page reloads at once. Others choose
	 * between declining, which reloads; paying with code 8, whose handler reloads; or opening the
	 * membership page.
	 */
	public void showSuccess() {
		AlertDialog.Builder optionDialog = new AlertDialog.Builder(parentActivity);
		optionDialog.setTitle("操作成功");
		if (HttpRequestApi.user.vip_status != null && HttpRequestApi.user.vip_status.equals("1")) {
			optionDialog.setMessage("对方将收到您的好感，由于您是爱吧会员，对方无需解锁将能够直接看到你的资料");
			optionDialog.setNegativeButton("知道了", null);
			this.reload();
		}
		else {
			optionDialog.setMessage("对方将收到您的好感，付费1颗红豆她将无需解锁就可以直接查看你的资料？(爱吧会员免费解锁)");
			optionDialog.setNegativeButton("不用了", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					YuenHuiPage.this.reload();
				}
			});
			optionDialog.setPositiveButton("支付红豆", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (loading == 0) {
						loading = 1;
						MainActivityGroup.progressDialog.show();
						MyThread m = new MyThread();
						m.setWork(8);
						new Thread(m).start();
					}
				}
			});
			optionDialog.setNeutralButton("升级成会员", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					YuenHuiPage.this.parentActivity.loadPage("pagelevel", YuenHuiPage.this.mViewFlipper, true, null);
					YuenHuiPage.this.parentActivity.gotoPage("pagelevel", YuenHuiPage.this.mViewFlipper, "left2right", true);
				}
			});
		}
		optionDialog.show();
	}
	
	/**
	 * This mirrors the menu filtering in onClick. When meet_status is set and not "0", position 0
	 * means complete. Otherwise 0 cancels and 1 completes, and any later position does nothing.
	 */
	private class ChoiceOnClickListener implements DialogInterface.OnClickListener{
		private int which = 0;
		public void onClick(DialogInterface dialogInterface, int which) {
			this.which = which;
			if (meeting.meet_status != null && !meeting.meet_status.equals("0")) {
				if ( this.which == 0 ) {							
					completeMeeting();
				}
			} else {
				if ( this.which == 0 ) {	
					cancelMeeting();
				} else if ( this.which == 1 ) {
					completeMeeting();
				} 
			}
		}
		public int getWhich(){
			return which;
		}
	}
	
	/**
	 * After confirmation, this sends code 2, the same cancel request used for withdrawing an
	 * application, and the handler then goes back.
	 */
	public void cancelMeeting() {
		AlertDialog.Builder optionDialog = new AlertDialog.Builder(parentActivity);
		optionDialog.setMessage("取消约会后,其他异性将无法看到你发起的约会,是否继续？")
			.setNegativeButton("取消", null)
			.setPositiveButton("取消约会", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
		   			if (loading == 0) {
		   				loading = 1;
		   				MainActivityGroup.progressDialog.show();
		   				MyThread m = new MyThread();
		   				m.setWork(2);
		   				new Thread(m).start();
		   			}
				}
			});
		optionDialog.show();
	}
	
	/**
	 * Completing goes through the publish page with the meeting passed as a Serializable, instead
	 * of sending code 3 from here.
	 */
	public void completeMeeting() {
		Bundle bundle = new Bundle();
		bundle.putSerializable("meeting", meeting);
		parentActivity.loadPage("pagepublishyuen", mViewFlipper, true, bundle);
		parentActivity.gotoPage("pagepublishyuen", mViewFlipper, "left2right", true);
	}
	
}
