package com.brarelor.app.fragment;

import android.os.AsyncTask;
import android.view.View;

import com.brarelor.app.api.Config;
import com.brarelor.app.api.SWDataProvider;
import com.brarelor.app.data.ApiService;
import com.brarelor.app.provider.Messages;
import com.brarelor.app.widget.AppToast;

import java.util.ArrayList;

/**
 * "确定" of the delete dialog: deletes the messages with each uid of the list on the server and in
 * the messages provider, then loads the message list again.
 */
class ConfirmDeleteItemListener implements View.OnClickListener {
	private MessageFragment2 fragment;
	private ArrayList uids;

	ConfirmDeleteItemListener(MessageFragment2 fragment, ArrayList uids) {
		this.fragment = fragment;
		this.uids = uids;
	}

	@Override
	public void onClick(View v) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					for (Object uid : uids) {
						SWDataProvider.deleteAllPM((String) uid);
						String peer = uid + "@" + Config.CHAT_SERVICE, me = ApiService._uid() + "@" + Config.CHAT_SERVICE;
						fragment.getActivity().getContentResolver().delete(Messages.Message.CONTENT_URI,
								"(fromuser=? AND touser=?) OR (fromuser=? AND touser=?)", new String[] { peer, me, me, peer });
					}
				} catch (Exception e) {
					return e.getMessage() != null ? e.getMessage() : "操作失败";
				}
				return null;
			}

			@Override
			protected void onPostExecute(String error) {
				if (error != null)
					AppToast.makeText(error);
				// Forces the reload whatever the provider's last update.
				fragment.lastReloadTime = 0;
				fragment.reload();
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
