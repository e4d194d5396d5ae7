package com.brarelor.app.activity;

import android.content.Intent;
import android.view.View;

/** "开通会员" on the profile screen: opens the VIP shop, where membership is bought. */
final class VipClickListener implements View.OnClickListener {
	private final H6ProfileActivity activity;

	VipClickListener(H6ProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, VipShopListActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		activity.startActivity(intent);
	}
}
