/*
 * Drives the settings screen: each row and button is wired to onClick, which opens dialogs, moves
 * to other pages or starts background work. Cache clearing, password change and quiet-rule update
 * run on a worker thread through MyThread. MyThread claims the shared loading flag under a lock on
 * the page and reports back through MyHandler on the UI thread. MyHandler shows a toast, dismisses
 * the shared progress dialog and clears loading. The cache size is requested from the background
 * service by listSize and arrives later through call with cmd "getSize". Logout clears the
 * session, cookies, tokens and stored login values, closes XMPP and returns to LoadingActivity.
 */
package com.brarelor.app.page;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.brarelor.app.LoadingActivity;
import com.brarelor.app.MainActivity;
import com.brarelor.app.MainActivityGroup;
import com.brarelor.app.MyApplication;
import com.brarelor.app.Page;
import com.brarelor.app.R;
import com.brarelor.app.api.AibaDB;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.model.User;
import com.brarelor.app.util.AibaDictionary;
import com.brarelor.app.util.XmppTool;
import com.brarelor.app.widget.CustomToast;
import com.weibo.sdk.android.keep.AccessTokenKeeper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 设置页.
 */
public class SettingPage extends Page implements View.OnClickListener
{

	/**
	 * Set to 1 while a MyThread job is running, under a lock on the page, and reset to 0 by
	 * MyHandler when the job finishes or fails. A job started meanwhile finds 1 and ends without
	 * sending any message.
	 */
	int loading = 0;
	int size = 0;
	/**
	 * Taken from HttpRequestApi.user in the constructor; its quiet value chooses the rule text
	 * shown first.
	 */
	User currentUser = null;
	/** The choice listener. */
	final ChoiceOnClickListener choiceListener = new ChoiceOnClickListener();

	/**
	 * Receives the position of the item chosen in the rule dialog built in onClick. The position
	 * becomes a string key for AibaDictionary.quiet_map to get the label, is stored in quiet and
	 * is sent to the server by updateRule. Example: picking the third item gives which 2, so key
	 * "2".
	 */
	private class ChoiceOnClickListener implements
			DialogInterface.OnClickListener
	{

		/** The which. */
		private int which = 0;

		@Override
		public void onClick(DialogInterface dialogInterface, int which)
		{
			this.which = which;
			TextView rule_txt = (TextView) parentView.findViewById(R.id.rule_txt);
			int index = which;
			rule_txt.setText(AibaDictionary.quiet_map.get(new StringBuilder(String.valueOf(index)).toString()));
			// quiet must be set before updateRule, because the worker thread reads it when it
			// builds the profile update.
			quiet = new StringBuilder(String.valueOf(index)).toString();
			updateRule();
		}

		/**
		 * Gets the which.
		 * 
		 * @return the which
		 */
		public int getWhich()
		{
			return which;
		}
	}

	/**
	 * These two swap visibility: the bar shows while a size count is pending, and the text shows
	 * once call delivers the result.
	 */
	ProgressBar progressBar;
	TextView cache_txt;

	/** The my handler. */
	MyHandler myHandler;

	/** handler对待异步处理 */
	static class MyHandler extends Handler
	{
		/**
		 * Held weakly so a queued message does not keep the page alive; if the page is gone, the
		 * message is dropped.
		 */
		WeakReference<SettingPage> mPage;

