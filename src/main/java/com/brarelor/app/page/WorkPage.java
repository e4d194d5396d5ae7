/*
 * Lets the user pick a work entry from the shared dictionary and saves it to the server profile.
 * The constructor loads every `AibaDictionary.work_map` value into the list, sorted by numeric id,
 * and pre-fills the text field with the current user's entry. A row tap changes only the local
 * `profile` copy. Save runs `MyThread` off the UI thread, and `MyHandler` reports the outcome back
 * on the thread that built it. The global `HttpRequestApi.user` is updated only after a success
 * message.
 */
package com.brarelor.app.page;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.brarelor.app.MainActivity;
import com.brarelor.app.MainActivityGroup;
import com.brarelor.app.Page;
import com.brarelor.app.R;
import com.brarelor.app.adapter.WorkItemAdapter;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.model.User;
import com.brarelor.app.model.Work;
import com.brarelor.app.util.AibaDictionary;
import com.brarelor.app.widget.CustomToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;

public class WorkPage extends Page implements View.OnClickListener,AdapterView.OnItemClickListener {
	/**
	 * 1 while a save request is in progress and 0 otherwise; it is written under the page's
	 * monitor in the worker and reset by the handler.
	 */
	int loading=0;
	User profile = null;ListView work_list;WorkItemAdapter adapter;ArrayList<Work> listData= new ArrayList<Work>();EditText input;
	MyHandler myHandler;
	public WorkPage(MainActivity activity,View view,ViewFlipper vf,Bundle para) {
		parentView = view;
		parentActivity = activity;
		this.mViewFlipper= vf;
		View back_btn = parentView.findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		
		// A separate `User` holding only the work id, so the global user stays unchanged until the
		// server confirms the save.
		profile = new User();
		profile.work = HttpRequestApi.user.work;
		work_list = (ListView)parentView.findViewById(R.id.work_list);
		input = (EditText)parentView.findViewById(R.id.input);
		
		if(AibaDictionary.work_map.containsKey(profile.work)) {
			input.setText(AibaDictionary.work_map.get(profile.work).name);
		}
		
		Iterator<Map.Entry<String, Work>> entries = AibaDictionary.work_map.entrySet().iterator();
		
		while (entries.hasNext()) {
		    Map.Entry<String, Work> thisEntry = entries.next();
		    listData.add(thisEntry.getValue());
		}
		
		// Ids are parsed as integers, so "10" sorts after "9"; a non-numeric id would throw
		// `NumberFormatException` here.
		Collections.sort(listData,new Comparator<Work>() {
			@Override
			public int compare(Work o1, Work o2) {
				int id1 = Integer.parseInt(o1.id);
				int id2 = Integer.parseInt(o2.id);
				return id1>id2 ? 1 : -1;
			}
		});
		
		adapter = new WorkItemAdapter(parentActivity, listData);
		work_list.setAdapter(adapter);
		work_list.setOnItemClickListener(this);
		
		TextView save_btn = (TextView)parentView.findViewById(R.id.save_btn);
		save_btn.setOnClickListener(this);
		myHandler = new MyHandler(this);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Each row's view carries its dictionary key under `temp_tag2`, which is also the key used
		// to look up the name shown.
		String id = (String)arg1.getTag(R.string.temp_tag2);
		input.setText(AibaDictionary.work_map.get(id).name);
		this.profile.work = id;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			parentActivity.goPrevious();
			break;
		case R.id.save_btn:
			// The dialog is dismissed only by `MyHandler`, after either message type.
			MainActivityGroup.progressDialog.show();
			MyThread m = new MyThread();
			m.setWork(1);
			new Thread(m).start();
			break;

		default:
			break;
		}
	}

	// NOTIFY MAIN UI THREAD
	static class MyHandler extends Handler {
		/**
		 * A weak reference lets the page be collected while messages are still queued; such
		 * messages are then dropped.
		 */
		WeakReference<WorkPage> mPage;
 
		MyHandler(WorkPage page) {
			mPage = new WeakReference<WorkPage>(page);
		}
 
		@Override
		public void handleMessage(Message msg) {
 
			WorkPage thePage = mPage.get();
			
			if (thePage == null) return;
			switch (msg.what) {
			case 1:
				CustomToast.makeText(thePage.parentActivity, "更新成功", Toast.LENGTH_SHORT).show();
				MainActivityGroup.progressDialog.dismiss();
				thePage.loading = 0;
				// The global user is overwritten only here, after the request returned without
				// throwing.
				HttpRequestApi.user.work = thePage.profile.work;
				// Returns with argument 1, unlike the plain back button.
				thePage.parentActivity.goPrevious(1);
				break;
			case -999:
				CustomToast.makeText(thePage.parentActivity, msg.obj+"", Toast.LENGTH_SHORT).show();
				MainActivityGroup.progressDialog.dismiss();
				thePage.loading = 0;
				break;
			}
		}
	}
	
	class MyThread implements Runnable {

		private int id = 0;

		public void setWork(int id) {
			this.id = id;
		}

		@Override
		public void run() {
			int myid = id;
			try {
				// The short delay lets the progress dialog appear before the request starts.
				Thread.sleep(100);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			Message msg = new Message();
			switch (myid) {
			case 1:
				boolean start;
				// The check and the set happen under one lock, so two quick save taps start at
				// most one request.
				synchronized (WorkPage.this) {
					start = loading!=1;
					if(start) loading = 1;
				}
				if(start){
					try {
						// only send the update when a work was chosen and it changed (a new member has none yet)
						if(profile.work != null && !profile.work.equals(HttpRequestApi.user.work))
							HttpRequestApi.updateProfile(profile);
						// Success is reported even when no request was sent because the choice was
						// unchanged or null.
						msg.what = myid;
						myHandler.sendMessage(msg);
					} catch (Exception e) {
						// Any exception from the request becomes a -999 message carrying its text
						// for the toast.
						msg.what = -999;
						msg.obj = e.getMessage();
						myHandler.sendMessage(msg);
					}
				}
				break;
			}	

		}
	}
}
