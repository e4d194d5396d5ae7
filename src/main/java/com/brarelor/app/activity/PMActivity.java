/*
 * Runs a one-to-one chat screen. Text, photo and voice messages are sent through the chat server
 * and an upload manager, and the message list is refreshed by LoadMessagesTask. onCreate reads the
 * peer from the intent extras, builds the list, the input bar and the sticker pager, then starts
 * the first load. onResume and onPause register and unregister a content observer on the message
 * store, and later resumes reload the list. The `sending` and `recording` flags and the peer's
 * privacy, VIP and gender fields are shared state that gates sending, recording and viewing media.
 */
package com.brarelor.app.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.brarelor.app.MainActivity;
import com.brarelor.app.MyBasicActivity;
import com.brarelor.app.R;
import com.brarelor.app.adapter.ChatAdapter;
import com.brarelor.app.api.AudioRecorder;
import com.brarelor.app.api.ConnectionState;
import com.brarelor.app.api.DensityUtil;
import com.brarelor.app.api.FormatUtils;
import com.brarelor.app.api.RegionTables;
import com.brarelor.app.api.XmppManager;
import com.brarelor.app.common.AppException;
import com.brarelor.app.common.ChatMessage;
import com.brarelor.app.common.Logger;
import com.brarelor.app.common.UserInfo;
import com.brarelor.app.common.ApiException;
import com.brarelor.app.data.ApiService;
import com.brarelor.app.data.AppInfo;
import com.brarelor.app.data.AppUtils;
import com.brarelor.app.image.BitmapLoader;
import com.brarelor.app.image.ImageCallback;
import com.brarelor.app.provider.MessageContract;
import com.brarelor.app.widget.AppToast;
import com.brarelor.app.widget.ConfirmDialog;
import com.brarelor.app.widget.CustomImageView;
import com.qiniu.android.storage.UploadManager;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

/**
 * Acts as its own click, touch and image-callback listener: onCreate registers it with
 * BitmapLoader, which delivers picked or captured bitmaps to getImageBitMap.
 */
