/*
 * Shows the current user's house and car verification status and lets the user start or redo each
 * verification. showprofile reads the user object from HttpRequestApi.getUser() on every call and
 * turns each status string into a label and colour. Clicking a row opens a MyDialog chosen by that
 * status. Some of these dialogs launch HouseActivity or CarActivity with request code 6582. When
 * such a launch returns RESULT_OK, onActivityResult calls showprofile again so the labels show the
 * new status.
 */
package com.brarelor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brarelor.app.MainActivity;
import com.brarelor.app.MyApplication;
import com.brarelor.app.MyBasicActivity;
import com.brarelor.app.R;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.widget.MyDialog;

public class HouseAuthActivity extends MyBasicActivity implements View.OnClickListener{
	/**
	 * Status labels for the house and car rows, written only by showprofile.
	 */
	TextView house,car;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_house_auth);
		actionBar.setTitle("财产认证");
		house = (TextView) findViewById(R.id.social_view_txt_10);
		car = (TextView) findViewById(R.id.social_view_txt_11);
		// Clicks go to the whole row views, not to the label TextViews inside them.
		findViewById(R.id.social_view_10).setOnClickListener(this);
		findViewById(R.id.social_view_11).setOnClickListener(this);
		// Initial render of both labels from the user object as it is right now.
		showprofile();
	}
	/**
	 * For each asset, "accept" shows the hasauth text in black and appends the content in
	 * parentheses when it is non-empty. For example, house_content "A1" gives the hasauth text
	 * followed by "(A1)". "wait" and "fail" get their own red texts. Any other value, including
	 * null, falls through to noauth in red, because "accept".equals(null) is false.
	 */
	public void showprofile(){
		if("accept".equals(HttpRequestApi.getUser().house_status)){
            if(HttpRequestApi.getUser().house_content != null && !HttpRequestApi.getUser().house_content.equals("")){
            	house.setText(MyApplication.getAppContext().getResources().getString(R.string.hasauth)+"("+HttpRequestApi.getUser().house_content+")");
            }else{
            	house.setText(R.string.hasauth);
            }
            // ARGB colours: 0xff000000 is opaque black and 0xffee0000 is opaque red.
            house.setTextColor(0xff000000);
        }else if("wait".equals(HttpRequestApi.getUser().house_status)){
            house.setText(R.string.waitcheck);
            house.setTextColor(0xffee0000);
        }else if("fail".equals(HttpRequestApi.getUser().house_status)){
            house.setText(R.string.checkfail);
            house.setTextColor(0xffee0000);
        }else{
            house.setText(R.string.noauth);
            house.setTextColor(0xffee0000);
        }
        // Same mapping as for the house, applied to car_status and car_content.
        if("accept".equals(HttpRequestApi.getUser().car_status)){
            if(HttpRequestApi.getUser().car_content != null && !HttpRequestApi.getUser().car_content.equals("")){
            	car.setText(MyApplication.getAppContext().getResources().getString(R.string.hasauth)+"("+HttpRequestApi.getUser().car_content+")");
            }else{
            	car.setText(R.string.hasauth);
            }
            car.setTextColor(0xff000000);
        }else if("wait".equals(HttpRequestApi.getUser().car_status)){
            car.setText(R.string.waitcheck);
            car.setTextColor(0xffee0000);
        }else if("fail".equals(HttpRequestApi.getUser().car_status)){
            car.setText(R.string.checkfail);
            car.setTextColor(0xffee0000);
        }else{
            car.setText(R.string.noauth);
            car.setTextColor(0xffee0000);
        }
	    
	}
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 6582 is the request code used by every launch in onClick. A cancelled or differing
		// result leaves the labels as they were.
		if (resultCode == RESULT_OK && requestCode == 6582){
			showprofile();
	    }
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.social_view_10:
			// An accepted house status makes the click do nothing.
			if(!"accept".equals(HttpRequestApi.getUser().house_status)){
				
				if("wait".equals(HttpRequestApi.getUser().house_status)){
					final MyDialog dialog = new MyDialog(this);
		            dialog._title(R.string.waitcheck);
		            dialog._txt(R.string.housewaitmsg);
		            dialog.btn_left(R.string.confirm, null);
		            // The multiplication runs before the integer division, so a 1080-pixel screen
		            // gives 810 here and 864 for the 4/5 dialogs.
		            dialog._width(MainActivity.screenWidth*3/4);
		            dialog.show();
				}else if(HttpRequestApi.getUser().ph_num == 0 && !"accept".equals(HttpRequestApi.getUser().idcard_status) && !"wait".equals(HttpRequestApi.getUser().idcard_status)){
					final MyDialog dialog = new MyDialog(this);
		            dialog._title("无照片");
		            dialog._txt("进行认证之前必须上传头像！");
		            dialog.btn_left(R.string.confirm, null);
		            dialog._width(MainActivity.screenWidth*3/4);
		            dialog.show();
				}else{
					// Both branches launch the same HouseActivity with the same request code. Only
					// the dialog title, message and button label differ between "fail" and a
					// never-submitted status.
					if("fail".equals(HttpRequestApi.getUser().house_status)){
						final Intent intent = new Intent(this,HouseActivity.class);
					    // REORDER_TO_FRONT brings an existing HouseActivity instance in this task
					    // forward instead of stacking a second one.
					    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						final MyDialog dialog = new MyDialog(this);
			            dialog._title(R.string.housefail);
			            dialog._txt(R.string.housefailmsg);
			            dialog.btn_left(R.string.reupload, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The result of this launch comes back through onActivityResult,
								// which refreshes the labels.
								startActivityForResult(intent,6582);
							}
						});
			            dialog.btn_right(R.string.cancel, null);
			            dialog._width(MainActivity.screenWidth*4/5);
			            dialog.show();
					}else{
						final Intent intent = new Intent(this,HouseActivity.class);
					    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						final MyDialog dialog = new MyDialog(this);
			            dialog._title(R.string.tohouseauth);
			            dialog._txt(R.string.tohouseauthmsg);
			            dialog.btn_left(R.string.auth, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								startActivityForResult(intent,6582);
							}
						});
			            dialog.btn_right(R.string.cancel, null);
			            dialog._width(MainActivity.screenWidth*4/5);
			            dialog.show();
					}
				}
			}
			break;
		case R.id.social_view_11:
			// Same decision flow as the house case, but on car_status with CarActivity and the car
			// texts.
			if(!"accept".equals(HttpRequestApi.getUser().car_status)){
				if("wait".equals(HttpRequestApi.getUser().car_status)){
					final MyDialog dialog = new MyDialog(this);
		            dialog._title(R.string.waitcheck);
		            dialog._txt(R.string.carwaitmsg);
		            dialog.btn_left(R.string.confirm, null);
		            dialog._width(MainActivity.screenWidth*3/4);
		            dialog.show();
				}else if(HttpRequestApi.getUser().ph_num == 0 && !"accept".equals(HttpRequestApi.getUser().idcard_status) && !"wait".equals(HttpRequestApi.getUser().idcard_status)){
					final MyDialog dialog = new MyDialog(this);
		            dialog._title("无照片");
		            dialog._txt("进行认证之前必须上传头像！");
		            dialog.btn_left(R.string.confirm, null);
		            dialog._width(MainActivity.screenWidth*3/4);
		            dialog.show();
				}else{
					// The "fail" branch offers a reupload, while any other unaccepted status
					// offers a first-time verification.
					if("fail".equals(HttpRequestApi.getUser().car_status)){
						final Intent intent = new Intent(this,CarActivity.class);
					    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						final MyDialog dialog = new MyDialog(this);
			            dialog._title(R.string.carfail);
			            dialog._txt(R.string.carfailmsg);
			            dialog.btn_left(R.string.reupload, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								startActivityForResult(intent,6582);
							}
						});
			            dialog.btn_right(R.string.cancel, null);
			            dialog._width(MainActivity.screenWidth*4/5);
			            dialog.show();
					}else{
						final Intent intent = new Intent(this,CarActivity.class);
					    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						final MyDialog dialog = new MyDialog(this);
			            dialog._title(R.string.tocarauth);
			            dialog._txt(R.string.tocarauthmsg);
			            dialog.btn_left(R.string.auth, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								startActivityForResult(intent,6582);
							}
						});
			            dialog.btn_right(R.string.cancel, null);
			            dialog._width(MainActivity.screenWidth*4/5);
			            dialog.show();
					}
				}
			}
			break;
		}
	}
}
