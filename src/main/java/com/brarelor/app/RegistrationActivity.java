/*
 * Runs a multi-step sign-up screen inside a ViewFlipper. There are two paths: mobile (a phone
 * number, then a confirmation code and password) and email (an address and password). Both end on
 * a gender page, after which the screen registers, logs in, fetches the profile and opens the main
 * screen. Each network step runs as a MyThread on a new background thread, tagged with a
 * STATUS_MSG_REG_* code, and reports back by sending a Message with the same code, or
 * STATUS_MSG_REG_ERROR, to MyHandler on the UI thread. The handler moves the pages on through
 * gotoNext, so REGISTER, DO_LOGIN and PROFILE chain one message at a time, while the loading flag
 * keeps a second request from starting during one in flight.
 */
package com.brarelor.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.widget.CustomProgressDialog;
import com.brarelor.app.widget.CustomToast;
import com.umeng.analytics.MobclickAgent;

public class RegistrationActivity extends Activity implements View.OnClickListener {
	/**
	 * Work codes passed to MyThread.setWork and reused as Message.what, so each handler case
	 * matches the request that produced it; the error code -999 lies outside 1..6 and cannot
	 * collide with them.
	 */
	final int STATUS_MSG_REG_BY_EMAIL = 1;
	final int STATUS_MSG_REG_DO_LOGIN = 2;
	final int STATUS_MSG_REG_REGISTER = 3;
	final int STATUS_MSG_REG_PROFILE = 4;
	final int STATUS_MSG_REG_BY_MOBILE = 5;
	final int STATUS_MSG_REG_MOBILE_CONFIRM = 6;

	final int STATUS_MSG_REG_ERROR = -999;
	/**
	 * Sent as the match argument of registration; nothing in this class reassigns it, so it is
	 * always sent as "1".
	 */
	int currstatus = STATUS_MSG_REG_BY_EMAIL;

	/**
	 * 1 after tapping male and 2 after tapping female; it starts at 2, so a user who taps neither
	 * registers with 2.
	 */
	int state_gender = 2;
	/**
	 * 1 for the mobile path and 0 for the email path; back navigation from pages 2 and 3 uses it
	 * to return to the right entry page.
	 */
	int bymobile = 1;
	/**
	 * Current step as the flow tracks it: 0 mobile entry, 1 email entry, 2 code confirmation, 3
	 * the page reached from either path before registering; from 3 on it follows the flipper's
	 * displayed child.
	 */
	int page = 0;
	ViewFlipper viewflipper;
	EditText email, username, password, confirmcode_txt, mobile,
			passwordbymobile;
	Button next_btn;
	CustomProgressDialog progressDialog;
	/**
	 * 1 while a background request holds the slot; volatile because workers read it through
	 * claimLoading while the handler clears it on the UI thread.
	 */
	volatile int loading = 0;
	MyHandler myHandler;

	/**
	 * Test-and-set under the activity's lock: it sets loading to 1 and returns true only if it was
	 * not already 1, so two quick taps start at most one request; a worker that gets false exits
	 * without posting any message.
	 */
	private synchronized boolean claimLoading() {
		if (loading == 1) {
			return false;
		}
		loading = 1;
		return true;
	}
	LinearLayout male_btn, female_btn;
	TextView navText, mobile_msg;

