/*
 * Runs a private-message conversation with one other user. It shows the message history in a list
 * stacked from the bottom, lets the user type text, pick smileys or canned phrases, and send
 * through an XMPP chat plus a backend API call. It also offers blacklist, report and pay-to-chat
 * prompts. Network work runs in MyThread runnables chosen by a work id; each one merges results
 * into listData on the handler's thread through runOnUiAndWait, then posts a message with the same
 * id to MyHandler, which refreshes the adapter and clears the loading flags. Replies from the
 * background service come back through call(Bundle).
 */
package com.brarelor.app.page;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.brarelor.app.MainActivity;
import com.brarelor.app.MainActivityGroup;
import com.brarelor.app.MyApplication;
import com.brarelor.app.Page;
import com.brarelor.app.R;
import com.brarelor.app.adapter.PmDetailItemAdapter;
import com.brarelor.app.adapter.SmileyItemAdapter;
import com.brarelor.app.adapter.TipsItemAdapter;
import com.brarelor.app.api.Config;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.model.Blocknum;
import com.brarelor.app.model.PMItem;
import com.brarelor.app.model.Tips;
import com.brarelor.app.model.User;
import com.brarelor.app.util.AibaDictionary;
import com.brarelor.app.util.Utility;
import com.brarelor.app.util.XmppTool;
import com.brarelor.app.widget.CustomToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.FutureTask;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

