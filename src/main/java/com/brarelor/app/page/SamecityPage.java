/*
 * Shows a paged list of users fetched with HttpRequestApi.villagerlist, with a footer button that
 * loads the next page, and lets the user open a profile or photo page or follow someone from a
 * row. Each load runs a MyThread on a background thread: it copies listData, adds the page's rows
 * not yet in cacheMap, and posts them back through show; MyHandler then refreshes the adapter,
 * footer and progress dialog and clears the loading flag. Follow requests go through the
 * background service, and their results come back through call, which updates the remembered
 * follow button. If the user's native_province is missing or "0", no load starts and a dialog
 * offers to open the profile editor.
 */
package com.brarelor.app.page;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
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
import com.brarelor.app.adapter.UserItemAdapter;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.model.User;
import com.brarelor.app.widget.CustomToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class SamecityPage extends Page implements View.OnClickListener
{
	UserItemAdapter adapter;
	TextView navText;
	
	/**
	 * Follow button last tapped for an add-followee request; call updates its label and state tag
	 * when the result arrives.
	 */
	TextView followbtn;

	/**
	 * 1 while a load is running; clicks on the more button and reload are ignored until MyHandler
	 * sets it back to 0.
	 */
	int loading = 0;
	/**
	 * 1-based page number sent to villagerlist; the more button increments it before starting a
	 * load.
	 */
	int currentPage = 1;
	int index = 0;
	/**
	 * Size of listData when the adapter was last notified; MyHandler compares it with the new size
	 * to see whether a load added rows.
	 */
	int totalNumber = 0;

	/**
	 * Written into the mode of every row added to the list.
	 */
	String ordeby = "lastvisit";
	
	ArrayList<User> listData = new ArrayList<User>();
	RelativeLayout navBar = null;
	RelativeLayout content_view = null;

	ListView listView = null;

	TextView txt = null;
	View sort_btn = null;
	/**
	 * Set to 1 once the adapter and item listener exist, so initListView sets them up only once.
	 */
	int initList = 0;

	/**
	 * Set to 1 when a load adds no new rows; the more button then does nothing until reload resets
	 * it.
	 */
	int nomore = 0;
	View pull_view;
	/**
	 * List footer holding the more button; it stays hidden until the first page has loaded.
	 */
	View footerView;
	
	AlertDialog dialog;

	/**
	 * Set of uids already shown, used to drop duplicate users across pages; reload clears it.
	 */
	HashMap<String, String> cacheMap = new HashMap<String, String>();
	
	TextView hint;

	/**
	 * Finds the views, adds the hidden footer and shows the progress dialog, then either starts
	 * the first load or, when no native province is set, dismisses the dialog and asks the user to
	 * complete their profile.
	 */
	public SamecityPage(MainActivity parentActivity, View parentView,
			ViewFlipper mViewFlipper)
	{
		this.parentView = parentView;
		this.parentActivity = (MainActivity) parentActivity;
		this.mViewFlipper = mViewFlipper;
		this.content_view = (RelativeLayout) this.parentView
				.findViewById(R.id.content_view);
		this.navBar = (RelativeLayout) this.parentView
				.findViewById(R.id.navBar);

		navText = (TextView) parentView.findViewById(R.id.navText);
		pull_view = (View) parentView.findViewById(R.id.pull_view);
		MainActivityGroup.progressDialog.show();

		View back_btn = (View) parentView.findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);

		listView = (ListView) parentView.findViewById(R.id.listView);
		LayoutInflater inflater = (LayoutInflater) parentActivity
				.getSystemService(parentActivity.LAYOUT_INFLATER_SERVICE);
		footerView = inflater.inflate(R.layout.listfooter, null, false);

		footerView.setTag(R.string.temp_tag2, "more");

		TextView more_btn = (TextView) footerView.findViewById(R.id.more_btn);

		more_btn.setOnClickListener(this);

		footerView.setVisibility(View.GONE);
		listView.addFooterView(footerView);
		
		((MainActivityGroup)this.parentActivity.getParent()).backgroundService.api_updatepm("samecitypage","18");
		
		
		// The handler must exist before reload, because the thread reload starts posts rows and
		// messages to it.
		this.myHandler = new MyHandler(this);
		
	
		initListView();
		
		// Null or "0" means no native province is set; cancelling goes back a page, and the other
		// button opens the basic profile page.
		if(HttpRequestApi.user.native_province==null||HttpRequestApi.user.native_province.equals("0"))
		{
			MainActivityGroup.progressDialog.dismiss();
			AlertDialog.Builder optionDialog = new AlertDialog.Builder(this.parentActivity);
	        optionDialog.setMessage("请填写籍贯后再重试,是否现在完善资料？");
	        optionDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
	        	@Override
	            public void onClick(DialogInterface dialog, int which)
	            {
	            	goPrevious(1);
	            }
	        });
	        optionDialog.setPositiveButton("完善资料", new DialogInterface.OnClickListener() {
	        	@Override
	            public void onClick(DialogInterface dialog, int which)
	            {
	            	parentActivity.loadPage("pagebasicprofile",mViewFlipper,true,null);
					parentActivity.gotoPage("pagebasicprofile",mViewFlipper,"left2right",true);				
	            }
	        });
			optionDialog.show();
		}else
		{
			reload();
		}
	}

	/**
	 * Builds the adapter over listData and the row click listener only on the first call; every
	 * call makes the list visible.
	 */
	public void initListView()
	{
		if (initList == 0)
		{
			initList = 1;
			adapter = new UserItemAdapter(parentActivity, listData, this);
			adapter.setTemplate(R.layout.adapter_userlistitem_1);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id)
				{
					
					// Each row view carries its user's uid under temp_tag2, and that uid is passed
					// to the profile page.
					String uid = (String) view.getTag(R.string.temp_tag2);
					
					Log.v("itemClick", "itemClick" + uid);
					
					Bundle bundle = new Bundle();
					bundle.putString("uid", uid);
		        	parentActivity.loadPage("pageprofile",mViewFlipper,true,bundle);
					parentActivity.gotoPage("pageprofile",mViewFlipper,"left2right",true);
				
				
				}
			});
		}
		listView.setVisibility(View.VISIBLE);
	}

	@Override
	public void reload()
	{
		// Does nothing while a load runs; otherwise empties the list and uid set, resets paging to
		// page 1 and starts a first-load thread.
		if (loading == 0 )
		{
			cacheMap.clear();
			listData.clear();
			footerView.setVisibility(View.GONE);
			if (initList == 0)
			{
				initListView();
			}
			adapter.notifyDataSetChanged();
			nomore = 0;
			index = 0;
			currentPage = 1;
			totalNumber = 0;
			// Must be 0 here, because MyThread work 1 sets loading itself and skips the fetch when
			// it is already 1.
			loading = 0;
			
			MainActivityGroup.progressDialog.show();
			MyThread m = new MyThread();
			m.setWork(1);
			new Thread(m).start();
		}
	}

	@Override
	public void call(Bundle bundle)
	{
		String cmd = bundle.getString("cmd");

		if (bundle.getString("page").equals("samecitypage"))
		{
			
			if(cmd.equals("api_seekattention"))
			{
				String isException = bundle.getString("isException");
				String result = bundle.getString("result");
				String resultMessage = bundle.getString("resultMessage");	
				if(!isException.equals("1"))
				{
					CustomToast.makeText(parentActivity, "求关注成功", Toast.LENGTH_SHORT).show();
				}else
				{
					
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(parentActivity);
					alertDialog.setTitle("求关注失败");
					alertDialog.setPositiveButton("确定", null);
					alertDialog.setMessage(resultMessage);
					alertDialog.show();
				}
			}else if (cmd.equals("api_addFollowee"))
			{
				String isException = bundle.getString("isException");
				String result = bundle.getString("result");
				String resultMessage = bundle.getString("resultMessage");
				if(!isException.equals("1"))
				{
					// Follow state tag: "2" becomes "3" with the mutual label, "0" becomes "1"
					// with the ask-for-attention label.
					String gz = ""+followbtn.getTag(R.string.temp_tag1);
					if (gz.equals("2"))
					{
						followbtn.setText("双方相互关注");
						followbtn.setTag(R.string.temp_tag1, "3");
					}else if (gz.equals("0"))
					{
						followbtn.setText("求关注");
						followbtn.setTag(R.string.temp_tag1, "1");
					}
					
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(parentActivity);
					alertDialog.setPositiveButton("确定", null);
					alertDialog.setMessage("你已成功关注对方，\n双向关注后可以自由私信沟通");
					alertDialog.show();
				}else
				{
					CustomToast.makeText(parentActivity, resultMessage,Toast.LENGTH_SHORT).show();
				}
			}
			
		}
	}

	/**
	 * Routes clicks from list rows, the footer and the nav bar; row views carry the uid in their
	 * tags.
	 */
	@Override
	public void onClick(View v)
	{

		Log.v("listView", "listView");

		switch (v.getId())
		{

			case R.id.photo_view:
			{
				String uid = (String) v.getTag();
				Bundle bundle = new Bundle();
				bundle.putString("uid", uid);
	        	parentActivity.loadPage("pageprofile",mViewFlipper,true,bundle);
				parentActivity.gotoPage("pageprofile",mViewFlipper,"left2right",true);
				break;
			}
			case R.id.photoicon:
			case R.id.numofphoto:
			{
				String uid = (String) v.getTag();
				Bundle bundle = new Bundle();
				bundle.putString("uid", uid);
	        	parentActivity.loadPage("pagephoto",mViewFlipper,true,bundle);
				parentActivity.gotoPage("pagephoto",mViewFlipper,"left2right",true);
				break;
			}
			case R.id.followbtn:
			{
				// temp_tag1 holds the follow state and temp_tag2 the uid; "3" does nothing, "1"
				// sends an attention request, any other value sends a follow request.
				String gz = ""+v.getTag(R.string.temp_tag1); 
				String uid = ""+v.getTag(R.string.temp_tag2);
				
				if(gz.equals("3"))
				{
					
				}else if (gz.equals("1"))
				{
					((MainActivityGroup) parentActivity.getParent()).backgroundService
					.api_seekattention("samecitypage",uid);
				}else
				{
					this.followbtn = (TextView) v;
					((MainActivityGroup) parentActivity.getParent()).backgroundService
					.api_addFollowee("samecitypage",uid);
				}
				break;
			}
			// Views with no id (View.NO_ID is -1) also open the profile of the uid in their tag.
			case -1:
			{
				String uid = (String) v.getTag();
				Bundle bundle = new Bundle();
				bundle.putString("uid", uid);
	        	parentActivity.loadPage("pageprofile",mViewFlipper,true,bundle);
				parentActivity.gotoPage("pageprofile",mViewFlipper,"left2right",true);
				break;
			}
			case R.id.more_btn:
			{
				Log.v("START", "START");
				// Advances currentPage before starting the load; work 2 fetches that page and
				// steps it back if the fetch throws.
				if (loading == 0 && nomore == 0)
				{
					loading = 1;
					currentPage++;

					MainActivityGroup.progressDialog.show();
					MyThread m = new MyThread();
					m.setWork(2);
					new Thread(m).start();

				}
				break;
			}
			case R.id.back_btn:
			{
				goPrevious(1);
				break;
			}
			default:
				break;
		}
	}

	public void goPrevious(int reload)
	{
		this.parentActivity.goPrevious(reload);
	}
	
	/**
	 * Shown by MyHandler when the first load leaves the list empty; unlike the constructor's
	 * dialog, cancelling stays on this page.
	 */
	public void showAlert()
	{
		AlertDialog.Builder optionDialog = new AlertDialog.Builder(this.parentActivity);
        optionDialog.setMessage("无法找到你的老乡,请在填写籍贯后再重试,是否现在完善资料？");
        optionDialog.setNegativeButton("取消", null);
        optionDialog.setPositiveButton("完善资料", new DialogInterface.OnClickListener() {
        	@Override
            public void onClick(DialogInterface dialog, int which)
            {
            	parentActivity.loadPage("pagebasicprofile",mViewFlipper,true,null);
				parentActivity.gotoPage("pagebasicprofile",mViewFlipper,"left2right",true);				
            }
        });
		optionDialog.show();
	}

	/** Puts the rows a MyThread built into listData, on the main thread before its message. */
	private void show(final ArrayList<User> rows)
	{
		myHandler.post(new Runnable()
		{
			public void run()
			{
				// Replacing rather than appending is right, because rows began as a copy of
				// listData and holds the old rows followed by the new ones.
				listData.clear();
				listData.addAll(rows);
			}
		});
	}

	/**
	 * Background load; setWork must be called before the thread starts, with 1 for a first load
	 * and 2 for the next page.
	 */
	class MyThread implements Runnable
	{

		// 1 首次加载
		// 2 加载更多

		private int id = 0;

		public void setWork(int id)
		{
			this.id = id;
		}

		public void run()
		{

			int myid = id;

			try
			{
				Thread.sleep(100);
			} catch (InterruptedException e1)
			{
				e1.printStackTrace();
			}

			// MyHandler removes this notification when it handles the result message.
			MyApplication.triggerNotification("正在加载数据...", "爱吧婚恋", "");
			Message msg = new Message();
			// The rows are built on a copy; the handler shows them (show), since the list's
			// adapter reads listData on the main thread.
			final ArrayList<User> rows = new ArrayList<User>(listData);
			switch (myid)
			{
				case 1:
				{

					// Proceeds only when loading is 0, as reload leaves it, and then marks the
					// load as running.
					if (loading != 1)
					{
						loading = 1;
						try
						{
							ArrayList<User> result = HttpRequestApi.villagerlist(""+currentPage);
							if (result != null)
							{
								// A page with fewer or more than 20 rows sets obj to 1, which
								// makes MyHandler hide the more button.
								if (result.size() != 20)
								{
									msg.obj = 1;
								}
								for (int i = 0; i < result.size(); i++)
								{
									User item = (User) result.get(i);
									// Only uids not seen before are added, so a user repeated on a
									// later page shows once.
									if (cacheMap.get(item.uid) == null)
									{
										cacheMap.put(item.uid, "1");
										item.mode = ordeby;
										rows.add(item);
									}
								}
								Log.v("size", "SIZE: " + rows.size());
							} else
							{
								msg.obj = 1;
							}
							show(rows);
							msg.what = myid;
							myHandler.sendMessage(msg);
						} catch (Exception e)
						{
							// The failure message goes to MyHandler as what -999, which shows it
							// and clears loading.
							msg.what = -999;
							msg.obj = e.getMessage();
							myHandler.sendMessage(msg);
						}
					}
					break;
				}

				case 2:
				{
					try
					{

						// currentPage was already incremented by the more button, so this fetches
						// the next page.
						ArrayList<User> result = HttpRequestApi.villagerlist(""+currentPage);
						if (result != null)
						{
							if (result.size() != 20)
							{
								msg.obj = 1;
							}
							for (int i = 0; i < result.size(); i++)
							{
								User item = (User) result.get(i);

								if (cacheMap.get(item.uid) == null)
								{
									cacheMap.put(item.uid, "1");
									item.mode = ordeby;
									rows.add(item);
								}
							}
							Log.v("size", "SIZE: " + rows.size());
						} else
						{
							msg.obj = 1;
						}
						show(rows);
						msg.what = myid;
						myHandler.sendMessage(msg);
					} catch (Exception e)
					{
						// Steps the page back so the next tap on more retries the same page.
						currentPage--;
						msg.what = -999;
						msg.obj = e.getMessage();
						myHandler.sendMessage(msg);
					}
					break;
				}
			}
		}
	}

	MyHandler myHandler = null;

	/**
	 * Holds the page only weakly, so a queued message does not keep it alive; messages arriving
	 * after it is gone are dropped.
	 */
	static class MyHandler extends Handler
	{
		WeakReference<SamecityPage> mPage;

		MyHandler(SamecityPage page)
		{
			mPage = new WeakReference<SamecityPage>(page);
		}

		@Override
		public void handleMessage(Message msg)
		{
			SamecityPage thePage = mPage.get();
			// Runs before the null check, so the loading notification is removed even when the
			// page is gone.
			MyApplication.removeAllNotification();
			if (thePage == null) return;
			switch (msg.what)
			{
				case -999:
				{
					CustomToast.makeText(MyApplication.getAppContext(),
							msg.obj + "", Toast.LENGTH_SHORT).show();
					MainActivityGroup.progressDialog.dismiss();
					thePage.loading = 0;
					break;
				}
				case 1:
				{
					// Example: the first page brings 20 new users, so the size goes from 0 to 20,
					// the adapter is notified and totalNumber becomes 20; with no growth nomore is
					// set instead.
					if (thePage.listData != null
							&& thePage.listData.size() > thePage.totalNumber)
					{
						int total = thePage.listData.size();
						Log.v("FROM thePage.totalNumber",
								thePage.totalNumber + "");
						Log.v("total", total + "");

						thePage.adapter.notifyDataSetChanged();

						thePage.totalNumber = thePage.listData.size();

						Log.v("thePage.totalNumber", thePage.totalNumber + "");

						thePage.footerView.setVisibility(View.VISIBLE);
					} else
					{
						thePage.nomore = 1;
					}

					if (thePage.listData.size() == 0)
					{
						thePage.showAlert();
					}

					// obj is the Integer 1 for a short or missing page and null otherwise, so the
					// string is "1" or "null".
					if ((msg.obj + "").equals("1"))
					{
						thePage.footerView.setVisibility(View.INVISIBLE);
					} else
					{
						thePage.footerView.setVisibility(View.VISIBLE);
					}

					MainActivityGroup.progressDialog.dismiss();
					thePage.loading = 0;
					break;
				}
				case 2:
				{
					// Same growth check as the first load; for example 20 rows plus a page of 7
					// new ones gives 27 with obj 1, so the button is hidden.
					if (thePage.listData != null
							&& thePage.listData.size() > thePage.totalNumber)
					{
						int total = thePage.listData.size();
						thePage.totalNumber = thePage.listData.size();
						thePage.adapter.notifyDataSetChanged();
						thePage.footerView.setVisibility(View.VISIBLE);
					} else
					{
						thePage.nomore = 1;
					}
					if ((msg.obj + "").equals("1"))
					{
						thePage.footerView.setVisibility(View.INVISIBLE);
					} else
					{
						thePage.footerView.setVisibility(View.VISIBLE);
					}
					MainActivityGroup.progressDialog.dismiss();
					thePage.loading = 0;
					break;
				}
			}
		}
	}
}