	@Override
	public void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.registration);
		Log.v("oncreate page", "oncreate page" + page);
		// Created once and hidden; each request path shows it and the handler dismisses it when a
		// result or error arrives.
		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.dismiss();
		navText = (TextView) findViewById(R.id.navText);
		viewflipper = (ViewFlipper) findViewById(R.id.viewflipper);
		next_btn = (Button) findViewById(R.id.next_btn);
		next_btn.setOnClickListener(this);
		// Returning false lets the click listener still fire after the pressed/released colour
		// swap.
		next_btn.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					next_btn.setBackgroundColor(0xFFC72B36);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					next_btn.setBackgroundColor(0xFFF63B48);
				}
				return false;
			}
		});
		done_btn = (Button) findViewById(R.id.done_btn);
		done_btn.setOnClickListener(this);
		done_btn.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					done_btn.setBackgroundColor(0xFFBD7521);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					done_btn.setBackgroundColor(0xFFF6A03B);
				}
				return false;
			}
		});

		ImageView back_btn = (ImageView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		mobile = (EditText) findViewById(R.id.mobile);
		confirmcode_txt = (EditText) findViewById(R.id.confirmcode_txt);
		TextView gotoemail = (TextView) findViewById(R.id.gotoemail);
		gotoemail.setOnClickListener(this);

		mobile_msg = (TextView) findViewById(R.id.mobile_msg);
		email = (EditText) findViewById(R.id.email);
		username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
		passwordbymobile = (EditText) findViewById(R.id.passwordbymobile);
		TextView gotomobile = (TextView) findViewById(R.id.gotomobile);
		gotomobile.setOnClickListener(this);

		male_btn = (LinearLayout) findViewById(R.id.male_btn);
		female_btn = (LinearLayout) findViewById(R.id.female_btn);

		male_btn.setOnClickListener(this);
		female_btn.setOnClickListener(this);

		// Keeps the keyboard up while this screen is in use; onStop switches it to hidden so it
		// does not stay open over the next activity.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		myHandler = new MyHandler();

	}

	@Override
	protected void onStop() {
		super.onStop();
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

	}

	/**
	 * From an entry page it jumps by index instead of stepping: page 0 goes to 2 and page 1 goes
	 * to 3, skipping the other path's page. Later calls derive page from the displayed child: from
	 * child 3, page becomes 4, and if the flipper has more than 4 children the next one is shown;
	 * otherwise the flow is finished and a DO_LOGIN request starts.
	 */
	public void gotoNext() {

		if (page < 2) {
			if (page == 0) {

				page = 2;
				viewflipper.setDisplayedChild(page);
			} else {

				page = 3;
				viewflipper.setDisplayedChild(page);
			}
			return;
		}

		page = viewflipper.getDisplayedChild() + 1;

		if (page < viewflipper.getChildCount()) {
			viewflipper.showNext();

		} else {
			// Past the last page: logs in with the entered username and password, and the handler
			// then chains to doLogin.
			MyThread m = new MyThread();
			m.setWork(STATUS_MSG_REG_DO_LOGIN);
			new Thread(m).start();
		}
	}

	/**
	 * Called by the handler after a successful login; the PROFILE result then leads to done().
	 */
	public void doLogin() {
		progressDialog.show();
		MyThread m = new MyThread();
		m.setWork(STATUS_MSG_REG_PROFILE);
		new Thread(m).start();
	}

	Button done_btn;

	public void onClick(View v) {
		switch (v.getId()) {

		// Switching paths resets page and bymobile together, so back navigation and the next_btn
		// dispatch agree with the visible page.
		case R.id.gotoemail:
			page = 1;
			viewflipper.setDisplayedChild(page);
			navText.setText("邮箱注册");
			bymobile = 0;
			break;
		case R.id.gotomobile:
			page = 0;
			viewflipper.setDisplayedChild(page);
			navText.setText("手机注册");
			bymobile = 1;

			break;
		case R.id.back_btn:
			next_btn.setVisibility(View.VISIBLE);
			done_btn.setVisibility(View.GONE);
			// Entry pages leave the flow for LoadingActivity; pages 2 and 3 return to whichever
			// entry page the user came from; later pages step back one child.
			if (page == 0 || page == 1) {
				Intent i = new Intent(this, LoadingActivity.class);
				startActivity(i);
				finish();
			} else {
				if (page == 2 || page == 3) {
					if (bymobile == 0) {
						page = 1;
						navText.setText("邮箱注册");
						viewflipper.setDisplayedChild(page);
					} else {
						page = 0;
						navText.setText("手机注册");
						viewflipper.setDisplayedChild(page);
					}
				} else {
					page--;
					viewflipper.showPrevious();
				}
			}
			break;
		case R.id.done_btn:
			// Only the positive button of the gender confirmation starts REGISTER.
			progressDialog.show();
			AlertDialog.Builder optionDialog = new AlertDialog.Builder(this);
			optionDialog.setTitle("提示信息");
			optionDialog.setMessage("性别在注册后无法修改，请确认你的选择");
			optionDialog.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							MyThread m = new MyThread();
							m.setWork(STATUS_MSG_REG_REGISTER);
							new Thread(m).start();
						}
					});
			optionDialog.show();
			break;
		case R.id.next_btn:
			Log.v("next_btn", page + "");
			// Page 0 requests a code for the mobile number, page 1 checks the email, page 2
			// submits the code, and page 3 asks for gender confirmation before registering; any
			// other page does nothing here.
			if (page == 0) {
				progressDialog.show();
				MyThread m = new MyThread();
				m.setWork(STATUS_MSG_REG_BY_MOBILE);
				new Thread(m).start();
			} else {
				if (page == 1) {
					progressDialog.show();
					MyThread m = new MyThread();
					m.setWork(STATUS_MSG_REG_BY_EMAIL);
					new Thread(m).start();
				} else {
					if (page == 2) {
						progressDialog.show();
						MyThread m = new MyThread();
						m.setWork(STATUS_MSG_REG_MOBILE_CONFIRM);
						new Thread(m).start();
					} else {
						if (page == 3) {
							progressDialog.show();
							AlertDialog.Builder ass = new AlertDialog.Builder(
									this);
							ass.setTitle("提示信息");
							ass.setMessage("性别在注册后无法修改，请确认你的选择");
							ass.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {

											MyThread m = new MyThread();
											m.setWork(STATUS_MSG_REG_REGISTER);
											new Thread(m).start();
										}
									});
							ass.show();
						}
					}
				}
			}
			break;

		case R.id.male_btn:
			state_gender = 1;
			female_btn.setBackgroundColor(0x00CCCCCC);
			male_btn.setBackgroundColor(0xFFCCCCCC);
			break;

		case R.id.female_btn:
			state_gender = 2;
			male_btn.setBackgroundColor(0x00CCCCCC);
			female_btn.setBackgroundColor(0xFFCCCCCC);
			break;

		}
	}

	/**
	 * Mirrors back_btn navigation without the title change; any other key goes to the default
	 * handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			next_btn.setVisibility(View.VISIBLE);
			done_btn.setVisibility(View.GONE);
			if (page == 0 || page == 1) {
				Intent i = new Intent(this, LoadingActivity.class);
				startActivity(i);
				finish();
			} else {
				if (page == 2 || page == 3) {
					if (bymobile == 0) {
						page = 1;
						viewflipper.setDisplayedChild(page);
					} else {
						page = 0;
						viewflipper.setDisplayedChild(page);
					}
				} else {
					page--;
					viewflipper.showPrevious();
				}
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Starts any work code with the progress dialog shown, following the same pattern as the click
	 * handlers.
	 */
	public void getProfile(int i) {
		progressDialog.show();
		MyThread m = new MyThread();
		m.setWork(i);
		new Thread(m).start();
	}

	/**
	 * A one-shot worker: setWork must be called before the Runnable is started, since run copies
	 * the code once into myid.
	 */
	class MyThread implements Runnable {
		private int id = 0;

		public void setWork(int i) {
			id = i;
		}

		public void run() {

			int myid = id;

			Message msg = new Message();

			// A fixed 100 ms pause before the work; an interrupt is only logged and the work still
			// runs.
			try {
				Thread.sleep(100);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

			switch (myid) {

			case STATUS_MSG_REG_BY_MOBILE:
				if (!claimLoading()) {

					return;
				}
				try {
					// Appending "" turns the Editable into a String; numbers shorter than 4
					// characters become an error message without any network call.
					String mobile_str = mobile.getText() + "";
					if (mobile_str.length() >= 4) {
						// "0" with an empty code requests a code for the number; the confirm step
						// calls the same API with "1" and the typed code.
						msg.obj = HttpRequestApi.mobilereg(mobile_str, "0", "");
						msg.what = id;
						myHandler.sendMessage(msg);

					} else {
						throw new Exception("请填写您的手机号码");
					}
				} catch (Exception e) {
					msg.what = STATUS_MSG_REG_ERROR;
					msg.obj = e.getMessage();
					myHandler.sendMessage(msg);
					return;
				}

				break;
			case STATUS_MSG_REG_BY_EMAIL:
				if (!claimLoading()) {

					return;
				}
				try {
					String email_str = email.getText() + "";
					String password_str = password.getText() + "";

					// indexOf > 0 needs an @ that is not the first character, so "a@b" passes
					// while "@b" fails; the password must be at least 4 characters.
					if (email_str.indexOf("@") > 0 && password_str.length() >= 4) {
						msg.obj = HttpRequestApi.chkreg(email.getText() + "", "2");
					} else {
						throw new Exception("邮箱地址和密码都为必填项");
					}
					msg.what = id;
					myHandler.sendMessage(msg);

				} catch (Exception e) {
					msg.what = STATUS_MSG_REG_ERROR;
					msg.obj = e.getMessage();
					myHandler.sendMessage(msg);
					return;
				}

				break;
			case STATUS_MSG_REG_MOBILE_CONFIRM:
				if (!claimLoading()) {

					return;
				}

				try {
					String mobile_str = mobile.getText() + "";
					String confirmcode = confirmcode_txt.getText() + "";

					// The mobile path collects its password in a separate field; posting a copy
					// into password on the UI thread lets the later REGISTER and DO_LOGIN steps
					// read one field for both paths.
					final String passwordbymobile_str = passwordbymobile.getText() + "";
					myHandler.post(new Runnable() {
						public void run() {
							password.setText(passwordbymobile_str);
						}
					});

					String password_str = passwordbymobile_str;

					if (password_str.length() >= 4) {
						msg.obj = HttpRequestApi.mobilereg(mobile_str, "1", confirmcode);
					} else {
						throw new Exception("\u5bc6\ufffda\u6700\u5c11\ufffd\ufffd 4 \ufffd\ufffd\u5b57");
					}
					msg.what = id;
					myHandler.sendMessage(msg);
				} catch (Exception e) {
					msg.what = STATUS_MSG_REG_ERROR;
					msg.obj = e.getMessage();
					myHandler.sendMessage(msg);

				}

				break;

			case STATUS_MSG_REG_DO_LOGIN:
				if (!claimLoading()) {

					return;
				}
				try {
					String username_str = username.getText() + "";
					String password_str = password.getText() + "";

					// Stores the logged-in user in the shared static HttpRequestApi.user, which
					// the PROFILE step reads uid from.
					HttpRequestApi.user = HttpRequestApi.login(username_str, password_str);
					msg.what = id;
					myHandler.sendMessage(msg);

				} catch (Exception e) {
					msg.what = STATUS_MSG_REG_ERROR;
					msg.obj = e.getMessage();
					myHandler.sendMessage(msg);
				}
				break;
			case STATUS_MSG_REG_REGISTER:
				if (!claimLoading()) {
					return;
				}
				try {
					String username_str = username.getText() + "";
					String password_str = password.getText() + "";
					String email_str = email.getText() + "";
					String mobile_str = mobile.getText() + "";
					String match = currstatus + "";
					String gender = state_gender + "";

					// Any exception jumps to the error message; when the call returns, a fixed "1"
					// is sent as the result.
					HttpRequestApi.registration(username_str, password_str, email_str, mobile_str,
							gender, match, null, null, null);

					msg.obj = "1";

					msg.what = id;
					myHandler.sendMessage(msg);

				} catch (Exception e) {
					msg.what = STATUS_MSG_REG_ERROR;
					msg.obj = e.getMessage();
					myHandler.sendMessage(msg);

				}
				break;
			case STATUS_MSG_REG_PROFILE:
				if (!claimLoading()) {
					return;
				}
				try {
					// Needs DO_LOGIN to have filled HttpRequestApi.user first, and replaces it
					// with the fetched profile.
					HttpRequestApi.user = HttpRequestApi.getProfile(HttpRequestApi.user.uid);
					msg.what = id;
					myHandler.sendMessage(msg);
				} catch (Exception e) {
					msg.what = STATUS_MSG_REG_ERROR;
					msg.obj = e.getMessage();
					myHandler.sendMessage(msg);
				}
				break;

			}

		}
	}

	/**
	 * Built on the UI thread in onCreate, so handleMessage runs there and may touch views.
	 */
	class MyHandler extends Handler {

		public MyHandler() {
		}

		public void handleMessage(Message msg) {
			switch (msg.what) {

			case STATUS_MSG_REG_BY_EMAIL:
				// A null result leaves the page as it is but still frees loading and hides the
				// dialog.
				if (msg.obj != null) {
					navText.setText("昵称与性别");
					done_btn.setVisibility(View.VISIBLE);
					next_btn.setVisibility(View.GONE);
					gotoNext();
				}
				loading = 0;
				progressDialog.dismiss();
				break;

			case STATUS_MSG_REG_BY_MOBILE:

				if (msg.obj != null) {
					navText.setText("验证手机号码");
					mobile_msg.setText("验证码已发送到：" + mobile.getText());
					gotoNext();
				}
				loading = 0;
				progressDialog.dismiss();
				break;

			case STATUS_MSG_REG_MOBILE_CONFIRM:

				if (msg.obj != null) {
					navText.setText("昵称及性别");
					done_btn.setVisibility(View.VISIBLE);
					next_btn.setVisibility(View.GONE);
					gotoNext();
				}
				loading = 0;
				progressDialog.dismiss();
				break;

			case STATUS_MSG_REG_DO_LOGIN:
				// Cleared before doLogin because doLogin immediately starts PROFILE, whose
				// claimLoading would otherwise return false.
				loading = 0;
				doLogin();

				break;
			case STATUS_MSG_REG_PROFILE:
				done();
				loading = 0;
				progressDialog.dismiss();
				break;

			case STATUS_MSG_REG_REGISTER:
				// On success gotoNext moves past the gender page, which either shows another page
				// or starts DO_LOGIN.
				loading = 0;
				progressDialog.dismiss();
				gotoNext();
				break;
			case STATUS_MSG_REG_ERROR:
				// The exception text becomes the toast; a null message shows as "null" because of
				// the string concatenation.
				CustomToast.makeText(RegistrationActivity.this, msg.obj + "", Toast.LENGTH_SHORT)
						.show();
				loading = 0;
				progressDialog.dismiss();
				break;
			default:
				break;
			}
		}
	}

	public void done() {
		// Saves both flags to LoadingActivity's shared preferences, sets LoadingActivity.start to
		// 3, then replaces this screen with MainActivityGroup.
		SharedPreferences.Editor mEditor = LoadingActivity.mPerferences.edit();
		mEditor.putString("autologin", "1");
		mEditor.putString("rememberpw", "1");
		mEditor.commit();
		LoadingActivity.start = 3;
		Intent i = new Intent(this, MainActivityGroup.class);
		startActivity(i);
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with MobclickAgent.onResume in onResume so the analytics session follows the
		// activity's visibility.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