public class PMPage extends Page implements View.OnClickListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	/**
	 * One listener serves both option dialogs; what a chosen index means depends on mode, which is
	 * set to 0 by the blacklist menu and 1 by the report menu just before the dialog opens.
	 */
	final ChoiceOnClickListener choiceListener = new ChoiceOnClickListener();
	/**
	 * Holds the conversation, oldest first, and is shared with PmDetailItemAdapter; only the
	 * runnables posted through runOnUiAndWait add to it, and reload clears it.
	 */
	ArrayList<PMItem> listData = new ArrayList<PMItem>();
	ArrayList<Tips> tipslistData = new ArrayList<Tips>();
	/**
	 * Filled by addDeleteView; in this code these collections are only written and then cleared by
	 * reload.
	 */
	ArrayList cacheViews = new ArrayList();
	HashMap<String, View> cacheViewGroups = new HashMap<String, View>();

	TextView photo_footer_txt;
	/**
	 * Acts as a set of pmids already merged: a present key means the item is skipped on later
	 * fetches, and the stored value is always "1".
	 */
	HashMap<String, String> cacheMap = new HashMap<String, String>();
	ListView listview;
	TextView headertxt;

	PmDetailItemAdapter adapter;
	EditText input_txt;
	GridView gridview;
	/**
	 * Volatile because worker threads set it through startLoading while MyHandler clears it on its
	 * own thread.
	 */
	volatile int loading = 0;
	/**
	 * Page number passed to getmypmone for loads 1 and 2; getOlder raises it before fetching and
	 * reload sets it back to 1.
	 */
	int currentPage = 1;
	/**
	 * listData size at the last handler update; MyHandler treats a larger current size as new
	 * rows, e.g. size 25 against 20 means five rows arrived.
	 */
	int totalNumber = 0;
	/**
	 * Guards only the latest-message fetch (work 6), separately from loading, so that fetch can
	 * run alongside a page load.
	 */
	int loading2 = 0;
	int loading3 = 0;
	int lastInScreen = 0;
	int firstVisibleItem = 0;
	int totalItemCount = 0;
	/**
	 * 1 stops onScrollStateChanged from asking for older pages; getOlder sets it itself, and the
	 * handler puts it back to 0 only when the page added rows.
	 */
	int noMore = 0;
	String pmid = null;
	int mode = 0;
	User currentUser = null;
	ListView tipslistView;
	TipsItemAdapter tipsAdapter;
	String currentUserId = null;
	String currentUsername = null;
	String currentAvatar = null;
	String reportMsg;
	int reloadPrevious = 0;
	int insertMessage = 0;
	/**
	 * The two bounds start at the extremes so the first item always counts as oldest. Example:
	 * items at 100, 200 and 150 in that order give min 100 (listed), then max 200 (appended); 150
	 * is neither at most 100 nor at least 200, so it is marked in cacheMap but not listed.
	 */
	long min_dateline = Long.MAX_VALUE;
	long max_dateline = Long.MIN_VALUE;
	Chat newchat;
	Blocknum blockNum;
	String pm_privacy;
	MyHandler myHandler;

	/**
	 * Keeps only a weak reference, so a pending message does not hold the page; messages arriving
	 * after it is collected are dropped. It is bound to the looper of the thread that builds the
	 * page, which is also where runOnUiAndWait runs its merge code.
	 */
	static class MyHandler extends Handler {
		WeakReference<PMPage> mPage;

		MyHandler(PMPage page) {
			mPage = new WeakReference<PMPage>(page);
		}

		@Override
		public void handleMessage(Message msg) {
			PMPage thePage = mPage.get();
			if (thePage == null) {
				return;
			}
			// The cases match the work ids of MyThread, plus -999 for any failure.
			switch (msg.what) {
			// Result of the first page load: rows that grew the list hide the mask view and
			// refresh the adapter; an unchanged size sets noMore so the top of the list stops
			// fetching.
			case 1:
				MyApplication.removeAllNotification();
				if (thePage.listData != null
						&& thePage.listData.size() > thePage.totalNumber) {
					thePage.tip_mask_view.setVisibility(View.GONE);
					thePage.adapter.notifyDataSetChanged();
					thePage.totalNumber = thePage.listData.size();
					thePage.noMore = 0;
				} else {
					thePage.noMore = 1;
				}
				thePage.loading = 0;
				MainActivityGroup.progressDialog.dismiss();

				break;
			// Result of an older page; the same growth test decides whether noMore is cleared
			// again.
			case 2:
				MyApplication.removeAllNotification();
				if (thePage.listData != null
						&& thePage.listData.size() > thePage.totalNumber) {
					thePage.totalNumber = thePage.listData.size();
					thePage.adapter.notifyDataSetChanged();
					thePage.noMore = 0;
				} else {
					thePage.noMore = 1;
				}
				MainActivityGroup.progressDialog.dismiss();
				thePage.loading = 0;

				break;

			case 4:
				CustomToast.makeText(thePage.parentActivity, "拉黑成功", Toast.LENGTH_SHORT).show();
				thePage.loading = 0;
				MainActivityGroup.progressDialog.dismiss();
				break;
			// Latest-message result: totalNumber follows the new size, but the adapter is only
			// refreshed when the worker marked msg.obj "1", which it does only after listing an
			// item.
			case 6:
				if (thePage.listData != null
						&& thePage.listData.size() > thePage.totalNumber) {
					thePage.totalNumber = thePage.listData.size();
					if ("1".equals(msg.obj)) {
						thePage.adapter.notifyDataSetChanged();
					}
				}
				thePage.loading2 = 0;
				break;
			case 7:
				CustomToast.makeText(thePage.parentActivity, "举报成功", Toast.LENGTH_SHORT).show();
				thePage.loading = 0;
				MainActivityGroup.progressDialog.dismiss();
				break;
			// The other user's profile has loaded; loading is cleared first so the load started by
			// updateData can pass startLoading. A pay bar is shown unless that user's pm_privacy
			// is "1", and the messages load in either case.
			case 8:
				thePage.loading = 0;
				if(!thePage.currentUser.pm_privacy.equals("1")){
					thePage.showPayBar();
				}
				thePage.updateData();
				break;

			// Shared failure path: shows the exception message and clears both loading flags so
			// later fetches are not blocked.
			case -999:
				CustomToast.makeText(thePage.parentActivity,
						"" + msg.obj, Toast.LENGTH_SHORT).show();
				thePage.loading = 0;
				thePage.loading2 = 0;
				MainActivityGroup.progressDialog.dismiss();
				break;

			}
		}
	}

	/**
	 * The bundle must carry "uid", since it is compared with equals below; "pm_privacy" is
	 * optional and stays null when absent.
	 */
	public PMPage(MainActivity parentActivity, View parentView,
			ViewFlipper mViewFlipper, Bundle data) {
		this.parentView = parentView;
		this.parentActivity = parentActivity;
		this.mViewFlipper = mViewFlipper;

		currentUserId = data.getString("uid");
		currentUsername = data.getString("username");
		currentAvatar = data.getString("avatar");
		pm_privacy = data.containsKey("pm_privacy")  ? data.getString("pm_privacy") : null;
		TextView navText = (TextView) this.parentView.findViewById(R.id.navText);
		navText.setText(currentUsername);
		View back_btn = this.parentView.findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		tip_mask_view = this.parentView.findViewById(R.id.tip_mask_view);
		paybean_view = this.parentView.findViewById(R.id.paybean);
		paybean_view.setOnClickListener(this);
		paybean_view.setVisibility(View.GONE);

		final Button blank_btn = (Button) this.parentView
				.findViewById(R.id.blank_btn);
		
		blank_btn.setOnClickListener(this);
		// Darkens the button while pressed and restores it on release; returning false lets the
		// click listener still fire.
		blank_btn.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					blank_btn.setBackgroundColor(0xffc72b36);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					blank_btn.setBackgroundColor(0xfff63b48);
				}
				return false;
			}
		});

		View nav_bg3=this.parentView.findViewById(R.id.nav_bg3);
		if(this.currentUserId.equals("9")){
			nav_bg3.setVisibility(View.GONE);
			blank_btn.setVisibility(View.GONE);
		}
		// Hides the button for every user, so the id check above only changes nav_bg3.
		blank_btn.setVisibility(View.GONE);

		this.headertxt = (TextView) this.parentView
				.findViewById(R.id.headertxt);
		this.listview = (ListView) this.parentView.findViewById(R.id.listview);
		this.listview.setOnScrollListener(this);
		// Always-scroll transcript mode and stacking from the bottom keep the newest message, at
		// the end of listData, in view as rows are added.
		this.listview.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		this.listview.setStackFromBottom(true);
		adapter = new PmDetailItemAdapter(parentActivity, listData, this);
		this.listview.setAdapter(adapter);
		// Any touch on the list hides the keyboard and both panels; returning false keeps normal
		// scrolling.
		this.listview.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				closeIMS();
				return false;
			}
		});
		this.input_txt = (EditText) this.parentView
				.findViewById(R.id.input_txt);
		this.input_txt.setOnClickListener(this);
		TextView send_btn = (TextView) parentView
				.findViewById(R.id.send_btn);
		send_btn.setOnClickListener(this);

		ImageView smiley_btn = (ImageView) parentView
				.findViewById(R.id.smiley_btn);
		smiley_btn.setOnClickListener(this);

		ImageView message_btn = (ImageView) parentView
				.findViewById(R.id.message_btn);
		message_btn.setOnClickListener(this);

		this.gridview = (GridView) this.parentView
				.findViewById(R.id.smileygridview);
		this.gridview.setVisibility(View.GONE);
		// This local adapter shadows the message adapter field only inside the constructor.
		SmileyItemAdapter adapter = new SmileyItemAdapter(parentActivity,
				AibaDictionary.smily_map, this);
		this.gridview.setAdapter(adapter);
		this.gridview.setOnItemClickListener(this);

		this.tipslistView = (ListView) this.parentView
				.findViewById(R.id.tipslistView);
		this.tipslistView.setVisibility(View.GONE);
		this.tipsAdapter = new TipsItemAdapter(parentActivity, tipslistData,
				this);
		this.tipslistView.setAdapter(tipsAdapter);
		this.tipslistView.setOnItemClickListener(this);

		myHandler = new MyHandler(this);
		ChatManager cm = ChatManager.getInstanceFor(XmppTool.getConnection());
		// Opens a chat with the address built from the uid and Config.CHAT_SERVICE; no listener is
		// passed, so replies are not read here and new messages come from the API fetches instead.
		newchat = cm.createChat(currentUserId + "@" + Config.CHAT_SERVICE, null);

		// Users other than the two fixed ids, without pm_privacy or with "0", get the pay bar and
		// no load. Otherwise work 8 fetches the user, and its handler case calls updateData, which
		// runs work 1.
		if((!currentUserId.equals("9") && !currentUserId.equals("140164")) && (pm_privacy==null || pm_privacy.equals("0"))){
			showPayBar();
		}else{
			MainActivityGroup.progressDialog.show();
			((MainActivityGroup)parentActivity.getParent()).backgroundService.api_updatepm("pmpage",currentUserId);
			MyThread m=new MyThread();
			m.setWork(8);
			new Thread(m).start();
		}
	}

	View tip_mask_view;

	/**
	 * The pay choice calls api_paypm, whose reply reaches call with cmd "api_paypm"; the neutral
	 * choice opens the level page.
	 */
	public void showPayBar() {
		paybean_view.setVisibility(View.VISIBLE);
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				parentActivity);
		alertDialog.setPositiveButton("支付红豆",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						((MainActivityGroup) parentActivity.getParent()).backgroundService
								.api_paypm("pmpage", currentUserId);
					}
				});
		alertDialog.setNeutralButton("升级成会员",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						parentActivity.loadPage("pagelevel", mViewFlipper, true,
								null);
						parentActivity.gotoPage("pagelevel", mViewFlipper,
								"left2right", true);
					}
				});
		alertDialog.setNegativeButton("取消",null);
		alertDialog.setMessage("您和对方都不是爱吧会员，对方也无法看到您的留言，您也无法查看到对方留言，是否要支付1颗红豆，从此双向免费聊天?");
		alertDialog.show();
	}

	View paybean_view;

	@Override
	public void resume(int reload) {
		if (reload == 1) {
			reload();
		}
	}

	/**
	 * Clears the merged data and all paging state to the values set at construction, then picks
	 * the first prompt that applies: avatar upload when the user's own avatar is null or a default
	 * one, then the pay bar, then profile completion when show_hint is "1". Only when none applies
	 * does it load, through the same work 8 chain as the constructor.
	 */
	public void reload() {
		
		
		this.cacheViewGroups.clear();
		this.cacheViews.clear();
		this.cacheMap.clear();
		this.listData.clear();
		this.loading = 0;
		this.totalNumber = 0;
		this.currentPage = 1;
		this.lastInScreen = 0;
		this.firstVisibleItem = 0;
		this.noMore = 0;
		this.min_dateline = Long.MAX_VALUE;
		this.max_dateline = Long.MIN_VALUE;
		tip_mask_view.setVisibility(View.GONE);
		paybean_view.setVisibility(View.GONE);
		((MainActivityGroup)parentActivity.getParent()).backgroundService.api_updatepm("pmpage",currentUserId);
		if((!currentUserId.equals("9") && !currentUserId.equals("140164")) && (HttpRequestApi.user.avatar == null || HttpRequestApi.user.avatar.contains("/default_"))){
			showUploadAvatar();
		}else if((!currentUserId.equals("9") && !currentUserId.equals("140164")) && (pm_privacy==null || pm_privacy.equals("0"))){
			showPayBar();
		}else if((!currentUserId.equals("9") && !currentUserId.equals("140164")) && (HttpRequestApi.user.show_hint!=null && HttpRequestApi.user.show_hint.equals("1"))){
			showFillinProfile();
		}else{
			MainActivityGroup.progressDialog.show();
			((MainActivityGroup)parentActivity.getParent()).backgroundService.api_updatepm("pmpage",currentUserId);
			MyThread m=new MyThread();
			m.setWork(8);
			new Thread(m).start();
		}
		
	}

	/**
	 * A second view registered under the same pmid replaces the first in cacheViewGroups, while
	 * cacheViews keeps every view added.
	 */
	public void addDeleteView(final String pmid, View vg, View v) {
		this.cacheViewGroups.put(pmid, vg);
		this.cacheViews.add(v);
	}

	public void showFillinProfile() {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				parentActivity);
		alertDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						parentActivity.loadPage("pagemyprofile", mViewFlipper,
								true, null);
						parentActivity.gotoPage("pagemyprofile", mViewFlipper,
								"left2right", true);
					}
				});
		alertDialog.setNegativeButton("取消",null);
		alertDialog.setMessage("你自己的资料填写不够完善,请先去完善资料?");
		alertDialog.show();
	}
	
	public void showUploadAvatar() {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				parentActivity);
		alertDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						parentActivity.loadPage("pagemyprofile", mViewFlipper,
								true, null);
						parentActivity.gotoPage("pagemyprofile", mViewFlipper,
								"left2right", true);
					}
				});
		alertDialog.setNegativeButton("取消",null);
		alertDialog.setMessage("没有头像不可以发私信，是否上传?");
		alertDialog.show();
	}

	/**
	 * Confirming starts work 4, whose success is reported by handler case 4.
	 */
	public void blackListUser() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				parentActivity);
		alertDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						MainActivityGroup.progressDialog.show();
						MyThread m = new MyThread();
						m.setWork(4);
						new Thread(m).start();
					}
				});
		alertDialog.setNegativeButton("取消",null);
		alertDialog.setMessage("确定要把该用户拉黑吗?");
		alertDialog.show();

	}

	/**
	 * Stores the reason in reportMsg for work 7 to read from its thread, so the field must be set
	 * before the thread starts.
	 */
	public void sendPMToAdmin(String msg) {
		reportMsg = msg;
		MainActivityGroup.progressDialog.show();
		MyThread m = new MyThread();
		m.setWork(7);
		new Thread(m).start();
	}

	/**
	 * Setting mode to 1 makes the shared listener send the chosen index plus one as the reason,
	 * e.g. the third item sends "3".
	 */
	public void reportBlackUser() {
		mode = 1;
		AlertDialog.Builder optionDialog = new AlertDialog.Builder(
				parentActivity);

		// 提示设置
		optionDialog.setTitle("举报该用户");

		// 下拉列表数据，及点击响应事件
		CharSequence[] items = { "骚扰信息", "色情信息", "个人资料不当", "盗用他人资料" };
		optionDialog.setItems(items, choiceListener);
		optionDialog.show();
	}

	private class ChoiceOnClickListener implements
			DialogInterface.OnClickListener {
		private int which = 0;

		/**
		 * In mode 0, index 0 asks for blacklist confirmation and index 1 opens the report menu,
		 * which switches mode to 1.
		 */
		public void onClick(DialogInterface dialogInterface, int which) {
			this.which = which;
			if (mode == 0) {
				if (which == 0) {
					blackListUser();
				} else if (which == 1) {
					reportBlackUser();
				}
			} else {
				sendPMToAdmin((which + 1) + "");
			}
			dialogInterface.dismiss();
		}

		public int getWhich() {
			return which;
		}
	}

	/**
	 * Picks the phrase list by the signed-in user's own gender ("1" takes the female list) and
	 * rebuilds tipslistData from it before showing the panel.
	 */
	public void loadMessage() {
		Vector<String> tips;
		if (HttpRequestApi.user.gender.equals("1")) {
			tips = AibaDictionary.pm_female_vec;
		} else {
			tips = AibaDictionary.pm_male_vec;
		}
		this.tipslistData.clear();
		for (int i = 0; i < tips.size(); i++) {
			Tips tip = new Tips();
			tip.content = tips.get(i);
			this.tipslistData.add(tip);
		}
		this.tipsAdapter.notifyDataSetChanged();
		this.showMessage();

	}

	public void showMessage() {

		InputMethodManager imm = (InputMethodManager) parentActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(input_txt.getApplicationWindowToken(), 0); // 强制隐藏键盘
		tipslistView.setVisibility(View.VISIBLE);

	}

	public void hideMessage() {
		if (this.tipslistView.getVisibility() == View.VISIBLE) {
			this.tipslistView.setVisibility(View.GONE);
		}
	}

	public void showSmiley() {

		InputMethodManager imm = (InputMethodManager) parentActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(input_txt.getApplicationWindowToken(), 0); // 强制隐藏键盘
		gridview.setVisibility(View.VISIBLE);

	}

	public void hideSmiley() {
		if (this.gridview.getVisibility() == View.VISIBLE) {
			this.gridview.setVisibility(View.GONE);
		}
	}

	/**
	 * Both panels store their text under the temp_tag2 tag: a smiley code is appended to the
	 * input, while a tip phrase replaces the input text.
	 */
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		if (arg0.getId() == R.id.smileygridview) {
			String iconid = (String) arg1.getTag(R.string.temp_tag2);
			Log.v("itemClick", "itemClick" + iconid);
			input_txt.append(iconid);
		} else if (arg0.getId() == R.id.tipslistView) {
			String message = (String) arg1.getTag(R.string.temp_tag2);
			Log.v("itemClick", "itemClick" + message);
			input_txt.setText(message);
		}

	}

	public void onClick(View v) {

		int tag = v.getId();
		switch (tag) {

		case R.id.paybean:
		case R.id.imagetip_1:
			((MainActivityGroup) parentActivity.getParent()).backgroundService
					.api_paypm("pmpage", currentUserId);
			break;
		case R.id.imagetip_0:
			((MainActivityGroup) parentActivity.getParent()).backgroundService
					.api_seekattention("pmpage", currentUserId);
			break;
		case R.id.imagetip_2:
			parentActivity.loadPage("pagelevel", mViewFlipper, true,
					null);
			parentActivity.gotoPage("pagelevel", mViewFlipper,
					"left2right", true);
			break;
		// The button's own tag records whether the panel is open: null opens the smiley grid and
		// closes the phrase list, "1" closes the grid.
		case R.id.smiley_btn:
			if (v.getTag() == null) {
				v.setTag("1");
				this.showSmiley();
				this.hideMessage();
			} else {
				v.setTag(null);
				this.hideSmiley();
			}

			break;
		case R.id.input_txt:
			this.hideSmiley();
			this.hideMessage();
			break;
		case R.id.message_btn:
			if (v.getTag() == null) {
				v.setTag("1");
				this.loadMessage();
				this.hideSmiley();
			} else {
				v.setTag(null);
				this.hideMessage();
			}
			break;
		// The sender's uid is read from the tapped view's tag; tapping your own avatar or message
		// does nothing.
		case R.id.photoview:
		case R.id.messagetxt:
		case R.id.senderphotoview:
			// 头像跳转
			Log.v("ddd", "ddd");
			String uid = (String) v.getTag(R.string.temp_tag2);
			Log.v("photoview", "photoview" + uid);
			if (!uid.equals(HttpRequestApi.user.uid)) {
				Bundle bundle = new Bundle();
				bundle.putString("uid", uid);
				parentActivity.loadPage("pageprofile", mViewFlipper, true,
						bundle);
				parentActivity.gotoPage("pageprofile", mViewFlipper,
						"left2right", true);
			}
			break;
		case R.id.blank_btn:
			mode = 0;
			AlertDialog.Builder optionDialog = new AlertDialog.Builder(
					parentActivity);

			// 提示设置
			optionDialog.setTitle("提示");

			// 下拉列表数据，及点击响应事件
			CharSequence[] items = { "加入黑名单", "举报并拉黑" };
			optionDialog.setItems(items, choiceListener);
			optionDialog.show();
			break;
		case R.id.back_btn:
			goPrevious();
			break;
		// The text goes out through the XMPP chat first and then through api_sendpm; if the chat
		// send throws, the API call in the same try is skipped. The input is cleared only when the
		// service answers with cmd "api_sendpm".
		case R.id.send_btn:
			if (("" + this.input_txt.getText()).length() > 0) {
				try {

					this.newchat.sendMessage((this.input_txt.getText()) + "");

					((MainActivityGroup) parentActivity.getParent()).backgroundService
							.api_sendpm("pmpage", currentUserId,
									(this.input_txt.getText()) + "");
				} catch (XMPPException | SmackException.NotConnectedException e) {
					e.printStackTrace();
				}
			} else {
				CustomToast.makeText(parentActivity, "请输入要发送的文字", Toast.LENGTH_SHORT).show();
			}

			break;
		}
	}

	/**
	 * Hides the keyboard and panels before leaving, and asks the previous page to reload by
	 * passing 1.
	 */
	public void goPrevious() {
		closeIMS();
		reloadPrevious = 1;
		parentActivity.goPrevious(reloadPrevious);
	}

	/**
	 * Commands are only handled when "page" is "pmpage", except "showMessage", which fetches the
	 * latest messages for any page value.
	 */
	public void call(Bundle bundle) {
		String cmd = bundle.getString("cmd");
		if (bundle.getString("page").equals("pmpage")) {
			if (cmd.equals("api_sendpm")) {

				this.input_txt.setText("");
				this.getLatest();
			} else if (cmd.equals("api_seekattention")) {
				
				String isException = bundle.getString("isException");
				bundle.getString("result");
				String resultMessage = bundle.getString("resultMessage");

				if (!isException.equals("1")) {
					CustomToast.makeText(parentActivity, "求关注发送成功", Toast.LENGTH_SHORT).show();

				} else {

					CustomToast.makeText(parentActivity, resultMessage, Toast.LENGTH_SHORT)
							.show();
				}
			}else if (cmd.equals("api_paypm")) {

				String isException = bundle.getString("isException");
				bundle.getString("result");
				bundle.getString("resultMessage");

				// On payment success pm_privacy is set to "1" before reload, so reload skips the
				// pay bar and loads the conversation.
				if (!isException.equals("1")) {
					CustomToast.makeText(parentActivity, "支付红豆聊天成功", Toast.LENGTH_SHORT).show();
					this.reloadPrevious=1;
					this.pm_privacy="1";
					this.reload();
				} else {
					
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							parentActivity);

					alertDialog.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									parentActivity.loadPage("pagepayment", mViewFlipper,
											true, null);
									parentActivity.gotoPage("pagepayment", mViewFlipper,
											"left2right", true);
								}
							});
					alertDialog.setNegativeButton("取消",null);
					alertDialog.setMessage("花费红豆失败  余额不足，请充值后再试。 ");
					alertDialog.show();
				}
			}
		}
		if (cmd.equals("showMessage")) {
			this.getLatest();
		}
	}

	/**
	 * Reaching the last row, when the last visible position equals the item count, fetches the
	 * newest page unless one is already running.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Log.v("onScrollStateChanged", "onScrollStateChanged");
		if ((this.lastInScreen == this.totalItemCount) && this.loading2 == 0) {
			this.getLatest();
		}
		// At the top of the list the next page of older messages is fetched, until one adds nothing.
		if (this.firstVisibleItem == 0 && this.noMore == 0 && this.loading == 0) {
			this.getOlder();
		}

	}

	/**
	 * Shows the time of the first visible row in the floating header, and records the positions
	 * that onScrollStateChanged compares.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		if (firstVisibleItem >= 0 && firstVisibleItem < this.listData.size()) {
			PMItem item = this.listData.get(firstVisibleItem);

			if (item.time != null) {
				String t = Utility.timestamp2Date(item.time);
				this.headertxt.setText(t);
				this.headertxt.setVisibility(View.VISIBLE);

			} else {
				this.headertxt.setVisibility(View.GONE);
			}
		}

		this.lastInScreen = firstVisibleItem + visibleItemCount;
		this.totalItemCount = totalItemCount;
		this.firstVisibleItem = firstVisibleItem;

	}

	public void closeIMS() {
		InputMethodManager imm = (InputMethodManager) parentActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(input_txt.getApplicationWindowToken(), 0); // 强制隐藏键盘
		this.hideMessage();
		this.hideSmiley();
	}

	public void updateData() {
		MyThread m = new MyThread();
		m.setWork(1);
		new Thread(m).start();
	}

	public void getLatest() {
		MyThread m = new MyThread();
		m.setWork(6);
		new Thread(m).start();
	}

	/**
	 * Sets noMore before starting so further scroll events do not fire again until handler case 2
	 * decides; e.g. page 1 becomes 2 on the first call.
	 */
	public void getOlder() {
		this.noMore = 1;
		this.currentPage = this.currentPage + 1;
		MyThread m = new MyThread();
		m.setWork(2);
		new Thread(m).start();
	}

	/**
	 * Synchronized test-and-set shared by works 1, 2, 4, 7 and 8. A refused call sends no message,
	 * so flags stay as they are and the request is simply dropped.
	 */
	private synchronized boolean startLoading() {
		if (loading == 1) {
			return false;
		}
		loading = 1;
		return true;
	}

	/**
	 * Runs r on the handler's thread and blocks until it finishes, so listData is changed only on
	 * that thread and the result message follows the merge. An exception thrown inside r comes
	 * back from get and takes the caller's -999 path.
	 */
	private void runOnUiAndWait(Runnable r) throws Exception {
		FutureTask<Void> task = new FutureTask<Void>(r, null);
		myHandler.post(task);
		task.get();
	}

	class MyThread implements Runnable {
		private int id = 0;

		public void setWork(int id) {
			this.id = id;
		}

		/**
		 * The id is read once, then the thread waits 100 ms before working.
		 */
		public void run() {
			int myid = this.id;
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// One message per run; its what is set to the work id on success or -999 on failure.
			final Message msg = new Message();
			switch (myid) {
			case 7:
				// Work 7 reports the user with type "2" and the stored reason; work 4 below
				// blacklists with type "1" and no reason.
				if (startLoading()) {
					try {
						msg.obj = HttpRequestApi.blackuser(currentUserId, "2",
								reportMsg);

						msg.what = myid;
						myHandler.sendMessage(msg);
					} catch (Exception e) {
						msg.what = -999;
						msg.obj = e.getMessage();
						myHandler.sendMessage(msg);
					}

				}
				break;
			case 4:
				if (startLoading()) {
					try {
						msg.obj = HttpRequestApi.blackuser(currentUserId, "1",
								null);
						msg.what = myid;
						myHandler.sendMessage(msg);
					} catch (Exception e) {
						msg.what = -999;
						msg.obj = e.getMessage();
						myHandler.sendMessage(msg);
					}

				}
				break;
			case 8:
				if (startLoading()) {
					try {
						// currentUser is set on this worker thread before the message is sent, and
						// handler case 8 reads its pm_privacy.
						User user = HttpRequestApi.getSimpleUser(currentUserId);
						currentUser = user;
						msg.obj = "1";
						msg.what = myid;
						myHandler.sendMessage(msg);
					} catch (Exception e) {
						msg.what = -999;
						msg.obj = e.getMessage();
						myHandler.sendMessage(msg);
					}

				}
				break;
			case 1:
			case 2:

				if (startLoading()) {
					try {
						// Works 1 and 2 share this path and differ only in currentPage and in how
						// their handler case reacts.
						final ArrayList<PMItem> result = HttpRequestApi.getmypmone(
								currentUserId, "" + currentPage);
						runOnUiAndWait(new Runnable() {
						public void run() {
						if (result != null) {
							for (int i = 0; i < result.size(); i++) {
								PMItem item = result.get(i);
								String pmMapVal = cacheMap.get(item.pmid);

								if (pmMapVal == null) {
									// A time that is not a number throws here, inside the posted
									// runnable, and ends in the -999 toast.
									long time = Long.parseLong(item.time);
									cacheMap.put(item.pmid, "1");
									if (time <= min_dateline) {
										min_dateline = time;

										if (listData.size() == 0) {
											listData.add(item);
										} else {
											listData.add(0, item);
										}

									} else if (time >= max_dateline) {
										max_dateline = time;
										listData.add(item);

									}
								}
							}
							Log.v("PM size", "PM SIZE: " + listData.size());
						}
						}
						});
						msg.what = myid;
						myHandler.sendMessage(msg);
					} catch (Exception e) {
						msg.what = -999;
						msg.obj = e.getMessage();
						myHandler.sendMessage(msg);
					}

				}
				break;
			case 6:

				// This check and set are not synchronized, unlike startLoading; a second call seen
				// while the flag is 1 returns without sending a message.
				if (loading2 != 1) {
					loading2 = 1;
					Log.v("Get Latest PM", "Get Latest PM");
					try {
						final ArrayList<PMItem> result = HttpRequestApi.getmypmone(
								currentUserId, "1");
						runOnUiAndWait(new Runnable() {
						public void run() {
						if (result != null) {
							// Always fetches page 1 and walks it from the end, merging under the
							// same dateline rules as a page load.
							for (int i = result.size() - 1; i >= 0; i--) {
								PMItem item = result.get(i);
								String pmMapVal = cacheMap.get(item.pmid);

								if (pmMapVal == null) {
									long time = Long.parseLong(item.time);
									cacheMap.put(item.pmid, "1");
									if (time <= min_dateline) {
										min_dateline = time;

										if (listData.size() == 0) {
											listData.add(item);
										} else {
											listData.add(0, item);
										}
										// Marks the message so handler case 6 refreshes the
										// adapter; it stays null when nothing was listed.
										msg.obj = "1";

									} else if (time >= max_dateline) {
										max_dateline = time;
										listData.add(item);

										msg.obj = "1";
									}
								}
							}
						}
						}
						});
						msg.what = myid;
						myHandler.sendMessage(msg);
					} catch (Exception e) {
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
