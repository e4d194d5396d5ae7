package com.brarelor.app.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brarelor.app.MainActivity;
import com.brarelor.app.R;
import com.brarelor.app.activity.H6ProfileActivity;
import com.brarelor.app.activity.LookActivity;
import com.brarelor.app.activity.PMActivity;
import com.brarelor.app.adapter.PmItemAdapter;
import com.brarelor.app.common.LogUtil;
import com.brarelor.app.data.BlockedUserStore;
import com.brarelor.app.data.MessageApi;
import com.brarelor.app.provider.PmContentProvider;
import com.brarelor.app.widget.ConfirmDialog;

import java.util.ArrayList;

/**
 * Each row view carries its data in tags: uid in temp_tag2, username in temp_tag3, avatar in
 * temp_tag4 and pm_privacy in temp_tag5. The click handlers read them from there.
 */
public class MessageFragment2 extends Fragment implements View.OnClickListener, View.OnLongClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	PmItemAdapter adapter;
	long lastReloadTime = 0;
	ArrayList items = new ArrayList();
	ListView messageList;
	/**
	 * 消息状态按钮
	 */
	private MenuItem statusMenuItem;

	boolean firstLoad = true;
	private View rootView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		messageList = (ListView) rootView.findViewById(R.id.lv_message);
		messageList.setOnItemClickListener(this);
		messageList.setOnItemLongClickListener(this);

	}

	/**
	 * These fields are shared by all clicks, and each click overwrites them.
	 */
	private Intent intent;
	private String uid;
	private String avatarUrl;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photoview: {// 代表头像框被点击了
			uid = (String) v.getTag(R.string.temp_tag2);
			// Tapping a blocked user's avatar opens nothing.
			if (!BlockedUserStore.blockedUids.contains(uid)) {
				avatarUrl = (String) v.getTag(R.string.temp_tag4);
				intent = new Intent(getActivity(), H6ProfileActivity.class);
				intent.putExtra("uid", uid);
				intent.putExtra("avatar", avatarUrl);
				// REORDER_TO_FRONT brings an existing instance of the activity forward instead of
				// stacking another one.
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
			break;
		}
		case R.id.ListItem: {// 代表listitem的主体部分被点击了
			uid = (String) v.getTag(R.string.temp_tag2);

			// This runs before the target screen is chosen, so it also runs for uids "18" and "8".
			MessageApi.api_updatepm(uid);

			String username, pm_privacy;
			// Uids "18" and "8" open LookActivity in modes 5 and 1. Every other uid opens the
			// private-message screen with the row's tagged data.
			if (uid.equals("18")) {
				intent = new Intent(getActivity(), LookActivity.class);
				intent.putExtra("mode", 5);
			} else if (uid.equals("8")) {

				intent = new Intent(getActivity(), LookActivity.class);
				intent.putExtra("mode", 1);
			} else {

				username = (String) v.getTag(R.string.temp_tag3);
				pm_privacy = (String) v.getTag(R.string.temp_tag5);
				avatarUrl = (String) v.getTag(R.string.temp_tag4);
				intent = new Intent(getActivity(), PMActivity.class);
				intent.putExtra("uid", uid);
				intent.putExtra("username", username);
				intent.putExtra("pm_privacy", pm_privacy);
				intent.putExtra("avatar", avatarUrl);
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		}
		}

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		statusMenuItem = menu.add(0, R.id.main_msg_status, 2, "");
		statusMenuItem.setIcon(R.drawable.message_read);
		statusMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.message_fragment2, null);
		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		String uid = (String) arg1.getTag(R.string.temp_tag2);

		MessageApi.api_updatepm(uid);

		Intent i;
		if (uid.equals("18")) {
			i = new Intent(getActivity(), LookActivity.class);
			i.putExtra("mode", 5);
		} else if (uid.equals("8")) {

			i = new Intent(getActivity(), LookActivity.class);
			i.putExtra("mode", 1);
		} else {

			String username = (String) arg1.getTag(R.string.temp_tag3);
			String pm_privacy = (String) arg1.getTag(R.string.temp_tag5);
			String avatar = (String) arg1.getTag(R.string.temp_tag4);

			i = new Intent(getActivity(), PMActivity.class);
			i.putExtra("uid", uid);
			i.putExtra("username", username);
			i.putExtra("pm_privacy", pm_privacy);
			i.putExtra("avatar", avatar);
		}
		i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(i);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View v, int pos, long id) {
		final String uid = (String) v.getTag(R.string.temp_tag2);
		// For blocked users no dialog is shown, but the long press is still consumed by returning
		// true.
		if (!BlockedUserStore.blockedUids.contains(uid)) {
			final ArrayList idarray = new ArrayList();
			idarray.add(uid);

			ConfirmDialog conf = new ConfirmDialog(getActivity());
			conf.setMessage("删除与该用户的所有消息记录？");
			conf.btnLeft("确定", new ConfirmDeleteItemListener(MessageFragment2.this, idarray));
			conf.btnRight("取消", null);
			// The dialog is three quarters of the screen width. For example, a width of 1080 gives
			// 810.
			conf._width(MainActivity.screenWidth * 3 / 4);
			conf.show();
		}
		return true;
	}

	@Override
	public boolean onLongClick(View v) {
		final String uid = (String) v.getTag(R.string.temp_tag2);
		if (!BlockedUserStore.blockedUids.contains(uid)) {
			final ArrayList idarray = new ArrayList();
			idarray.add(uid);

			ConfirmDialog conf = new ConfirmDialog(getActivity());
			conf.setMessage("删除与该用户的所有消息记录？");
			conf.btnLeft("确定", new ConfirmDeleteLongClickListener(MessageFragment2.this, idarray));
			conf.btnRight("取消", null);
			conf._width(MainActivity.screenWidth * 3 / 4);
			conf.show();
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only one menu item is added, so no item id is checked.
		MessageApi.api_update_allpm();
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();

		LogUtil.e("---message2---", "进入了onresume方法");
		reload();
	}

	public void reload() {
		LogUtil.e("---message2---", "进入了load方法");
		// A reload happens when the last reload is at or before the provider's last update, or
		// more than 30 s after it. With an update at 100000, a last reload at 140000 differs by
		// 40000 and reloads. A last reload at 120000 differs by 20000 and is skipped.
		if (lastReloadTime <=  PmContentProvider._lastupdate()|| lastReloadTime - PmContentProvider._lastupdate() > 30 * 1000) {
			// The thread pool lets this load run alongside other AsyncTasks rather than queue
			// behind them.
			new LoadMessagesTask(this, (byte) 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 1);
		}
	}

}
