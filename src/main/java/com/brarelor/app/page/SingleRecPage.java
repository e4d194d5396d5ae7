/*
 * Shows a paged list of recommendations from HttpRequestApi.recommendlist, with a filter menu, a
 * recommend menu, a load-more footer, pull-to-refresh and a like button per row. Each action
 * starts a MyThread worker with a work id (1 first page, 2 next page, 3 newest page, 4 like). The
 * worker calls the network, posts a runnable that merges rows into listData (skipping rids already
 * in cacheMap), then sends a Message with the same id to MyHandler. MyHandler refreshes the
 * adapter, footer and progress dialog on the UI thread and clears the loading flag, which keeps a
 * second list fetch from starting. The filter fields feed every request, are handed to the search
 * page, and are set again through reload(Bundle).
 */
package com.brarelor.app.page;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.brarelor.app.MainActivity;
import com.brarelor.app.MainActivityGroup;
import com.brarelor.app.MyApplication;
import com.brarelor.app.Page;
import com.brarelor.app.R;
import com.brarelor.app.adapter.RecommandItemAdapter;
import com.brarelor.app.api.Config;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.model.Recommand;
import com.brarelor.app.model.User;
import com.brarelor.app.util.AibaDictionary;
import com.brarelor.app.util.ResizeAnimation;
import com.brarelor.app.widget.CustomToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SingleRecPage extends Page implements View.OnClickListener,
		AbsListView.OnScrollListener, View.OnTouchListener {

	AlertDialog optionDialog;
	AlertDialog recommendDialog;
	RecommandItemAdapter adapter;
	/**
	 * 1 while a list fetch is in flight, 0 otherwise; written by the UI thread and by worker
	 * threads, and cleared by every MyHandler branch except like.
	 */
	int loading = 0;
	/**
	 * One-based page number sent with get and more requests; more_btn increments it before
	 * fetching and a failed more request decrements it back.
	 */
	int currentPage = 1;
	int index = 0;
	/**
	 * Row count already shown; MyHandler compares listData.size() against it to decide whether a
	 * fetch added anything.
	 */
	int totalNumber = 0;

	final ChoiceOnClickListener choiceListener = new ChoiceOnClickListener();

	AlertDialog dialog;

	String gender = "0";
	String type = "0";
	String province = null;
	String city = null;
	String mate_minage = null;
	String mate_maxage = null;
	String mate_minheight = null;
	String mate_maxheight = null;
	String native_province = null;
	String native_city = null;

	ArrayList<Recommand> listData = new ArrayList<Recommand>();
	RelativeLayout navBar = null;
	RelativeLayout content_view = null;
	ListView listView = null;
	TextView txt = null;
	View sort_btn = null;
	Button recommend_btn = null;
	/**
	 * 0 until initListView has attached the adapter and listeners, so that setup happens once.
	 */
	int initList = 0;
	/**
	 * Set to 1 when a get or more fetch adds no new rows; blocks further more_btn fetches until
	 * reload resets it.
	 */
	int nomore = 0;
	/**
	 * rid and view of the last tapped like button; MyThread copies both when constructed, so a
	 * later tap does not change an already started like request.
	 */
	String rid;
	/**
	 * 1 while the pull-to-refresh view is open; a fling while it is 1 triggers getLatest, and the
	 * latest result closes it.
	 */
	int showpull = 0;
	/**
	 * Set of rids already in listData, used as a de-duplication key when merging fetched pages.
	 */
	HashMap<String, String> cacheMap = new HashMap<String, String>();

	GestureDetector mGesture = null;
	int lastInScreen = 0;
	int firstVisibleItem = 0;
	int totalItemCount = 0;
	/**
	 * Running vertical scroll distance while the list top is visible; compared with Config.minY to
	 * detect a pull-down.
	 */
	int minY = 0;
	View pull_view;
	View footerView;
	View likeview;
	TextView navText;
	TextView message_view;
	MyHandler myHandler;

	public SingleRecPage(MainActivity parentActivity, View parentView,
			ViewFlipper mViewFlipper) {
		super();
		this.parentView = parentView;
		this.parentActivity = parentActivity;
		this.mViewFlipper = mViewFlipper;

		// Both header buttons darken on press and restore their colour on release; the touch
		// listeners return false so the click listener still fires.
		recommend_btn = (Button) this.parentView
				.findViewById(R.id.recommend_btn);
		recommend_btn.setOnClickListener(this);
		recommend_btn.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					recommend_btn.setBackgroundColor(0xFFBD7521);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					recommend_btn.setBackgroundColor(0xFFF6A03B);
				}
				return false;
			}
		});
		content_view = (RelativeLayout) this.parentView
				.findViewById(R.id.content_view);
		txt = (TextView) this.parentView.findViewById(R.id.txt);
		txt.setText("筛选");
		sort_btn = (View) this.parentView.findViewById(R.id.sort_btn);
		sort_btn.setOnClickListener(this);
		sort_btn.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					sort_btn.setBackgroundColor(0xFFC72B36);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					sort_btn.setBackgroundColor(0xFFF63B48);
				}
				return false;
			}
		});
		navBar = (RelativeLayout) this.parentView.findViewById(R.id.navBar);
		navText = (TextView) this.parentView.findViewById(R.id.navText);
		message_view = (TextView) this.parentView
				.findViewById(R.id.message_view);
		pull_view = (View) this.parentView.findViewById(R.id.pull_view);

		// The first fetch is started at the end of this constructor, so the progress dialog is
		// shown here and dismissed by MyHandler.
		MainActivityGroup.progressDialog.show();
		listView = (ListView) this.parentView.findViewById(R.id.listView);
		listView.setOnTouchListener(this);

		LayoutInflater inflater = (LayoutInflater) parentActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The footer holds more_btn and is tagged "more" under temp_tag2 so item clicks can tell
		// it apart from recommendation rows; it stays hidden until a page arrives.
		footerView = inflater.inflate(R.layout.listfooter, null, false);
		footerView.setTag(R.string.temp_tag2, "more");
		TextView more_btn = (TextView) footerView.findViewById(R.id.more_btn);
		more_btn.setOnClickListener(this);
		footerView.setVisibility(View.GONE);
		listView.addFooterView(footerView);

		// Touches on the list are forwarded to this detector through onTouch, which drives the
		// pull-to-refresh gesture.
		mGesture = new GestureDetector(new GestureListener()); // 实例化

		myHandler = new MyHandler(this);
		// initListView must run before reload, because reload calls adapter.notifyDataSetChanged.
		initListView();
		this.reload();
	}

	public void unhighlightSort() {

	}

	/**
	 * Sets the filter button label; custom filtering (type "1") wins over gender, so type "1" with
	 * gender "2" still shows the custom label.
	 */
	public void highlightSort() {
		if (type.equals("1"))
			txt.setText("自定义");
		else if (gender.equals("1"))
			txt.setText("只看男");
		else if (gender.equals("2"))
			txt.setText("只看女");
		else
			txt.setText("全部");
	}

	/**
	 * Shared by the filter dialog and the recommend dialog; it tells them apart by comparing the
	 * clicked dialog with the optionDialog and recommendDialog fields, which hold the latest
	 * dialog of each kind.
	 */
	private class ChoiceOnClickListener implements DialogInterface.OnClickListener {
		private int which = 0;

		@Override
		public void onClick(DialogInterface dialogInterface, int which) {
			this.which = which;

			if (dialogInterface == optionDialog) {
				// which is the position in the sorted filter_map items built in onClick, so these
				// branches follow that order.
				if (which == 0) {// 全部
					type = "0";
					gender = "0";
					highlightSort();
					reload();
				} else if (which == 1) {// 只看男士
					type = "0";
					gender = "1";
					highlightSort();
					reload();
				} else if (which == 2) {// 只看女士
					type = "0";
					gender = "2";
					highlightSort();
					reload();
				} else if (which == 3) {// 自定义筛选
					// Custom filtering does not reload here; only the non-null current filter
					// values are passed to the search page so it can prefill them.
					type = "1";

					Bundle b = new Bundle();
					if (gender != null)
						b.putString("gender", gender);
					if (province != null)
						b.putString("province", province);
					if (city != null)
						b.putString("city", city);
					if (mate_minage != null)
						b.putString("mate_minage", mate_minage);
					if (mate_maxage != null)
						b.putString("mate_maxage", mate_maxage);
					if (mate_minheight != null)
						b.putString("mate_minheight", mate_minheight);
					if (mate_maxheight != null)
						b.putString("mate_maxheight", mate_maxheight);
					if (native_province != null)
						b.putString("native_province", native_province);
					if (native_city != null)
						b.putString("native_city", native_city);

					parentActivity.loadPage("pagesinglesearch", mViewFlipper,
							true, b);
					parentActivity.gotoPage("pagesinglesearch", mViewFlipper,
							"left2right", true);
				}
			} else if (dialogInterface == recommendDialog) {
				if (which == 0) {// 推荐好友
					parentActivity.loadPage("pagerecommend", mViewFlipper,
							true, null);
					parentActivity.gotoPage("pagerecommend", mViewFlipper,
							"left2right", true);
				} else if (which == 1) {// 推荐自己
					// With an existing self-recommendation, the recommend page gets that object
					// and its rid to edit it; otherwise it gets the recommendself flag to create
					// one.
					if (HttpRequestApi.user.recommendSelf != null) {
						Bundle b = new Bundle();
						b.putSerializable("recommend",
								HttpRequestApi.user.recommendSelf);
						b.putString("rid", HttpRequestApi.user.recommendSelf.rid);
						parentActivity.loadPage("pagerecommend", mViewFlipper,
								true, b);
						parentActivity.gotoPage("pagerecommend", mViewFlipper,
								"left2right", true);
					} else {
						Bundle b = new Bundle();
						b.putString("recommendself", "1");
						parentActivity.loadPage("pagerecommend", mViewFlipper,
								true, b);
						parentActivity.gotoPage("pagerecommend", mViewFlipper,
								"left2right", true);
					}
				}
			}
		}

		public int getWhich() {
			return which;
		}
	}

	/**
	 * The adapter wraps listData itself, so rows appear only after listData changes and
	 * notifyDataSetChanged is called.
	 */
	public void initListView() {
		if (initList == 0) {
			initList = 1;
			adapter = new RecommandItemAdapter(parentActivity, listData, this);
			listView.setAdapter(adapter);
			listView.setOnScrollListener(this);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// Rows carry their recommendation rid under temp_tag2, and that rid opens the
					// detail page.
					String uid = (String) arg1.getTag(R.string.temp_tag2);
					// the footer row carries the "more" tag and has no recommendation
					if ("more".equals(uid)) return;
					Log.v("itemClick", "itemClick" + uid);
					Bundle b = new Bundle();
					b.putString("rid", uid);
					parentActivity.loadPage("pagesinglerecdetail", mViewFlipper,
							true, b);
					parentActivity.gotoPage("pagesinglerecdetail", mViewFlipper,
							"left2right", true);
				}
			});
		}
		listView.setVisibility(View.VISIBLE);
	}

	/**
	 * Ignored while a fetch is running; otherwise it empties the list and de-duplication set,
	 * resets paging to page 1, and starts a work-1 fetch.
	 */
	@Override
	public void reload() {
		if (loading == 1)
			return;
		cacheMap.clear();
		listData.clear();
		footerView.setVisibility(View.GONE);
		if (initList == 0)
			initListView();
		adapter.notifyDataSetChanged();
		Log.e(this.getClass().getSimpleName(), "Reloaded");
		message_view.setVisibility(View.GONE);
		nomore = 0;
		index = 0;
		currentPage = 1;
		totalNumber = 0;
		// Cleared here even though the guard above returned when it was 1; the worker sets it to 1
		// itself.
		loading = 0;
		MainActivityGroup.progressDialog.show();

		MyThread m = new MyThread();
		m.setWork(1);
		new Thread(m).start();
	}

	/** Back from a page that changed the list (goPrevious(1): a recommendation added or deleted). */
	@Override
	public void resume(int num) {
		if (num == 1)
			reload();
	}

	/**
	 * Dispatches on the cmd entry; the bundle must carry cmd, and for updateProfile also page,
	 * because equals is called on both values.
	 */
	@Override
	public void call(Bundle bundle) {
		String cmd = bundle.getString("cmd");
		if (cmd.equals("getPrompts")) {

		} else if (cmd.equals("updateProfile")) {
			String where = bundle.getString("page");
			if (where.equals("singlerecPage")) {
				String result = bundle.getString("result");
				String resultMessage = bundle.getString("resultMessage");

			}
		}
	}

	/**
	 * Holds the page through a WeakReference so queued messages do not keep it alive; messages
	 * that arrive after the page is collected are dropped.
	 */
	static class MyHandler extends Handler {

		WeakReference<SingleRecPage> mPage;

		MyHandler(SingleRecPage page) {
			mPage = new WeakReference<SingleRecPage>(page);
		}

		@Override
		public void handleMessage(Message msg) {
			SingleRecPage thePage = mPage.get();
			// Clears the loading notification that MyThread raises at the start of each run.
			MyApplication.removeAllNotification();
			TextView lb = null;
			if (thePage == null) return;
			switch (msg.what) {
			// Network failure from any worker: shows the exception message and releases the
			// loading lock.
			case -999:
				CustomToast.makeText(MyApplication.getAppContext(), "" + msg.obj,
						Toast.LENGTH_SHORT).show();

				MainActivityGroup.progressDialog.dismiss();
				thePage.loading = 0;
				break;
			// The merge runnable was posted before this message on the same handler, so listData
			// already holds the new rows here; for example 20 rows with totalNumber 0 makes
			// totalNumber 20.
			case 1: // Get
				if (thePage.listData != null
						&& thePage.listData.size() > thePage.totalNumber) {
					int total = thePage.listData.size();
					Log.v("FROM thePage.totalNumber", ""
							+ thePage.totalNumber);
					Log.v("total", "" + total);
					thePage.adapter.notifyDataSetChanged();
					Log.e(thePage.getClass().getSimpleName(), "Reloaded " + msg.what);
					thePage.totalNumber = thePage.listData.size();
					Log.v("thePage.totalNumber", "" + thePage.totalNumber);
					thePage.footerView.setVisibility(View.VISIBLE);
				} else {
					thePage.nomore = 1;
				}

				if (thePage.listData.size() == 0) {
					thePage.message_view.setVisibility(View.VISIBLE);
				} else {
					thePage.message_view.setVisibility(View.GONE);
				}
				// msg.obj is the Integer 1 when the page returned fewer than 20 rows or null, so
				// "" + msg.obj is "1" and the footer is hidden; when obj is null the text is
				// "null" and the footer shows.
				if (("" + msg.obj).equals("1")) {
					thePage.footerView.setVisibility(View.INVISIBLE);
				} else {
					thePage.footerView.setVisibility(View.VISIBLE);
				}

				MainActivityGroup.progressDialog.dismiss();
				thePage.loading = 0;
				break;
			case 2: // More
				if (thePage.listData != null
						&& thePage.listData.size() > thePage.totalNumber) {
					int total = thePage.listData.size();
					thePage.totalNumber = thePage.listData.size();
					thePage.adapter.notifyDataSetChanged();
					Log.e(thePage.getClass().getSimpleName(), "Reloaded " + msg.what);

					thePage.footerView.setVisibility(View.VISIBLE);
				} else {
					thePage.nomore = 1;
				}
				if (("" + msg.obj).equals("1")) {
					thePage.footerView.setVisibility(View.INVISIBLE);
				} else {
					thePage.footerView.setVisibility(View.VISIBLE);
				}

				MainActivityGroup.progressDialog.dismiss();
				thePage.loading = 0;
				break;
			// Rows are refreshed only while the pull view is open; the pull view is then closed
			// and the list scrolled to the top. The progress dialog is not touched because
			// getLatest never shows it.
			case 3: // Latest
				if (thePage.showpull == 1) {
					thePage.showpull = 0;
					thePage.totalNumber = thePage.listData.size();
					thePage.adapter.notifyDataSetChanged();
					Log.e(thePage.getClass().getSimpleName(), "Reloaded " + msg.what);

					thePage.startAnimation(thePage.pull_view, 50, false);
					thePage.listView.scrollTo(0, 0);
				}

				if (("" + msg.obj).equals("1")) {
					thePage.footerView.setVisibility(View.INVISIBLE);
				} else {
					thePage.footerView.setVisibility(View.VISIBLE);
				}
				thePage.loading = 0;
				break;
			case 4: // Like
				lb = (TextView) ((View) msg.obj).findViewById(R.id.likebtn);
				// Adds one to the displayed like count, so a label of "12" becomes "13", and
				// switches the icon to the liked image.
				lb.setText("" + (Integer.parseInt("" + lb.getText()) + 1));
				ImageView lbi = (ImageView) ((View) msg.obj)
						.findViewById(R.id.likeicon);
				lbi.setImageResource(R.drawable.likea);
				break;
			default:
				break;
			}

		}
	}

	/**
	 * One worker per request; id picks the job and must be set with setWork before the thread
	 * starts.
	 */
	class MyThread implements Runnable {
		private int id = 0;
		/**
		 * Field initialisers run when MyThread is constructed, so the rid and view of the current
		 * like tap are fixed at that moment.
		 */
		private final String likeRid = rid;
		private final View likeTarget = likeview;

		public void setWork(int id) {
			this.id = id;
		}

		public void run() {
			int myid = id;
			try {
				Thread.sleep(100);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			MyApplication.triggerNotification("正在加载数据...", "爱吧婚恋", "");
			Message msg = new Message();
			switch (myid) {
			// The loading check and set are not atomic with reload's check; when another fetch
			// already holds the lock, this branch sends no message.
			case 1: // Get
				ArrayList<Recommand> result;
				if (loading == 1)
					break;
				loading = 1;

				try {
					result = HttpRequestApi.recommendlist(province, gender,
							mate_minage, mate_maxage, mate_minheight,
							mate_maxheight, native_province, "" + currentPage,
							null);
					if (result != null) {
						// Pages hold 20 rows, so any other size marks the last page.
						if (result.size() != 20) {
							msg.obj = 1;
						}
						final ArrayList<Recommand> rows = result;
						// Merging runs on the UI thread through the handler, because listData is
						// the adapter's backing list.
						myHandler.post(new Runnable() {
							public void run() {
								for (int i = 0; i < rows.size(); i++) {
									Recommand item = rows.get(i);
									if (cacheMap.get(item.rid) == null) {
										cacheMap.put(item.rid, "1");
										listData.add(item);
									}
								}
								Log.v("size", "SIZE: " + listData.size());
							}
						});
					} else {
						msg.obj = 1;
					}
					msg.what = myid;
					myHandler.sendMessage(msg);
				} catch (Exception e) {
					msg.what = -999;
					msg.obj = e.getMessage();
					myHandler.sendMessage(msg);
				}
				break;
			// No loading check here: more_btn sets loading to 1 before starting this worker.
			case 2: // More
				try {
					result = HttpRequestApi.recommendlist(province, gender,
							mate_minage, mate_maxage, mate_minheight,
							mate_maxheight, native_province, "" + currentPage,
							null);
					if (result != null) {
						if (result.size() != 20) {
							msg.obj = 1;
						}
						final ArrayList<Recommand> rows = result;
						myHandler.post(new Runnable() {
							public void run() {
								for (int i = 0; i < rows.size(); i++) {
									Recommand item = rows.get(i);
									if (cacheMap.get(item.rid) == null) {
										cacheMap.put(item.rid, "1");
										listData.add(item);
									}
								}
								Log.v("size", "SIZE: " + listData.size());
							}
						});
					} else {
						msg.obj = 1;
					}

					msg.what = myid;
					myHandler.sendMessage(msg);
				} catch (Exception e) {
					// Undoes the increment from more_btn so the same page is requested next time.
					currentPage--;
					msg.what = -999;
					msg.obj = e.getMessage();
					myHandler.sendMessage(msg);
				}
				break;
			case 3: // Latest
				// When another fetch is running, only the pull view is closed, on the UI thread,
				// and no message is sent.
				if (loading == 1) {
					// another fetch is running: close the opened pull view
					myHandler.post(new Runnable() {
						public void run() {
							if (showpull == 1) {
								showpull = 0;
								startAnimation(pull_view, 50, false);
							}
						}
					});
					break;
				}
				loading = 1;

				try {
					// Always asks for page 1 to pick up the newest rows without changing
					// currentPage.
					result = HttpRequestApi.recommendlist(province, gender,
							mate_minage, mate_maxage, mate_minheight,
							mate_maxheight, native_province, "1", null);
					if (result != null) {
						if (result.size() != 20) {
							msg.obj = 1;
						}
						// Reversing, appending in reverse and reversing back puts new rows on top
						// in server order: listData [A,B] and rows [X,Y] become [B,A], then
						// [B,A,Y,X], then [X,Y,A,B].
						final ArrayList<Recommand> rows = result;
						myHandler.post(new Runnable() {
							public void run() {
						// prepend new items: reverse, append in reverse order, reverse back
						Collections.reverse(listData);
						for (int i = rows.size() - 1; i >= 0; i--) {
							Recommand item = rows.get(i);
							if (cacheMap.get(item.rid) == null) {
								cacheMap.put(item.rid, "1");
								listData.add(item);
							}
						}
						Collections.reverse(listData);
						Log.v("size", "SIZE: " + listData.size());
							}
						});
					} else {
						msg.obj = 1;
					}
					msg.what = myid;
					myHandler.sendMessage(msg);
				} catch (Exception e) {
					msg.what = -999;
					msg.obj = e.getMessage();
					myHandler.sendMessage(msg);
				}
				break;
			case 4: // Like
				String result_update;
				try {
					// The request result is not read; any return without an exception counts as a
					// like and sends the saved view to MyHandler.
					result_update = HttpRequestApi.commentrecommend("1", likeRid,
							"", null);
					msg.obj = likeTarget;
					msg.what = myid;
					myHandler.sendMessage(msg);
				} catch (Exception e) {
					msg.what = -999;
					msg.obj = e.getMessage();
					myHandler.sendMessage(msg);
				}
				break;
			}
		}
	}

	class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return super.onDoubleTap(e);
		}

		@Override
		public boolean onDown(MotionEvent e) {
			minY = 0;
			return super.onDown(e);
		}

		/**
		 * Releasing the gesture with a fling while the pull view is open starts the newest-page
		 * fetch.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			if (showpull == 1) {
				getLatest();
			}
			minY = 0;
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public void onLongPress(MotionEvent e) {
			super.onLongPress(e);
		}

		/**
		 * Only acts while the first row is visible. distanceY is negative while dragging down, so
		 * minY grows negative; a positive step first resets it to 0. Once minY drops below
		 * Config.minY, the pull view opens once.
		 */
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			if (firstVisibleItem == 0) {
				if (distanceY > 0)
					minY = 0;
				minY += distanceY;
				if (minY < Config.minY && showpull == 0) {
					showpull = 1;
					startAnimation(pull_view, 50, true);
				}
			}
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			minY = 0;
			return super.onSingleTapUp(e);
		}
	}

	/**
	 * Forwards list touches to the gesture detector.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		return mGesture.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		Log.v("listView", "listView");
		switch (v.getId()) {
		// -1 is View.NO_ID, so any clickable view without an id lands here and opens the profile
		// for the uid in its plain tag.
		case -1:
			String uid = (String) v.getTag();
			Bundle b = new Bundle();
			b.putString("uid", uid);
			parentActivity.loadPage("pageprofile", mViewFlipper, true, b);
			parentActivity.gotoPage("pageprofile", mViewFlipper, "left2right",
					true);
			break;
		case R.id.photoview:
			uid = (String) v.getTag();
			b = new Bundle();
			b.putString("uid", uid);
			parentActivity.loadPage("pageprofile", mViewFlipper, true, b);
			parentActivity.gotoPage("pageprofile", mViewFlipper, "left2right",
					true);
			break;
		case R.id.photoicon:
		case R.id.numofphoto:
			uid = (String) v.getTag();
			b = new Bundle();
			b.putString("uid", uid);
			parentActivity.loadPage("pagephoto", mViewFlipper, true, b);
			parentActivity.gotoPage("pagephoto", mViewFlipper, "left2right",
					true);
			break;
		// Comment and like views carry the recommendation rid under temp_tag2, while photo views
		// carry the user id in their plain tag.
		case R.id.commentview:
			uid = (String) v.getTag(R.string.temp_tag2);
			Log.v("itemClick", "itemClick" + uid);
			b = new Bundle();
			b.putString("rid", uid);
			parentActivity.loadPage("pagesinglerecdetail", mViewFlipper, true,
					b);
			parentActivity.gotoPage("pagesinglerecdetail", mViewFlipper,
					"left2right", true);
			break;
		case R.id.likeview:
			// The view and rid are stored in fields before like(), because MyThread reads them
			// when it is constructed.
			likeview = v;
			rid = (String) v.getTag(R.string.temp_tag2);
			like();
			break;
		case R.id.sort_btn:
			AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
			builder.setTitle("筛选");

			// Builds the filter items from AibaDictionary.filter_map sorted by numeric key, so
			// "10" comes after "2", and a click position maps to that order.
			ArrayList<Map.Entry> temp0 = new ArrayList<Map.Entry>();
			ArrayList<String> temp1 = new ArrayList<String>();
			Iterator<Map.Entry<String, String>> entries = AibaDictionary.filter_map
					.entrySet().iterator();
			while (entries.hasNext()) {
				Map.Entry<String, String> thisEntry = entries.next();
				temp0.add(thisEntry);
			}
			Collections.sort(temp0, new Comparator<Map.Entry>() {
				public int compare(Map.Entry o1, Map.Entry o2) {
					int a = Integer.parseInt((String) o1.getKey());
					int b = Integer.parseInt((String) o2.getKey());
					return a > b ? 1 : -1;
				}
			});
			for (int k = 0; k < temp0.size(); k++) {
				String key = (String) temp0.get(k).getKey();
				temp1.add((String) temp0.get(k).getValue());
			}

			CharSequence items[] = temp1.toArray(new CharSequence[temp1.size()]);
			builder.setItems(items, choiceListener);
			optionDialog = builder.create();
			optionDialog.show();
			break;
		case R.id.recommend_btn:
			builder = new AlertDialog.Builder(parentActivity);
			builder.setTitle("我要筛选");
			items = null;
			// The second item reads as editing when a self-recommendation already exists;
			// ChoiceOnClickListener handles either wording as position 1.
			if (HttpRequestApi.user.recommendSelf != null)
				items = new String[] { "推荐好友", "修改我的自荐" };
			else
				items = new String[] { "推荐好友", "推荐自己" };
			builder.setItems(items, choiceListener);
			recommendDialog = builder.create();
			recommendDialog.show();
			break;
		case R.id.more_btn:
			Log.v("START", "START");
			// Skipped while a fetch runs or after the last page; otherwise the lock is taken and
			// the page advanced before the worker starts.
			if (loading == 1 || nomore == 1)
				break;
			loading = 1;
			currentPage++;
			MainActivityGroup.progressDialog.show();
			MyThread m = new MyThread();
			m.setWork(2);
			new Thread(m).start();

			break;
		default:
			break;
		}
	}

	/**
	 * Starts a newest-page fetch; MyThread itself returns early when another fetch holds the
	 * loading lock.
	 */
	public void getLatest() {
		MyThread m = new MyThread();
		m.setWork(3);
		new Thread(m).start();
	}

	/**
	 * Sends a like for the rid and view saved by the last likeview click.
	 */
	public void like() {
		MyThread m = new MyThread();
		m.setWork(4);
		new Thread(m).start();
	}

	/**
	 * Applies filter values from a User under "profile", keeping the current value for each null
	 * field, then relabels and reloads; without that key it does nothing.
	 */
	public void reload(Bundle b) {
		if (b.containsKey("profile")) {
			User user = (User) b.getSerializable("profile");

			if (user.province != null)
				this.province = user.province;
			if (user.city != null)
				this.city = user.city;
			if (user.native_province != null)
				this.native_province = user.native_province;
			if (user.native_city != null)
				this.native_city = user.native_city;
			if (user.gender != null)
				this.gender = user.gender;
			if (user.mate_minage != null)
				this.mate_minage = user.mate_minage;
			if (user.mate_maxage != null)
				this.mate_maxage = user.mate_maxage;
			if (user.mate_minheight != null)
				this.mate_minheight = user.mate_minheight;
			if (user.mate_maxheight != null)
				this.mate_maxheight = user.mate_maxheight;
			highlightSort();
			this.reload();
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * firstVisibleItem is what GestureListener.onScroll reads to allow pull-to-refresh only at the
	 * top.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.lastInScreen = firstVisibleItem + visibleItemCount;
		this.totalItemCount = totalItemCount;
		this.firstVisibleItem = firstVisibleItem;
	}

	/**
	 * Resizes v to height given in sp, converted to pixels, over 300 ms; callers pass down true to
	 * open the pull view and false to close it, and nothing runs when v's current height equals
	 * height.
	 */
	public void startAnimation(View v, float height, boolean down) {
		if (v.getHeight() != height) {
			ResizeAnimation a = new ResizeAnimation(v,
					(int) MainActivity.spToPixels(
							parentActivity.getApplicationContext(), height),
					down);
			a.setDuration(300);
			v.startAnimation(a);
			this.content_view.postInvalidate();
		}
	}

}