		/**
		 * Instantiates a new my handler.
		 * 
		 * @param page
		 *            the page
		 */
		MyHandler(SettingPage page)
		{
			mPage = new WeakReference<SettingPage>(page);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.Handler#handleMessage(android.os.Message)
		 */
		@Override
		public void handleMessage(Message msg)
		{
			SettingPage thePage = mPage.get();
			if (thePage == null) return;
			// what matches the MyThread job ids (1 clear cache, 3 password, 5 quiet rule), or -999
			// for a failed request whose exception text is in obj. Each branch resets loading and
			// dismisses the progress dialog shown before the thread started.
			switch (msg.what)
			{
			case -999:
				CustomToast.makeText(thePage.parentActivity, "" + msg.obj, Toast.LENGTH_SHORT).show();
				MainActivityGroup.progressDialog.dismiss();
				thePage.loading = 0;
				break;
			case 1:
				// After a clear, the size is requested again so the cache text refreshes through
				// call.
				thePage.listSize();
				CustomToast.makeText(thePage.parentActivity, "清理缓存成功", Toast.LENGTH_SHORT).show();
				MainActivityGroup.progressDialog.dismiss();
				thePage.loading = 0;
				break;
			case 3:
				CustomToast.makeText(thePage.parentActivity, "密码更新成功", Toast.LENGTH_SHORT).show();
				MainActivityGroup.progressDialog.dismiss();
				thePage.loading = 0;
				// No password is kept on the device; one that an earlier version stored is removed.
				SharedPreferences.Editor mEditor = LoadingActivity.mPerferences.edit();
				mEditor.remove("password");
				mEditor.commit();
				break;
			case 5:
				CustomToast.makeText(thePage.parentActivity, "更新成功", Toast.LENGTH_SHORT).show();
				thePage.loading = 0;
				MainActivityGroup.progressDialog.dismiss();
				break;
			}
		}
	}

	/**
	 * Runs one job, chosen by setWork before the thread starts. Network and storage work happens
	 * here off the UI thread. Results reach the screen only as messages to myHandler, because
	 * views must be changed on the UI thread.
	 */
	class MyThread implements Runnable
	{

		/** The id. */
		private int id = 0;

		/**
		 * Sets the work.
		 * 
		 * @param id
		 *            the id
		 */
		public void setWork(int id)
		{
			this.id = id;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.lang.Runnable#run()
		 */
		@Override
		public void run()
		{
			// The switch uses this copy of the id set by setWork.
			int myid = id;

			try
			{
				// Short pause before the work. An interruption is only logged, and the job still
				// runs.
				Thread.sleep(100);
			} catch (InterruptedException e1)
			{
				e1.printStackTrace();
			}

			// A fresh Message for each run; on success what is set to the job id so the handler
			// picks the matching toast.
			Message msg = new Message();

			switch (myid)
			{
			case 1:
				// The check and the set share one lock, so only one of two racing threads can
				// pass. The break leaves the switch, so no message is sent.
				synchronized (SettingPage.this) { if (loading == 1) break; loading = 1; }
				clearCache();
				msg.what = myid;
				myHandler.sendMessage(msg);
				break;
			case 3:
				synchronized (SettingPage.this) { if (loading == 1) break; loading = 1; }
				try
				{
					// Reads oldpwd and newpwd, which updatePassword stored just before starting
					// the thread; any exception becomes a -999 message with its text.
					HttpRequestApi.updatepwd(oldpwd, newpwd);
					msg.what = myid;
					myHandler.sendMessage(msg);
				} catch (Exception e)
				{
					msg.what = -999;
					msg.obj = e.getMessage();
					myHandler.sendMessage(msg);
				}
				break;
			case 5:
				synchronized (SettingPage.this) { if (loading == 1) break; loading = 1; }
				try
				{
					User user = new User();
					// The User sent to updateProfile has only quiet filled in.
					user.quiet = new StringBuilder(String.valueOf(quiet)).toString();
					HttpRequestApi.updateProfile(user);
					msg.what = myid;
					myHandler.sendMessage(msg);
				} catch (Exception e)
				{
					msg.what = -999;
					msg.obj = e.getMessage();
					myHandler.sendMessage(msg);
				}
				break;
			}
		}
	}

	/**
	 * Instantiates a new settings page.
	 * 
	 * @param parentActivity
	 *            the parent activity
	 * @param theParentView
	 *            the parent view
	 */
	public SettingPage(MainActivity parentActivity, View theParentView, ViewFlipper mViewFlipper)
	{
		this.parentView = theParentView;
		this.parentActivity = parentActivity;
		this.mViewFlipper = mViewFlipper;

		// The page needs a logged-in user here, because quiet is read from it just below.
		currentUser = HttpRequestApi.user;

		View back_btn = this.parentView.findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);

