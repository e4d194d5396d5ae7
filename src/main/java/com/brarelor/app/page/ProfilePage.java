/*
 * Shows one user's profile inside a ViewFlipper and handles the actions that can be taken from it.
 * The constructor wires the buttons and calls reload, which asks the parent MainActivityGroup's
 * background service for the profile. The result comes back through call(), which stores the User
 * and runs showProfile; showProfile ends by requesting the album, whose result also arrives
 * through call() and is drawn by showPhotoes. Follow, blacklist, report and invite actions each
 * start a MyThread that makes a blocking HttpRequestApi call and posts the outcome to MyHandler,
 * which updates the UI. The shared loading flag is set to 1 by the worker and cleared by the
 * handler, and it blocks both reload and new worker requests while one is running.
 */
package com.brarelor.app.page;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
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
import com.brarelor.app.model.City;
import com.brarelor.app.model.Photo;
import com.brarelor.app.model.User;
import com.brarelor.app.util.AibaDictionary;
import com.brarelor.app.util.Lunar;
import com.brarelor.app.util.Utility;
import com.brarelor.app.widget.CustomToast;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Page subclass that is also the click listener for every view it wires; onClick tells them apart
 * by view id.
 */
public class ProfilePage extends Page implements View.OnClickListener {

	/**
	 * Loads avatars, album thumbnails and the weibo thumbnail asynchronously into ImageViews,
	 * showing default_avatar while each image loads.
	 */
	private FinalBitmap fb;

	/**
	 * Receives worker results; it is built in the constructor, so it handles messages on the
	 * Looper of the thread that constructs the page.
	 */
	MyHandler myHandler;
	/**
	 * Same value as work id 4, which MyThread and MyHandler use as a literal for follow and
	 * unfollow.
	 */
	final int STATUS_MSG_ADD_OR_REMOVE_FOLLOW = 4;

	// UI
	View social_view, bindview_0, bindview_1, bindview_2, bindview_3,
			bindview_4;
	/**
	 * The social heading and social_view start hidden and are shown by showProfile only when at
	 * least one binding row is visible.
	 */
	TextView social_txt;
	ImageView bindicon_0, bindicon_1, bindicon_2, bindicon_3, bindicon_4;
	/**
	 * Screen width in pixels, read once in the constructor; showPhotoes derives the tile size from
	 * it.
	 */
	int screenWidth;
	/**
	 * Report reason written by sendPMToAdmin before the worker starts; work id 7 reads it on the
	 * worker thread.
	 */
	String reportMsg;

	// data
	ArrayList listData = null;
	/**
	 * Stays null until call() receives a "user" entry; most click handlers dereference it, so they
	 * expect the profile to have loaded.
	 */
	User currentUser = null;
	/**
	 * Id of the profile owner, taken from the "uid" entry of the bundle; it is sent with every
	 * profile, album, follow, invite and blacklist request.
	 */
	String currentUserId;
	/**
	 * 0 黑名单 1 举报
	 */
	int mode = 0;
	/**
	 * 1 while a worker request is in flight. MyThread sets it and MyHandler resets it to 0; reload
	 * and every worker case do nothing while it is 1.
	 */
	int loading = 0;
	int currentPage = 1;
	int totalNumber = 0;

	/**
	 * varHash must carry "uid": if that key is missing, currentUserId is null and the comparison
	 * with the signed-in uid throws.
	 */
	public ProfilePage(MainActivity theActivity, View theView,
			ViewFlipper theViewFlipper, Bundle varHash) {

		{
			// These fields come from Page and are set first, because every later findViewById and
			// the FinalBitmap setup depend on them.
			this.parentView = theView;
			this.parentActivity = theActivity;
			this.mViewFlipper = theViewFlipper;
		}

		{
			fb = FinalBitmap.create(parentActivity);// 初始化FinalBitmap模块
			fb.configLoadingImage(R.drawable.default_avatar);// 设置加载图片
		}
		currentUserId = varHash.getString("uid");

		Log.v("this.currentUserId", String.valueOf(currentUserId));

		// Reads the default display's metrics once. On a 1080-pixel-wide screen, screenWidth is
		// 1080.
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		parentActivity.getWindowManager().getDefaultDisplay()
				.getMetrics(localDisplayMetrics);
		this.screenWidth = localDisplayMetrics.widthPixels;

		{

			View backBtn = parentView.findViewById(R.id.back_btn);
			backBtn.setOnClickListener(this);

			View addfollowBtn = parentView.findViewById(R.id.addfollow_btn);
			addfollowBtn.setOnClickListener(this);

			View redBtn = parentView.findViewById(R.id.red_btn);
			redBtn.setOnClickListener(this);

			Button blackBtn = (Button) parentView.findViewById(R.id.black_btn);
			blackBtn.setOnClickListener(this);
			
			View pmBtn = parentView.findViewById(R.id.pm_btn);
			pmBtn.setOnClickListener(this);

			// The action bar is hidden when the profile belongs to the signed-in user, whose data
			// is held statically in HttpRequestApi.user.
			View nav_profile = theView.findViewById(R.id.nav_profile);
			if (currentUserId.equals(HttpRequestApi.user.uid)) {
				nav_profile.setVisibility(View.GONE);
			} else {
				nav_profile.setVisibility(View.VISIBLE);
			}

		}

		{
			social_view = theView.findViewById(R.id.social_view);
			social_txt = (TextView) theView.findViewById(R.id.social_txt);
			social_view.setVisibility(View.GONE);
			social_txt.setVisibility(View.GONE);

			// The Sina row listens on the whole row view, while rows 1 to 4 listen on their icons.
			// onClick switches on these same ids, and the tags that showProfile sets on them carry
			// the value each click checks.
			bindview_0 = theView.findViewById(R.id.bindview_0);
			bindicon_0 = (ImageView) theView.findViewById(R.id.bindicon_0);
			bindview_0.setOnClickListener(this);

			bindview_1 = theView.findViewById(R.id.bindview_1);
			bindicon_1 = (ImageView) theView.findViewById(R.id.bindicon_1);
			bindicon_1.setOnClickListener(this);

			bindview_2 = theView.findViewById(R.id.bindview_2);
			bindicon_2 = (ImageView) theView.findViewById(R.id.bindicon_2);
			bindicon_2.setOnClickListener(this);

			bindview_3 = theView.findViewById(R.id.bindview_3);
			bindicon_3 = (ImageView) theView.findViewById(R.id.bindicon_3);
			bindicon_3.setOnClickListener(this);

			bindview_4 = theView.findViewById(R.id.bindview_4);
			bindicon_4 = (ImageView) theView.findViewById(R.id.bindicon_4);
			bindicon_4.setOnClickListener(this);
		}

		// Created before reload so it exists before any user action can start a worker.
		myHandler = new MyHandler(this);
		this.reload();
	}

	/**
	 * Holds the page through a WeakReference, so a queued message does not keep the page
	 * reachable.
	 */
	static class MyHandler extends Handler {
		WeakReference<ProfilePage> mPage;

		MyHandler(ProfilePage page) {
			mPage = new WeakReference<ProfilePage>(page);
		}

