package com.brarelor.app.fragment;

import android.os.AsyncTask;

import com.brarelor.app.adapter.PmItemAdapter;
import com.brarelor.app.data.ApiService;
import com.brarelor.app.model.PMItem;
import com.brarelor.app.widget.AppToast;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Type 1 loads the conversation list from the server, page after page until a page brings no new
 * conversation, and shows it in the fragment's list.
 */
final class LoadMessagesTask extends AsyncTask<Integer, Void, Boolean> {
	private MessageFragment2 fragment;
	private ArrayList<PMItem> result = new ArrayList<PMItem>();
	private String errorMessage = "操作失败";

	private LoadMessagesTask(MessageFragment2 fragment) {
		this.fragment = fragment;
	}

	LoadMessagesTask(MessageFragment2 fragment, byte ignored) {
		this(fragment);
	}

	@Override
	protected Boolean doInBackground(Integer... params) {
		try {
			HashSet<String> seen = new HashSet<String>();
			for (int page = 1;; page++) {
				ArrayList<PMItem> items = ApiService.getmypmuser("" + page);
				int added = 0;
				for (int i = 0; items != null && i < items.size(); i++) {
					// One row per conversation partner, as the server may repeat one across pages.
					if (seen.add(items.get(i).uuid)) {
						result.add(items.get(i));
						added++;
					}
				}
				if (added == 0)
					break;
			}
		} catch (Exception e) {
			errorMessage = e.getMessage();
			return false;
		}
		return true;
	}

	@Override
	protected void onPostExecute(Boolean success) {
		if (!success) {
			AppToast.makeText(errorMessage);
			return;
		}
		fragment.lastReloadTime = System.currentTimeMillis();
		fragment.firstLoad = false;
		fragment.items.clear();
		fragment.items.addAll(result);
		if (!fragment.isAdded())
			return;
		if (fragment.adapter == null) {
			fragment.adapter = new PmItemAdapter(fragment.getActivity(), fragment.items, fragment, null);
			fragment.messageList.setAdapter(fragment.adapter);
		} else {
			fragment.adapter.notifyDataSetChanged();
		}
	}
}
