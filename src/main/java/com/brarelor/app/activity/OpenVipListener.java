package com.brarelor.app.activity;

import android.content.Intent;
import android.view.View;

/** "开通会员" in the VIP dialog: opens the VIP shop; PMActivity reloads when it comes back (987). */
final class OpenVipListener implements View.OnClickListener {
	private final PMActivity activity;

	OpenVipListener(PMActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent(activity, VipShopListActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		activity.startActivityForResult(i, 987);
	}
}
