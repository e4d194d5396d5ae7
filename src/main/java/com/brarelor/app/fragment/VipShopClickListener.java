/*
 * Routes clicks on the VIP shop screen by view id. For users whose vip_status is "1", the
 * kick-ticket button starts VipTicketTask step 3; other users get a one-button dialog instead. Buy
 * and banner clicks read a VipProduct or VipBanner from the view tag and pass its fields to the
 * fragment callback. The close button hides the banner, and the bottom bar sends message 2. Other
 * ids do nothing.
 */
package com.brarelor.app.fragment;

import android.os.AsyncTask;
import android.view.View;

import com.brarelor.app.R;
import com.brarelor.app.activity.VipShopListActivity;
import com.brarelor.app.common.VipBanner;
import com.brarelor.app.common.VipProduct;
import com.brarelor.app.data.ApiService;
import com.brarelor.app.widget.ConfirmDialog;

final class VipShopClickListener implements View.OnClickListener {
  private VipShopListFragment fragment;

  VipShopClickListener(VipShopListFragment fragment) {
    super();
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view) {
    VipProduct vipProduct;
    VipBanner banner;
    switch(view.getId()) {
      case R.id.vip_list_tick_btn: {
        if(ApiService._user().vip_status.equals("1")) {
          ((VipShopListActivity)this.fragment.getActivity()).progressDialog.show("领取中...");
          // The progress dialog shown here is dismissed by VipTicketTask when step 3 finishes, on
          // both success and failure, as long as the activity is still attached.
          new VipTicketTask(this.fragment, ((byte)0)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{3});
        }else {
          ConfirmDialog dialog = new ConfirmDialog(this.fragment.getActivity());
          dialog.setMessage("开通会员免费领取踢人特权哦");
          dialog.btnEnter("确定", null);
          dialog.show();
        }

        return;
      }
      case R.id.vip_item_buy: {
        vipProduct = (VipProduct)view.getTag();
        // The buy button's tag must hold a VipProduct for this cast to succeed.
        this.fragment.callback.message(1, vipProduct.getDescription(), 1, vipProduct.getType(), vipProduct.getPrice(), vipProduct.getWhetherDiscount(), 1);
        return;
      }
      case R.id.vip_list_banner: {
        banner = (VipBanner)view.getTag();
        // Unlike the product path, banners always pass 1 as the discount flag.
        this.fragment.callback.message(1, banner.getTitle(), 1, banner.getVip_type(), banner.getPrice(), 1, 1);
        return;
      }
      case R.id.vip_list_banner_close: {
        this.fragment.bannerLayout.setVisibility(View.GONE);
        return;
      }
      case R.id.vip_list_bottom: {
        this.fragment.callback.message(2);
        return;
      }
    }
  }
}
