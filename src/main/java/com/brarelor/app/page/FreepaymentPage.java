/*
 * Shows eight free-bean claim buttons. It fetches each claim's status on a background thread,
 * enables or disables every button from that result, and on a press posts the claim to the server
 * and then fetches the status again. Work runs in MyThread instances started by reload and
 * onClick, and the results come back as Message objects to MyHandler, which changes the views on
 * its own thread. The int loading is a busy flag shared by the threads and the handler: it is set
 * to 1 when a request starts and cleared by reload or by each handler branch, and a thread that
 * finds it set returns without sending anything. The shared progress dialog is shown before each
 * thread starts and dismissed by the handler branches.
 */
package com.brarelor.app.page;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.brarelor.app.MainActivity;
import com.brarelor.app.MainActivityGroup;
import com.brarelor.app.MyApplication;
import com.brarelor.app.Page;
import com.brarelor.app.R;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.model.BeanStatus;
import com.brarelor.app.widget.CustomToast;

public class FreepaymentPage extends Page implements View.OnClickListener{
	TextView navText;
	
	/**
	 * Written by the status thread just before it sends message 1, and read by MyHandler case 1,
	 * so the buttons always reflect the latest fetch.
	 */
	BeanStatus beanstatus;
	
	Button get_btn1;
	Button get_btn2;
	Button get_btn3;
	Button get_btn4;
	Button get_btn5;
	Button get_btn6;
	Button get_btn7;
	Button get_btn8;
	
	MyHandler myHandler;
	/**
	 * 1 while a status fetch or claim is in flight, 0 otherwise; checked and set in MyThread.run.
	 */
	int loading = 0; 
	
	/**
	 * Last claim type. onClick sets it before building a thread so MyThread copies it, the claim
	 * thread writes it again under lock, and MyHandler case -998 reads it to pick the failure
	 * dialog.
	 */
	String type = "info";
	
	/**
	 * Stays 0 until any claim succeeds, then 1; the back button passes it to goPrevious.
	 */
	int update = 0;
	
	public FreepaymentPage(MainActivity parentActivity, View parentView, ViewFlipper mViewFlipper){
		this.parentView = parentView;
		this.parentActivity = parentActivity;
		this.mViewFlipper = mViewFlipper;
		
		this.navText = (TextView)this.parentView.findViewById(R.id.navText);
		
		Button vip_btn = (Button)this.parentView.findViewById(R.id.vip_btn);
		vip_btn.setOnClickListener(this);

	    View back_btn = this.parentView.findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		
		get_btn1 = (Button)this.parentView.findViewById(R.id.get_btn1);
		get_btn2 = (Button)this.parentView.findViewById(R.id.get_btn2);
		get_btn3 = (Button)this.parentView.findViewById(R.id.get_btn3);
		get_btn4 = (Button)this.parentView.findViewById(R.id.get_btn4);
		get_btn5 = (Button)this.parentView.findViewById(R.id.get_btn5);
		get_btn6 = (Button)this.parentView.findViewById(R.id.get_btn6);
		get_btn7 = (Button)this.parentView.findViewById(R.id.get_btn7);
		get_btn8 = (Button)this.parentView.findViewById(R.id.get_btn8);
		get_btn1.setOnClickListener(this);
		get_btn2.setOnClickListener(this);
		get_btn3.setOnClickListener(this);
		get_btn4.setOnClickListener(this);
		get_btn5.setOnClickListener(this);
		get_btn6.setOnClickListener(this);
		get_btn7.setOnClickListener(this);
		get_btn8.setOnClickListener(this);
		
		// All claim buttons start disabled so none can be pressed before the first status arrives
		// and MyHandler case 1 decides each one.
		get_btn1.setEnabled(false);
		get_btn2.setEnabled(false);
		get_btn3.setEnabled(false);
		get_btn4.setEnabled(false);
		get_btn5.setEnabled(false);
		get_btn6.setEnabled(false);
		get_btn7.setEnabled(false);
		get_btn8.setEnabled(false);
		
		// Built before reload starts the first thread, because that thread sends to myHandler. A
		// Handler made with no arguments delivers to the looper of the thread that creates it.
		this.myHandler = new MyHandler();
		this.reload();
    }
	
