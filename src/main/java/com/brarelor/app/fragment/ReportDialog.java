package com.brarelor.app.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;

import com.brarelor.app.activity.H6ProfileActivity;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.api.SWDataProvider;
import com.brarelor.app.widget.AppToast;

/**
 * Report dialog of the profile screen for the user in ARG_UID: a reason (1-4) reports the user,
 * the last entry blocks them (on the backend and on the chat server). A report that went through
 * marks the profile (setBlackSuccess).
 */
public class ReportDialog extends DialogFragment implements DialogInterface.OnClickListener {
	public static final String ARG_UID = "uid";

	private static final String[] ITEMS = { "骚扰信息", "色情信息", "个人资料不当", "盗用他人资料", "加入黑名单" };

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity()).setTitle("举报该用户").setItems(ITEMS, this)
				.setNegativeButton("取消", null).create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String uid = getArguments() != null ? getArguments().getString(ARG_UID) : null;
		if (uid != null) {
			new ReportTask(getActivity(), uid, which).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/** Sends the report (the reason alone: it does not block) or the block (type "1"). */
	private static final class ReportTask extends AsyncTask<Void, Void, String> {
		private final Activity activity;
		private final String uid;
		private final int which;

		ReportTask(Activity activity, String uid, int which) {
			this.activity = activity;
			this.uid = uid;
			this.which = which;
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				if (which < ITEMS.length - 1) {
					SWDataProvider.reportUser(uid, which + 1);
				} else {
					HttpRequestApi.blackuser(uid, "1", null);
				}
				return null;
			} catch (Exception e) {
				return "" + e.getMessage();
			}
		}

		@Override
		protected void onPostExecute(String error) {
			if (error != null) {
				AppToast.makeText(error);
				return;
			}
			AppToast.makeText(which < ITEMS.length - 1 ? "举报成功" : "已加入黑名单");
			if (which < ITEMS.length - 1 && activity instanceof H6ProfileActivity) {
				((H6ProfileActivity) activity).setBlackSuccess();
			}
		}
	}
}