		View sound_view = this.parentView.findViewById(R.id.sound_view);
		sound_view.setOnClickListener(this);

		View userhelp_view = this.parentView.findViewById(R.id.userhelp_view);
		userhelp_view.setOnClickListener(this);

		View clearcache_view = this.parentView.findViewById(R.id.clearcache_view);
		clearcache_view.setOnClickListener(this);

		View password_view = this.parentView.findViewById(R.id.password_view);
		password_view.setOnClickListener(this);

		View logout_btn = theParentView.findViewById(R.id.logout_btn);
		logout_btn.setOnClickListener(this);

		View rule_view = theParentView.findViewById(R.id.rule_view);
		rule_view.setOnClickListener(this);

		TextView rule_txt = (TextView) theParentView.findViewById(R.id.rule_txt);

		// 未设置时显示 "0" 对应的规则
		if (currentUser.quiet != null)
		{
			rule_txt.setText(AibaDictionary.quiet_map.get(currentUser.quiet));
		}
		else
		{
			rule_txt.setText(AibaDictionary.quiet_map.get("0"));
		}

		View blacklist_view = theParentView.findViewById(R.id.blacklist_view);
		blacklist_view.setOnClickListener(this);
		
		progressBar = (ProgressBar) this.parentView.findViewById(R.id.progressBar);
		cache_txt = (TextView) this.parentView.findViewById(R.id.cache_txt);
		myHandler = new MyHandler(this);

		// First size request; the progress bar stays up until the background service answers
		// through call.
		listSize();

	}

	/* (non-Javadoc)
	 * @see com.brarelor.app.Page#call(android.os.Bundle)
	 */
	@Override
	public void call(Bundle bundle)
	{
		// Handles only "getSize". size is in bytes: above 1 MiB it shows whole MB, otherwise whole
		// KB, both cut down by integer division. Example: 3,500,000 shows 3MB; 700,000 shows
		// 683KB; exactly 1,048,576 is not above the limit and shows 1024KB.
		if (bundle.getString("cmd").equals("getSize"))
		{
			int size = bundle.getInt("size");
			if (size > 1024 * 1024)
			{
				cache_txt.setText(new StringBuilder(String.valueOf(size / (1024 * 1024))).append("MB")
						.toString());
			}
			else
			{
				cache_txt.setText(new StringBuilder(String.valueOf(size / 1024)).append("KB").toString());
			}
			progressBar.setVisibility(View.GONE);
			cache_txt.setVisibility(View.VISIBLE);
		}
	}

	public void listSize()
	{
		// The count runs in the background service; its answer comes back through call and swaps
		// these views back.
		progressBar.setVisibility(View.VISIBLE);
		cache_txt.setVisibility(View.GONE);
		((MainActivityGroup) parentActivity.getParent()).backgroundService.countSize();
	}

	/**
	 * Called during logout to have the background service remove this device.
	 */
	public void delDevice()
	{
		((MainActivityGroup) parentActivity.getParent()).backgroundService.delDevice();
	}

	/**
	 * Clear cache.
	 */
	public void clearCache()
	{
		// 清理后台服务缓存
		((MainActivityGroup) parentActivity.getParent()).backgroundService.clearCache();

		// 删除sqlite缓存
		AibaDB aibaDB = new AibaDB(MyApplication.getAppContext());
		// Runs on MyThread's worker thread: first the background service cache, then every row of
		// the ab_caches table in the local SQLite database, which is closed afterwards.
		aibaDB.deleteAll("ab_caches");
		aibaDB.close();

	}