	/**
	 * Clears loading before starting the thread so the new status fetch passes the guard in
	 * MyThread. Called from the constructor and after each successful claim.
	 */
	public void reload(){
		this.loading = 0;
		MainActivityGroup.progressDialog.show();
		MyThread m = new MyThread();
		m.setWork(1);		
		new Thread(m).start();
	}
	
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_btn:
			// Passes update, which is 1 if a claim succeeded on this page and 0 otherwise.
			this.goPrevious(update);
			break;
		case R.id.vip_btn:
			// The level page is loaded first and then shown with a left-to-right transition.
			this.parentActivity.loadPage("pagelevel", this.mViewFlipper, true, null);
			this.parentActivity.gotoPage("pagelevel", this.mViewFlipper,
					"left2right", true);
			break;
		// Each claim button stores its type and then starts work 2. The thread keeps the type
		// stored when it is created and sends that one after its 100 ms sleep. Each button
		// must send the same type whose status field sets that button in MyHandler case 1, for
		// example get_btn5 with phone and get_btn8 with meeting.
		case R.id.get_btn1:
			MainActivityGroup.progressDialog.show();
			this.type="info";
			MyThread m1 = new MyThread();
			m1.setWork(2);		
			new Thread(m1).start();
			break;
		case R.id.get_btn2:
			MainActivityGroup.progressDialog.show();
			this.type="mateinfo";
			MyThread m2 = new MyThread();
			m2.setWork(2);		
			new Thread(m2).start();
			break;
		case R.id.get_btn3:
			MainActivityGroup.progressDialog.show();
			this.type="photo";
			MyThread m3 = new MyThread();
			m3.setWork(2);		
			new Thread(m3).start();
			break;
		case R.id.get_btn4:
			MainActivityGroup.progressDialog.show();
			this.type="sina";
			MyThread m4 = new MyThread();
			m4.setWork(2);		
			new Thread(m4).start();
			break;
		case R.id.get_btn8:
			MainActivityGroup.progressDialog.show();
			this.type="meeting";
			MyThread m8 = new MyThread();
			m8.setWork(2);		
			new Thread(m8).start();
			break;
		case R.id.get_btn5:
			MainActivityGroup.progressDialog.show();
			this.type="phone";
			MyThread m5 = new MyThread();
			m5.setWork(2);		
			new Thread(m5).start();
			break;
		case R.id.get_btn6:
			MainActivityGroup.progressDialog.show();
			this.type="idcard";
			MyThread m6 = new MyThread();
			m6.setWork(2);		
			new Thread(m6).start();
			break;
		case R.id.get_btn7:
			MainActivityGroup.progressDialog.show();
			this.type="email";
			MyThread m7 = new MyThread();
			m7.setWork(2);		
			new Thread(m7).start();
			break;
		}
    }

    public void goPrevious(int reload){
    	this.parentActivity.goPrevious(reload);
    }
    
    /**
     * One runnable per request. setWork must run before the thread starts, since run reads id
     * once: 1 fetches status, 2 posts a claim, and any other id does nothing.
     */
    class MyThread implements Runnable {
		private int id = 0;
		/**
		 * A field initializer runs when the runnable is constructed, so claimType keeps the type
		 * the click has just set, even if a later click changes type.
		 */
		private String claimType = type;
	
		public void setWork(int id) {
			this.id = id;
		}
	
		public void run() {
			int myid = this.id;
			try {
				// Waits 100 ms before any work; if interrupted, it prints the stack trace and
				// carries on.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			Message msg = new Message();

			switch (myid) {
			case 1:
				// Drops the fetch if another request is already in flight; the progress dialog
				// shown by the caller is then left to that other request.
				if (loading == 1)
					return;
				loading = 1;
				try {
					beanstatus = HttpRequestApi.freebeanstatus();
					msg.what = myid;
					myHandler.sendMessage(msg);
				} catch (Exception e) {
					// -999 carries the exception message in obj for the toast in MyHandler.
					msg.what = -999;
					msg.obj = e.getMessage();
					myHandler.sendMessage(msg);
				}
				break;
			case 2:
				// The check, the set and the copy into type happen under the page's lock, so two
				// claim threads cannot both pass. Case -998 in MyHandler then sees the type of the
				// claim that actually ran.
				synchronized (FreepaymentPage.this) {
					if (loading == 1)
						return;
					loading = 1;
					type = claimType;
				}
				try {
					String result = HttpRequestApi.getfreebean(claimType);
					// The server's reply string becomes the new bean value on the shared user
					// object.
					HttpRequestApi.user.bean=result;
					msg.what = myid;
					myHandler.sendMessage(msg);
				} catch (Exception e) {
					// -998 marks a failed claim. MyHandler picks its message from type rather than
					// from the exception text.
					msg.what = -998;
					msg.obj = e.getMessage();
					myHandler.sendMessage(msg);
				}
				break;
			}
		}
	}
    
    class MyHandler extends Handler {
    	public MyHandler(){
    		
    	}
    	/**
    	 * Dispatches on msg.what: 1 status loaded, 2 claim done, -998 claim failed, -999 status
    	 * fetch failed. Each of these branches clears loading and dismisses the progress dialog.
    	 */
    	public void handleMessage(Message msg){
    		String s = msg.obj+"";
    		// Runs for every message, before the switch, whatever its code.
    		MyApplication.removeAllNotification();
			
			switch (msg.what){
			case 1:
				// If the fetch returned null, the buttons keep their previous state, but loading
				// is still cleared below.
				if(beanstatus != null){
					// For each of the eight fields, "1" makes the matching button enabled and
					// opaque blue (ARGB 0xFF00A1FF); any other value makes it disabled and grey
					// (0xFF666666).
					if(beanstatus.info.equals("1")){
						get_btn1.setText("领取");
						get_btn1.setEnabled(true);
						get_btn1.setBackgroundColor(0xFF00A1FF);
					} else {
						get_btn1.setText("已领取");
						get_btn1.setEnabled(false);
						get_btn1.setBackgroundColor(0xFF666666);
					}
					
					if(beanstatus.mateinfo.equals("1")){
						get_btn2.setText("领取");
						get_btn2.setEnabled(true);
						get_btn2.setBackgroundColor(0xFF00A1FF);
					} else {
						get_btn2.setText("已领取");
						get_btn2.setEnabled(false);
						get_btn2.setBackgroundColor(0xFF666666);
					}
					
					if(beanstatus.photo.equals("1")){
						get_btn3.setText("领取");
						get_btn3.setEnabled(true);
						get_btn3.setBackgroundColor(0xFF00A1FF);
					} else {
						get_btn3.setText("已领取");
						get_btn3.setEnabled(false);
						get_btn3.setBackgroundColor(0xFF666666);
					}
					
					if(beanstatus.sina.equals("1")){
						get_btn4.setText("领取");
						get_btn4.setEnabled(true);
						get_btn4.setBackgroundColor(0xFF00A1FF);
					} else {
						get_btn4.setText("已领取");
						get_btn4.setEnabled(false);
						get_btn4.setBackgroundColor(0xFF666666);
					}
					
					if(beanstatus.phone.equals("1")){
						get_btn5.setText("领取");
						get_btn5.setEnabled(true);
						get_btn5.setBackgroundColor(0xFF00A1FF);
					} else {
						get_btn5.setText("已领取");
						get_btn5.setEnabled(false);
						get_btn5.setBackgroundColor(0xFF666666);
					}
					
					if(beanstatus.idcard.equals("1")){
						get_btn6.setText("领取");
						get_btn6.setEnabled(true);
						get_btn6.setBackgroundColor(0xFF00A1FF);
					} else {
						get_btn6.setText("已领取");
						get_btn6.setEnabled(false);
						get_btn6.setBackgroundColor(0xFF666666);
					}
					
					if(beanstatus.email.equals("1")){
						get_btn7.setText("领取");
						get_btn7.setEnabled(true);
						get_btn7.setBackgroundColor(0xFF00A1FF);
					} else {
						get_btn7.setText("已领取");
						get_btn7.setEnabled(false);
						get_btn7.setBackgroundColor(0xFF666666);
					}
					
					if(beanstatus.meeting.equals("1")){
						get_btn8.setText("领取");
						get_btn8.setEnabled(true);
						get_btn8.setBackgroundColor(0xFF00A1FF);
					} else {
						get_btn8.setText("已领取");
						get_btn8.setEnabled(false);
						get_btn8.setBackgroundColor(0xFF666666);
					}
				}
				
				
				
				loading = 0;
				MainActivityGroup.progressDialog.dismiss();
				break;
			// After a claim, update turns to 1 and reload fetches the status again, reopening the
			// progress dialog. For example, once phone is claimed and the server no longer reports
			// "1" for it, get_btn5 turns grey.
			case 2:
				loading = 0;
				update = 1;
				MainActivityGroup.progressDialog.dismiss();
				reload();
				break;
			case -998:
				// Only info and mateinfo offer a positive button that opens the matching profile
				// page. The other types show a single button that just closes the dialog.
				if(type.equals("info")){
					AlertDialog.Builder optionDialog = new AlertDialog.Builder(parentActivity);
					optionDialog.setTitle("领取失败");
					optionDialog.setMessage("请先完善个人资料，需要填写8项或以上");
					optionDialog.setPositiveButton("完善个人资料",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									parentActivity.loadPage("pagebasicprofile", mViewFlipper, true, null);
									parentActivity.gotoPage("pagebasicprofile", mViewFlipper,
											"left2right", true);
								}
							});
					optionDialog.setNegativeButton("取消", null);
					optionDialog.show();
				} else if(type.equals("mateinfo")){
					AlertDialog.Builder optionDialog = new AlertDialog.Builder(parentActivity);
					optionDialog.setTitle("领取失败");
					optionDialog.setMessage("请先完善择偶要求，需要填写3项或以上");
					optionDialog.setPositiveButton("完善择偶要求",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									parentActivity.loadPage("pagemateprofile", mViewFlipper, true, null);
									parentActivity.gotoPage("pagemateprofile", mViewFlipper,
											"left2right", true);
								}
							});
					optionDialog.setNegativeButton("取消", null);
					optionDialog.show();
				} else if(type.equals("photo")){
					AlertDialog.Builder optionDialog = new AlertDialog.Builder(parentActivity);
					optionDialog.setTitle("领取失败");
					optionDialog.setMessage("请先上传照片，需上传3张或以上");
					optionDialog.setNegativeButton("确定", null);
					optionDialog.show();
				} else if(type.equals("sina")){
					AlertDialog.Builder optionDialog = new AlertDialog.Builder(parentActivity);
					optionDialog.setTitle("领取失败");
					optionDialog.setMessage("请先绑定新浪微博");
					optionDialog.setNegativeButton("确定", null);
					optionDialog.show();
				} else if(type.equals("phone")){
					AlertDialog.Builder optionDialog = new AlertDialog.Builder(parentActivity);
					optionDialog.setTitle("领取失败");
					optionDialog.setMessage("请先绑定手机号码");
					optionDialog.setNegativeButton("确定", null);
					optionDialog.show();
				} else if(type.equals("idcard")){
					AlertDialog.Builder optionDialog = new AlertDialog.Builder(parentActivity);
					optionDialog.setTitle("领取失败");
					optionDialog.setMessage("请先通过身份证认证");
					optionDialog.setNegativeButton("确定", null);
					optionDialog.show();
				} else if(type.equals("email")){
					AlertDialog.Builder optionDialog = new AlertDialog.Builder(parentActivity);
					optionDialog.setTitle("领取失败");
					optionDialog.setMessage("请先绑定邮箱");
					optionDialog.setNegativeButton("确定", null);
					optionDialog.show();
				} else if(type.equals("meeting")){
					AlertDialog.Builder optionDialog = new AlertDialog.Builder(parentActivity);
					optionDialog.setTitle("领取失败");
					optionDialog.setMessage("请先发布约会");
					optionDialog.setNegativeButton("确定", null);
					optionDialog.show();
				}
				loading = 0;
				MainActivityGroup.progressDialog.dismiss();
				break;
			case -999:
	    		// msg.obj+"" shows the text "null" when the exception had no message.
	    		CustomToast.makeText(parentActivity, msg.obj+"", Toast.LENGTH_LONG).show();
	    		loading = 0;
				MainActivityGroup.progressDialog.dismiss();
	    		break;
	    	}
    	}
    }
}
