/*
 * Runs the phone-binding screen: one button asks the server for a verification code for the typed
 * number, and another submits the number and code to complete the binding. Each request runs in a
 * MyThread worker that calls HttpRequestApi.bindmobile and posts the result to MyHandler, which
 * updates the UI on the handler's thread. The loading flag blocks overlapping requests. While the
 * resend countdown Timer exists, no new code can be requested. A successful bind returns to the
 * previous page with reload 1.
 */
package com.brarelor.app.page;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import com.brarelor.app.widget.CustomToast;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class BindPhonePage extends Page implements View.OnClickListener {
	/**
	 * delay and period are the Timer's start offset and repeat interval in milliseconds. count is
	 * the seconds left in the resend countdown, and because it is static every instance shares it.
	 */
	private static int delay = 1000; // 1s
	private static int period = 1000; // 1s
	private static int count = 60;
	Timer mTimer;
	TimerTask mTimerTask;
	User profile = null;
	/**
	 * Set to 1 while a request is in flight; onClick sets it and every handler branch that ends a
	 * request clears it.
	 */
	int loading = 0;
	String phonenum = "";
	String code = "";
	/**
	 * Reload flag passed to goPrevious; it becomes 1 after a successful bind, so the back button
	 * also asks for a reload.
	 */
	int update = 0;
	private boolean isPause = false;
	EditText phone_txt;
	EditText enter_check_code;
	TextView check_code_btn;
	MyHandler myHandler;

	public BindPhonePage(MainActivity parentActivity, View parentView,
			ViewFlipper mViewFlipper, Bundle bundle) {
		this.parentView = parentView;
		this.parentActivity = parentActivity;
		this.mViewFlipper = mViewFlipper;
		profile = HttpRequestApi.user;
		View back_btn = this.parentView.findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);

		phone_txt = (EditText) this.parentView.findViewById(R.id.phone_txt);
		enter_check_code = (EditText) this.parentView
				.findViewById(R.id.enter_check_code);
		check_code_btn = (TextView) this.parentView
				.findViewById(R.id.check_code_btn);
		check_code_btn.setOnClickListener(this);
		TextView enter_check_code_btn = (TextView) this.parentView
				.findViewById(R.id.enter_check_code_btn);
		enter_check_code_btn.setOnClickListener(this);
		// The handler is created here, so its messages run on the looper of the thread that builds
		// the page. Its weak reference keeps a queued message from holding the page.
		myHandler = new MyHandler(this);

	}
	public void goPrevious(int reload) {
		// Hides the keyboard before leaving, so it does not stay open over the previous page.
		closeIMS();
		parentActivity.goPrevious(reload);
	}
	public void closeIMS() {
		InputMethodManager imm = (InputMethodManager) parentActivity
				.getSystemService(parentActivity.INPUT_METHOD_SERVICE);
		// 隐藏输入法
		imm.hideSoftInputFromWindow(phone_txt.getApplicationWindowToken(), 0);
		imm.hideSoftInputFromWindow(enter_check_code.getApplicationWindowToken(), 0);

	}
	public void startTimer() {
		// Resets the countdown to 60 and shows it at once, because the first tick only arrives
		// after delay.
		count = 60;
		check_code_btn.setText(count + "s");
		// stopTimer nulls both objects, so each countdown gets a fresh Timer and TimerTask; a
		// cancelled Timer or an already scheduled TimerTask cannot be scheduled again.
		if (mTimer == null) {
			mTimer = new Timer();
		}
		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					// Each tick posts the current value before decrementing it, so the button
					// reads 60, 59 and so on, and the tick that sees 0 ends the countdown.
					sendMessage(3);
					// Sleeps in one-second steps and repeats while isPause is true, so a pause
					// holds the count without cancelling the task.
					do {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
						}
					} while (isPause);// 这里用一个isPause来控制是否暂停计数
					count = count - 1;
				}
			};
		}

		if (mTimer != null && mTimerTask != null)
			mTimer.schedule(mTimerTask, delay, period);
	}
	private void stopTimer() {
		if (mTimer != null) {
			// Cancelling and nulling mTimer is what re-enables the get-code button, whose clicks
			// are ignored while mTimer is non-null.
			mTimer.cancel();
			mTimer = null;
		}

		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		count = 60;
	}
	static class MyHandler extends Handler {
		WeakReference<BindPhonePage> mPage;

		MyHandler(BindPhonePage page) {
			mPage = new WeakReference<BindPhonePage>(page);
		}

		@Override
		public void handleMessage(Message msg) {
			BindPhonePage thePage = mPage.get();
			switch (msg.what) {
			// Code sent: notify the user, start the resend countdown and release the loading flag.
			case 1:
				MyApplication.triggerNotification("发送验证码成功",
						"爱吧婚恋",
						"",3000);
				// 发送验证码倒计时
				thePage.startTimer();
				MainActivityGroup.progressDialog.dismiss();
				thePage.loading = 0;
				break;
			// Bound: stop any countdown, mark update for later navigation and go back with reload
			// 1.
			case 2:
				CustomToast.makeText(thePage.parentActivity, "手机绑定成功", Toast.LENGTH_SHORT)
						.show();
				MainActivityGroup.progressDialog.dismiss();
				thePage.loading = 0;
				thePage.stopTimer();
				thePage.update = 1;
				thePage.goPrevious(1);
				break;
			// Countdown tick. At 0, stopTimer resets count to 60 before the label is set, so the
			// button ends showing 60s.
			case 3:
				if (count <= 0) {
					thePage.stopTimer();
				}
				thePage.check_code_btn.setText(count + "s");

				break;
			// Either request failed; msg.obj holds the exception message.
			case -999:
				CustomToast
						.makeText(thePage.parentActivity, "" + msg.obj, Toast.LENGTH_SHORT)
						.show();
				MainActivityGroup.progressDialog.dismiss();
				thePage.loading = 0;

				break;
			}
		}
	}
	/**
	 * 向处理器发送一条消息
	 */
	public void sendMessage(int what) {
		Message message = Message.obtain(myHandler, what);
		myHandler.sendMessage(message);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			goPrevious(update);
			break;
		case R.id.check_code_btn:
			// A code is requested only for a non-empty number, with no request in flight and no
			// countdown running.
			phonenum = phone_txt.getText().toString();
			if (phonenum.equals("") || loading != 0 || mTimer != null) {
				break;
			}
			loading = 1;
			MainActivityGroup.progressDialog.show();
			MyThread m = new MyThread();
			m.setWork(1);
			new Thread(m).start();
			break;
		case R.id.enter_check_code_btn:
			phonenum = phone_txt.getText().toString();
			code = enter_check_code.getText().toString();
			if (phonenum.equals("") || code.equals("") || loading != 0) {
				break;
			}
			loading = 1;
			MainActivityGroup.progressDialog.show();
			MyThread m2 = new MyThread();
			m2.setWork(2);
			new Thread(m2).start();
			break;
		}
	}
	class MyThread implements Runnable {
		private int id = 0;

		public void setWork(int id) {
			this.id = id;
		}
		@Override
		public void run() {
			int myid = id;
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Message msg = new Message();
			switch (myid) {
			case 1:
				try {
					// The second argument 0 asks for a code. code is passed as last read, which is
					// empty before any submit.
					msg.obj = HttpRequestApi.bindmobile(phonenum, "0", code);
					msg.what = myid;
					myHandler.sendMessage(msg);
				} catch (Exception e) {
					msg.what = -999;
					msg.obj = e.getMessage();
					myHandler.sendMessage(msg);
				}
				break;
			case 2:
				try {
					// The second argument 1 submits the code to bind the number; handler case 2
					// does not read the returned object.
					msg.obj = HttpRequestApi.bindmobile(phonenum, "1", code);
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
}
