/*
 * A background MyThread fetches the profile into the shared HttpRequestApi.user, and MyHandler
 * carries the outcome back to draw it with showData or to show the error. The loading flag keeps
 * at most one fetch running and is cleared only by the handler. Each row listed in ROWS opens its
 * page through open, which loads the named page into the flipper and slides to it, some with a
 * Bundle built from the current user or the stored preferences.
 */
package com.brarelor.app.page;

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
import com.brarelor.app.MyApplication;
import com.brarelor.app.Page;
import com.brarelor.app.R;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.util.AibaDictionary;
import com.brarelor.app.widget.CustomToast;

import java.lang.ref.WeakReference;

/**
 * Root page of the "me" tab: my avatar, name, level and red beans, with the counts of my follows,
 * fans, visitors and follow requests, and the rows that open my name, my introduction, my profile
 * editors, my lists, my meetings, my level, my payment, my bindings and the settings.
 */
public class MyProfilePage extends Page {
	TextView navText;
	ImageView avatar;
	TextView nickname_txt;
	TextView uid_txt;
	TextView level_txt;
	TextView nickname;
	TextView introduction_txt;
	TextView bean_txt;
	TextView followee_txt;
	TextView follower_txt;
	TextView look_txt;
	TextView seek_txt;
	TextView work_txt;
	TextView phone_txt;
	TextView email_txt;

	/**
	 * Holds the page only weakly, so a finished fetch does not keep a page that is gone.
	 */
	MyHandler myHandler;
	/** 1 while the profile request runs; a second reload waits for it. */
	int loading = 0;

	/**
	 * Every id here must exist in parentView, since each findViewById result gets a listener
	 * without a null check.
	 */
	private static final int[] ROWS = { R.id.avatar, R.id.nickname_view, R.id.introduction_view, R.id.basic_view,
			R.id.mate_view, R.id.work_view, R.id.followee_view, R.id.follower_view, R.id.look_view, R.id.seek_view,
			R.id.yuanhistory_view, R.id.sort_view, R.id.level_view, R.id.payment_view, R.id.bindphone_view,
			R.id.bindemail_view, R.id.setting_view };

	public MyProfilePage(MainActivity parentActivity, View parentView, ViewFlipper mViewFlipper) {
		this.parentView = parentView;
		this.parentActivity = parentActivity;
		this.mViewFlipper = mViewFlipper;

		navText = (TextView) parentView.findViewById(R.id.navText);
		avatar = (ImageView) parentView.findViewById(R.id.avatar);
		nickname_txt = (TextView) parentView.findViewById(R.id.nickname_txt);
		uid_txt = (TextView) parentView.findViewById(R.id.uid_txt);
		level_txt = (TextView) parentView.findViewById(R.id.level_txt);
		nickname = (TextView) parentView.findViewById(R.id.nickname);
		introduction_txt = (TextView) parentView.findViewById(R.id.introduction_txt);
		bean_txt = (TextView) parentView.findViewById(R.id.bean_txt);
		followee_txt = (TextView) parentView.findViewById(R.id.followee_txt);
		follower_txt = (TextView) parentView.findViewById(R.id.follower_txt);
		look_txt = (TextView) parentView.findViewById(R.id.look_txt);
		seek_txt = (TextView) parentView.findViewById(R.id.seek_txt);
		work_txt = (TextView) parentView.findViewById(R.id.work_txt);
		phone_txt = (TextView) parentView.findViewById(R.id.phone_txt);
		email_txt = (TextView) parentView.findViewById(R.id.email_txt);
		for (int id : ROWS) {
			parentView.findViewById(id).setOnClickListener(this);
		}

		// The cached user is drawn at once if there is one, then fetched again; with no user
		// neither happens.
		myHandler = new MyHandler(this);
		if (HttpRequestApi.user != null) showData();
		reload();
	}

	/** Fetches my profile again; the handler shows it. */
	@Override
	public void reload() {
		// Also returns when no user is cached, since the fetch needs the user's uid.
		if (loading == 1 || HttpRequestApi.user == null) return;
		loading = 1;
		new Thread(new MyThread()).start();
	}

	/** A page above that changed my data goes back with 1. */
	@Override
	public void resume(int num) {
		// Any other value only redraws from the cached user, without a request.
		if (num == 1) reload();
		else showData();
	}

	/**
	 * Reads HttpRequestApi.user, so it must be called only while a user is cached.
	 */
	void showData() {
		com.brarelor.app.model.User user = HttpRequestApi.user;
		navText.setText("我的资料");
		nickname_txt.setText(user.nickname);
		uid_txt.setText("ID: " + user.uid);
		// A null or empty avatar shows the bundled default picture instead of loading one.
		if (user.avatar != null && !"".equals(user.avatar)) {
			MainActivity._fb().display(avatar, user.avatar);
		} else {
			avatar.setImageResource(R.drawable.default_avatar);
		}
		nickname.setText(user.nickname);
		introduction_txt.setText(user.introduction != null && !"".equals(user.introduction) ? user.introduction : "未填");
		// Only vip_status "1" counts as a member; any other value shows the plain-user text.
		level_txt.setText("1".equals(user.vip_status) ? "会员 (到期 " + user.vip_expiretime + ")" : "普通用户");
		bean_txt.setText("红豆: " + number(user.bean));
		followee_txt.setText(number(user.followees));
		follower_txt.setText(number(user.followers));
		look_txt.setText("" + user.view_num);
		seek_txt.setText(number(user.seek));
		// A work code missing from AibaDictionary.work_map shows the not-filled text, just like a
		// null one.
		work_txt.setText(user.work != null && AibaDictionary.work_map.containsKey(user.work)
				? AibaDictionary.work_map.get(user.work).name : "未填");
		phone_txt.setText(user.phone != null && !"".equals(user.phone) ? user.phone : "未绑定");
		email_txt.setText(user.email != null && !"".equals(user.email) ? user.email : "未绑定");
	}

