/*
 * Handles MiPush SDK callbacks: command results drive registration bookkeeping, and pass-through
 * messages become custom notifications. A successful registration stores the registration id in
 * HttpRequestApi and, if a user is logged in, sets their uid as the alias; a successful alias
 * removal unregisters from push. Incoming message content is parsed as JSON into title, text, uid,
 * nickname and avatar. The avatar is cached on disk by downPic, and a RemoteViews notification is
 * posted whose tap target depends on login state and on the sender.
 */
package com.brarelor.app.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.RemoteViews;

import com.brarelor.app.LoadingActivity;
import com.brarelor.app.MyApplication;
import com.brarelor.app.R;
import com.brarelor.app.activity.LookActivity;
import com.brarelor.app.activity.PMActivity;
import com.brarelor.app.api.CommonApi;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.util.AibaLog;
import com.brarelor.app.util.Utility;
import com.xiaomi.mipush.sdk.ErrorCode;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * 小米推送 信息接收器
 */
public class XiaomiPushReceiver extends PushMessageReceiver {

	public static final String APP_ID = "YOUR_XIAOMI_APP_ID";
	public static final String APP_KEY = "YOUR_XIAOMI_APP_KEY";

	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {

		if (message != null) {

			String command = message.getCommand();
			List<String> arguments = message.getCommandArguments();

			if (command != null && arguments != null) {

				// Logs the first argument, or "null" when the list is empty, before acting on the
				// command.
				AibaLog.e("xiaomi_push", "" + (arguments.isEmpty() ? null : arguments.get(0)));


				if (command.equals(MiPushClient.COMMAND_REGISTER)) {
					// Only a single-argument success counts as a registration, and that argument
					// is taken as the registration id.
					if (arguments.size() == 1
							&& message.getResultCode() == ErrorCode.SUCCESS) {
						HttpRequestApi.xiaomi_regid = arguments.get(0);

						/** 登陆状态下注册别名 */
						if (HttpRequestApi.getUser() != null) {
							// The alias is the logged-in uid, so pushes can be addressed to this
							// user rather than only to this device.
							MiPushClient.setAlias(MyApplication.getAppContext(),
									HttpRequestApi.getUser().uid, null);
						}

						AibaLog.e("xiaomi_push",
								"REGISTER SUCCESS");
					}
				} else if (command.equals(MiPushClient.COMMAND_SET_ALIAS)) {
					if (message.getResultCode() == ErrorCode.SUCCESS) {
						AibaLog.e("xiaomi_push",
								"SET_ALIAS SUCCESS");
					}
				} else if (command.equals(MiPushClient.COMMAND_UNSET_ALIAS)) {
					if (message.getResultCode() == ErrorCode.SUCCESS) {
						// After the alias is removed, the device is fully unregistered, so it
						// stops receiving pushes.
						MiPushClient.unregisterPush(MyApplication
								.getAppContext());
						AibaLog.e("xiaomi_push",
								"UNSET_ALIAS SUCCESS");
					}
				}
			}
		}
	}