	/**
	 * Delete directory.
	 * 
	 * @param path
	 *            the path
	 * @return true, if successful
	 */
	public static boolean deleteDirectory(File path)
	{
		// Depth first: files and subfolders go before the folder itself. The result reflects only
		// the deletion of path; child results are ignored. A missing path gives false from
		// path.delete(). When listFiles returns null (not a folder, or an I/O error), it returns
		// true without deleting anything.
		if (path.exists())
		{
			File[] files = path.listFiles();
			if (files == null)
			{
				return true;
			}
			for (int i = 0; i < files.length; i++)
			{
				if (files[i].isDirectory())
				{
					deleteDirectory(files[i]);
				}
				else
				{
					files[i].delete();
				}
			}
		}
		return (path.delete());
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.back_btn:
			parentActivity.goPrevious();
			break;
		case R.id.rule_view:
			AlertDialog.Builder optionDialog = new AlertDialog.Builder(parentActivity);
			optionDialog.setTitle("提示");

			// The quiet_map entries are copied and sorted by numeric key, so position k in the
			// dialog shows the label of the k-th smallest key. Example: keys "0","1","10","2" sort
			// as 0,1,2,10, not in string order. Every key must parse as an integer or parseInt
			// throws NumberFormatException.
			ArrayList<Map.Entry> temp = new ArrayList<Map.Entry>();
			ArrayList<String> temp1 = new ArrayList<String>();

			Iterator<Entry<String, String>> entries = AibaDictionary.quiet_map.entrySet().iterator();
			while (entries.hasNext())
			{
				Entry<String, String> thisEntry = (Entry<String, String>) entries.next();
				temp.add(thisEntry);
			}
			Collections.sort(temp, new Comparator<Map.Entry>() {
				@Override
				public int compare(Entry o1, Entry o2)
				{
					int a = Integer.parseInt((String) o1.getKey());
					int b = Integer.parseInt((String) o2.getKey());
					return a > b ? 1 : -1;
				}
			});
			for (int k = 0; k < temp.size(); k++)
			{
				String key = (String) temp.get(k).getKey();
				temp1.add((String) temp.get(k).getValue());
			}
			final CharSequence[] items = temp1.toArray(new CharSequence[temp1.size()]);
			optionDialog.setItems(items, choiceListener);
			optionDialog.show();
			break;
		case R.id.blacklist_view:
			// The page is loaded into the flipper first, then navigated to.
			parentActivity.loadPage("pageblacklist", mViewFlipper, true, null);
			parentActivity.gotoPage("pageblacklist", mViewFlipper, "left2right", true);
			break;
		case R.id.password_view:
			showEditDialog("密码设置");
			break;
		case R.id.userhelp_view:
			parentActivity.loadPage("pageuserhelp", mViewFlipper, true, null);
			parentActivity.gotoPage("pageuserhelp", mViewFlipper, "left2right", true);
			break;
		case R.id.clearcache_view:
			// Asks for confirmation; the clear starts only from the positive button, with the
			// progress dialog shown before the worker starts.
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(parentActivity);
			alertDialog.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// The handler dismisses the dialog when the clear finishes.
							MainActivityGroup.progressDialog.show();
							MyThread m = new MyThread();
							m.setWork(1);
							new Thread(m).start();
						}
					});
			alertDialog.setNegativeButton("取消", null);
			alertDialog.setMessage("确定要消理缓存吗?");
			alertDialog.show();
			break;
		case R.id.logout_btn:
			alertDialog = new AlertDialog.Builder(parentActivity);
			alertDialog.setPositiveButton(R.string.yes,
					new DialogInterface.OnClickListener() {
						@SuppressWarnings("deprecation")
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// Dropping the shared user ends the session in memory before any
							// cleanup that may fail.
							HttpRequestApi.user = null;

							// A failure while clearing cookies or the Weibo token is swallowed so
							// logout still completes.
							try
							{
								// CookieSyncManager.getInstance works only after createInstance
								// has been called.
								CookieSyncManager.createInstance(MyApplication.getAppContext());
								CookieSyncManager.getInstance().startSync();
								CookieManager.getInstance().removeAllCookie();

								AccessTokenKeeper.clear(MyApplication.getAppContext());
							} catch (Exception e)
							{
							}

							delDevice();

							// Blank values, and no stored token (LoadingActivity logs in with it),
							// stop the next launch from logging in automatically with the old account.
							SharedPreferences.Editor mEditor = LoadingActivity.mPerferences.edit();
							mEditor.putString("autologin", "");
							mEditor.putString("username", "");
							mEditor.putString("password", "");
							mEditor.remove("access_token");
							mEditor.commit();

							// 断开xmpp连接
							XmppTool.closeConnection();

							// Returns to LoadingActivity, finishes this activity and stops the
							// background service reached through the parent group.
							Intent i = new Intent(parentActivity, LoadingActivity.class);
							parentActivity.startActivity(i);
							parentActivity.finish();
							((MainActivityGroup) parentActivity.getParent()).backgroundService.stopSelf();

						}
					});
			alertDialog.setNegativeButton(R.string.no, null);
			alertDialog.setMessage(R.string.exit_message);
			alertDialog.show();
			break;
		}
	}

	/** The oldpwd. */
	String oldpwd;

	/** The newpwd. */
	String newpwd;

	/** The quiet. */
	String quiet;

	/**
	 * Show edit dialog.
	 * 
	 * @param title
	 *            the title
	 */
	public void showEditDialog(String title)
	{

		// Three fields: the current password and the new one typed twice. The save button checks
		// that the current password is not empty, that both new entries are not empty and that
		// they match. Each failure shows a toast and returns. Only a valid entry reaches
		// updatePassword.
		View promptsView = ((LayoutInflater) parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.prompts_resetpw, null, false);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(parentActivity);

		alertDialogBuilder.setTitle(title);

		alertDialogBuilder.setView(promptsView);

		final EditText current_password = (EditText) promptsView.findViewById(R.id.current_password);
		final EditText userNameInput = (EditText) promptsView.findViewById(R.id.new_password);
		final EditText new_repassword = (EditText) promptsView.findViewById(R.id.new_repassword);

		alertDialogBuilder.setCancelable(false).setPositiveButton("存储", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id)
			{
				String passwd = "" + current_password.getText();
				String newpasswd = "" + userNameInput.getText();
				String newrepasswd = "" + new_repassword.getText();

				if (passwd.equals(""))
				{
					CustomToast.makeText(parentActivity, "密码不正确", Toast.LENGTH_SHORT).show();
					return;
				}

				if (newpasswd.equals("") || newrepasswd.equals(""))
				{
					CustomToast.makeText(parentActivity, "新密码不正确", Toast.LENGTH_SHORT).show();
					return;
				}

				if (!newrepasswd.equals(newpasswd))
				{
					CustomToast.makeText(parentActivity, "新密码不正确", Toast.LENGTH_SHORT).show();
					return;
				}

				updatePassword(passwd, newpasswd);
				dialog.cancel();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.cancel();
			}
		});

		AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.show();

	}

	/**
	 * Stores both passwords in fields for the worker, shows the progress dialog and starts job 3;
	 * MyHandler dismisses the dialog.
	 */
	public void updatePassword(String passwd, String newpasswd)
	{
		oldpwd = passwd;
		newpwd = newpasswd;
		MainActivityGroup.progressDialog.show();
		MyThread m = new MyThread();
		m.setWork(3);
		new Thread(m).start();
	}

	/**
	 * Called from the rule dialog after quiet is set. It stores "API_profile" as "1" in
	 * preferences, then starts job 5, with the progress dialog up until MyHandler dismisses it.
	 */
	public void updateRule()
	{
		// 更新打扰规则
		SharedPreferences.Editor mEditor = LoadingActivity.mPerferences.edit();
		mEditor.putString("API_profile", "1");
		mEditor.commit();
		MainActivityGroup.progressDialog.show();
		MyThread m = new MyThread();
		m.setWork(5);
		new Thread(m).start();
	}

}
