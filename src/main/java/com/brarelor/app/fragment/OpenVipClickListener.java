package com.brarelor.app.fragment;

import android.content.Intent;
import android.view.View;

import com.brarelor.app.activity.VipShopListActivity;

/**
 * "开通会员": opens the VIP shop, where membership is bought.
 */
final class OpenVipClickListener implements View.OnClickListener {
	private XunYuanFragment fragment;

	OpenVipClickListener(XunYuanFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.getActivity(), VipShopListActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// 9121 is the request XunYuanFragment.onActivityResult checks the VIP status for.
		fragment.startActivityForResult(intent, 9121);
	}
}