	/**
	 * 处理消息
	 */
	@Override
	public void onReceiveMessage(Context context, MiPushMessage pushMessage) {
		if (pushMessage != null) {
			/** e.g. {"pusher_uid":"1","uid":"...","nickname":"...","avatar":"...",
			 * "title":"...","description":"..."} */
			String message = pushMessage.getContent();
			if (message != null) {
				AibaLog.i("xiaomi_push", message);
				String title, content, pusher_uid, uid, nickname, avatar;
				try {
					// Every field is optional: absent keys become null, except the title, which
					// falls back to the app name.
					JSONObject jsonobj = new JSONObject(message);
					title = (jsonobj.has("title") ? jsonobj.getString("title") : context.getString(
							R.string.app_name));
					// Only spaces are stripped before the blank check, so a title made of spaces
					// also falls back to the app name.
					if (title.replace(" ", "").equals("")) {
						title = context.getString(R.string.app_name);
					}
					content = (jsonobj.has("description") ? jsonobj
							.getString("description") : null);
					uid = (jsonobj.has("uid") ? jsonobj.getString("uid")
							: null);
					if (uid != null && uid.replace(" ", "").equals("")) {
						uid = null;
					}
					nickname = (jsonobj.has("nickname") ? jsonobj
							.getString("nickname") : null);
					avatar = (jsonobj.has("avatar") ? jsonobj
							.getString("avatar") : null);
					if (avatar != null && avatar.replace(" ", "").equals("")) {
						avatar = null;
					}
					pusher_uid = (jsonobj.has("pusher_uid") ? jsonobj
							.getString("pusher_uid") : null);
					if (pusher_uid != null
							&& pusher_uid.replace(" ", "").equals("")) {
						pusher_uid = null;
					}
					// fall back to the pusher's uid when no uid is given
					if (uid == null && pusher_uid != null) {
						// With no usable uid, the pusher's uid is used, so the notification id and
						// the PM target still identify a sender.
						uid = pusher_uid;
					}
				} catch (Exception e) {
					// Content that is not valid JSON is shown as raw text under a fixed uid and
					// nickname, with no avatar.
					title = context.getString(R.string.app_name);
					content = message;
					avatar = null;

					uid = "140164";
					nickname = "爱吧小秘书";
					pusher_uid = null;
				}

				try {
					// Seeded from the clock, it is used only for the notification id when no uid
					// is known.
					Random r = new Random(System.currentTimeMillis());
					Notification notification = new Notification();
					NotificationManager mNManager = (NotificationManager) context
							.getSystemService(Context.NOTIFICATION_SERVICE);

					PendingIntent contentIntent;

					Bitmap bmp = null;
					// Download and decode failures are swallowed, and the notification then shows
					// the default icon.
					if (avatar != null) {
						String pic_path = null;
						try {
							pic_path = downPic(avatar);
							if (pic_path != null) {
								bmp = BitmapFactory.decodeFile(pic_path);
							}
						} catch (Exception e) {
						}

						// A file that was saved but cannot be decoded is deleted, so downPic
						// downloads it again next time instead of reusing it from its cache.
						if (bmp == null && pic_path != null) {
							try {
								File pic_file = new File(pic_path);
								if (pic_file.exists()) {
									pic_file.delete();
								}
							} catch (Exception e) {
							}
						}
					}

					notification.icon = R.drawable.icon_notification;
					notification.tickerText = title;
					// Auto-cancel removes the notification once it is tapped.
					notification.flags |= Notification.FLAG_AUTO_CANCEL;

					notification.defaults = Notification.DEFAULT_LIGHTS;

					// Sender "8" gets a different alert call, and below it gets its own target
					// activity and a fixed notification id.
					if ("8".equals(pusher_uid)) {
						CommonApi.alert(40);
					} else {
						CommonApi.alert();
					}

					Intent intent;
					// Logged-in users open the target screen directly. Otherwise LoadingActivity
					// starts with pageid 2.
					if (HttpRequestApi.getUser() != null
							&& HttpRequestApi.getUser().uid != null) {
						if ("8".equals(pusher_uid)) {
							intent = new Intent(context, LookActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						} else {
							intent = new Intent(context, PMActivity.class);
							intent.putExtra("uid", uid); // 来自 Msg 传递 对方的 uid
							intent.putExtra("username", nickname); // 来自 Msg Uname
							intent.putExtra("mode", 1);
							intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						}
					} else {
						intent = new Intent(context, LoadingActivity.class);
						intent.putExtra("pageid", 2);
					}

					// Derives a per-sender number from the last five characters of uid. For
					// example, "1234567" gives "34567" and "42" stays "42", each parsed by
					// Utility.parseInt. The number serves as both request code and notification
					// id. A new message from the same sender therefore replaces the earlier one,
					// and FLAG_UPDATE_CURRENT refreshes its extras.
					int num = (uid == null ? 0
							: (uid.length() > 5 ? Utility.parseInt(uid.substring(uid.length() - 5)) : Utility.parseInt(uid)));

					contentIntent = PendingIntent.getActivity(context,
							num, intent,
							PendingIntent.FLAG_UPDATE_CURRENT);

					notification.contentIntent = contentIntent;

					RemoteViews rv = new RemoteViews(context.getPackageName(),
							R.layout.notification);
					if (bmp == null) {
						rv.setImageViewResource(R.id.img, R.drawable.icon);
					} else {
						rv.setImageViewBitmap(R.id.img, bmp);
					}
					rv.setTextViewText(R.id.txt, content);

					Calendar cal = Calendar.getInstance();
					// Formats the time as H:MM, padding only the minutes. For example, 09:05 shows
					// as 9:05.
					String dateline = (cal.get(Calendar.HOUR_OF_DAY) + ":" + (cal
							.get(Calendar.MINUTE) > 9 ? cal
							.get(Calendar.MINUTE) : ("0" + cal
							.get(Calendar.MINUTE))));

					rv.setTextViewText(R.id.time, dateline);
					rv.setTextViewText(R.id.title, title);

					notification.contentView = rv;
					if ("8".equals(pusher_uid)) {
						// The fixed id 8 keeps at most one notification from this sender visible.
						mNManager.cancel(8);
						mNManager.notify(8, notification);
					} else if (uid != null) {
						mNManager.cancel(num);
						mNManager.notify(num, notification);

						// The sender's simple profile is requested only after the notification has
						// been posted.
						HttpRequestApi.getSimpleProfile(uid, 0);
					} else {
						// 系统消息
						mNManager.notify(r.nextInt(10000), notification);
					}
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Saves urlstr into the PUSH directory under a key made from the URL and returns that path. It
	 * returns null on a non-200 response or a failed copy. A cached file larger than 1024 bytes is
	 * reused without any network access, while smaller files are treated as incomplete and fetched
	 * again.
	 */
	private String downPic(String urlstr) throws Exception {
		AibaLog.e("xiaomi_push", urlstr);
		String PATH = Utility.getPath("PUSH")
				+ Utility.makeUrlKey(urlstr);
		AibaLog.e("xiaomi_push", PATH);
		File file = new File(PATH);
		if (file.exists() && file.length() > 1024) {
			return PATH;
		} else {
			// Creates an empty placeholder at PATH. If the request then fails, this zero-length
			// file stays below the size threshold, so the next call retries the download.
			file.createNewFile();
		}

		URL url;
		HttpURLConnection con = null;
		InputStream is = null;
		FileOutputStream fos = null;

		url = new URL(urlstr);
		con = (HttpURLConnection) url.openConnection();

		con.setConnectTimeout(30000);
		con.setRequestMethod("GET");
		con.setDoInput(true);
		con.connect();

		if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
			// success

			try {
				fos = new FileOutputStream(PATH);

				is = con.getInputStream();
				// Copies in 8 KB chunks. If the copy throws partway, the partial file is deleted
				// and null is returned.
				byte[] buffer = new byte[8192];
				int count = 0;
				while ((count = is.read(buffer)) != -1) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();

			} catch (Exception e) {
				PATH = null;
				if (file.exists()) {
					file.delete();
				}
			} finally {
				if (fos != null) {
					fos.close();
				}
				if (is != null) {
					is.close();
				}
				// The connection is disconnected in finally, so this happens whether or not the
				// copy succeeded.
				con.disconnect();
			}
		} else {
			PATH = null;
			if (con != null) {
				con.disconnect();
			}
		}

		return PATH;
	}
}