		@Override
		public void handleMessage(Message msg) {
			final ProfilePage thePage = mPage.get();

			// msg.what is the worker's id (3 to 7), or -999 when the request threw, in which case
			// obj holds the exception message. Every branch resets loading to 0 and dismisses the
			// shared progress dialog that the caller showed before starting the worker.
			switch (msg.what) {
			case 5:
				CustomToast.makeText(MyApplication.getAppContext(), "拉黑成功",
						Toast.LENGTH_SHORT).show();
				thePage.loading = 0;
				MainActivityGroup.progressDialog.dismiss();
				break;
			case 6:
				CustomToast.makeText(MyApplication.getAppContext(), "发送成功",
						Toast.LENGTH_SHORT).show();
				thePage.loading = 0;
				MainActivityGroup.progressDialog.dismiss();
				break;
			case 7:
				CustomToast.makeText(MyApplication.getAppContext(), "举报成功",
						Toast.LENGTH_SHORT).show();
				thePage.loading = 0;
				MainActivityGroup.progressDialog.dismiss();
				break;
			case -999: // 异常
				CustomToast.makeText(MyApplication.getAppContext(),
						String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
				thePage.loading = 0;
				MainActivityGroup.progressDialog.dismiss();
				break;
			case 3: // 邀请上传照片
				CustomToast.makeText(MyApplication.getAppContext(), "邀请上传照片发送成功",
						Toast.LENGTH_SHORT).show();
				thePage.loading = 0;
				MainActivityGroup.progressDialog.dismiss();
				break;
			// Updates the follow state locally instead of fetching the profile again: gz goes 1→0,
			// 2→3, 3→2, and any other value →1. The label and icon follow showProfile's mapping.
			// For example, gz "2" (shown as add follow) becomes "3" and is shown as mutual follow;
			// msg.obj holds the text the worker prepared.
			case 4: // 添加关注
				if (thePage.currentUser.gz.equals("1")) {
					// 取消关注
					thePage.currentUser.gz = "0"; // 加关注
					TextView theText = (TextView) thePage.parentView
							.findViewById(R.id.tabprofile_2_txt);
					theText.setText("加关注");
					ImageView theImg = (ImageView) thePage.parentView
							.findViewById(R.id.tabprofile_2_btn);
					theImg.setImageResource(R.drawable.abprofilefollowadd);
				} else if (thePage.currentUser.gz.equals("2")) {
					// 相互关注
					thePage.currentUser.gz = "3";
					TextView theText = (TextView) thePage.parentView
							.findViewById(R.id.tabprofile_2_txt);
					theText.setText("互相关注");
					ImageView theImg = (ImageView) thePage.parentView
							.findViewById(R.id.tabprofile_2_btn);
					theImg.setImageResource(R.drawable.abprofilefollowcancel);
				} else if (thePage.currentUser.gz.equals("3")) {
					// 加关注
					thePage.currentUser.gz = "2";
					TextView theText = (TextView) thePage.parentView
							.findViewById(R.id.tabprofile_2_txt);
					theText.setText("加关注");
					ImageView theImg = (ImageView) thePage.parentView
							.findViewById(R.id.tabprofile_2_btn);
					theImg.setImageResource(R.drawable.abprofilefollowadd);
				} else {
					thePage.currentUser.gz = "1";
					TextView theText = (TextView) thePage.parentView
							.findViewById(R.id.tabprofile_2_txt);
					theText.setText("取消关注");
					ImageView theImg = (ImageView) thePage.parentView
							.findViewById(R.id.tabprofile_2_btn);
					theImg.setImageResource(R.drawable.abprofilefollowcancel);
				}

				CustomToast.makeText(MyApplication.getAppContext(),
						String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
				thePage.loading = 0;
				MainActivityGroup.progressDialog.dismiss();
				break;

			}
		}
	}

	/**
	 * Pronoun used in dialog texts: the female form when gender is "2", otherwise the neutral
	 * "TA".
	 */
	public String ta() {
		if (currentUser.gender.equals("2"))
			return "她";
		else
			return "TA";
	}

	/**
	 * Fills an eight-slot album grid made of two TableRows of four. A user in group "2" (shown as
	 * banned by showProfile) gets only the block image in slot 0. Otherwise, photo i goes to slot
	 * i and an invite tile goes to slot size.
	 */
	public void showPhotoes() {
		if (currentUser.group != null && currentUser.group.equals("2")) {
			View horizontslview = parentView.findViewById(R.id.myphoto_view);
			// Tile side is (screenWidth - 30) / 4 in both directions; for 1080 pixels that is 1050
			// / 4 = 262 after integer division.
			int photowidth = (screenWidth - 20 - 10) / 4, photoheight = (screenWidth - 20 - 10) / 4;
			
			int size = 0;
			ImageView iv = null;
			
			if (size == 0)
				iv = (ImageView) horizontslview.findViewById(R.id.photo_0);

			iv.getLayoutParams().width = photowidth;
			iv.getLayoutParams().height = photoheight;
			iv.setImageResource(R.drawable.abblock);
			
		} else {
			if (currentUser == null || currentUser.photoes == null)
				return;

			View horizontslview = parentView.findViewById(R.id.myphoto_view);
			TableRow tr0 = (TableRow) horizontslview
					.findViewById(R.id.photo_tr_0);
			TableRow tr1 = (TableRow) horizontslview
					.findViewById(R.id.photo_tr_1);
			int photowidth = (screenWidth - 20 - 10) / 4, photoheight = (screenWidth - 20 - 10) / 4;
			int size = currentUser.photoes.size();
			// the slots past the new invite button, left from a longer album, show nothing
			for (int i = size + 1; i < 8; i++) {
				// Slot i maps to row i / 4, child i % 4; for example, i = 5 is the second child of
				// the second row. When there are eight or more photos the loop does not run.
				ImageView left = (ImageView) (i < 4 ? tr0 : tr1).getChildAt(i % 4);
				left.setImageDrawable(null);
				left.setOnClickListener(null);
			}

			if (size > 0) {

				photowidth = (screenWidth - 20 - 10) / 4;
				photoheight = (screenWidth - 20 - 10) / 4;

				parentActivity.getResources().getDrawable(R.drawable.default_avatar);

				// The second row is needed only from four photos up: with three photos the invite
				// tile still lands in slot 3 of the first row.
				if (size >= 4) {
					tr1.setVisibility(View.VISIBLE);
				} else {
					tr1.setVisibility(View.GONE);
				}

				// Only eight slot ids exist, so for i of 8 or more iv stays null and those photos
				// are not shown.
				for (int i = 0; i < size; i++) {

					Photo photo = null;
					photo = (Photo) this.currentUser.photoes.get(i);
					ImageView iv = null;

					if (i == 0)
						iv = (ImageView) horizontslview.findViewById(R.id.photo_0);
					else if (i == 1)
						iv = (ImageView) horizontslview.findViewById(R.id.photo_1);
					else if (i == 2)
						iv = (ImageView) horizontslview.findViewById(R.id.photo_2);
					else if (i == 3)
						iv = (ImageView) horizontslview.findViewById(R.id.photo_3);
					else if (i == 4)
						iv = (ImageView) horizontslview.findViewById(R.id.photo_4);
					else if (i == 5)
						iv = (ImageView) horizontslview.findViewById(R.id.photo_5);
					else if (i == 6)
						iv = (ImageView) horizontslview.findViewById(R.id.photo_6);
					else if (i == 7)
						iv = (ImageView) horizontslview.findViewById(R.id.photo_7);

					if (iv != null) {
						iv.getLayoutParams().width = photowidth;
						iv.getLayoutParams().height = photoheight;

						// Loads the small image pic_s; the full pic is passed to the photo page
						// only when a tile is clicked.
						fb.display(iv, photo.pic_s);

						// The photo id stored as the tag is what onClick passes to "pagephoto" as
						// the selected id.
						iv.setTag(photo.id);
						iv.setOnClickListener(this);
					}
				}
			}

			// The invite tile takes the first free slot. Its "-1" tag is the value onClick checks
			// to show the invite dialog instead of opening a photo.
			if (size < 8) {
				photowidth = (screenWidth - 20 - 10) / 4;
				photoheight = (screenWidth - 20 - 10) / 4;

				ImageView iv = null;

				if (size == 0)
					iv = (ImageView) horizontslview.findViewById(R.id.photo_0);
				else if (size == 1)
					iv = (ImageView) horizontslview.findViewById(R.id.photo_1);
				else if (size == 2)
					iv = (ImageView) horizontslview.findViewById(R.id.photo_2);
				else if (size == 3)
					iv = (ImageView) horizontslview.findViewById(R.id.photo_3);
				else if (size == 4)
					iv = (ImageView) horizontslview.findViewById(R.id.photo_4);
				else if (size == 5)
					iv = (ImageView) horizontslview.findViewById(R.id.photo_5);
				else if (size == 6)
					iv = (ImageView) horizontslview.findViewById(R.id.photo_6);
				else if (size == 7)
					iv = (ImageView) horizontslview.findViewById(R.id.photo_7);

				iv.getLayoutParams().width = photowidth;
				iv.getLayoutParams().height = photoheight;
				iv.setImageResource(R.drawable.abprofilenophotootherbutton);
				iv.setTag("-1");
				iv.setOnClickListener(this);
			}
			
		}
	}

	/** PhotoPage goes back with 1 after a delete or an avatar change: the profile and album are fetched again. */
	@Override
	public void resume(int num) {
		if (num == 1)
			reload();
	}

	/**
	 * Sends a request tagged "profilepage" through the parent activity's background service; the
	 * answer arrives later in call() with cmd "api_getProfile". It is skipped while a worker
	 * request holds loading at 1.
	 */
	@Override
	public void reload() {
		if (this.loading != 1) {
			((MainActivityGroup) parentActivity.getParent()).backgroundService
					.api_getProfile("profilepage", this.currentUserId);
		}
	}

	/**
	 * Handles responses from the background service by page tag and cmd. isException "1" shows
	 * resultMessage as a toast; any other value redraws. The payload is stored before that check,
	 * so a response with both an exception and data still replaces the stored value.
	 */
	@Override
	public void call(Bundle params) {
		String cmd = params.getString("cmd");
		String page = params.getString("page");

		if (page.equals("profilepage")) {

			if (cmd.equals("api_getAlbum")) {

				String isException = params.getString("isException");
				params.getString("result");
				String resultMessage = params.getString("resultMessage");

				if (params.containsKey("photoes")) {
					// Writes into currentUser, so this needs the profile to be loaded first; the
					// album request is sent only from the end of showProfile, which returns early
					// when currentUser is null.
					this.currentUser.photoes = (ArrayList<Photo>) params
							.getSerializable("photoes");
				}

				if (isException.equals("1")) {
					CustomToast
							.makeText(parentActivity, resultMessage, Toast.LENGTH_SHORT).show();
				} else {
					this.showPhotoes();
				}
			}

			else if (cmd.equals("api_getProfile")) {

				String isException = params.getString("isException");
				params.getString("result");
				String resultMessage = params.getString("resultMessage");

				if (params.containsKey("user")) {
					this.currentUser = (User) params.getSerializable("user");
				}

				if (isException.equals("1")) {
					CustomToast
							.makeText(parentActivity, resultMessage, Toast.LENGTH_SHORT).show();
				} else {
					this.showProfile();
				}
			}

		}

	}

	/**
	 * Draws every section from currentUser, showing or hiding each row depending on whether its
	 * field is present. It finishes by showing the blocked tile or requesting the album, so an
	 * album response always follows a drawn profile.
	 */
	public void showProfile() {
		if (currentUser == null) {
			return;
		}

		{

			TextView navText = (TextView) parentView
					.findViewById(R.id.navText);
			// Group "2" hides the action bar and puts the account-banned text in place of the
			// nickname.
			if (currentUser.group != null && currentUser.group.equals("2")) {
				View nav_profile = parentView.findViewById(R.id.nav_profile);
				nav_profile.setVisibility(View.GONE);
				navText.setText("已被封号");
			} else {
				navText.setText(currentUser.nickname);
			}
		}

		{
			TextView view_num = (TextView) parentView
					.findViewById(R.id.view_num);
			view_num.setText("访问量" + currentUser.view_num);
		}

		{
			TextView dating_txt = (TextView) parentView
					.findViewById(R.id.dating_txt);

			// Gender "1" selects the "him" wording; any other value selects the "her" wording.
			if (currentUser.gender.equals("1"))
				dating_txt.setText(R.string.datingofhim);
			else
				dating_txt.setText(R.string.datingofher);
		}

		{

			TextView main_txt = (TextView) parentView.findViewById(R.id.main_txt);

			// Age is the current calendar year minus the birth year, with no adjustment for the
			// birthday itself. A null or non-positive year shows the private marker instead.
			Calendar cal = Calendar.getInstance();
			int year_more = cal.get(Calendar.YEAR);

			String main = "";

			if (currentUser.year != null
					&& Integer.parseInt(currentUser.year) > 0) {
				int age = year_more - Integer.parseInt(currentUser.year);
				main += age + "岁 ";
			} else {
				main += "保密 " ;
			}

			// The animal sign is computed from the birthday, not from the animal field, which only
			// decides whether to show it. The birthday timestamp is turned into a "yyyy.MM.dd"
			// string by Utility.timestamp2Date2 and then parsed back into a Calendar for Lunar.
			// Any exception drops this part, leaving only the age text.
			if (currentUser.constellation != null && currentUser.animal != null) {
				try {
					SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
					Utility.timestamp2Date2(currentUser.birthday);

					Calendar birthday = Calendar.getInstance();
					birthday.setTime(format.parse(Utility
							.timestamp2Date2(currentUser.birthday)));
					main += AibaDictionary.constellation_map
							.get(currentUser.constellation)
							+ "/"
							+ new Lunar(birthday).animalsYear();

				} catch (Exception e) {
				}

			} else if (currentUser.animal != null) {
				try {
					SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
					Utility.timestamp2Date2(currentUser.birthday);

					Calendar birthday = Calendar.getInstance();
					birthday.setTime(format.parse(Utility
							.timestamp2Date2(currentUser.birthday)));
					main += new Lunar(birthday).animalsYear();

				} catch (Exception e) {
				}
			} else if (currentUser.constellation != null) {
				// The constellation name is looked up in AibaDictionary by the stored code.
				main += AibaDictionary.constellation_map
						.get(currentUser.constellation);
			}

			main_txt.setText(main);
		}

		{
			TextView lastlogin_txt = (TextView) parentView
					.findViewById(R.id.lastlogin_txt);
			// Last visit is shown only when the signed-in user's vip_status is "1". A null result
			// from calculateDate shows the unknown marker; otherwise the text gets the "ago"
			// suffix.
			if (HttpRequestApi.user.vip_status != null
					&& HttpRequestApi.user.vip_status.equals("1")) {
				if (Utility.calculateDate(currentUser.lastvisit) == null)
					lastlogin_txt.setText("不明");
				else
					lastlogin_txt.setText(Utility
							.calculateDate(currentUser.lastvisit) + "前");
			} else {
				lastlogin_txt.setText("仅会员可见");
			}
		}

		{
			// When both sides have coordinates, the distance is computed locally and replaces the
			// server value. LoadingActivity holds this device's position, and 0 there means it is
			// unknown.
			if (currentUser.lat != null && currentUser.lon != null
					&& LoadingActivity.latitude != 0
					&& LoadingActivity.longitude != 0) {
				float[] results = new float[1];
				DecimalFormat df = new DecimalFormat("#######0.0");
				Location.distanceBetween(Double.parseDouble(currentUser.lat),
						Double.parseDouble(currentUser.lon),
						LoadingActivity.latitude, LoadingActivity.longitude,
						results);

				// distanceBetween returns meters in results[0]; dividing by 1000 and formatting
				// with one decimal turns 12345 m into "12.3".
				currentUser.distance = String
						.valueOf(df.format((float) (results[0] / 1000)));
			}

			// A null distance or the "-1" marker hides the whole location block.
			if (currentUser.distance != null
					&& !currentUser.distance.equals("-1")) {
				TextView location_txt = (TextView) parentView
						.findViewById(R.id.location_txt);

				location_txt.setText(currentUser.distance + "km");
			} else {
				LinearLayout center_txt = (LinearLayout) parentView
						.findViewById(R.id.center_txt);
				center_txt.setVisibility(View.GONE);
			}
		}

		{
			TextView introduction_txt = (TextView) parentView
					.findViewById(R.id.introduction_txt);
			// Shows the introduction first, then the declaration, then the no-inner-monologue text
			// when both are null or empty.
			if (currentUser.introduction != null
					&& !currentUser.introduction.equals(""))
				introduction_txt.setText(currentUser.introduction);
			else if (currentUser.declaration != null
					&& !currentUser.declaration.equals(""))
				introduction_txt.setText(currentUser.declaration);
			else
				introduction_txt.setText("没有留下内心独白");
		}

		{
			// The extra section starts hidden and becomes visible as soon as either the meeting
			// row or the recommendation row is shown.
			View profileaddition = parentView
					.findViewById(R.id.profileaddition);
			profileaddition.setVisibility(View.GONE);

			View yuehui = profileaddition.findViewById(R.id.yuehui);
			View yuehui_view = profileaddition.findViewById(R.id.yuehui_view);
			if (currentUser.hasmeeting != null
					&& currentUser.hasmeeting.equals("1")) {
				yuehui.setVisibility(View.VISIBLE);
				profileaddition.setVisibility(View.VISIBLE);
				yuehui_view.setOnClickListener(this);
			} else {
				yuehui.setVisibility(View.GONE);
			}

			View singlerec = profileaddition.findViewById(R.id.singlerec);
			View singlerec_view = profileaddition
					.findViewById(R.id.singlerec_view);
			if (currentUser.recommend != null
					&& !currentUser.recommend.equals("0")) {
				singlerec.setVisibility(View.VISIBLE);
				profileaddition.setVisibility(View.VISIBLE);
				singlerec_view.setOnClickListener(this);
			} else {
				singlerec.setVisibility(View.GONE);
			}

		}

		{
			ImageView gendericon = (ImageView) parentView
					.findViewById(R.id.gendericon);

			if (currentUser.gender.equals("1")) {
				gendericon.setImageResource(R.drawable.male_icon);
			} else {
				gendericon.setImageResource(R.drawable.female_icon);
			}
		}

		{
			TextView levelText = (TextView) parentView
					.findViewById(R.id.levelText);
			Button invite_btn = (Button) parentView
					.findViewById(R.id.invite_btn);
			invite_btn.setOnClickListener(this);

			// An accepted id card shows the verified text and hides the invite button. Otherwise
			// the button asks the user to verify, worded by gender, and a click runs inviteAuth.
			if (currentUser.idcard_status != null
					&& currentUser.idcard_status.equals("accept")) {
				invite_btn.setVisibility(View.GONE);
				levelText.setVisibility(View.VISIBLE);
				levelText.setText("已通过认证");
			} else {
				invite_btn.setVisibility(View.VISIBLE);
				levelText.setVisibility(View.GONE);

				if (currentUser.gender.equals("1")) {
					invite_btn.setText("邀请他认证");
				} else {
					invite_btn.setText("邀请她认证");
				}
			}
		}

		{
			TextView statusText = (TextView) parentView
					.findViewById(R.id.statusText);

			if (currentUser.vip_status != null
					&& currentUser.vip_status.equals("1")) {
				statusText.setText("已开通");
			} else {
				statusText.setText("未开通");
			}

		}

		{

			TextView heightText = (TextView) parentView
					.findViewById(R.id.heightText);

			// Height "0" or null hides the row; otherwise the code is mapped through height_map
			// and followed by "cm".
			if (currentUser.height != null && !currentUser.height.equals("0")) {
				heightText.setText(AibaDictionary.height_map.get(currentUser.height) + "cm");

				View myview = (View) heightText.getParent().getParent();
			} else {
				View myview = (View) heightText.getParent();
				myview.setVisibility(View.GONE);
			}

		}

		{
			TextView cityText = (TextView) parentView
					.findViewById(R.id.cityText);

			// The city name is appended directly to the province name with no separator; city "0"
			// or null shows the province alone.
			if (currentUser.province != null
					&& !currentUser.province.equals("0")) {

				if (currentUser.city != null && !currentUser.city.equals("0")) {
					City city = AibaDictionary.city_map
							.get(currentUser.province);
					cityText.setText(AibaDictionary.province_map
							.get(currentUser.province)
							+ city.citys.get(currentUser.city));
				} else {
					cityText.setText(AibaDictionary.province_map
							.get(currentUser.province));
				}

				View myview = (View) cityText.getParent().getParent();
			} else {
				View myview = (View) cityText.getParent();
				myview.setVisibility(View.GONE);
			}

		}

		// last visible row of a section; its divider background is removed
		View lastView;

		{
			// The marital-flag row is always shown, so lastView is non-null before the optional
			// rows below can move it forward.
			TextView maflagText = (TextView) parentView
					.findViewById(R.id.maflagText);
			maflagText.setText(AibaDictionary.ma_map.get(currentUser.ma_flag));
			lastView = (View) maflagText.getParent().getParent();
		}

		{
			TextView education = (TextView) parentView
					.findViewById(R.id.education);

			// Each row below follows the same rule: "0" hides the row, and any other code fills it
			// and moves lastView forward. After the chain, lastView is the last visible row of the
			// basic section.
			if (currentUser.education.equals("0")) {
				View myview = (View) education.getParent();
				myview.setVisibility(View.GONE);
			} else {
				education.setText(AibaDictionary.education_map
						.get(currentUser.education));

				lastView = (View) education.getParent().getParent();
			}
		}

		{
			TextView wedlock = (TextView) parentView.findViewById(R.id.wedlock);

			if (currentUser.wedlock.equals("0")) {
				View myview = (View) wedlock.getParent();
				myview.setVisibility(View.GONE);
			} else {
				wedlock.setText(AibaDictionary.wedlock_map
						.get(currentUser.wedlock));

				lastView = (View) wedlock.getParent().getParent();
			}

		}

		{
			TextView salary = (TextView) parentView.findViewById(R.id.salary);

			if (currentUser.salary.equals("0")) {
				View myview = (View) salary.getParent();
				myview.setVisibility(View.GONE);
			} else {
				salary.setText(AibaDictionary.salary_map.get(currentUser.salary));
				lastView = (View) salary.getParent().getParent();
			}

		}

		{
			TextView house = (TextView) parentView.findViewById(R.id.house);

			if (currentUser.house.equals("0")) {
				View myview = (View) house.getParent();
				myview.setVisibility(View.GONE);
			} else {
				house.setText(AibaDictionary.house_map.get(currentUser.house));
				lastView = (View) house.getParent().getParent();
			}

		}

		{
			TextView native_province = (TextView) parentView
					.findViewById(R.id.native_province);

			if (currentUser.native_province.equals("0")) {
				View myview = (View) native_province.getParent();
				myview.setVisibility(View.GONE);
			} else {
				native_province.setText(AibaDictionary.province_map
						.get(currentUser.native_province));
				lastView = (View) native_province.getParent().getParent();
			}

		}

		{
			TextView specialty = (TextView) parentView
					.findViewById(R.id.specialty);

			if (currentUser.specialty == null
					|| currentUser.specialty.equals("0")) {
				View myview = (View) specialty.getParent();
				myview.setVisibility(View.GONE);
			} else {
				specialty.setText(AibaDictionary.specialty_map.get(currentUser.specialty));
				lastView = (View) specialty.getParent().getParent();
			}

		}

		// Removes the divider background from the last visible basic row, so the section does not
		// end with a separator.
		lastView.setBackgroundDrawable(null);

		// Set when any partner-preference row is shown; if it stays false, the heading and the
		// whole section are hidden.
		boolean has_mate = false;

		{
			// Four cases over min and max, where "0" or null means unset: both unset hides the
			// row; only min gives "N岁 以上"; only max gives "N岁 以下"; both give a range. For example,
			// min 25 and max 0 gives "25岁 以上".
			TextView mate_age = (TextView) parentView
					.findViewById(R.id.mate_age);
			if ((currentUser.mate_minage == null || currentUser.mate_minage
					.equals("0"))
					&& (currentUser.mate_maxage == null || currentUser.mate_maxage
							.equals("0"))) {
				View myview = (View) mate_age.getParent();
				myview.setVisibility(View.GONE);
				mate_age.setText("未填");
			} else if ((currentUser.mate_minage != null && !currentUser.mate_minage
					.equals("0"))
					&& (currentUser.mate_maxage == null || currentUser.mate_maxage
							.equals("0"))) {
				mate_age.setText(currentUser.mate_minage + "岁 以上");
				has_mate = true;
				lastView = (View) mate_age.getParent().getParent();

			} else if ((currentUser.mate_minage == null || currentUser.mate_minage
					.equals("0"))
					&& (currentUser.mate_maxage != null && !currentUser.mate_maxage
							.equals("0"))) {
				mate_age.setText(currentUser.mate_maxage + "岁 以下");
				has_mate = true;
				lastView = (View) mate_age.getParent().getParent();
			} else {
				mate_age.setText(currentUser.mate_minage + " - "
						+ currentUser.mate_maxage + "岁 之间");
				has_mate = true;
				lastView = (View) mate_age.getParent().getParent();
			}

		}

		{
			// Same four cases as age, using a CM suffix.
			TextView mate_height = (TextView) parentView
					.findViewById(R.id.mate_height);
			if ((currentUser.mate_minheight == null || currentUser.mate_minheight
					.equals("0"))
					&& (currentUser.mate_maxheight == null || currentUser.mate_maxheight
							.equals("0"))) {
				View myview = (View) mate_height.getParent();
				myview.setVisibility(View.GONE);
				mate_height.setText("未填");
			} else if ((currentUser.mate_minheight != null && !currentUser.mate_minheight
					.equals("0"))
					&& (currentUser.mate_maxheight == null || currentUser.mate_maxheight
							.equals("0"))) {
				mate_height.setText(currentUser.mate_minheight + "CM 以上");
				has_mate = true;
				lastView = (View) mate_height.getParent().getParent();
			} else if ((currentUser.mate_minheight == null || currentUser.mate_minheight
					.equals("0"))
					&& (currentUser.mate_maxheight != null && !currentUser.mate_maxheight
							.equals("0"))) {
				mate_height.setText(currentUser.mate_maxheight + "CM 以下");
				has_mate = true;
				lastView = (View) mate_height.getParent().getParent();
			} else {
				mate_height.setText(currentUser.mate_minheight + " - "
						+ currentUser.mate_maxheight + "CM 之间");
				lastView = (View) mate_height.getParent().getParent();
				has_mate = true;
			}

		}

		{
			TextView mate_city = (TextView) parentView
					.findViewById(R.id.mate_city);
			// The preferred province name comes from mate_province_map, and the city name from the
			// same city_map as the user's own city.
			if (currentUser.mate_province == null
					|| currentUser.mate_province.equals("0")) {
				View myview = (View) mate_city.getParent();
				myview.setVisibility(View.GONE);
			} else {

				if (currentUser.mate_city == null
						|| currentUser.mate_city.equals("0")) {
					mate_city.setText(AibaDictionary.mate_province_map
							.get(currentUser.mate_province));
				} else {
					City city = AibaDictionary.city_map
							.get(currentUser.mate_province);
					mate_city.setText(AibaDictionary.mate_province_map
							.get(currentUser.mate_province)
							+ city.citys.get(currentUser.mate_city));
				}
				lastView = (View) mate_city.getParent().getParent();

				has_mate = true;
			}

		}

		{
			TextView mate_level = (TextView) parentView
					.findViewById(R.id.mate_level);

			// Any value other than "0" shows a fixed text saying that verification is required.
			if (currentUser.mate_level == null
					|| currentUser.mate_level.equals("0")) {
				View myview = (View) mate_level.getParent();
				myview.setVisibility(View.GONE);
			} else {
				mate_level.setText("需要通过诚信认证");
				lastView = (View) mate_level.getParent().getParent();

				has_mate = true;
			}

		}

		{
			TextView mate_house = (TextView) parentView
					.findViewById(R.id.mate_house);

			if (currentUser.mate_house == null
					|| currentUser.mate_house.equals("0")) {
				View myview = (View) mate_house.getParent();
				myview.setVisibility(View.GONE);
			} else {
				mate_house.setText(AibaDictionary.mate_house_map.get(currentUser.mate_house));
				lastView = (View) mate_house.getParent().getParent();

				has_mate = true;
			}

		}

		{
			TextView mate_wedlock = (TextView) parentView
					.findViewById(R.id.mate_wedlock);

			if (currentUser.mate_wedlock == null
					|| currentUser.mate_wedlock.equals("0")) {
				View myview = (View) mate_wedlock.getParent();
				myview.setVisibility(View.GONE);
			} else {
				mate_wedlock.setText(AibaDictionary.mate_wedlock_map
						.get(currentUser.mate_wedlock));
				lastView = (View) mate_wedlock.getParent().getParent();

				has_mate = true;
			}

		}

		{
			TextView mate_edu = (TextView) parentView
					.findViewById(R.id.mate_edu);

			if (currentUser.mate_edu == null
					|| currentUser.mate_edu.equals("0")) {
				View myview = (View) mate_edu.getParent();
				myview.setVisibility(View.GONE);
			} else {

				mate_edu.setText(AibaDictionary.mate_education_map.get(currentUser.mate_edu));

				lastView = (View) mate_edu.getParent().getParent();

				has_mate = true;
			}

		}

		{
			TextView mate_salary = (TextView) parentView
					.findViewById(R.id.mate_salary);

			if (currentUser.mate_salary == null
					|| currentUser.mate_salary.equals("0")) {
				View myview = (View) mate_salary.getParent();
				myview.setVisibility(View.GONE);
			} else {
				mate_salary.setText(AibaDictionary.mate_salary_map
						.get(currentUser.mate_salary));
				lastView = (View) mate_salary.getParent().getParent();

				has_mate = true;
			}

		}

		{
			TextView mate_province = (TextView) parentView
					.findViewById(R.id.mate_province);

			if (currentUser.mate_native_province == null
					|| currentUser.mate_native_province.equals("0")) {
				View myview = (View) mate_province.getParent();
				myview.setVisibility(View.GONE);
			} else {
				mate_province.setText(AibaDictionary.mate_province_map
						.get(currentUser.mate_native_province));
				lastView = (View) mate_province.getParent().getParent();

				has_mate = true;
			}

			// If no preference row was shown, lastView still points at the last basic row, and its
			// background is cleared a second time.
			lastView.setBackgroundDrawable(null);
		}

		if (has_mate == false) {
			TextView mate_txt = (TextView) parentView
					.findViewById(R.id.mate_txt);
			View mate_view = (View) parentView.findViewById(R.id.mate_view);
			mate_txt.setVisibility(View.GONE);
			mate_view.setVisibility(View.GONE);
		}

		{
			// Each binding row is shown only when its data exists. The tag set here is the value
			// onClick reads, and a null tag makes the click do nothing.
			boolean show_social = false;
			if (currentUser.idcard_status != null
					&& currentUser.idcard_status.equals("accept")) {
				// The fifth row depends on an accepted id card, not on a stored binding, and
				// carries the Sina uid as its tag.
				bindicon_4.setTag(currentUser.sina_uid);
				bindview_4.setVisibility(View.VISIBLE);
				show_social = true;
			} else {
				bindicon_4.setTag(null);
				bindview_4.setVisibility(View.GONE);
			}

			// The Sina tag sits on the row view itself, matching the bindview_0 case in onClick.
			// When present, the latest status text and its thumbnail are shown as well.
			if (currentUser.sina_token != null) {
				// 新浪
				bindview_0.setTag(currentUser.sina_uid);
				bindview_0.setVisibility(View.VISIBLE);
				show_social = true;

				if (currentUser.sina_status != null
						&& currentUser.sina_status.text != null
						&& !currentUser.sina_status.text.equals("")) {
					TextView weibo_content = (TextView) parentView.findViewById(R.id.weibo_content);
					weibo_content.setText(currentUser.sina_status.text);
					
					if (currentUser.sina_status.thumbnail_pic != null) {
						ImageView weibo_thumbnail = (ImageView) parentView.findViewById(R.id.weibo_thumbnail);
						fb.display(weibo_thumbnail, currentUser.sina_status.thumbnail_pic);
					}
				}

			} else {
				bindview_0.setTag(null);
				bindview_0.setVisibility(View.GONE);
			}

			if (currentUser.qq_token != null) {
				// QQ
				bindicon_1.setTag(currentUser.qq_token);
				bindview_1.setVisibility(View.VISIBLE);
				show_social = true;
			} else {
				bindicon_1.setTag(null);
				bindview_1.setVisibility(View.GONE);
			}

			if (currentUser.phone != null) {
				bindicon_2.setTag(currentUser.phone);
				bindview_2.setVisibility(View.VISIBLE);
				show_social = true;
			} else {
				bindicon_2.setTag(null);
				bindview_2.setVisibility(View.GONE);
			}

			// An email row is shown only when email_status is "1"; "0", any other value or a null
			// status hides it.
			if (currentUser.email != null) {

				if (currentUser.email_status != null
						&& currentUser.email_status.equals("0")) {
					bindicon_3.setTag(null);
					bindview_3.setVisibility(View.GONE);
				} else if (currentUser.email_status != null
						&& currentUser.email_status.equals("1")) {
					bindicon_3.setTag(currentUser.email);
					bindview_3.setVisibility(View.VISIBLE);
					show_social = true;
				} else {
					bindicon_3.setTag(null);
					bindview_3.setVisibility(View.GONE);
				}

			} else {
				bindicon_3.setTag(null);
				bindview_3.setVisibility(View.GONE);
			}

			if (show_social == true) {
				social_view.setVisibility(View.VISIBLE);
				social_txt.setVisibility(View.VISIBLE);
			} else {
				social_view.setVisibility(View.GONE);
				social_txt.setVisibility(View.GONE);
			}
		}

		{
			ImageView theImg = (ImageView) parentView
					.findViewById(R.id.tabprofile_2_btn);
			TextView theText = (TextView) parentView
					.findViewById(R.id.tabprofile_2_txt);

			// Maps the follow state to the button: "1" offers unfollow, "3" shows mutual follow,
			// and "2" or any other value offers add follow. MyHandler's case 4 uses the same
			// mapping.
			if (currentUser.gz.equals("1")) {
				// 取消关注
				theText.setText("取消关注");
				theImg.setImageResource(R.drawable.abprofilefollowcancel);
			} else if (currentUser.gz.equals("2")) {
				// 加关注
				theText.setText("加关注");
				theImg.setImageResource(R.drawable.abprofilefollowadd);

			} else if (currentUser.gz.equals("3")) {
				// 互相关注
				theText.setText("互相关注");
				theImg.setImageResource(R.drawable.abprofilefollowcancel);
			} else {
				// 加关注
				theText.setText("加关注");
				theImg.setImageResource(R.drawable.abprofilefollowadd);
			}
		}

		{
			// A banned user's album is not requested; the grid just shows the block tile.
			if (currentUser.group != null && currentUser.group.equals("2")) {
				showPhotoes();
			} else {
				((MainActivityGroup) parentActivity.getParent()).backgroundService
						.api_getAlbum("profilepage", this.currentUserId);
			}
		}

	}

	/**
	 * Shows the shared progress dialog and starts work id 6, which sends an id-card verification
	 * invite. MyHandler dismisses the dialog.
	 */
	public void inviteAuth() {
		MainActivityGroup.progressDialog.show();
		MyThread m = new MyThread();
		m.setWork(6);
		new Thread(m).start();
	}

	/**
	 * One-shot worker: setWork must be called before the thread starts. Each run makes one
	 * blocking HttpRequestApi call and posts one Message to myHandler, except when loading is
	 * already 1.
	 */
	class MyThread implements Runnable {
		private int id = 0; // 判断做什么

		public void setWork(int gid) {
			this.id = gid;
		}

		@Override
		public void run() {
			int myid = this.id;

			try {
				// Waits 100 ms before starting the request.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Message msg = new Message();

			// When loading is already 1, no message is posted, so the progress dialog shown by the
			// caller stays up until the request in flight reaches MyHandler.
			switch (myid) {
			case 3: // 邀请上传照片
				if (ProfilePage.this.loading != 1) {
					ProfilePage.this.loading = 1;
					try {

						msg.obj = HttpRequestApi.invite("photo", currentUserId);

						msg.what = myid;
						myHandler.sendMessage(msg);
					} catch (Exception e) {
						msg.what = -999;
						msg.obj = e.getMessage();
						myHandler.sendMessage(msg);
					}
				}
				break;
			case 4: // 添加关注
				if (ProfilePage.this.loading != 1) {
					ProfilePage.this.loading = 1;
					try {

						// gz "1" or "3" unfollows; any other value follows. Server replies "1" and
						// "2" become readable success texts, and any other reply is passed through
						// unchanged to the toast.
						if (currentUser.gz.equals("1")) {
							msg.obj = HttpRequestApi
									.delFollowee(currentUserId);

							if (msg.obj.equals("1")) {
								msg.obj = "取消关注成功";
							}
						} else if (currentUser.gz.equals("3")) {
							msg.obj = HttpRequestApi
									.delFollowee(currentUserId);

							if (msg.obj.equals("1")) {
								msg.obj = "取消关注成功";
							}
						} else {
							msg.obj = HttpRequestApi.addFollowee(currentUserId);
							if (msg.obj.equals("1")) {
								msg.obj = "关注成功";
							} else if (msg.obj.equals("2")) {
								msg.obj = "你们已经相互关注";
							}

						}

						msg.what = myid;
						myHandler.sendMessage(msg);
					} catch (Exception e) {
						msg.what = -999;
						msg.obj = e.getMessage();
						myHandler.sendMessage(msg);
					}
				}
				break;
			case 5:
				if (ProfilePage.this.loading != 1) {
					ProfilePage.this.loading = 1;
					try {

						// The second argument separates a plain blacklist ("1", no message) from a
						// report (work 7: "2" plus reportMsg).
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
			case 6:
				if (ProfilePage.this.loading != 1) {
					ProfilePage.this.loading = 1;
					try {

						msg.obj = HttpRequestApi.invite("idcard", currentUserId);
						msg.what = myid;
						myHandler.sendMessage(msg);
					} catch (Exception e) {
						msg.what = -999;
						msg.obj = e.getMessage();
						myHandler.sendMessage(msg);
					}
				}

				break;
			case 7:
				if (ProfilePage.this.loading != 1) {
					ProfilePage.this.loading = 1;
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
			}
		}

	}

	@Override
	public void onClick(View v) {
		// Photo slots, navigation, binding icons, follow and the menus are all dispatched here by
		// view id.
		switch (v.getId()) {
		case R.id.photo_frame:
		case R.id.photo_1:
		case R.id.photo_2:
		case R.id.photo_0:
		case R.id.photo_3:
		case R.id.photo_4:
		case R.id.photo_5:
		case R.id.photo_6:
		case R.id.photo_7:

			// The tag is set by showPhotoes: either a photo id or "-1" for the invite tile.
			String id = (String) v.getTag();

			// Confirming the dialog starts work id 3, which invites the user to upload photos.
			if (id.equals("-1")) {

				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						parentActivity);
				alertDialog.setPositiveButton("邀请上传", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						MainActivityGroup.progressDialog.show();
						MyThread m = new MyThread();
						m.setWork(3);
						new Thread(m).start();
					}
				});

				alertDialog.setNegativeButton("取消", null);
				alertDialog
						.setMessage("此操作将发送照片上传邀请给" + ta() + ",确定要邀请" + ta() + "上传照片吗?");

				alertDialog.show();

				return;
			} else {
				Bundle varHash = new Bundle();
				varHash.putString("id", id);

				// Sends the whole album as a JSON array of id, pic, pic_s and uid, together with
				// the selected id. Photos whose fields fail to serialize are left out. The photo
				// page comes back to resume with 1 when the album changes.
				JSONArray json = new JSONArray();

				for (int i = 0; i < currentUser.photoes.size(); i++) {
					Photo photo = (Photo) currentUser.photoes.get(i);

					try {
						JSONObject jsonObj = new JSONObject();
						jsonObj.put("id", photo.id);
						jsonObj.put("pic", photo.pic);
						jsonObj.put("pic_s", photo.pic_s);
						jsonObj.put("uid", photo.uid);
						json.put(jsonObj);
					} catch (Exception e) {
					}

				}

				varHash.putString("json", json.toString());

				// Each navigation first loads the page with its bundle, then flips to it with the
				// left2right animation.
				this.parentActivity.loadPage("pagephoto", mViewFlipper, true,
						varHash);
				this.parentActivity.gotoPage("pagephoto", mViewFlipper,
						"left2right", true);
			}
			break;
		case R.id.photoview:

			// The uid is read from the tag key temp_tag2 rather than the default tag, and a new
			// profile page is opened for it.
			String uid = (String) v.getTag(R.string.temp_tag2);
			Log.v("photoview", "photoview" + uid);
			Bundle varHash = new Bundle();
			varHash.putString("uid", uid);

			this.parentActivity.loadPage("pageprofile", mViewFlipper, true,
					varHash);
			this.parentActivity.gotoPage("pageprofile", mViewFlipper,
					"left2right", true);
			break;
		case R.id.back_btn:
			Log.v("back_btn", "back_btn");
			this.parentActivity.goPrevious();
			break;
		case R.id.red_btn:

			// Passes the profile owner's uid and avatar to "pagered".
			varHash = new Bundle();
			varHash.putString("uid", this.currentUserId);
			varHash.putString("avatar", currentUser.avatar);

			this.parentActivity.loadPage("pagered", mViewFlipper, true, varHash);
			this.parentActivity.gotoPage("pagered", mViewFlipper, "left2right",
					true);
			break;
		case R.id.invite_btn:
			inviteAuth();
			break;
		case R.id.black_btn:
			// Mode 0 makes choiceListener read the choice as blacklist versus
			// report-and-blacklist.
			this.mode = 0;

			AlertDialog.Builder optionDialog = new AlertDialog.Builder(parentActivity);
			optionDialog.setTitle("提示");

			CharSequence[] items = { "加入黑名单", "举报并拉黑" };

			optionDialog.setItems(items, choiceListener);

			optionDialog.show();

			break;
		case R.id.yuehui_view:
			// Opens the meeting page by meeting id only when the profile carries a meeting object.
			if (currentUser.meeting != null) {
				varHash = new Bundle();
				varHash.putString("mid", currentUser.meeting.mid);

				this.parentActivity.loadPage("pageyuenhui", mViewFlipper,
						true, varHash);
				this.parentActivity.gotoPage("pageyuenhui", mViewFlipper,
						"left2right", true);
			}
			break;
		case R.id.singlerec_view:
			if (currentUser.recommend != null) {
				varHash = new Bundle();
				varHash.putString("uid", currentUser.uid);

				this.parentActivity.loadPage("pagemyrecommend", mViewFlipper,
						true, varHash);
				this.parentActivity.gotoPage("pagemyrecommend", mViewFlipper,
						"left2right", true);
			}
			break;
		case R.id.bindview_0:
			String status = (String) v.getTag();
			// The tag holds the Sina uid set in showProfile; the whole User object goes along
			// under the "sina" key.
			if (status != null) {

				Bundle myvarHash = new Bundle();
				myvarHash.putSerializable("sina", currentUser);
				myvarHash.putString("sina_uid", status);

				this.parentActivity.loadPage("pageweibo", mViewFlipper, true,
						myvarHash);
				this.parentActivity.gotoPage("pageweibo", mViewFlipper,
						"left2right", true);
			}

			break;
		case R.id.bindicon_1:
			String qq_token = (String) v.getTag();
			if (qq_token != null) {
				// Allowed when the signed-in user's level is at least 1, or gz is "3" or "2";
				// otherwise a dialog says only verified users and users the other side follows may
				// view it.
				if (((HttpRequestApi.user.level != null && (Integer
						.parseInt(HttpRequestApi.user.level) >= 1)))
						|| (currentUser.gz != null && currentUser.gz
								.equals("3"))
						|| (currentUser.gz != null && currentUser.gz
								.equals("2"))) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							parentActivity);
					alertDialog.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					alertDialog.setMessage("这个标志表示" + ta() + "已经绑定QQ");
					alertDialog.show();

				} else {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							parentActivity);
					alertDialog.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					alertDialog.setMessage("只有认证用户和对方关注用户才可以查看");
					alertDialog.show();
				}
			}
			break;
		case R.id.bindicon_2:
			status = (String) v.getTag();
			if (status != null) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						parentActivity);
				alertDialog.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				alertDialog.setMessage("这个标志表示" + ta() + "已经绑定手机号码");
				alertDialog.show();
			}
			break;
		case R.id.bindicon_3:
			status = (String) v.getTag();
			if (status != null) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						parentActivity);
				alertDialog.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				alertDialog.setMessage("这个标志表示" + ta() + "已经绑定企业邮箱");
				alertDialog.show();
			}
			break;
		case R.id.pm_btn:

			varHash = new Bundle();
			varHash.putString("uid", this.currentUserId);
			varHash.putString("username", this.currentUser.username);
			varHash.putString("avatar", this.currentUser.avatar);

			Log.e("pm_privacy", String.valueOf(this.currentUser.pm_privacy));
			// pm_privacy "0" is passed as "0"; any other value, including null, is passed as "1".
			if (this.currentUser.pm_privacy != null
					&& this.currentUser.pm_privacy.equals("0")) {
				varHash.putString("pm_privacy", "0");
			} else {
				varHash.putString("pm_privacy", "1");
			}

			this.parentActivity.loadPage("pagepm", mViewFlipper, true, varHash);
			this.parentActivity.gotoPage("pagepm", mViewFlipper, "left2right",
					true);
			break;

		case R.id.addfollow_btn:

			AlertDialog.Builder alertDialog = new AlertDialog.Builder(
					parentActivity);
			alertDialog.setNegativeButton("取消", null);
			// Unfollowing (gz "1" or "3") asks for confirmation first; following starts work id 4
			// straight away.
			if (currentUser.gz != null
					&& (currentUser.gz.equals("1") || currentUser.gz
							.equals("3"))) {

				alertDialog.setPositiveButton("取消关注",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								MainActivityGroup.progressDialog.show();
								MyThread m = new MyThread();
								m.setWork(4);
								new Thread(m).start();
							}
						});
				alertDialog.setMessage("确定不再关注" + ta() + "?");
				alertDialog.show();

			} else {
				MainActivityGroup.progressDialog.show();
				MyThread m = new MyThread();
				m.setWork(4);
				new Thread(m).start();
			}
			break;
		}

	}

	/**
	 * Confirming runs blacklist, which starts work id 5.
	 */
	public void blackListUser() {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(parentActivity);
		alertDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						blacklist();

					}
				});

		alertDialog.setNegativeButton("取消", null);
		alertDialog.setMessage("确定要把该用户拉黑吗?");

		alertDialog.show();

	}

	public void sendPMToAdmin(String reason) {

		// Stored in a field before the thread starts, because the worker reads reportMsg rather
		// than taking it as a parameter.
		reportMsg = reason;
		MainActivityGroup.progressDialog.show();
		MyThread m = new MyThread();
		m.setWork(7);
		new Thread(m).start();
	}

	public void reportBlackUser() {

		// Mode 1 makes the shared choiceListener treat the next choice as a report reason.
		this.mode = 1;

		AlertDialog.Builder optionDialog = new AlertDialog.Builder(parentActivity);
		optionDialog.setTitle("举报该用户");

		// Four reasons; choiceListener sends each as which + 1, so they become "1" to "4".
		CharSequence[] items = { "骚扰信息", "色情信息", "个人资料不当", "盗用" + ta() + "人资料" };

		optionDialog.setItems(items, choiceListener);

		optionDialog.show();

	}

	public void blacklist() {

		MainActivityGroup.progressDialog.show();
		MyThread m = new MyThread();
		m.setWork(5);
		new Thread(m).start();

	}

	/** 监听对话框里面的button点击事件 */
	final ChoiceOnClickListener choiceListener = new ChoiceOnClickListener();

	private class ChoiceOnClickListener implements DialogInterface.OnClickListener {
		private int which = 0;

		@Override
		public void onClick(DialogInterface dialogInterface, int which) {
			this.which = which;

			// In mode 0, item 0 asks to confirm a blacklist and item 1 opens the reason menu. In
			// any other mode the index becomes the reason: the third reason, which = 2, is sent as
			// "3".
			if (mode == 0) {
				if (which == 0) {
					// 加入黑名单
					blackListUser();
				} else if (which == 1) {
					// 举报
					reportBlackUser();
				}
			} else {
				// 举报
				sendPMToAdmin(which + 1 + "");
			}

			dialogInterface.dismiss();
		}

		/**
		 * Returns the index of the most recent choice; it stays 0 before any choice is made.
		 */
		public int getWhich() {
			return which;
		}
	}
}
