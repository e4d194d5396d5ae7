package com.brarelor.app.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.brarelor.app.MyBasicActivity;
import com.brarelor.app.R;
import com.brarelor.app.adapter.LookAdapter;
import com.brarelor.app.api.CommonApi;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.api.SWDataProvider;
import com.brarelor.app.data.ApiService;
import com.brarelor.app.data.BlockedUserStore;
import com.brarelor.app.model.User;
import com.brarelor.app.widget.AppToast;
import com.brarelor.app.widget.ConfirmDialog;
import com.handmark.pulltorefresh.library.MyListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * A list of users, 20 a page, by the extra "mode": 1 who looked at me, 2 who likes me, 3 whom I
 * like, 4 my blacklist, 5 my fellow townsmen. A row opens the user's profile (in the blacklist it
 * offers to unblock); the row's button greets the user.
 */
public class LookActivity extends MyBasicActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<MyListView>, PullToRefreshBase.OnLastItemVisibleListener {

	private static final int PAGE_SIZE = 20;

	int mode;
	private PullToRefreshListView listView;
	private ArrayList<User> listData = new ArrayList<User>();
	private LookAdapter adapter;
	private int page = 1;
	private boolean loading;
	private boolean noMore;

	/** The list shown; LikeActivity maps its own modes onto these. */
	protected int getMode() {
		return getIntent().getIntExtra("mode", 1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_look);
		mode = getMode();
		getToolBarHelper().showAsUpEnable(true);
		showTitle();
		listView = (PullToRefreshListView) findViewById(R.id.list);
		listView.setOnRefreshListener(this);
		listView.setOnLastItemVisibleListener(this);
		adapter = new LookAdapter(this, listData, this, mode, listView.getRefreshableView());
		listView.getRefreshableView().setAdapter(adapter);
		listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object user = parent.getItemAtPosition(position);
				if (user instanceof User) {
					openUser((User) user);
				}
			}
		});
		load(1);
	}

	private void showTitle() {
		switch (mode) {
		case 1:
			getToolBarHelper().setTitle(ApiService._user() != null ? "谁看过我(" + ApiService._user().view_num + ")" : "谁看过我");
			break;
		case 2:
			getToolBarHelper().setTitle("谁喜欢我");
			break;
		case 3:
			getToolBarHelper().setTitle("我喜欢的人");
			break;
		case 4:
			getToolBarHelper().setTitle("黑名单");
			break;
		default:
			getToolBarHelper().setTitle("老乡");
			break;
		}
	}

	private void openUser(final User user) {
		if (mode == 4) {
			ConfirmDialog dialog = new ConfirmDialog(this);
			dialog.setMessage("将" + user.nickname + "移出黑名单？");
			dialog.btnLeft("取消", null);
			dialog.btnRight("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tasks.add(new ActionTask(user, 2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR));
				}
			});
			dialog.show();
			return;
		}
		Intent intent = new Intent(this, H6ProfileActivity.class);
		intent.putExtra("uid", user.uid);
		intent.putExtra("avatar", user.avatar);
		intent.putExtra("nick_name", user.nickname);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	/** The row's greet button (tag: the row's User). */
	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.followbtn || !(v.getTag() instanceof User)) {
			return;
		}
		User user = (User) v.getTag();
		if (user.sayhi) {
			AppToast.makeText("已经给这个用户打过招呼了，请勿重复操作");
		} else if (ApiService._user() != null && ApiService._user().gender != null
				&& ApiService._user().gender.equals(user.gender)) {
			AppToast.makeText("只能给异性打招呼");
		} else {
			tasks.add(new ActionTask(user, 1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR));
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<MyListView> refreshView) {
		load(1);
	}

	@Override
	public void onLastItemVisible() {
		if (!noMore) {
			load(page + 1);
		}
	}

	private void load(int p) {
		if (loading) {
			return;
		}
		loading = true;
		tasks.add(new LoadTask(p).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR));
	}

	/** One page of the list of this mode. */
	ArrayList<User> fetch(int p) throws Exception {
		String pg = String.valueOf(p);
		switch (mode) {
		case 1:
			return HttpRequestApi.getLook(ApiService._uid(), pg);
		case 2:
			return HttpRequestApi.toUsers(SWDataProvider.getLikeMeList(p).objectForKey("rowsets").arrayValue());
		case 3:
			return HttpRequestApi.toUsers(SWDataProvider.getMyLikeList(p).objectForKey("rowsets").arrayValue());
		case 4:
			return HttpRequestApi.blacklist(pg);
		default:
			return HttpRequestApi.villagerlist(pg);
		}
	}

	private class LoadTask extends AsyncTask<Void, Void, ArrayList<User>> {
		private int p;
		private String error;

		LoadTask(int p) {
			this.p = p;
			if (p == 1) {
				actionBarHelper.show();
			}
		}

		@Override
		protected ArrayList<User> doInBackground(Void... params) {
			try {
				ArrayList<User> result = fetch(p);
				if (p == 1 && mode == 1) {
					ApiService.setUser(ApiService.getProfile(ApiService._uid()));
				}
				return result;
			} catch (Exception e) {
				error = e.getMessage();
				return null;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<User> result) {
			loading = false;
			actionBarHelper.dismiss();
			listView.onRefreshComplete();
			if (result == null) {
				AppToast.makeText(error != null ? error : "加载失败");
				return;
			}
			if (p == 1) {
				listData.clear();
				showTitle();
			}
			listData.addAll(result);
			page = p;
			noMore = result.size() < PAGE_SIZE;
			adapter.notifyDataSetChanged();
			if (p == 1 && listData.isEmpty()) {
				AppToast.makeText("暂无数据");
			}
		}
	}

	/** 1 greets the user, 2 takes the user off the blacklist. */
	private class ActionTask extends AsyncTask<Void, Void, Boolean> {
		private User user;
		private int action;
		private String error;

		ActionTask(User user, int action) {
			this.user = user;
			this.action = action;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				if (action == 1) {
					CommonApi.sayhi(user);
				} else {
					HttpRequestApi.delblack(user.uid);
				}
				return true;
			} catch (Exception e) {
				error = e.getMessage();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean ok) {
			if (!ok) {
				AppToast.makeText(error != null ? error : "操作失败");
				return;
			}
			if (action == 1) {
				AppToast.makeText("打招呼成功");
			} else {
				BlockedUserStore.blockedUids.remove(user.uid);
				listData.remove(user);
				AppToast.makeText("已移出黑名单");
			}
			adapter.notifyDataSetChanged();
		}
	}
}
