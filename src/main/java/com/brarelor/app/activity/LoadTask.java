package com.brarelor.app.activity;

import android.os.AsyncTask;
import android.view.View;

import com.brarelor.app.api.SWDataProvider;
import com.brarelor.app.common.Logger;
import com.brarelor.app.model.SWArray;
import com.brarelor.app.model.UserWish;

/** Loads the given page of the shown user's wishes and shows the newest; with none the row is hidden. */
final class LoadTask extends AsyncTask<Integer, Void, UserWish> {
	private final H6ProfileActivity activity;
	private boolean failed;

	LoadTask(H6ProfileActivity activity, byte unused) {
		this.activity = activity;
	}

	@Override
	protected UserWish doInBackground(Integer... params) {
		try {
			SWArray wishes = SWDataProvider.userWishList(activity.targetUid, params[0]);
			if (wishes != null && wishes.count() > 0) {
				return new UserWish(wishes.objectAtIndex(0).dictionaryValue());
			}
		} catch (Exception e) {
			Logger.e("LoadTask", "" + e.getMessage());
			failed = true;
		}
		return null;
	}

	@Override
	protected void onPostExecute(UserWish wish) {
		if (activity.isFinishing() || failed) {
			return;
		}
		if (wish != null) {
			activity.wishLayout.setVisibility(View.VISIBLE);
			H6ProfileActivity.showWish(activity, wish);
		} else {
			activity.wishLayout.setVisibility(View.GONE);
		}
	}
}
