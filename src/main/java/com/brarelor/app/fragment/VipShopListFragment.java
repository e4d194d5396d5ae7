package com.brarelor.app.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarelor.app.R;
import com.brarelor.app.activity.VipShopListActivity;
import com.brarelor.app.common.VipBanner;
import com.brarelor.app.common.VipProduct;
import com.brarelor.app.widget.ImageLoader;

import java.util.List;

/**
 * The VIP shop: the server's VIP offers (VipTicketTask steps 1, 2 and, for VIP users, 4), the offer
 * on sale as a banner, and the VIP-only kick ticket. Buying is handed to the host through callback.
 */
public class VipShopListFragment extends Fragment {
	VipBanner vipDiscount;
	View contentLayout;
	TextView tickButton;
	ImageView bannerImage;
	View bannerClose;
	View bannerLayout;
	View.OnClickListener clickListener;
	MessagePipe callback;
	private LinearLayout productList;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		callback = (MessagePipe) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_vip_shop_list, container, false);
		clickListener = new VipShopClickListener(this);
		contentLayout = view.findViewById(R.id.vip_list_content);
		productList = (LinearLayout) view.findViewById(R.id.vip_list_products);
		tickButton = (TextView) view.findViewById(R.id.vip_list_tick_btn);
		bannerLayout = view.findViewById(R.id.vip_list_banner_layout);
		bannerImage = (ImageView) view.findViewById(R.id.vip_list_banner);
		bannerClose = view.findViewById(R.id.vip_list_banner_close);
		tickButton.setOnClickListener(clickListener);
		view.findViewById(R.id.vip_list_bottom).setOnClickListener(clickListener);
		((VipShopListActivity) getActivity()).progressDialog.show("加载中...");
		new VipTicketTask(this, (byte) 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{1});
		return view;
	}

	/** One row per offer; its buy button carries the offer as tag. */
	void showPayments(List payments) {
		productList.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		for (Object o : payments) {
			VipProduct product = (VipProduct) o;
			View item = inflater.inflate(R.layout.vip_list_item, productList, false);
			((TextView) item.findViewById(R.id.vip_item_desc)).setText(product.getDescription());
			((TextView) item.findViewById(R.id.vip_item_price)).setText("¥" + product.getPrice());
			View buy = item.findViewById(R.id.vip_item_buy);
			buy.setTag(product);
			buy.setOnClickListener(clickListener);
			productList.addView(item);
		}
	}

	/** Loads the banner of the offer on sale; VipBannerImageCallback shows it once the image is in. */
	void onDiscountLoaded() {
		if (vipDiscount == null || vipDiscount.getImage() == null) {
			return;
		}
		ImageLoader.obtain().setUrl(bannerImage, vipDiscount.getImage(), null,
				new VipBannerImageCallback(this, vipDiscount));
	}
}
