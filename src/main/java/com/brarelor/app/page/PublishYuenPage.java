/*
 * Lets the user choose a meeting's purpose, activity, time slot and who pays, plus a free-text
 * memo, then either creates a new meeting or changes an existing one on the server. The
 * constructor fills the choice fields from defaults or from a Meeting passed in the bundle, then
 * shows the matching check-mark images. onClick then keeps fields and marks in step on each tap. A
 * submit button starts a MyThread on a plain Thread, which calls HttpRequestApi and, for a new
 * meeting, also posts a status through the Weibo StatusesAPI. The result comes back as a Message
 * to MyHandler, which does the UI follow-up, while the loading flag blocks a second submit until
 * that reply arrives.
 */
package com.brarelor.app.page;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.brarelor.app.LoadingActivity;
import com.brarelor.app.MainActivity;
import com.brarelor.app.MainActivityGroup;
import com.brarelor.app.MyApplication;
import com.brarelor.app.Page;
import com.brarelor.app.R;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.model.Meeting;
import com.brarelor.app.widget.CustomToast;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.keep.AccessTokenKeeper;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class PublishYuenPage extends Page implements View.OnClickListener, RequestListener {

	/**
	 * 0 when idle and 1 while a submit thread runs. onClick sets it to 1 before starting the
	 * thread, and MyHandler sets it back to 0 on every reply, so submit taps in between do
	 * nothing.
	 */
	int loading = 0;
	View currentView=null;
	/**
	 * Set to 1 by MyHandler after a successful create or modify, so that a later goPrevious asks
	 * the parent to reload.
	 */
	int updated=0;
	/**
	 * The constructor maps "marry" and "friend" to their own marks; any other value, including
	 * "both", lights the third mark.
	 */
	String purpose="both";//both,friend,marry
	/**
	 * The constructor tests this with contains, so a stored value naming several activities marks
	 * each of them. Every activity tap in onClick replaces it with exactly one name.
	 */
	String content="coffee";//coffee,meal,movie,other,sport,walk,travel,ktv
	/**
	 * "weekend" and "afterwork" have their own marks, and any other value shows the first time
	 * option. A tap replaces it with the tapped view's content description.
	 */
	String time="anytime";
	/**
	 * Expected to be "aa", "male" or "female". The constructor checks each with its own if, so any
	 * other value leaves no payment mark shown.
	 */
	String payment="aa";
	String location="";
	String invite_uid="";
	/**
	 * Each activity flag is 1 while that activity is selected and 0 otherwise. The constructor and
	 * every activity case in onClick set all eight together with content.
	 */
	int coffee=0;
	int meal=0;
	int movie=0;
	int other=0;
	int sport=0;
	int walk=0;
	int travel=0;
	int ktv=0;
	
	/**
	 * Only a null check is made, so an empty string here still takes the place of invite_uid.
	 */
	String currentUserId=null; // 不为空时代替invite_uid提交给后台
	String currentUserNickname=null;
	AlertDialog.Builder optionDialog;
	int screenWidth;
	/**
	 * Background MyThread runs post their results here; the page's fields are updated only when
	 * the message is handled.
	 */
	MyHandler myHandler;
	
	EditText memo;
	/**
	 * meeting and mid are set only when the bundle holds "meeting"; mid is the id that the modify
	 * work sends to meetingmodify.
	 */
	Meeting meeting;
	String mid;

	private Weibo mWeibo;
	/**
	 * Static and reloaded from AccessTokenKeeper at each publish, just before a new StatusesAPI is
	 * built from it.
	 */
	public static Oauth2AccessToken accessToken;  
	StatusesAPI statusesAPI;  
	
	/**
	 * param must not be null, since containsKey is called on it. Each option view and button is
	 * bound here with this page as its click listener, and the marks are drawn only after the
	 * choice fields hold their final values.
	 */
	public PublishYuenPage(MainActivity parentActivity,
			View parentView, ViewFlipper mViewFlipper,Bundle param) {
		this.parentView=parentView;
		this.parentActivity=parentActivity;
		this.mViewFlipper=mViewFlipper;

        mWeibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY", "http://www.app-host.example/api/sina.php");
		
		memo=(EditText) parentView.findViewById(R.id.more);
		
		// Edit mode: the passed meeting replaces the defaults, bottom_div is hidden and update_btn
		// is shown. content and payment are lowercased so the lowercase literals below match; for
		// example "Coffee" becomes "coffee".
		if(param.containsKey("meeting")){
			meeting = (Meeting) param.getSerializable("meeting");
			mid = meeting.mid;
			
			View bottom_div = (View) parentView.findViewById(R.id.bottom_div);
			bottom_div.setVisibility(View.GONE);
			update_btn=(Button) parentView.findViewById(R.id.update_btn);
			update_btn.setOnClickListener(this);
			// Darkens the button on press and restores its colour on release. Returning false lets
			// the tap still reach onClick.
			update_btn.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction()==MotionEvent.ACTION_DOWN){
						update_btn.setBackgroundColor(0xffbd7521);
					}
					else if(event.getAction()==MotionEvent.ACTION_UP){
						update_btn.setBackgroundColor(0xfff6a03b);
						
					}
					
					return false;
				}
				
			});
			update_btn.setVisibility(View.VISIBLE);
			
			purpose = meeting.purpose;
			content = meeting.content.toLowerCase();
			time = meeting.interval;
			payment=meeting.payment.toLowerCase();
			
			memo.setText(meeting.memo);
			
		}
		
		profile_view_0=(View) parentView.findViewById(R.id.profile_view_0);
		profile_view_1=(View) parentView.findViewById(R.id.profile_view_1);
		profile_view_2=(View) parentView.findViewById(R.id.profile_view_2);
		
		profile_view_3=(View) parentView.findViewById(R.id.profile_view_3);
		profile_view_4=(View) parentView.findViewById(R.id.profile_view_4);
		profile_view_5=(View) parentView.findViewById(R.id.profile_view_5);
		profile_view_6=(View) parentView.findViewById(R.id.profile_view_6);
		
		profile_view_7=(View) parentView.findViewById(R.id.profile_view_7);
		profile_view_8=(View) parentView.findViewById(R.id.profile_view_8);
		profile_view_9=(View) parentView.findViewById(R.id.profile_view_9);
		
		profile_view_11=(View) parentView.findViewById(R.id.profile_view_11);
		profile_view_12=(View) parentView.findViewById(R.id.profile_view_12);
		profile_view_13=(View) parentView.findViewById(R.id.profile_view_13);
		profile_view_14=(View) parentView.findViewById(R.id.profile_view_14);
		profile_view_15=(View) parentView.findViewById(R.id.profile_view_15);
		profile_view_16=(View) parentView.findViewById(R.id.profile_view_16);
		profile_view_17=(View) parentView.findViewById(R.id.profile_view_17);
		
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
		
		profile_view_11.setOnClickListener(this);
		profile_view_12.setOnClickListener(this);
		profile_view_13.setOnClickListener(this);
		profile_view_14.setOnClickListener(this);
		profile_view_15.setOnClickListener(this);
		profile_view_16.setOnClickListener(this);
		profile_view_17.setOnClickListener(this);

		profile_view_img_0=(ImageView) parentView.findViewById(R.id.profile_view_img_0);
		profile_view_img_1=(ImageView) parentView.findViewById(R.id.profile_view_img_1);
		profile_view_img_2=(ImageView) parentView.findViewById(R.id.profile_view_img_2);
		
		profile_view_img_3=(ImageView) parentView.findViewById(R.id.profile_view_img_3);
		profile_view_img_4=(ImageView) parentView.findViewById(R.id.profile_view_img_4);
		profile_view_img_5=(ImageView) parentView.findViewById(R.id.profile_view_img_5);
		profile_view_img_6=(ImageView) parentView.findViewById(R.id.profile_view_img_6);
		
		profile_view_img_7=(ImageView) parentView.findViewById(R.id.profile_view_img_7);
		profile_view_img_8=(ImageView) parentView.findViewById(R.id.profile_view_img_8);
		profile_view_img_9=(ImageView) parentView.findViewById(R.id.profile_view_img_9);
		
		profile_view_img_11=(ImageView) parentView.findViewById(R.id.profile_view_img_11);
		profile_view_img_12=(ImageView) parentView.findViewById(R.id.profile_view_img_12);
		profile_view_img_13=(ImageView) parentView.findViewById(R.id.profile_view_img_13);
		profile_view_img_14=(ImageView) parentView.findViewById(R.id.profile_view_img_14);
		profile_view_img_15=(ImageView) parentView.findViewById(R.id.profile_view_img_15);
		profile_view_img_16=(ImageView) parentView.findViewById(R.id.profile_view_img_16);
		profile_view_img_17=(ImageView) parentView.findViewById(R.id.profile_view_img_17);

		// Exactly one purpose mark is shown. For example, purpose "both", or any value that is not
		// "marry" or "friend", takes the else branch and lights mark 2.
		if(purpose.equals("marry")){
			profile_view_img_0.setVisibility(View.VISIBLE);
		}else if(purpose.equals("friend")){
			profile_view_img_1.setVisibility(View.VISIBLE);
		}else{
			profile_view_img_2.setVisibility(View.VISIBLE);
		}
		
		// Because of contains, a stored content such as "coffee,meal" lights both marks and sets
		// both flags to 1. Each unmatched activity gets its flag set to 0 explicitly.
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
		
		// Exactly one time mark is shown. The default "anytime", or any value other than "weekend"
		// or "afterwork", selects mark 7.
		if(time.equals("weekend")){
			profile_view_img_9.setVisibility(View.VISIBLE);
			profile_view_img_8.setVisibility(View.GONE);
			profile_view_img_7.setVisibility(View.GONE);
		}else if(time.equals("afterwork")){
			profile_view_img_9.setVisibility(View.GONE);
			profile_view_img_8.setVisibility(View.VISIBLE);
			profile_view_img_7.setVisibility(View.GONE);
		}else{
			profile_view_img_9.setVisibility(View.GONE);
			profile_view_img_8.setVisibility(View.GONE);
			profile_view_img_7.setVisibility(View.VISIBLE);
		}
		
		// Three separate ifs, not an else chain, so a payment value outside the three known ones
		// shows none of the marks.
		if(payment.equals("aa")){
			profile_view_img_11.setVisibility(View.VISIBLE);
		}
		if(payment.equals("male")){
			profile_view_img_12.setVisibility(View.VISIBLE);
		}
		if(payment.equals("female")){
			profile_view_img_13.setVisibility(View.VISIBLE);
		}
		
		apply_btn=(TextView) parentView.findViewById(R.id.apply_btn);
		apply_btn.setOnClickListener(this);
        
		back_btn=(View) parentView.findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		
		// A Handler built with no arguments attaches to the Looper of the thread running this
		// constructor, so MyHandler's callbacks run on that thread.
		myHandler=new MyHandler(this);
	}

	private Button update_btn;
	private TextView apply_btn;
	private View back_btn;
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
	View profile_view_11;
	View profile_view_12;
	View profile_view_13;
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
	ImageView profile_view_img_11;
	ImageView profile_view_img_12;
	ImageView profile_view_img_13;
	ImageView profile_view_img_14;
	ImageView profile_view_img_15;
	ImageView profile_view_img_16;
	ImageView profile_view_img_17;

	@Override
	public void onClick(View v) {
		final InputMethodManager imm = (InputMethodManager) parentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		switch (v.getId()) {
			case R.id.back_btn:
				// The soft keyboard is hidden before leaving, because memo may still have focus.
				if(imm.isActive()){
					imm.hideSoftInputFromWindow(this.back_btn.getApplicationWindowToken(),0);
				}
				// Passing 0 means the parent reloads only if updated is already 1.
				goPrevious(0);
				break;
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
			// Activities 3–6 and 14–17 form one group of eight. Each case hides the other seven
			// marks and zeroes the other seven flags, so adding an activity means editing every
			// one of these cases as well as the constructor.
			case R.id.profile_view_3:
				profile_view_img_3.setVisibility(View.VISIBLE);
				profile_view_img_4.setVisibility(View.GONE);
				profile_view_img_5.setVisibility(View.GONE);
				profile_view_img_6.setVisibility(View.GONE);
				
				profile_view_img_14.setVisibility(View.GONE);
				profile_view_img_15.setVisibility(View.GONE);
				profile_view_img_16.setVisibility(View.GONE);
				profile_view_img_17.setVisibility(View.GONE);

				coffee=1;
				meal=0;
				movie=0;
				other=0;
				sport=0;
				walk=0;
				travel=0;
				ktv=0;
				content = "coffee";
				break;
			case R.id.profile_view_4:
				profile_view_img_3.setVisibility(View.GONE);
				profile_view_img_4.setVisibility(View.VISIBLE);
				profile_view_img_5.setVisibility(View.GONE);
				profile_view_img_6.setVisibility(View.GONE);
				
				profile_view_img_14.setVisibility(View.GONE);
				profile_view_img_15.setVisibility(View.GONE);
				profile_view_img_16.setVisibility(View.GONE);
				profile_view_img_17.setVisibility(View.GONE);

				coffee=0;
				meal=1;
				movie=0;
				other=0;
				sport=0;
				walk=0;
				travel=0;
				ktv=0;
				content = "meal";
				break;
			case R.id.profile_view_5:
				profile_view_img_3.setVisibility(View.GONE);
				profile_view_img_4.setVisibility(View.GONE);
				profile_view_img_5.setVisibility(View.VISIBLE);
				profile_view_img_6.setVisibility(View.GONE);
				
				profile_view_img_14.setVisibility(View.GONE);
				profile_view_img_15.setVisibility(View.GONE);
				profile_view_img_16.setVisibility(View.GONE);
				profile_view_img_17.setVisibility(View.GONE);

				coffee=0;
				meal=0;
				movie=1;
				other=0;
				sport=0;
				walk=0;
				travel=0;
				ktv=0;
				content = "movie";
				break;
			case R.id.profile_view_6:
				profile_view_img_3.setVisibility(View.GONE);
				profile_view_img_4.setVisibility(View.GONE);
				profile_view_img_5.setVisibility(View.GONE);
				profile_view_img_6.setVisibility(View.VISIBLE);
				
				profile_view_img_14.setVisibility(View.GONE);
				profile_view_img_15.setVisibility(View.GONE);
				profile_view_img_16.setVisibility(View.GONE);
				profile_view_img_17.setVisibility(View.GONE);

				coffee=0;
				meal=0;
				movie=0;
				other=1;
				sport=0;
				walk=0;
				travel=0;
				ktv=0;
				content = "other";
				break;
			case R.id.profile_view_7:
				profile_view_img_7.setVisibility(View.VISIBLE);
				profile_view_img_8.setVisibility(View.GONE);
				profile_view_img_9.setVisibility(View.GONE);
				// The value comes from the view's content description, so the layout must carry
				// the value the server expects there, such as "weekend". Concatenating with ""
				// turns a null description into the text "null".
				time = ""+v.getContentDescription();
				break;
			case R.id.profile_view_8:
				profile_view_img_7.setVisibility(View.GONE);
				profile_view_img_8.setVisibility(View.VISIBLE);
				profile_view_img_9.setVisibility(View.GONE);
				time = ""+v.getContentDescription();
				break;
			case R.id.profile_view_9:
				profile_view_img_7.setVisibility(View.GONE);
				profile_view_img_8.setVisibility(View.GONE);
				profile_view_img_9.setVisibility(View.VISIBLE);
				time = ""+v.getContentDescription();
				break;
			case R.id.profile_view_11:
				profile_view_img_11.setVisibility(View.VISIBLE);
				profile_view_img_12.setVisibility(View.GONE);
				profile_view_img_13.setVisibility(View.GONE);
				payment="aa";
				break;
			case R.id.profile_view_12:
				profile_view_img_11.setVisibility(View.GONE);
				profile_view_img_12.setVisibility(View.VISIBLE);
				profile_view_img_13.setVisibility(View.GONE);
				payment="male";
				break;
			case R.id.profile_view_13:
				profile_view_img_11.setVisibility(View.GONE);
				profile_view_img_12.setVisibility(View.GONE);
				profile_view_img_13.setVisibility(View.VISIBLE);
				payment="female";
				break;

			case R.id.update_btn:
				if(imm.isActive()){
					imm.hideSoftInputFromWindow(this.update_btn.getApplicationWindowToken(),0);
				}
				// Guard against a double tap: a second tap before MyHandler resets loading starts
				// no further thread.
				if(loading==0){
					loading=1;
					MainActivityGroup.progressDialog.show();
					MyThread m=new MyThread();
					// Work 2 is the modify path, which sends mid together with the current
					// choices.
					m.setWork(2);
					new Thread(m).start();
				}
				break;

			case R.id.profile_view_14:
				profile_view_img_3.setVisibility(View.GONE);
				profile_view_img_4.setVisibility(View.GONE);
				profile_view_img_5.setVisibility(View.GONE);
				profile_view_img_6.setVisibility(View.GONE);

				profile_view_img_14.setVisibility(View.VISIBLE);
				profile_view_img_15.setVisibility(View.GONE);
				profile_view_img_16.setVisibility(View.GONE);
				profile_view_img_17.setVisibility(View.GONE);

				coffee=0;
				meal=0;
				movie=0;
				other=0;
				sport=1;
				walk=0;
				travel=0;
				ktv=0;
				content = "sport";
				break;

			case R.id.profile_view_15:
				profile_view_img_3.setVisibility(View.GONE);
				profile_view_img_4.setVisibility(View.GONE);
				profile_view_img_5.setVisibility(View.GONE);
				profile_view_img_6.setVisibility(View.GONE);

				profile_view_img_14.setVisibility(View.GONE);
				profile_view_img_15.setVisibility(View.VISIBLE);
				profile_view_img_16.setVisibility(View.GONE);
				profile_view_img_17.setVisibility(View.GONE);

				coffee=0;
				meal=0;
				movie=0;
				other=0;
				sport=0;
				walk=1;
				travel=0;
				ktv=0;
				content = "walk";
				break;

			case R.id.profile_view_16:
				profile_view_img_3.setVisibility(View.GONE);
				profile_view_img_4.setVisibility(View.GONE);
				profile_view_img_5.setVisibility(View.GONE);
				profile_view_img_6.setVisibility(View.GONE);

				profile_view_img_14.setVisibility(View.GONE);
				profile_view_img_15.setVisibility(View.GONE);
				profile_view_img_16.setVisibility(View.VISIBLE);
				profile_view_img_17.setVisibility(View.GONE);

				coffee=0;
				meal=0;
				movie=0;
				other=0;
				sport=0;
				walk=0;
				travel=1;
				ktv=0;
				content = "travel";
				break;

			case R.id.profile_view_17:
				profile_view_img_3.setVisibility(View.GONE);
				profile_view_img_4.setVisibility(View.GONE);
				profile_view_img_5.setVisibility(View.GONE);
				profile_view_img_6.setVisibility(View.GONE);

				profile_view_img_14.setVisibility(View.GONE);
				profile_view_img_15.setVisibility(View.GONE);
				profile_view_img_16.setVisibility(View.GONE);
				profile_view_img_17.setVisibility(View.VISIBLE);

				coffee=0;
				meal=0;
				movie=0;
				other=0;
				sport=0;
				walk=0;
				travel=0;
				ktv=1;
				content = "ktv";
				break;

			case R.id.apply_btn:
				if(imm.isActive()){
					imm.hideSoftInputFromWindow(this.apply_btn.getApplicationWindowToken(),0);
				}
				// Publishing needs an avatar that is non-null, non-empty and not under the default
				// avatar path. Otherwise a dialog asks for a real photo, and nothing is sent.
				if(HttpRequestApi.user.avatar != null && !HttpRequestApi.user.avatar.equals("") && !HttpRequestApi.user.avatar.contains("/attach/avatar/default")){
					if(loading==0){
						loading=1;
						MainActivityGroup.progressDialog.show();
						MyThread m=new MyThread();
						// Work 1 is the create path, which also posts a status.
						m.setWork(1);
						new Thread(m).start();
					}
				}else{

					optionDialog = new AlertDialog.Builder(parentActivity);
					optionDialog.setTitle("抱歉");
					optionDialog.setMessage("请先上传真实头像后再发布约会");
					optionDialog.setPositiveButton(
							"知道了",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
									// The dialog's button only closes it; the user stays on this
									// page with the choices unchanged.
									return;
								}
							});
					optionDialog.show();
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Passing 1 asks the parent to reload. That happens when the caller asks for it or when an
	 * earlier submit succeeded; otherwise the parent's no-argument goPrevious is used.
	 */
	public void goPrevious(int reload){
		if(updated==1||reload==1){
			parentActivity.goPrevious(1);
		}else{
			parentActivity.goPrevious();
		}
	}
	
	/**
	 * Static, and holding the page only through a WeakReference, so messages still waiting in the
	 * queue do not keep the page reachable.
	 */
	static class MyHandler extends Handler {
	    WeakReference<PublishYuenPage> mPage; 
		MyHandler(PublishYuenPage page) {
	    	mPage = new WeakReference<PublishYuenPage>(page);
	    }
	
	    @Override
	    public void handleMessage(Message msg) {
	    	PublishYuenPage thePage=mPage.get();
	    	switch(msg.what){
	    	// what 1 comes from create and 2 from modify, and -999 carries an exception message in
	    	// obj. Every handled case dismisses the shared progress dialog and resets loading.
	    	case 1:
	    	{
	    		CustomToast.makeText(thePage.parentActivity,"发起约会",Toast.LENGTH_SHORT).show();
	    		MainActivityGroup.progressDialog.dismiss();
	    		thePage.loading=0;
	    		thePage.updated=1;
	    		// updated is set before leaving, so any later goPrevious call also reloads.
	    		thePage.goPrevious(1);
	    	}
			break;
	    	case 2:
	    	{
	    		CustomToast.makeText(thePage.parentActivity,"更新约会成功",Toast.LENGTH_SHORT).show();
    			MainActivityGroup.progressDialog.dismiss();
    			thePage.loading=0;
    			thePage.updated=1;
    			thePage.goPrevious(1);
	    	}
			break;
			case -999: {
				// Concatenating with "" shows the text "null" when the exception had no message.
				CustomToast.makeText(thePage.parentActivity, "" + msg.obj, Toast.LENGTH_SHORT).show();
				MainActivityGroup.progressDialog.dismiss();
				thePage.loading = 0;
				break;
			}
			default:
				break;
	    	}
	    }
	};
	
	/**
	 * The work id must be set through setWork before the Runnable is started, because run copies
	 * it once at the start. Each run builds and sends at most one Message.
	 */
	class MyThread implements Runnable{
		private int id=0;

		public void setWork(int t){
			id=t;
		}
		
		public void run() {
			final int myid=id;
			try {
				// Brief pause before the request. An interrupt is only printed, and the work still
				// goes ahead.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Message msg = new Message();
			switch(myid){
			case 1://发表约会
			{
				try {

					System.currentTimeMillis();
					
					// The invitee sent is currentUserId when it is set, otherwise invite_uid; the
					// server's reply is kept in msg.obj.
					if(currentUserId!=null)
						msg.obj=HttpRequestApi.newmeeting(purpose, content, time, payment, memo.getText().toString(), currentUserId);
					else
						msg.obj=HttpRequestApi.newmeeting(purpose, content, time, payment, memo.getText().toString(), invite_uid);

					// The token is read again from storage and a fresh StatusesAPI is built from
					// it on each publish.
					PublishYuenPage.accessToken =AccessTokenKeeper.readAccessToken(MyApplication.getAppContext());
					PublishYuenPage.this.statusesAPI = new StatusesAPI(PublishYuenPage.accessToken); 
					
					// Turns time into a phrase for the status text, with the default phrase for
					// any value other than "weekend" or "afterwork".
					String timeWord = "方便的时候";
					if(time.equals("weekend"))
						timeWord = "周未";
					else if(time.equals("afterwork"))
						timeWord = "下班后";
					
					// The default phrase is the movie one, so both "movie" and any unlisted
					// content value produce it.
					String contentWord = "看电影";
					if(content.equals("coffee"))
						contentWord = "喝咖啡";
					else if(content.equals("meal"))
						contentWord = "就餐";
					else if(content.equals("other"))
						contentWord = "活动";
					else if(content.equals("sport"))
						contentWord = "体育活动";
					else if(content.equals("walk"))
						contentWord = "散步逛街";
					else if(content.equals("travel"))
						contentWord = "结伴旅游";
					else if(content.equals("ktv"))
						contentWord = "去唱歌";
					
					// The wording depends on the user's gender: "1" picks one phrase and any other
					// value the other. For example, time "weekend" with content "meal" gives a
					// sentence that ends with the weekend phrase, "一起" and then the meal phrase.
					String article_content="我在爱吧上发起了一个约会，想约一位"+(HttpRequestApi.user.gender.equals("1")?"女生":"男生")+timeWord+"一起"+contentWord;
					// This page is the RequestListener for the post, and the coordinates are read
					// from LoadingActivity's static fields and turned into strings. The success
					// message below is sent as soon as this call returns, without waiting for the
					// listener callbacks.
					statusesAPI.update(article_content, String.valueOf(LoadingActivity.latitude), String.valueOf(LoadingActivity.longitude), PublishYuenPage.this); 
		            // for GPS  
					
					msg.what=myid;
					myHandler.sendMessage(msg);
				} catch (Exception e) {

					// Any exception in this block, whether from newmeeting, the token read or the
					// status post, becomes a -999 reply. In that case obj is replaced by the
					// exception's message.
					msg.what = -999;
					msg.obj = e.getMessage();
					myHandler.sendMessage(msg);

				}
			}
			break;
			case 2://修改约会
			{
				try {

					System.currentTimeMillis();
					
					// The modify path posts no status; only meetingmodify's reply goes back in
					// obj.
					msg.obj=HttpRequestApi.meetingmodify(mid, purpose, content, time, payment, memo.getText().toString());
					msg.what=myid;
					myHandler.sendMessage(msg);
				} catch (Exception e) {

					msg.what = -999;
					msg.obj = e.getMessage();
					myHandler.sendMessage(msg);

				}
			}
			break;
			default:
				break;
			}
		}
	}

	/**
	 * Callbacks for the StatusesAPI.update call above. Their bodies are empty, so the status
	 * post's outcome changes nothing on this page.
	 */
	@Override  
	public void onComplete(String response) {  

	}

	@Override  
	public void onError(WeiboException e) {  

	}  

	@Override  
	public void onIOException(IOException e) {  

	}  


}
