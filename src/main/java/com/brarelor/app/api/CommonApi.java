package com.brarelor.app.api;

import com.brarelor.app.util.AibaLog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.MediaStore;

import com.brarelor.app.MyApplication;
import com.brarelor.app.activity.H6ProfileActivity;
import com.brarelor.app.model.ToastException;
import com.brarelor.app.model.User;
import com.brarelor.app.model.UserProfile;
import com.brarelor.app.util.Utility;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/** Helpers and small requests the screens share; data.AppUtils is the same class under its V6 name. */
public class CommonApi {

	/** Sounds the notification tone for a new message. */
	public static void alert() {
		Context context = MyApplication.getAppContext();
		Ringtone ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		if (ringtone != null) {
			ringtone.play();
		}
	}

	/** Sounds the tone and vibrates for ms milliseconds. */
	public static void alert(int ms) {
		alert();
		Vibrator vibrator = (Vibrator) MyApplication.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.vibrate(ms);
		}
	}

	/** Unlocks the messages from uid after a paid message. */
	public static void api_updatepm_privacy(String uid) {
		try {
			SWDataProvider.updatePMPrivacy(uid);
		} catch (ToastException e) {
			AibaLog.e("CommonApi", "updatePMPrivacy: " + e.getMessage());
		}
	}

	/** Unlocks the messages from everyone (after paying for VIP). */
	public static void api_updateall_pm_privacy() {
		api_updatepm_privacy(null);
	}

	/** The unread message count. */
	/** 0 when the count can't be had. */
	public static int api_getpmcount() {
		try {
			return SWDataProvider.getPMCount().objectForKey("count").intValue();
		} catch (ToastException e) {
			AibaLog.e("CommonApi", "getPMCount: " + e.getMessage());
			return 0;
		}
	}

	/** Tells the server that the voice message key from uid was played. */
	public static void api_pm_play(String uid, String key) throws ToastException {
		SWDataProvider.playPM(uid, key);
	}

	/** Greets user and notes the time, which User.sayhi reads (one greeting a day). */
	public static void sayhi(User user) throws ToastException {
		SWDataProvider.sayHi(user.uid);
		MyApplication.getAppContext().getSharedPreferences("SayHiLog", 0).edit()
				.putLong(user.uid, System.currentTimeMillis()).commit();
		user.sayhi = true;
	}

	/** The match requirements of user as a line of text, as on the profile screen. */
	public static String getMateInfo(User user) {
		return H6ProfileActivity.getMateInfo(asProfile(user));
	}

	/** The basic facts of user as a line of text, as on the profile screen. */
	public static String getBasicInfo(User user, boolean needHW) {
		return H6ProfileActivity.getBasicInfo(asProfile(user), needHW);
	}

	private static UserProfile asProfile(User user) {
		if (user instanceof UserProfile) {
			return (UserProfile) user;
		}
		UserProfile profile = new com.brarelor.app.common.UserProfile();
		HttpRequestApi.copy(user, profile);
		return profile;
	}

	public static String DecodeURL(String path) {
		try {
			return URLDecoder.decode(path, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return path;
		}
	}

	/** The file path of a picked image. */
	public static String getPath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return uri.getPath();
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/** The picture at path (null: the camera's picture), scaled down to at most 800 px a side. */
	public static Bitmap processImg(String path) {
		if (path == null) {
			path = Utility.getPath("cam_pic") + "pm.jpg";
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / sample > 800 || options.outHeight / sample > 800) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
