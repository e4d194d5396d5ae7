package com.brarelor.app.page;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.brarelor.app.MainActivity;
import com.brarelor.app.Page;
import com.brarelor.app.R;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.model.User;

import java.lang.ref.WeakReference;

/**
 * My membership level: whether I am a member (VIP) and until when, and whether my identity is
 * certified. Becoming a member goes to the payment page; certifying goes to the upload of the ID
 * and business cards.
 */
public class LevelPage extends Page {
	TextView navText;
	TextView vip_txt;
	TextView auth_txt;
	MyHandler myHandler = new MyHandler(this);

	public LevelPage(MainActivity parentActivity, View parentView, ViewFlipper mViewFlipper) {
		this.parentView = parentView;
		this.parentActivity = parentActivity;
		this.mViewFlipper = mViewFlipper;

		navText = (TextView) parentView.findViewById(R.id.navText);
		vip_txt = (TextView) parentView.findViewById(R.id.vip_txt);
		auth_txt = (TextView) parentView.findViewById(R.id.auth_txt);
		parentView.findViewById(R.id.back_btn).setOnClickListener(this);
		parentView.findViewById(R.id.vip_btn).setOnClickListener(this);
		parentView.findViewById(R.id.upload_btn).setOnClickListener(this);
		navText.setText("会员等级");
		showData();
	}

	void showData() {
		User user = HttpRequestApi.user;
		if ("1".equals(user.vip_status)) {
			vip_txt.setText("会员, 到期: " + user.vip_expiretime);
		} else {
			vip_txt.setText("普通用户");
		}
		// The server says 2 (or accept) when certified and 1 (or wait) while the cards are reviewed.
		String auth = user.idcard_status;
		if ("2".equals(auth) || "accept".equals(auth)) {
			auth_txt.setText("已认证");
		} else if ("1".equals(auth) || "wait".equals(auth)) {
			auth_txt.setText("审核中");
		} else {
			auth_txt.setText("未认证");
		}
	}

	/** Back from payment or upload (1: something changed) shows the level as the server now tells it. */
	@Override
	public void resume(int num) {
		if (num != 1) {
			showData();
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpRequestApi.user = HttpRequestApi.getProfile(HttpRequestApi.user.uid);
				} catch (Exception e) {
					e.printStackTrace();
				}
				myHandler.sendEmptyMessage(0);
			}
		}).start();
	}

	static class MyHandler extends Handler {
		WeakReference<LevelPage> mPage;

		MyHandler(LevelPage page) {
			mPage = new WeakReference<LevelPage>(page);
		}

		@Override
		public void handleMessage(Message msg) {
			LevelPage thePage = mPage.get();
			if (thePage != null) thePage.showData();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			parentActivity.goPrevious(1);
			break;
		case R.id.vip_btn:
			parentActivity.loadPage("pagepayment", mViewFlipper, true, null);
			parentActivity.gotoPage("pagepayment", mViewFlipper, "left2right", true);
			break;
		case R.id.upload_btn:
			parentActivity.loadPage("pagelevelupload", mViewFlipper, true, null);
			parentActivity.gotoPage("pagelevelupload", mViewFlipper, "left2right", true);
			break;
		}
	}
}