public class PMActivity extends MyBasicActivity implements View.OnClickListener,
		View.OnTouchListener, ImageCallback {

	private View smileyGrid;
	private ViewSwitcher audioSwitcher;
	private View picture;
	View footerView;
	View headerView;
	private View smileyButton;
	private View sendButton;
	private View audioButton;
	private View picButton;
	private View xiangceButton;
	private View xiangjiButton;
	String peerUid;
	/** Where uploaded photos and voice messages are served (the backend's files). */
	static final String MEDIA_URL = com.brarelor.app.api.Config.API_BASE.replace("/api/", "/files/");
	String initialMessage;
	private String peerName;
	EditText inputText;
	private TextView audioActionText;
	String peerGender;
	private String peerAvatar;
	String pmPrivacy;
	private ContentObserver chatObserver;
	String peerVip;
	long lastClickTime = 0;
	ListView listView;
	ChatAdapter chatAdapter;
	ArrayList messageList = new ArrayList();
	private boolean firstResume = true;
	/**
	 * Re-entry guard for sendMessage: while it is true, further send calls return at once.
	 */
	boolean sending = false;
	/**
	 * Set by the album button and cleared by the camera button, so a null bitmap in getImageBitMap
	 * reports the right source.
	 */
	private boolean pickFailed = false;
	boolean loaded = false;
	boolean loadFinished = false;
	// viewPager相关定义
	private ViewPager viewPager;
	private ViewGroup pageIndicatorContainer;
	List<View> pageViews = new ArrayList<View>();
	/**
	 * The page listener and the sticker click listener are built when the activity is constructed,
	 * before onCreate runs, so initViewPager can attach them to each page and cell.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(this);
	private View.OnClickListener stickerClickListener = new StickerClickListener(this);
	TextView[] indicatorDots;
	ViewSwitcher sendSwitcher;

	/**
	 * Runs a chain of checks and stops at the first that fails: re-entry guard, same-gender VIP
	 * rule, network, chat-server login, then non-empty text. Only when all pass does it start
	 * LoadMessagesTask with argument 3.
	 */
	void sendMessage(String type) {
		if (!sending) {
			sending = true;
			// The flag is set and the helper thread is started before any check, so a call
			// rejected by a later check still leaves `sending` set.
			new Thread(new ResetSendingRunnable(this)).start();
		} else {
			return;
		}
		
		// Applies only when neither side is in the blocked list and the peer's gender is known.
		// Two users of the same gender need both to have vip_status "1". For example, own gender
		// "1", peer "1", own VIP "1", peer VIP "0" gives the "insufficient permission" dialog.
		if (!AppInfo.blockedUids.contains(peerUid) && !AppInfo.blockedUids.contains(ApiService._uid())
				&& peerGender != null && ApiService._user().gender.equals(peerGender) && !("1".equals(ApiService._user().vip_status) && "1".equals(peerVip))) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("权限不足");
			builder.setMessage("同性之间只有双方都是会员才能聊天哦~");
			builder.setPositiveButton("确定", null);
			builder.show();
			return;
		}
		
		if (!com.brarelor.app.api.HttpRequest.isNetworkAvailable()) {
			AppToast.makeText("请打开数据连接");
			return;
		}
		
		if (XmppManager.status != ConnectionState.Authenticated) {
			Logger.e("-----------xmppstatus-----------",
					XmppManager.status.toString());
			AppToast.makeText("聊天服务器连接失败");
			return;
		}
		
		if ("text".equals(type)) {
			// Spaces are stripped before the length test, so input of only spaces counts as empty.
			// A pending initialMessage lets the call through even with an empty box.
			if (inputText.getText().toString().replace(" ", "").length() <= 0
					&& initialMessage == null) {
				AppToast.makeText("请输入内容");
				return;
			}
		}
		
		// The type and the raw input text are copied into fields just before the task starts.
		sendType = type;
		inputContent = inputText.getText().toString();
		tasks.add(new LoadMessagesTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 3));
	}
	
	/**
	 * Compresses the bitmap to PNG bytes on the calling thread, then hands the bytes to the upload
	 * manager with a null key and ImageUploadHandler as the completion handler. The bitmap is
	 * fully read before this returns, so callers recycle it right after.
	 */
	private void uploadBitmap(final Bitmap b) {
		actionBarHelper.show();
		try {
			String key = null;
			UploadManager uploadManager = new UploadManager();
			ImageUploadHandler c = new ImageUploadHandler(this);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			b.compress(Bitmap.CompressFormat.PNG, 100, baos);
			uploadManager.put(baos.toByteArray(), key, getUploadToken(), c, null);
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a token error, only shows the exception message as a toast.
			// The finally block dismisses the progress bar either way.
			AppToast.makeText("" + e.getMessage());
		} finally {
			actionBarHelper.dismiss();
		}
	}
	
	/**
	 * Declared to throw ApiException and JSONException. Both callers catch Exception and show its
	 * message.
	 */
	private static String getUploadToken() throws ApiException, JSONException {
		android.support.v7.a.UploadToken tokenProvider = new android.support.v7.a.UploadToken("your-bucket");
		return tokenProvider.token(false);
	}

	/**
	 * Static so it can be called with any activity instance. It does nothing when headerView is
	 * null, which happens for the three peer names that onCreate leaves without a header.
	 */
	static void showHeader(PMActivity activity, UserInfo user) {
		if (activity.headerView != null) {
			activity.headerView.setVisibility(View.VISIBLE);
			activity.headerView.findViewById(R.id.header).setOnClickListener(activity);
			CustomImageView photoView = (CustomImageView) activity.headerView.findViewById(R.id.photoview);
			photoView.setDefaultAndErrorImageResId(R.drawable.default_avatar_corner);
			if (user.avatar_s != null && !user.avatar_s.equals("")) {
				photoView.setImageUrlCorner(user.avatar_s);
			}
			TextView nameText = (TextView) activity.headerView.findViewById(R.id.name);
			TextView baseInfoText = (TextView) activity.headerView.findViewById(R.id.base_info);
			TextView noteText = (TextView) activity.headerView.findViewById(R.id.note);
			nameText.setText(user.nickname);
			if ("1".equals(user.vip_status)) {
				nameText.setVisibility(View.VISIBLE);
			} else {
				nameText.setVisibility(View.GONE);
			}
			// Builds a slash-separated line. For age "25", gender "1" and height "170" it builds
			// "25岁/男/170cm/", and the trim below gives "25岁/男/170cm". Age or height equal to "0"
			// or empty are left out, and any gender other than "1" gets the female label.
			String info = "";
			if (user.age != null && !user.age.equals("0") && !user.age.equals("")) {
				info = user.age + "岁/";
			}
			if ("1".equals(user.gender)) {
				info = info + "男/";
			} else {
				info = info + "女/";
			}
			if (user.height != null && !user.height.equals("0") && !user.height.equals("")) {
				info = info + user.height + "cm/";
			}
			// drop the trailing separator
			baseInfoText.setText(info.length() > 1 ? info.substring(0, info.length() - 1) : info);
			// The note prefers the introduction. If there is none, it shows the basic info when no
			// mate info exists, otherwise the mate requirements.
			if (user.introduction != null && !"".equals(user.introduction)) {
				noteText.setText(user.introduction);
			} else if (AppUtils.getMateInfo(user) == null) {
				if (AppUtils.getBasicInfo(user, false) != null) {
					noteText.setText("基本资料：" + AppUtils.getBasicInfo(user, false));
				} else {
					noteText.setText("");
				}
			} else {
				noteText.setText("择偶要求：" + AppUtils.getMateInfo(user));
			}
		}
	}

	/**
	 * Does nothing when the activity is finishing or the message is null. The right button opens
	 * the VIP flow through OpenVipListener, and the left button has no listener. The width is
	 * seven eighths of the screen, for example 945 px on a 1080 px screen.
	 */
	final void showVipDialog(String p) {
		if (isFinishing() || p == null) {
			return;
		}

		ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setMessage(p);
		dialog.btnRight("开通会员", new OpenVipListener(this));
		dialog.btnLeft("继续单身", null);
		dialog._width(MainActivity.screenWidth * 7 / 8);
		dialog.show();
	}

	public void closeIMS() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(inputText.getApplicationWindowToken(), 0);
	}

	/**
	 * A null bitmap means the pick or capture failed. pickFailed chooses between the album and the
	 * camera error message and is cleared once it has been used.
	 */
	@Override
	public void getImageBitMap(Bitmap bm, String photo_path, Uri mImageCaptureUri) {
		if (bm != null) {
			uploadBitmap(bm);
			bm.recycle();
		} else {
			if (pickFailed) {
				pickFailed = false;
				AppToast.makeText("选择图片失败，请重新尝试");
			} else {
				AppToast.makeText("拍照失败，请重新尝试");
			}
		}
	}

	/**
	 * Both hide helpers only act when the panel is visible, and they invalidate the list so it
	 * redraws into the freed space.
	 */
	public void hidePhoto() {
		if (this.picture.getVisibility() == View.VISIBLE) {
			this.picture.setVisibility(View.GONE);
			listView.invalidate();
		}
	}

	public void hideSmiley() {
		if (this.smileyGrid.getVisibility() == View.VISIBLE) {
			this.smileyGrid.setVisibility(View.GONE);
			listView.invalidate();
		}
	}

	public void initViews() {
		smileyButton = findViewById(R.id.smiley_btn);
		smileyButton.setOnClickListener(this);
		audioButton = findViewById(R.id.audio);
		audioButton.setOnClickListener(this);
		audioSwitcher = (ViewSwitcher) findViewById(R.id.audio_switcher);
		audioActionText = (TextView) findViewById(R.id.audio_action);
		audioActionText.setOnTouchListener(this);
		audioActionText.setClickable(true);
		sendSwitcher = (ViewSwitcher) findViewById(R.id.send_switcher);
		picButton = findViewById(R.id.pic_btn);
		picButton.setOnClickListener(this);
		sendButton = findViewById(R.id.send);
		sendButton.setOnClickListener(this);
	}

	/**
	 * Request code 987 is the one used for VipShopListActivity. A successful return reloads the
	 * messages with argument 2 before the shared RESULT_OK check below.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 987 && resultCode == RESULT_OK) {
			tasks.add(new LoadMessagesTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 2));
		}

		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
		case 2800: {
			// Passes null as the path for this request code and relies on AppUtils.processImg to
			// find the image itself.
			Bitmap photoTaked = AppUtils.processImg(null);
			uploadBitmap(photoTaked);
			photoTaked.recycle();
			break;
		}
		case 2801: {
			if (null == data) {
				return;
			}
			String fileUri = data.getStringExtra("data");
			if (fileUri == null) {
				return;
			}
			Bitmap pickedPhoto = AppUtils.processImg(fileUri);
			uploadBitmap(pickedPhoto);
			pickedPhoto.recycle();
			break;
		}
		case 2803: {
			if (data != null) {
				Uri pickedImageUri = data.getData();
				
				Logger.e("------------------------------", pickedImageUri.toString());
				Logger.e("******************************", pickedImageUri.getLastPathSegment());
				
				// A URI whose last path segment contains a dot is rejected with an "image
				// selection error" toast and nothing is uploaded.
				if (pickedImageUri.getLastPathSegment().contains(".")) {
					AppToast.makeText("图片选择错误");
					break;
				}
				
				String fileUri = null;
				
				if (pickedImageUri.toString().startsWith("file://")) {
					fileUri = pickedImageUri.toString().replace("file://", "");
				} else {
					fileUri = AppUtils.getPath(this, pickedImageUri);
				}

				if (fileUri == null) {
					return;
				}
				Bitmap pickedPhoto = AppUtils.processImg(fileUri);
				uploadBitmap(pickedPhoto);
				pickedPhoto.recycle();
			}
			break;
		}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Bubble views carry their data in tags: temp_tag1 holds the kind ("pay", "profile",
		// "audio", "image"), temp_tag2 holds a uid or media key, and temp_tag3 holds the voice
		// length in seconds.
		case R.id.left_bubble:
			if ("pay".equals(view.getTag(R.string.temp_tag1))) {
				Intent i = new Intent(this, VipShopListActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivityForResult(i, 987);
			} else if ("profile".equals(view.getTag(R.string.temp_tag1))) {
				String uid = (String) view.getTag(R.string.temp_tag2);
				// Tapping a profile bubble for your own uid does nothing. Other uids open that
				// profile, passing the peer's avatar along.
				if (!uid.equals(ApiService._user().uid)) {
					Intent i = new Intent(this, H6ProfileActivity.class);
					i.putExtra("uid", uid);
					i.putExtra("avatar", peerAvatar);
					i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(i);
				}
			} else if ("audio".equals(view.getTag(R.string.temp_tag1))) {
				// Voice and image bubbles from the peer open only when pmPrivacy is "1", the peer
				// is VIP or the current user is VIP. Otherwise the VIP dialog is shown.
				if (!("1".equals(pmPrivacy) || "1".equals(peerVip) || "1".equals(ApiService._user()
						.vip_status))) {
					showVipDialog("只有会员才能查看语音信息！");
				} else {
					String url = (String) view.getTag(R.string.temp_tag2);
					if (null != url) {
						// The seconds tag sets how long the speaker animation runs. For example
						// "5" stops it after 5000 ms, and a missing or unparsable value gives 0
						// and stops it at once.
						int secs = FormatUtils.parseInt(
								(String) view.getTag(R.string.temp_tag3), 0);
						final TextView messageTxt = (TextView) view
								.findViewById(R.id.messagetxt);
						// Left bubbles keep their animated icon as the first (left) compound
						// drawable. Right bubbles use index 2, the right-hand one.
						AnimationDrawable animDrawable = (AnimationDrawable) messageTxt
								.getCompoundDrawables()[0];

						animDrawable.start();
						messageTxt.postDelayed(new StopAnimationRunnable(this,
								animDrawable), secs * 1000L);

						try {
							AudioRecorder.play(MEDIA_URL + url);
							// Finds the first message with this media key. The first time it is
							// played, it is marked with playStatus "1", reported through
							// api_pm_play and the list is redrawn. Later plays skip the report.
							Iterator localIterator = this.messageList.iterator();
							while (localIterator.hasNext()) {
								ChatMessage msg = (ChatMessage) localIterator.next();
								if (url.equals(msg.mediaKey)) {
									if (!"1".equals(msg.playStatus)) {
										msg.playStatus = "1";
										AppUtils.api_pm_play(this.peerUid, url);
										chatAdapter.notifyDataSetChanged();
									}
									break;
								}
							}
						} catch (Exception localIOException) {
							localIOException.printStackTrace();
						}
					}
				}
			} else if ("image".equals(view.getTag(R.string.temp_tag1))) {
				if (!("1".equals(pmPrivacy) ||
					  "1".equals(peerVip) ||
					  "1".equals(ApiService._user().vip_status))) {
					showVipDialog("只有会员才能查看图片信息！");
				} else {
					String url = MEDIA_URL + (String) view.getTag(R.string.temp_tag2);
					showFullImage(url);
				}
			}
			break;
		// The user's own bubbles have no VIP gate for viewing or playing.
		case R.id.right_bubble:
			if ("image".equals(view.getTag(R.string.temp_tag1))) {
				String url = MEDIA_URL + (String) view.getTag(R.string.temp_tag2);
				showFullImage(url);
			} else if ("audio".equals(view.getTag(R.string.temp_tag1))) {
				String url = (String) view.getTag(R.string.temp_tag2);
				int secs = FormatUtils.parseInt((String) view.getTag(R.string.temp_tag3), 0);
				final TextView messageTxt = (TextView) view.findViewById(R.id.messagetxt);
				AnimationDrawable  animDrawable = (AnimationDrawable)messageTxt.getCompoundDrawables()[2];
				animDrawable.start();
				messageTxt.postDelayed(new RightBubbleAnimRunnable(this, animDrawable), secs * 1000L);
				try {
					AudioRecorder.play(MEDIA_URL + url);
				} catch (IOException localIOException) {
					localIOException.printStackTrace();
				}
			}
			break;
		// Hides the keyboard and the photo panel. If the switcher shows the hold-to-talk view, it
		// flips back to the text input and clears the audio button's selected state before
		// toggling the sticker grid.
		case R.id.smiley_btn: {
			closeIMS();
			hidePhoto();
			if (audioSwitcher.getCurrentView().getId() == R.id.audio_action) {
				audioSwitcher.showNext();
				audioButton.setSelected(false);
			}
			if (this.smileyGrid.getVisibility() == View.GONE) {
				this.smileyGrid.setVisibility(View.VISIBLE);
			} else {
				this.smileyGrid.setVisibility(View.GONE);
			}
			break;
		}
		case R.id.send: {
			sendMessage("text");
			break;
		}
		case R.id.header: {
			Intent i = new Intent(this, H6ProfileActivity.class);
			i.putExtra("uid", peerUid);
			i.putExtra("avatar", peerAvatar);
			i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(i);
			break;
		}
		case R.id.pic_btn: {
			closeIMS();
			hideSmiley();
			if (this.picture.getVisibility() == View.VISIBLE) {
				this.picture.setVisibility(View.GONE);
				listView.invalidate();
			} else {
				picture.setVisibility(View.VISIBLE);
			}
			break;
		}
		case R.id.audio: {
			closeIMS();
			hidePhoto();
			hideSmiley();
			// The switcher has two children, so showNext toggles between the text input and the
			// hold-to-talk view. The button's selected state follows the same toggle.
			audioSwitcher.showNext();
			if (audioButton.isSelected()) {
				audioButton.setSelected(false);
			} else {
				audioButton.setSelected(true);
			}
			break;
		}
		case R.id.xiangce: {
			showPictureResource(false);
			pickFailed = true;
			break;
		}
		case R.id.xiangji: {
			showPictureCarma(false);
			pickFailed = false;
			break;
		}
		case R.id.senderphotoview: {
			// Tapping the sender avatar opens the profile only when the peer is not in the blocked
			// list. The header tap above has no such check.
			if (!AppInfo.blockedUids.contains(peerUid)) {
				Intent i = new Intent(this, H6ProfileActivity.class);
				i.putExtra("uid", peerUid);
				i.putExtra("avatar", peerAvatar);
				i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(i);
			}
			break;
		}
		// Logs an analytics event before opening the VIP shop with request code 987, so the list
		// reloads on a successful return.
		case R.id.unlock: {
			MobclickAgent.onEvent(this, "SWWillConsumeBean");
			Intent i = new Intent(this, VipShopListActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivityForResult(i, 987);
			break;
		}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_pm);

		Intent intent = getIntent();
		// Every peer setting comes from the intent extras. A later null-safe-free equals on
		// peerName expects the "username" extra to be present.
		peerUid = intent.getStringExtra("uid");
		peerName = intent.getStringExtra("username");
		pmPrivacy = intent.getStringExtra("pm_privacy");
		initialMessage = intent.getStringExtra("msg");
		peerGender = intent.getStringExtra("gender");
		peerAvatar = intent.getStringExtra("avatar");

		initViews();

		getToolBarHelper().setTitle("返回");
		getToolBarHelper().backEnable(true);
		getToolBarHelper().showAsUpEnable(true);
		getToolBarHelper().getCenterTitle().setText(peerName);

		// A blocked peer gets pmPrivacy "1", which opens that peer's voice and image bubbles
		// without the VIP check in onClick.
		if (AppInfo.blockedUids.contains(this.peerUid)) {
			this.pmPrivacy = "1";
		}

		View navBar = findViewById(R.id.nav_bg3);
		// Hides the navigation bar for peers with uid "9" or "8".
		if ("9".equals(this.peerUid) || "8".equals(this.peerUid)) {
			navBar.setVisibility(View.GONE);
		}

		picture = findViewById(R.id.picture);
		xiangceButton = findViewById(R.id.xiangce);
		xiangjiButton = findViewById(R.id.xiangji);
		xiangceButton.setOnClickListener(this);
		xiangjiButton.setOnClickListener(this);

		this.inputText = ((EditText) findViewById(R.id.input_txt));

		this.inputText.setOnKeyListener(new KeyListener(this));
		this.inputText.addTextChangedListener(new InputTextWatcher(this));
		this.listView = ((ListView) findViewById(R.id.listview));
		this.chatAdapter = new ChatAdapter(this, this.messageList, this,
				this.listView);
		// The header row is added for every peer except the three fixed names. It stays invisible
		// until showHeader runs, and it is added before setAdapter, which older Android versions
		// require.
		if (!this.peerName.equals("爱吧小秘书") && !this.peerName.equals("通知中心")
				&& !this.peerName.equals("老乡汇")) {
			ListView localListView = this.listView;
			this.headerView = getLayoutInflater().inflate(
					R.layout.pm_header, null);
			this.headerView.setVisibility(View.INVISIBLE);
			localListView.addHeaderView(this.headerView, null, false);
		}

		this.listView.setAdapter(this.chatAdapter);
		this.listView
				.setOnTouchListener(new ListTouchListener(this));

		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The footer is only inflated and has its unlock button wired here. The list is not given
		// it in this method.
		footerView = inflater.inflate(R.layout.pm_list_footer, null, false);
		footerView.findViewById(R.id.unlock).setOnClickListener(this);

		smileyGrid = findViewById(R.id.smileygridview);
		smileyGrid.setVisibility(View.GONE);
		// The first load uses arguments 1 and 2. A pending initialMessage is sent right after,
		// using the same send path as the button.
		tasks.add(new LoadMessagesTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 
				1, 2));
		if (initialMessage != null) {
			sendMessage("text");
		}

		final Handler localHandler = new Handler();
		// The observer is only created here. onResume registers it, which always runs after
		// onCreate.
		chatObserver = new ChatObserver(this, localHandler);

		// The recording overlay is inflated once and reused: startRecording and stopRecording
		// attach it and detach it from the content view.
		recordView = LayoutInflater.from(this).inflate(R.layout.audio_progress, null);
		recordTitle = (TextView) recordView.findViewById(R.id.title);
		recordImage = (ImageView) recordView.findViewById(R.id.image);

		View contentView = getWindow().getDecorView();
		contentView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this,contentView));
		
		BitmapLoader.getInstance().setLoadBitmap(this);
			
		initViewPager();
	}

	/**
	 * Shows the image full screen on a black overlay added on top of the content view.
	 * FullImageDismissListener gets the container so a tap can remove it.
	 */
	private void showFullImage(final String fileUri) {
        final LinearLayout imageContainer = new LinearLayout(this);
		
        CustomImageView fullImage = new CustomImageView(this);
		
		fullImage.setImageUrl(fileUri);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		params.gravity = Gravity.CENTER;
		imageContainer.addView(fullImage, params);
        imageContainer.setOnClickListener(new FullImageDismissListener(this, imageContainer));
        
		imageContainer.setBackgroundColor(Color.argb(0xff, 0, 0, 0));
		addContentView(imageContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    }

	private long recordStartTime = 0;
	/**
	 * true means releasing the finger will send. It turns false while the finger is above
	 * cancelThreshold.
	 */
	private boolean cancelPending = true;
	/**
	 * Screen Y in raw pixels that divides "send" from "cancel". It is recomputed on each press.
	 */
	private int cancelThreshold = 0;
	private View recordView = null;
	private TextView recordTitle;
	private ImageView recordImage;
	boolean recording = false;

	/**
	 * Unregisters the observer and stops any recording in progress without sending it, so leaving
	 * the screen never uploads a half-made voice message.
	 */
	@Override
	protected void onPause() {
		this.getContentResolver().unregisterContentObserver(chatObserver);
		super.onPause();
		if (recording) {
			stopRecording(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.getContentResolver().registerContentObserver(
				MessageContract.messageUri, true, chatObserver);
		closeIMS();
		// onCreate already ran a full load, so only later resumes reload, using arguments 1 and 0.
		if (!firstResume) {
			tasks.add(new LoadMessagesTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					1, 0));
		}
		firstResume = false;
	}

	String sendType = null;
	String recordSeconds = null;
	String recordPath = null;
	String inputContent = "";
	boolean firstLoad = true;
	/**
	 * Detaches the overlay and measures the recording in whole seconds, truncated. Recordings of
	 * one second or less are only reported as too short, and ShortRecordRunnable runs 1500 ms
	 * later. Longer ones stop the recorder, and when send is true they upload the AMR file.
	 */
	private void stopRecording(boolean send) {
		audioActionText.setText("按住 说话");
		audioActionText.setSelected(false);
		if (recordView != null && recordView.getParent() != null) {
			((ViewGroup) recordView.getParent()).removeView(recordView);
		}
		long duration = (System.currentTimeMillis() - recordStartTime) / 1000;
		Logger.e("-------------", String.valueOf(duration));

		if (duration <= 1) {
			AppToast.makeText("录音时间过短");
			(new Handler()).postDelayed(new ShortRecordRunnable(this), 1500);
		} else {
			AudioRecorder.getInstance().stopRecordAndFile();
			recording = false;

			if (send) {
				// The duration is capped at 60 and then raised by one. For example 3.7 s truncates
				// to 3 and is sent as "4", and 75 s is capped and sent as "61".
				if (duration > 60)
					duration = 60;
				recordSeconds = "" + (duration + 1);
				actionBarHelper.show();
				try {
					UploadManager uploadManager = new UploadManager();
					AudioUploadHandler c = new AudioUploadHandler(this);
					uploadManager.put(AudioRecorder.getAMRFilePath(), null, getUploadToken(), c, null);
				} catch (Exception e) {
					e.printStackTrace();
					AppToast.makeText("" + e.getMessage());
				} finally {
					actionBarHelper.dismiss();
				}
			}
		}
	}

	/**
	 * Handles the hold-to-talk button. A press starts recording, moving up past the threshold arms
	 * cancelling, and releasing below it sends. It always returns true so the view keeps getting
	 * the move and up events of the gesture.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			try {
				// Recording does not start again when either the recorder or this activity's flag
				// says it is already running. The threshold is still reset.
				if (AudioRecorder.getInstance().isRecording) {
					Logger.e("------", "已经在录音中");
				} else {
					if (recording) {
						Logger.e("------", "已经在录音中");
					} else {
						startRecording();
					}
				}

				cancelPending = true;
				// The threshold sits 50 dp above the screen bottom and is raised by the photo
				// panel's height when that panel is open. For example, on a 1920 px screen at
				// density 3 it is 1920 - 150 = 1770.
				cancelThreshold = MainActivity.screenHeight - DensityUtil.dip2px(50.0F);
				Logger.e("-------tab_top", "" + picture.getHeight());
				if (picture.getVisibility() == View.VISIBLE) {
					cancelThreshold -= picture.getHeight();
				}
			} catch (AppException localAppException) {
				recording = false;
				AppToast.makeText("" + localAppException.getMessage());
			}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Each branch fires only on a change of state, so the prompt text and icons are set
			// once per crossing, not on every move event.
			if (event.getRawY() < cancelThreshold && cancelPending) {
				cancelPending = false;
				recordTitle.setText("松开手指，取消发送");
				audioActionText.setText("松开手指，取消发送");
				recordTitle.setBackgroundResource(R.drawable.mic_txt);
				recordImage.setImageResource(R.drawable.cancel);
			} else if (event.getRawY() > cancelThreshold && !cancelPending) {
				cancelPending = true;
				recordTitle.setText("手指上滑，取消发送");
				audioActionText.setText("手指上滑，取消发送");
				recordTitle.setBackgroundResource(0);
				recordImage.setImageResource(R.drawable.mic);
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// Sends only if recording started and the finger is released below the threshold. A
			// cancelled gesture stops without sending.
			stopRecording(recording && event.getRawY() > cancelThreshold);
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			stopRecording(false);
		}

		return true;
	}

	private void startRecording() throws AppException {
		// The flag is set before the recorder starts. If startRecordAndFile throws AppException,
		// onTouch shows the message and clears `recording`.
		recording = true;
		// Removes the overlay first in case it is still attached, so adding it again cannot fail
		// because the view already has a parent.
		if (recordView != null && recordView.getParent() != null) {
			((ViewGroup) recordView.getParent()).removeView(recordView);
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		params.gravity = Gravity.CENTER;
		addContentView(recordView, params);

		// The start time is stored before the recorder starts. stopRecording measures the duration
		// from it.
		recordStartTime = System.currentTimeMillis();
		AudioRecorder.getInstance().startRecordAndFile();
		recordTitle.setText("手指上滑，取消发送");
		recordImage.setImageResource(R.drawable.mic);
		audioActionText.setText("手指上滑，取消发送");
		audioActionText.setSelected(true);
	}
	
	/**
	 * Splits the stickers into 7-by-3 pages. Each page holds up to 20 stickers, and its 21st cell
	 * is always the delete key. For example, 45 stickers give pages of 20, 20 and 5, with the last
	 * padded with 15 blank cells. 40 stickers give exactly two pages, because the outer loop ends
	 * when the count reaches zero.
	 */
	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		pageIndicatorContainer = (ViewGroup) findViewById(R.id.viewGroup);
        int count = RegionTables.stickerEntries.size();
        Logger.e("ViewPager", "count:"+count);
        int index = 0;
        // The size factor scales padding to a 1080 px-wide design. For example 30 px of padding
        // becomes 20 px on a 720 px screen. Each cell is one seventh of the screen width and
        // square.
        for(double size=1.0*MainActivity.screenWidth/1080;count>0;) {
        	Logger.e("ViewPager", "  count:"+count);
        	GridLayout gridLayout = new GridLayout(this);
            gridLayout.setOrientation(GridLayout.HORIZONTAL);
            gridLayout.setColumnCount(7);
            gridLayout.setRowCount(3);
            // The `count>=0` test keeps the loop running after the stickers run out, so a partly
            // filled page still gets blank cells and its delete key in the last slot.
            for(int j=0;j<gridLayout.getColumnCount()*gridLayout.getRowCount() && count>=0;j++) {
            	ImageView imageview = new ImageView(this);
            	imageview.setPadding((int)(30*size), (int)(30*size), (int)(30*size), (int)(30*size));
            	GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            	params.width = MainActivity.screenWidth/7;
            	params.height = params.width;
        		imageview.setLayoutParams(params);
            	
            	// the last cell of every page is the delete key
            	if (j==gridLayout.getColumnCount()*gridLayout.getRowCount()-1) {
                	imageview.setImageResource(R.drawable.delete);
                    imageview.setTag(R.string.temp_tag2, "delete");
                    imageview.setOnClickListener(stickerClickListener);
                    gridLayout.addView(imageview);
        		} else if (count == 0) {
        			gridLayout.addView(imageview);
        		} else {
                	android.support.v7.a.KeyValue keyValue = (android.support.v7.a.KeyValue) RegionTables.stickerEntries.get(index);
                    imageview.setTag(R.string.temp_tag2, keyValue.key);
                	InputStream ais=null;
	                try {
            			Logger.e("ViewPager", "  PATH:"+keyValue.value);
            			// Drops the first eight characters of the stored path before opening it as
            			// an asset. If loading fails, the cell stays blank with no click listener
            			// but still uses up that sticker.
            			ais = getAssets().open(keyValue.value.substring(8));
            			Drawable drawable = Drawable.createFromStream(ais, "src");
	                    imageview.setImageDrawable(drawable);
	                    imageview.setOnClickListener(stickerClickListener);
					} catch (Exception e) {
						Logger.e("ViewPager", "  Exception:"+e.getMessage());
						e.printStackTrace();
					} finally {
						if(ais!=null)try { ais.close(); } catch (IOException e) {  }
					}
					index++;
					count--;
					gridLayout.addView(imageview);
        		}
            }
           
            pageViews.add(gridLayout);
        }
        // StickerPagerAdapter is given the activity and builds its pages from pageViews, which
        // must be filled before this point.
        StickerPagerAdapter pagerAdapter = new StickerPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(pageChangeListener);

		pageIndicatorContainer.removeAllViews();
		// One 20-by-20 px indicator dot per page, with the first one selected. The page change
		// listener updates the selection through indicatorDots.
		indicatorDots = new TextView[pageViews.size()];
        for (int i = 0; i < pageViews.size(); i++) {
        	indicatorDots[i] = new TextView(this);
        	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20,20);
            lp.setMargins(15,5,15,5);
            indicatorDots[i].setLayoutParams(lp);
            indicatorDots[i].setBackgroundResource(R.drawable.radio_selector);
            
            if (i==0) {
            	indicatorDots[i].setSelected(true);
            } else {
            	indicatorDots[i].setSelected(false);
            }
            pageIndicatorContainer.addView(indicatorDots[i]);
        }
        
	}
	
}
