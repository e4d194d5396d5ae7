/*
 * Keeps the application context in a static field at startup and offers static helpers that other
 * code calls without a context of its own: posting and cancelling a status-bar notification,
 * logging out, and checking whether an activity can handle an action. onCreate must have run
 * before the notification and logout helpers are used, since they read that static context.
 * Logging out undoes the signed-in state in stages (push alias, web cookies, saved tokens and
 * preferences, in-memory session) and then tells listening screens through a local broadcast.
 */
package com.brarelor.app;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.util.XmppTool;
import com.weibo.sdk.android.keep.AccessTokenKeeper;
import com.brarelor.app.widget.ImageLoader;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class MyApplication extends Application {
	private static Context context=null;
	public static int DATABASE_VERSION=2;
    public static int PM_DATABASE_VERSION=1;
	@Override
	public void onCreate()
	{
		super.onCreate();
		// Stored statically so the helpers below can reach system services; it stays null until
		// this line runs.
		context = getApplicationContext();
		// Touches the shared preferences through LoadingActivity once at startup; the returned
		// object is not kept here.
		LoadingActivity._perferences();
	}
	/** Shared bitmap cache (an eighth of the heap) behind Volley's BitmapImageCache. */
	public static LruCache bitmapCache = new BitmapLruCache((int) (Runtime.getRuntime().maxMemory() / 8));
	public static final ImageLoader drawableManager = ImageLoader.obtain();
	/**
	 * A fixed id means each new notification replaces the one still showing instead of stacking
	 * beside it.
	 */
	private static final int NOTIFICATION_ID = 0x1001;

	/** The app's one preferences object, the same as LoadingActivity.mPerferences. */
	public static SharedPreferences _perferences()
	{
		return LoadingActivity._perferences();
	}

	public static void triggerNotification(String ticker, String title, String text)
	{
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The channel has to exist before a notification is posted on it, so it is registered on
		// every call under the same id.
		manager.createNotificationChannel(new NotificationChannel("aiba", title, NotificationManager.IMPORTANCE_LOW));
		// Empty text falls back to the ticker, e.g. ("New message", "Chat", "") shows "New
		// message" as the body; a null text is not equal to "" and is passed on as is.
		Notification notification = new Notification.Builder(context, "aiba")
				.setSmallIcon(R.drawable.icon_notification)
				.setTicker(ticker)
				.setContentTitle(title)
				.setContentText("".equals(text) ? ticker : text)
				.setAutoCancel(true)
				.build();
		manager.notify(NOTIFICATION_ID, notification);
	}

	/** Shows the notification and takes it away again after the given milliseconds. */
	public static void triggerNotification(String ticker, String title, String text, int millis)
	{
		triggerNotification(ticker, title, text);
		// Posted to the main looper so the delay works even when called from a background thread;
		// when it fires it cancels every notification of the app, not only this one.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				removeAllNotification();
			}
		}, millis);
	}

	public static void removeAllNotification()
	{
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}

	public static void ExitApp()
	{
		// Plain logout, sending error code 0 in the exit broadcast.
		ExitApp(0);
	}
	public static final String EXIT="aiba.app.exit";
	public static final String PAID="com.brarelor.app.paid";
	public static final String SERVICE="com.brarelor.app.service";
	public static Context getAppContext()
    {
        return context;
    }
	
	public static void ExitApp(int error)
	{
		// Runs first because it needs the user's uid, and the user is cleared further down.
		if(HttpRequestApi.getUser()!=null) MiPushClient.unsetAlias(context, HttpRequestApi.getUser().uid,null);
		//清除WebView的cookie 
		CookieSyncManager.createInstance(context);
		// CookieSyncManager.getInstance throws unless createInstance was called first, hence the
		// order of these two lines.
		CookieSyncManager.getInstance().startSync();
		CookieManager cookieManager=CookieManager.getInstance();
		cookieManager.removeAllCookie();
		AccessTokenKeeper.clear(context);
		// commit() writes synchronously, so these stores are already empty when the broadcast
		// below goes out.
		LoadingActivity._perferences().edit().clear().commit();
		context.getSharedPreferences("SearchFilter", Context.MODE_PRIVATE).edit().clear().commit();
		context.getSharedPreferences("SayHiLog", Context.MODE_PRIVATE).edit().clear().commit();
		context.getSharedPreferences("invited", Context.MODE_PRIVATE).edit().clear().commit();
		// Clears the in-memory session in HttpRequestApi and resets XmppTool, so later requests
		// run without a user, token or uid.
		HttpRequestApi.setUser(null);
		XmppTool.reset();
		HttpRequestApi.access_token=null;
		HttpRequestApi.myuid=null;
		// Receivers registered for EXIT with LocalBroadcastManager get exit=true and the error
		// code; a local broadcast stays inside this process.
		Intent intent=new Intent(MyApplication.EXIT);
		intent.putExtra("exit", true);
		intent.putExtra("error", error);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		
	}
	//检测设备上是否有能处理该action的Activity
	public static boolean isIntentAvailable(Context context, String action) {
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(action);
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        // MATCH_DEFAULT_ONLY keeps only activities that declare the default category, the ones an
        // implicit startActivity could launch; an empty list gives false.
        return list.size() > 0;
    }
}