	/**
	 * For example, null or "" gives "0", while "12" stays "12".
	 */
	private static String number(String s) {
		return s == null || "".equals(s) ? "0" : s;
	}

	/**
	 * Loads the named page with the given extras, which may be null, before sliding to it from
	 * left to right.
	 */
	private void open(String page, Bundle b) {
		parentActivity.loadPage(page, mViewFlipper, true, b);
		parentActivity.gotoPage(page, mViewFlipper, "left2right", true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.avatar: {
			Bundle b = new Bundle();
			// My own uid, so the profile page shows this user.
			b.putString("uid", HttpRequestApi.user.uid);
			open("pageprofile", b);
			break;
		}
		case R.id.nickname_view:
		case R.id.introduction_view: {
			// OptionPage edits the one field its mode names, on the own profile, and goes back with 1.
			Bundle b = new Bundle();
			// The clicked row's id picks which field is edited.
			b.putString("mode", v.getId() == R.id.nickname_view ? "nickname" : "introduction");
			open("pageoption", b);
			break;
		}
		case R.id.basic_view:
			open("pagebasicprofile", null);
			break;
		case R.id.mate_view:
			open("pagemateprofile", null);
			break;
		case R.id.work_view:
			open("pagework", null);
			break;
		case R.id.followee_view:
			open("pagefollowee", null);
			break;
		case R.id.follower_view:
			open("pagefollower", null);
			break;
		case R.id.look_view:
			open("pagelook", null);
			break;
		case R.id.seek_view:
			open("pageseek", null);
			break;
		case R.id.yuanhistory_view:
			open("pageyuanhistory", null);
			break;
		case R.id.sort_view: {
			// The meeting filter edits the same preferences the meeting list reads, with its
			// defaults.
			Bundle b = new Bundle();
			// Each key falls back to its default when unset, so the filter page always gets all
			// four values.
			b.putString("purpose", LoadingActivity.mPerferences.getString("sort_purpose", "both"));
			b.putString("content", LoadingActivity.mPerferences.getString("sort_content",
					"sport,walk,travel,ktv,coffee,meal,movie,other"));
			b.putString("interval", LoadingActivity.mPerferences.getString("sort_interval", "anytime"));
			b.putString("order", LoadingActivity.mPerferences.getString("sort_order", ""));
			open("pagesort", b);
			break;
		}
		case R.id.level_view:
			open("pagelevel", null);
			break;
		case R.id.payment_view:
			open("pagepayment", null);
			break;
		case R.id.bindphone_view:
			open("pagebindphone", null);
			break;
		case R.id.bindemail_view: {
			// A bound address opens the page on its bound state.
			Bundle b = null;
			// With no email the page gets a null Bundle; otherwise it gets the email_status of the
			// bound address.
			if (HttpRequestApi.user.email != null && !"".equals(HttpRequestApi.user.email)) {
				b = new Bundle();
				b.putString("status", HttpRequestApi.user.email_status);
			}
			open("pagebindemail", b);
			break;
		}
		case R.id.setting_view:
			open("pagesetting", null);
			break;
		}
	}

	/**
	 * Runs on the thread that created the page, so the views can be touched here.
	 */
	static class MyHandler extends Handler {
		WeakReference<MyProfilePage> mPage;

		MyHandler(MyProfilePage page) {
			mPage = new WeakReference<MyProfilePage>(page);
		}

		@Override
		public void handleMessage(Message msg) {
			MyProfilePage thePage = mPage.get();
			if (thePage == null) return;
			// Cleared before both outcomes, so a failed fetch does not block the next reload.
			thePage.loading = 0;
			// -999 marks a failure and carries the exception's message as obj.
			if (msg.what == -999) {
				CustomToast.makeText(MyApplication.getAppContext(), "" + msg.obj, Toast.LENGTH_SHORT).show();
			} else {
				thePage.showData();
			}
		}
	}

	class MyThread implements Runnable {
		public void run() {
			Message msg = new Message();
			try {
				// On success the shared user is replaced for every screen that reads it; on
				// failure the old one stays.
				HttpRequestApi.user = HttpRequestApi.getProfile(HttpRequestApi.user.uid);
				msg.what = 1;
			} catch (Exception e) {
				msg.what = -999;
				// The message may be null, which the toast shows as the text "null".
				msg.obj = e.getMessage();
			}
			myHandler.sendMessage(msg);
		}
	}
}
