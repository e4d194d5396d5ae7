/*
 * Lets the user photograph an ID card and a business card, preview them, and upload them for
 * identity review. Server work runs on background MyThread tasks: work 1 loads the review status
 * and work 2 uploads the photos. Each task posts a Message to MyHandler, which runs the UI
 * follow-up on the main thread. A loading flag that both sides share stops a second request from
 * starting while one is still running. The photo tiles get click listeners only after the status
 * has arrived, so onClick can read authStatus.
 */
package com.brarelor.app.page;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.brarelor.app.CamaraActivity;
import com.brarelor.app.MainActivity;
import com.brarelor.app.MainActivityGroup;
import com.brarelor.app.MyApplication;
import com.brarelor.app.Page;
import com.brarelor.app.R;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.model.AuthStatus;
import com.brarelor.app.util.Base64;
import com.brarelor.app.widget.CustomToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class LevelUploadPage extends Page implements OnClickListener {
	MyHandler myHandler;
	AuthStatus authStatus;
	/**
	 * Set to 1 by tryStartLoading on a worker thread and cleared to 0 by MyHandler on the main
	 * thread; volatile so both threads see the change.
	 */
	volatile int loading = 0;
	int dialogMode = 0;
	/**
	 * Maps key "0" (ID card) or "1" (business card) to the captured Bitmap; null means no photo
	 * has been taken since the last successful upload.
	 */
	HashMap encodedImage = null;
	int mode = 0; // 0 : 身份证 1:名片
	/**
	 * Becomes 1 once any photo is selected; the back button then asks before leaving.
	 */
	int hasPhoto = 0;
	View leftphoto, rightphoto;
	Button save_btn;

	public LevelUploadPage(MainActivity parentActivity, View parentView,
			ViewFlipper mViewFlipper) {
		this.parentView = parentView;
		this.parentActivity = parentActivity;
		this.mViewFlipper = mViewFlipper;
		leftphoto = (View) parentView.findViewById(R.id.leftphoto);
		rightphoto = (View) parentView.findViewById(R.id.rightphoto);
		TextView message_0 = (TextView) this.parentView
				.findViewById(R.id.message_0);
		message_0
				.setText(Html
						.fromHtml("<font color='red'>认证身份证，彰显你的征婚诚意</font><br/>请拍照上传本人的身份证正面，如果同时提交你的工作名片，将加快你的身份证审核进度。"));
		View back_btn = (View) this.parentView.findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		save_btn = (Button) this.parentView.findViewById(R.id.save_btn);
		save_btn.setOnClickListener(this);
		// Swaps the background colour on press and release; returning false lets the click
		// listener still receive the tap.
		save_btn.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					save_btn.setBackgroundColor(0xffbd7521);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					save_btn.setBackgroundColor(0xfff6a03b);
				}
				return false;
			}
		});
		myHandler = new MyHandler(this);
		this.reload();
	}

	@Override
	public void reload() {
		// The status load is skipped while another request still holds the loading flag.
		hasPhoto = 0;
		// Clears hasPhoto and runs the status load off the main thread; MyHandler calls
		// populateData when the result arrives.
		MyThread m = new MyThread();
		m.setWork(1);
		new Thread(m).start();
	}

	/**
	 * Runs on the main thread after a successful status load, so authStatus is non-null here;
	 * images are drawn only for the URLs the server returned.
	 */
	public void populateData() {
		ImageView photo_1 = (ImageView) leftphoto.findViewById(R.id.photo_1);
		ImageView photo_2 = (ImageView) rightphoto.findViewById(R.id.photo_2);
		if (authStatus.idcard_pic != null) {
			MyApplication.drawableManager.loadDrawable(authStatus.idcard_pic,
					photo_1, null);
		}
		if (authStatus.callingcard_pic != null) {
			MyApplication.drawableManager.loadDrawable(
					authStatus.callingcard_pic, photo_2, null);
		}
		// Registered here rather than in the constructor so a tap cannot reach onClick before
		// authStatus exists.
		leftphoto.setOnClickListener(this);
		rightphoto.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			// A photo has been picked but not uploaded, so ask before discarding it.
			if (hasPhoto == 1) {
				AlertDialog.Builder optionDialog = new AlertDialog.Builder(
						this.parentActivity);
				optionDialog.setMessage("还没有点击完成是不是要放弃提交身份证认证 ?");
				optionDialog.setPositiveButton(R.string.yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								parentActivity.goPrevious();
							}
						});
				optionDialog.setNegativeButton(R.string.no, null);
				optionDialog.show();
			} else {
				Log.v("back_btn", "back_btn");
				parentActivity.goPrevious();
			}
			break;
		case R.id.save_btn:
			this.startUpload();
			break;
		case R.id.leftphoto:
			// A new photo is taken only when there is no status yet ("0") or the last review failed
			// ("2"). Under review ("-1") shows a notice, and passed ("1") ignores the tap.
			if (authStatus.idcard_status == null || authStatus.idcard_status.equals("0")
					|| authStatus.idcard_status.equals("2")) {
				mode = 0;
				MainActivityGroup.withCrop = 0;
				showPickPhotoFrom();
			} else if (authStatus.idcard_status.equals("-1")) {
				AlertDialog.Builder optionDialog = new AlertDialog.Builder(
						parentActivity);
				optionDialog.setMessage("身份证或名片正在提交认证中，请等待");
				optionDialog.setPositiveButton("确定", null);
				optionDialog.show();
			}
			break;
		case R.id.rightphoto:
			// Same status rules as the ID card tile, applied to the business card status.
			if (authStatus.callingcard_status == null || authStatus.callingcard_status.equals("0")
					|| authStatus.callingcard_status.equals("2")) {
				mode = 1;
				MainActivityGroup.withCrop = 0;
				showPickPhotoFrom();
			} else if (authStatus.callingcard_status.equals("-1")) {
				AlertDialog.Builder optionDialog = new AlertDialog.Builder(
						parentActivity);
				optionDialog.setMessage("身份证或名片正在提交认证中，请等待");
				optionDialog.setPositiveButton("确定", null);
				optionDialog.show();
			}
			break;
		}
	}

	/**
	 * Tries the system camera first, writing to a fixed file in external storage; if starting it
	 * throws, falls back to the in-app CamaraActivity. The request code depends on withCrop: 6 or
	 * 0 for the system camera, 3 or 1 for the fallback. Because onClick sets withCrop to 0 first,
	 * calls from this page use 0 or 1.
	 */
	public void showPickPhotoFrom() {
		try {
			Intent camIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			camIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), "aiba_cam.jpg")));
			if (MainActivityGroup.withCrop == 1)
				((MainActivityGroup) this.parentActivity.getParent())
						.startActivityForResult(camIntent, 6);
			else
				((MainActivityGroup) this.parentActivity.getParent())
						.startActivityForResult(camIntent, 0);
		} catch (Exception e) {
			Intent camIntent = new Intent(this.parentActivity,
					CamaraActivity.class);
			if (MainActivityGroup.withCrop == 1)
				((MainActivityGroup) this.parentActivity.getParent())
						.startActivityForResult(camIntent, 3);
			else
				((MainActivityGroup) this.parentActivity.getParent())
						.startActivityForResult(camIntent, 1);
		}
	}

	@Override
	public void callbackFromSelectPhoto(Bitmap image) {
		Log.v("callbackFromSelectPhoto", "callbackFromSelectPhoto");
		if (this.encodedImage == null) {
			this.encodedImage = new HashMap();
		}
		if (mode == 0) {
			this.encodedImage.put("0", image);
			ImageView photo_1 = (ImageView) leftphoto
					.findViewById(R.id.photo_1);
			photo_1.setImageBitmap(image);
		} else if (mode == 1) {
			this.encodedImage.put("1", image);
			ImageView photo_2 = (ImageView) rightphoto
					.findViewById(R.id.photo_2);
			photo_2.setImageBitmap(image);
		}
		hasPhoto = 1;
	}

	public void startUpload() {
		// Non-null means at least one photo is waiting, so confirm before uploading; otherwise
		// prompt to take the ID card photo first.
		if (this.encodedImage != null) {
			AlertDialog.Builder optionDialog = new AlertDialog.Builder(
					this.parentActivity);
			optionDialog.setTitle("确定提交");
			optionDialog.setMessage("是否确认提交您拍摄的身份证资料");
			optionDialog.setPositiveButton("提交",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Shown before the worker starts; MyHandler dismisses it on success or
							// error.
							MainActivityGroup.progressDialog.show();
							MyThread m = new MyThread();
							m.setWork(2);
							new Thread(m).start();
						}
					});
			optionDialog.setNegativeButton("取消", null);
			optionDialog.show();
		} else {
			AlertDialog.Builder optionDialog = new AlertDialog.Builder(
					this.parentActivity);
			optionDialog.setMessage("请先拍摄身份证正面");
			optionDialog.setPositiveButton("确定", null);
			optionDialog.show();
		}
	}

	public void showAlert() {
		AlertDialog.Builder optionDialog = new AlertDialog.Builder(
				this.parentActivity);
		optionDialog.setMessage("身份证资料提交成功");
		optionDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Returns to the previous page once the user acknowledges that the
						// submission succeeded.
						parentActivity.goPrevious(1);
					}
				});
		optionDialog.show();
	}

	/**
	 * Synchronized check-and-set, so only one of two racing workers can claim the flag; the loser
	 * returns false and does nothing.
	 */
	private synchronized boolean tryStartLoading() {
		if (loading == 1)
			return false;
		loading = 1;
		return true;
	}

	/**
	 * Holds the page through a WeakReference so a queued message does not keep the page alive.
	 * Every handled outcome (1 status loaded, 2 upload done, -999 error) clears loading and
	 * dismisses the progress dialog.
	 */
	static class MyHandler extends Handler {
		WeakReference<LevelUploadPage> mPage;

		MyHandler(LevelUploadPage page) {
			mPage = new WeakReference(page);
		}

		@Override
		public void handleMessage(Message msg) {
			LevelUploadPage thePage = (LevelUploadPage) mPage.get();
			switch (msg.what) {
			case 2:
				thePage.loading = 0;
				MainActivityGroup.progressDialog.dismiss();
				thePage.showAlert();
				break;
			case 1:
				thePage.loading = 0;
				MainActivityGroup.progressDialog.dismiss();
				thePage.populateData();
				break;
			// msg.obj holds the exception message from the worker; it is shown as a short toast.
			case -999:
				(CustomToast
						.makeText(thePage.parentActivity, msg.obj + "",
								Toast.LENGTH_SHORT)).show();
				thePage.loading = 0;
				MainActivityGroup.progressDialog.dismiss();
			}
		}
	}

	/**
	 * setWork must be called before the Runnable starts; id selects the job (1 status load, 2
	 * upload).
	 */
	class MyThread implements Runnable {
		private int id = 0;

		public void setWork(int id) {
			this.id = id;
		}

		public void run() {
			int myid = id;
			try {
				// Short delay before any network work begins.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Message msg = new Message();
			String data;
			switch (myid) {
			case 1:
				if (tryStartLoading()) {
					try {
						authStatus = HttpRequestApi.authstatus();
						msg.what = myid;
						myHandler.sendMessage(msg);
					} catch (Exception e) {
						msg.what = -999;
						msg.obj = e.getMessage();
						myHandler.sendMessage(msg);
					}
				}
				break;
			case 2:
				if (tryStartLoading()) {
					try {
						// Goes down by one for each missing image, so -2 means neither slot has a
						// photo.
						int hasphoto = 0;
						// upload the ID card photo
						if (encodedImage != null
								&& encodedImage.containsKey("0")
								&& encodedImage.get("0") != null) {
							// PNG at quality 100, then Base64-encoded as a string for addphoto.
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							((Bitmap) encodedImage.get("0")).compress(
									Bitmap.CompressFormat.PNG, 100, baos);
							byte[] images = baos.toByteArray();
							data = new Base64().encodeToString(images);
							msg.obj = HttpRequestApi.addphoto("idcard", data,
									"png");
						} else {
							hasphoto -= 1;
						}
						// upload the business card photo
						if (encodedImage != null
								&& encodedImage.containsKey("1")
								&& encodedImage.get("1") != null) {
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							((Bitmap) encodedImage.get("1")).compress(
									Bitmap.CompressFormat.PNG, 100, baos);
							byte[] images = baos.toByteArray();
							data = new Base64().encodeToString(images);
							msg.obj = HttpRequestApi.addphoto("callingcard", data,
									"png");
						} else {
							hasphoto -= 1;
						}
						// Example: with only the ID card present, the counter ends at -1, so the
						// upload still succeeds; with no photos it reaches -2 and the error path
						// shows this message.
						if (hasphoto == -2)
							throw new Exception("请上载照片认证");
						// Cleared only after every upload call returns, so a failure keeps the
						// photos for another try.
						encodedImage = null;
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
	};
}
