/*
 * Shows a paged list of private-message conversations, fetching each page on a background thread
 * and applying the result on the UI through a Handler. reload() resets the paging state,
 * increments a generation counter and starts a MyThread fetch. MyThread posts a Runnable that
 * appends items not already seen (deduplicated by uuid), then sends a message that MyHandler uses
 * to refresh the ListView, dismiss the progress dialog and clear the loading flag. Scrolling to
 * the end requests the next page, and replies carrying an outdated generation are dropped. Taps,
 * long-press menus and delete buttons open other pages or ask the background service to delete a
 * conversation, and call() reloads on its notifications.
 */
package com.brarelor.app.page;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.brarelor.app.LoadingActivity;
import com.brarelor.app.MainActivity;
import com.brarelor.app.MainActivityGroup;
import com.brarelor.app.MyApplication;
import com.brarelor.app.Page;
import com.brarelor.app.R;
import com.brarelor.app.adapter.PmItemAdapter;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.model.PMItem;
import com.brarelor.app.widget.CustomToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class MessagePage extends Page implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	AlertDialog.Builder actionDialog = null;
	AlertDialog dialog;
	ListView msglist = null;
	PmItemAdapter adapter;
	ArrayList<PMItem> listData = new ArrayList<PMItem>();
	/**
	 * Keys are the uuids of items already in listData; only presence matters, the value is always
	 * "1".
	 */
	HashMap<String,String> cacheMap = new HashMap<String,String>();
	MyHandler myHandler;
	View footerView;
	int mode = 0;
	/**
	 * 0 when idle; a fetch thread sets it to 1 while it works, and onScrollStateChanged sets it to
	 * 2 before starting its thread.
	 */
	int loading = 0;
	int currentPage = 1;
	/**
	 * Size of listData at the last handler refresh; the handler compares the new size against it
	 * to tell whether a page added anything.
	 */
	int totalNumber = 0;
	int lastInScreen = 0;
	int firstVisibleItem = 0;
	/**
	 * Set to 1 when a fetch adds no new items; this stops scroll paging until reload() resets it.
	 */
	int noMore = 0;
	int showpull = 0;
	GestureDetector mGesture = null;
	int item_index = -1;
	String pm_user_id = null;
	/**
	 * Static, so the delete-mode flag is shared by every MessagePage instance; the finish and
	 * remove buttons toggle it.
	 */
	public static int showDelete = 0;
	Button remove_btn,finish_btn;	
	int pm;
	/**
	 * Incremented by each reload(); threads and messages carrying an older value are ignored.
	 */
	int generation = 0;
	
	public MessagePage(MainActivity parentActivity, View parentView, final ViewFlipper mViewFlipper) {
		this.parentView = parentView;
		this.parentActivity = parentActivity;
		this.mViewFlipper = mViewFlipper;	
		pm = LoadingActivity.prompt.pm;

		TextView navText = (TextView) this.parentView.findViewById(R.id.navText);
		navText.setOnClickListener(this);
		
		finish_btn = (Button)parentView.findViewById(R.id.finish_btn);
		finish_btn.setOnClickListener(this);
		
		remove_btn = (Button)parentView.findViewById(R.id.remove_btn);
		remove_btn.setOnClickListener(this);
		
		LayoutInflater inflater = (LayoutInflater) parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = inflater.inflate(R.layout.listfooter, null, false);
		footerView.setTag(R.string.temp_tag2, "more");
		
		msglist = (ListView) this.parentView.findViewById(R.id.message_list);
		msglist.setOnItemClickListener(this);
		msglist.setOnScrollListener(this);
		msglist.setOnItemLongClickListener(this);
		
		TextView more_btn = (TextView)footerView.findViewById(R.id.more_btn);	
		more_btn.setVisibility(View.GONE);
		
		// The footer is added while hidden and before any setAdapter call, which older ListView
		// versions require.
		footerView.setVisibility(View.GONE);
		msglist.addFooterView(footerView);
		adapter = new PmItemAdapter(parentActivity, listData, this);
		myHandler = new MyHandler(MessagePage.this); 
		// The list is fetched by reload(): MainMessageActivity.onResume calls resume(1) right after
		// onCreate builds this page.
	}
	

	public void resume(int reload) {
		if (reload == 1) {
			reload();
		}
	}
	
	public void reload(){	
		SharedPreferences.Editor mEditor = LoadingActivity.mPerferences.edit();
		mEditor.putString("API_getmypmuser", "1");
		mEditor.commit();
		cacheMap.clear();
		listData.clear();
		// Any MyThread created before this line still holds the old value, so both its posted
		// Runnable and its handler message are discarded.
		generation++;
		totalNumber=0;
		currentPage = 1;
		noMore = 0;
		loading = 0;			
		MainActivityGroup.progressDialog.show();	
		MyThread m = new MyThread();
		m.setWork(1);
		new Thread(m).start();
	}

	/**
	 * Work id 1 fetches the first page, 2 fetches the next page and 3 deletes all messages; gen
	 * captures the generation at construction.
	 */
	class MyThread implements Runnable {
		private int id = 0;
		private int gen = generation;
		public void setWork(int id) {
			this.id = id;
		}

		public void run() {
			final int myid = id;
			
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Message msg = new Message();
			msg.arg1 = gen;
			switch (myid) {
			case 1:
			case 2:
				// Allows only one fetch at a time. A thread that finds a fetch running sends no
				// message, so its caller's progress dialog is dismissed by the running fetch's
				// reply.
				if (loading != 1) {
					loading = 1;
					// A fetch that starts after a reload reads the reset page, so it belongs to it.
					gen = msg.arg1 = generation;

					try {
						msg.obj="0";
						final ArrayList<PMItem> result = HttpRequestApi.getmypmuser(""+currentPage);
						if (result != null) {
							// Appending is posted to myHandler so listData changes only on the
							// handler's thread. Because it is queued before sendMessage, the items
							// are already in listData when case 1 or 2 runs.
							myHandler.post(new Runnable() {
								public void run() {
									if (gen != generation) {
										return;
									}
									for (int i = 0; i < result.size(); i++){
										PMItem item = (PMItem) result.get(i);
										String uid = item.uuid;
										// If page 2 returns a conversation whose uuid came in on
										// page 1, it is skipped, so listData does not grow.
										if(cacheMap.get(uid)==null){
											listData.add(item);
											cacheMap.put(uid, "1");
										}
									}
								}
							});
						}
						msg.what = myid;
						myHandler.sendMessage(msg);
					} catch (Exception e) {
						// The exception text travels in obj and arg1 keeps the generation, so a
						// stale error is dropped like a stale result.
						msg.what = -999;
						msg.obj = e.getMessage();
						myHandler.sendMessage(msg);
					}

				}
				break;
			// The result message keeps the generation captured at construction, but the handler
			// does not check it for what == 3.
			case 3:
				try {
					HttpRequestApi.delallpm("1");
					msg.what = myid;
					myHandler.sendMessage(msg);
				} catch (Exception e) {
					msg.what = -999;
					msg.obj = e.getMessage();
					myHandler.sendMessage(msg);
				}
				break;
			default:
				break;
			}
		}  
	}

	/**
	 * Holds the page only through a WeakReference, so queued messages do not keep it reachable.
	 */
	static class MyHandler extends Handler {
		WeakReference<MessagePage> mPage;
		
		MyHandler(MessagePage page) {
			mPage = new WeakReference<MessagePage>(page);
		}		
		@Override
		public void handleMessage(Message msg) {
			MessagePage thePage = mPage.get();			
			String s = (msg.obj)+"";
			// Messages from an older generation are dropped, except the delete-all reply, which
			// must still trigger its reload.
			if (msg.what != 3 && msg.arg1 != thePage.generation) {
				return;
			}
			switch (msg.what) {
			case -999:
				MyApplication.removeAllNotification();
				CustomToast.makeText(MyApplication.getAppContext(),
					    msg.obj+"", Toast.LENGTH_SHORT).show();
				thePage.loading = 0;
				MainActivityGroup.progressDialog.dismiss();
				break;
			case 1:
				if (Looper.myLooper() == Looper.getMainLooper()){
				    Log.e("Looper", "Main Looper");
				}
				else{
				    Log.e("Looper", "Not Main Looper");
				}
				
				MyApplication.removeAllNotification();
				// Example: with totalNumber 20, page 2 brings listData to 35, so the list
				// refreshes and totalNumber becomes 35. If the page held only duplicates, the size
				// stays 20 and noMore is set.
				if (thePage.listData != null && thePage.listData.size() > thePage.totalNumber) {
					// The first successful load attaches the adapter; later loads only notify it.
					if (thePage.msglist.getAdapter() == null) {
						thePage.msglist.setAdapter(thePage.adapter);
					} else {
						thePage.adapter.notifyDataSetChanged();
					}
					thePage.totalNumber = thePage.listData.size();
					// Restores the scroll position recorded by onScroll or onItemClick, so a
					// refresh does not jump to the top.
					thePage.msglist.setSelection(thePage.firstVisibleItem);
				} else {
					thePage.noMore = 1;
					if (thePage.msglist.getAdapter() != null) {
						thePage.adapter.notifyDataSetChanged();
					}
				}

				MainActivityGroup.progressDialog.dismiss();
				thePage.loading = 0;
				break;
			case 2:
				MyApplication.removeAllNotification();
				if (thePage.listData != null && thePage.listData.size() > thePage.totalNumber) {
					thePage.totalNumber = thePage.listData.size();
					thePage.adapter.notifyDataSetChanged();
				} else {
					thePage.noMore = 1;
				}
				thePage.loading = 0;
				MainActivityGroup.progressDialog.dismiss();
				break;
			case 3:
				thePage.loading = 0;
				MainActivityGroup.progressDialog.dismiss();
				
				// After a delete-all succeeds, the parent group's tip is updated and the list is
				// fetched again from page 1.
				MainActivityGroup mainGroup = ((MainActivityGroup) thePage.parentActivity.getParent());
				mainGroup.setTip("2", "0");
				thePage.reload();
				
				break;				
			default:
				break;
			}
		}
	};

	
	
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Log.v("onScrollStateChanged", "onScrollStateChanged");
		if (view.getId() == R.id.message_list && noMore != 1) {
			// This runs on every scroll-state change, including the change to idle. Example: with
			// first visible 12 and 8 visible rows, lastInScreen is 20; if totalNumber is 20 and
			// nothing is loading, page currentPage+1 is requested.
			if (lastInScreen >= totalNumber && loading == 0) {
				Log.v("loadingMore", "loading more item");
				loading = 2;
				currentPage = currentPage + 1;
				MainActivityGroup.progressDialog.show();
				MyThread m = new MyThread();
				m.setWork(2);
				new Thread(m).start();
			}
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// This count includes the footer row when it is on screen.
		lastInScreen = firstVisibleItem + visibleItemCount;
		this.firstVisibleItem = firstVisibleItem;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index,
			long arg3) {
		int id = parent.getId();
		if (id == R.id.message_list) {
			// The row view's tags carry the other party's uid and username.
			String uid = (String) view.getTag(R.string.temp_tag2);
			String username = (String) view.getTag(R.string.temp_tag3);
			if (uid.equals("18")) {
				Log.v("18", "18");
				Bundle bundle = new Bundle();
				bundle.putString("uid", uid);
				bundle.putString("username", username);
				parentActivity.loadPage("pagesamecity", mViewFlipper, true,
						bundle);
				parentActivity.gotoPage("pagesamecity", mViewFlipper,
						"left2right", true);

			} else {
				// temp_tag4 holds the row's position in listData as a string.
				int position = Integer.parseInt((String) view.getTag(R.string.temp_tag4));
				
				// Saved so the handler can restore this scroll position after the next refresh.
				firstVisibleItem = msglist.getFirstVisiblePosition();
				PMItem pmitem = (PMItem) listData.get(position);
				// Marks the conversation as read locally by setting its unread count to "0" before
				// opening it.
				if (pmitem.newnum != null) {
					Integer.parseInt(pmitem.newnum);
					pmitem.newnum = "0";
					listData.set(position, pmitem);
					adapter.notifyDataSetChanged();
				}

				Bundle bundle = new Bundle();
				bundle.putString("uid", uid);
				bundle.putString("username", username);
				bundle.putString("pm_privacy", "1");

				parentActivity.loadPage("pagepm", mViewFlipper, true, bundle);
				parentActivity.gotoPage("pagepm", mViewFlipper, "left2right",
						true);
			}

		}

	}

	@Override
	public void onClick(View view) {
		int i = view.getId();
		switch (i) {
		case R.id.finish_btn:
			if(showDelete==1) {
				showDelete = 0;
				remove_btn.setVisibility(View.VISIBLE);
				finish_btn.setVisibility(View.GONE);
				
			}	
			msglist.invalidateViews();
			break;
		case R.id.remove_btn:
			if(showDelete==0) {
				showDelete = 1;
				finish_btn.setVisibility(View.VISIBLE);
				remove_btn.setVisibility(View.GONE);
			}	
			msglist.invalidateViews();
			break;
		case R.id.navText:
			mode = 0;
			// Fetches the first page only when nothing has been loaded yet.
			if (totalNumber == 0) {
				MainActivityGroup.progressDialog.show();
				MyThread m = new MyThread();
				m.setWork(1);
				new Thread(m).start();
			}
			break;
		case R.id.more_btn:
			Log.v("START", "START" + loading);
			if (loading == 0) {
				currentPage = currentPage + 1;
				MainActivityGroup.progressDialog.show();
				MyThread m = new MyThread();
				m.setWork(2);
				new Thread(m).start();
			}
			break;
			
		case R.id.deletebtn:
			// The delete button's tags carry the user id and the row index as strings; the
			// confirmed deletion is passed to the background service, labelled "messagepage",
			// which call() checks before reloading.
			pm_user_id = (String)view.getTag(R.string.temp_tag1);
			item_index = Integer.parseInt((String)view.getTag(R.string.temp_tag2));
			AlertDialog.Builder optionDialog = new AlertDialog.Builder(
					parentActivity);
			optionDialog.setMessage("此操作将删除与此人的所有私信记录，确定要删除？");
			optionDialog.setNegativeButton("取消", null);
			optionDialog.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							((MainActivityGroup) parentActivity.getParent()).backgroundService.api_deletepm("messagepage", pm_user_id);
						}
					});
			optionDialog.show();			
			break;
			
		case R.id.deleteicon:
			String tag = (String)view.getTag(R.string.temp_tag1);
			int pos = Integer.parseInt((String)view.getTag(R.string.temp_tag2));
			// ListView children are only the visible rows, so the index is relative to the first
			// visible one. Example: pos 15 with firstVisibleItem 12 gives child 3.
			View myview = (View)msglist.getChildAt((pos-firstVisibleItem));
			Button deletebtn = (Button)myview.findViewById(R.id.deletebtn);
			if(deletebtn.getVisibility()==View.VISIBLE)
			deletebtn.setVisibility(View.GONE);
			else{
				deletebtn.setVisibility(View.VISIBLE);
			}
			
			break;
		case R.id.photoview:
			Log.v("ddd","ddd");
			String uid = (String)view.getTag(R.string.temp_tag2);
			Log.v("photoview","photoview"+ uid);
			Bundle bundle = new Bundle();
			bundle.putString("uid", uid);
			
			// Nothing opens for these two uids; every other uid opens the profile page.
			if(uid.equals("9")||uid.equals("18")){
				
			}else{
				parentActivity.loadPage("pageprofile", mViewFlipper, true,
						bundle);
				parentActivity.gotoPage("pageprofile", mViewFlipper,
						"left2right", true);
			}
			

			break;			
		default:
			break;
		}

	}
	
	/**
	 * "showMessage" always reloads; any other command reloads only when it is "api_deletepm" and
	 * is addressed to "messagepage".
	 */
	public void call(Bundle bd){
		String cmd = bd.getString("cmd");
		if(cmd.equals("showMessage")){
			reload();
		}else{
			if (bd.getString("page").equals("messagepage")) {
				if(cmd.equals("api_deletepm")){
					reload();
				}
			}			
		}
	}

	
	/**
	 * Rows whose uid is "9" or "18" get no menu, but the long press is still consumed. For the
	 * rest, the dialog's ListView carries the row position and the other party's id and name; when
	 * the current user is the sender, the other party is the receiver.
	 */
	public boolean onItemLongClick(AdapterView<?> adapter, final View view, final int index, long arg3)  
    {  
		PMItem pm = listData.get(index);
		if(pm.uid.equals("9")||pm.uid.equals("18")){
			return true;
		}
		AlertDialog.Builder  builder= new AlertDialog.Builder(this.parentActivity);

		builder.setTitle("选择你要进行的操作");      
		String[] items = {"查看",  "删除"};        
		builder.setItems(items, new ChoiceOnClickListener());       
		AlertDialog alert =  builder.create();  
		
    	
    	ListView lv = alert.getListView();
    	boolean issender = pm.senderid.equals(HttpRequestApi.user.uid);  
    	
    	
    	lv.setTag(R.string.temp_tag1,index+"");
    	lv.setTag(R.string.temp_tag2,(issender) ? pm.receiverid : pm.senderid);
    	lv.setTag(R.string.temp_tag3,(issender) ? pm.receiver : pm.sender);    	
		alert.show(); 

    	return true;
    }	
	/**
	 * Reads back the tags set in onItemLongClick. Choice 0 opens the conversation and marks it
	 * read; any other choice asks for confirmation before deleting.
	 */
	private class ChoiceOnClickListener implements DialogInterface.OnClickListener
	{
		private int which = 0;        
		
		public int getWhich(){
		    return which;
		}
		        
		@Override        
		public void onClick(DialogInterface dialogInterface, int which)
		{
		    this.which = which;
		    AlertDialog alert = (AlertDialog) dialogInterface;
		    ListView lv = alert.getListView();
		    int position = Integer.parseInt((String)lv.getTag(R.string.temp_tag1));
		    String uid = (String)lv.getTag(R.string.temp_tag2);
		    String username = (String)lv.getTag(R.string.temp_tag3);
		    
			if(which==0){
		        if (uid.equals("18")) {
					Log.v("18", "18");
					Bundle bundle = new Bundle();
					bundle.putString("uid", uid);
					bundle.putString("username", "老乡汇");
					parentActivity.loadPage("pagesamecity", mViewFlipper, true,
							bundle);
					parentActivity.gotoPage("pagesamecity", mViewFlipper,
							"left2right", true);

				} else {
					PMItem pmitem = (PMItem) listData.get(position);
					if (pmitem.newnum != null) {
						Integer.parseInt(pmitem.newnum);
						pmitem.newnum = "0";
						listData.set(position, pmitem);
						adapter.notifyDataSetChanged();
					}

					Bundle bundle = new Bundle();
					bundle.putString("uid", uid);
					bundle.putString("username", username);
					bundle.putString("pm_privacy", "1");

					parentActivity.loadPage("pagepm", mViewFlipper, true, bundle);
					parentActivity.gotoPage("pagepm", mViewFlipper, "left2right",
							true);
				}
		    }else{
		    	//delete
		    	PMItem item = listData.get(position);
		    	// Stored in fields because the confirm button's listener runs later and reads
		    	// pm_user_id.
		    	pm_user_id = uid;
		    	item_index = position;		    	
		    	AlertDialog.Builder optionDialog = new AlertDialog.Builder(
						parentActivity);
				optionDialog.setMessage("此操作将删除与此人的所有私信记录，确定要删除？");
				optionDialog.setNegativeButton("取消", null);
				optionDialog.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								((MainActivityGroup) parentActivity.getParent()).backgroundService.api_deletepm("messagepage", pm_user_id);
							}
						});
				optionDialog.show();	    	
		    }		    
		}     
    }	 

}
