/*
 * Runs one VIP-screen request per execution, chosen by the step integer. Step 1 loads payment
 * methods, step 2 loads the VIP discount into the fragment, step 3 claims the kick ticket, and
 * step 4 checks whether a ticket can still be claimed. Steps chain through onPostExecute, each in
 * a new task instance because an AsyncTask executes once. A successful step 1 shows payments and
 * starts step 2. A successful step 2 starts step 4 for VIP users and reveals the content for
 * others. Any failure toasts the stored error message and dismisses the activity's progress
 * dialog.
 */
package com.brarelor.app.fragment;

import android.os.AsyncTask;
import android.view.View;

import com.brarelor.app.activity.VipShopListActivity;
import com.brarelor.app.common.ApiException;
import com.brarelor.app.data.ApiService;
import com.brarelor.app.widget.AppToast;

import java.util.List;

final class VipTicketTask extends AsyncTask {
  private boolean ticketAvailable;
  private String errorMessage;
  private VipShopListFragment owner;
  private List payments;
  // 1 payments, 2 discount, 3 claim kick ticket, 4 ticket status
  private int step;

  private VipTicketTask(VipShopListFragment fragment) {
    super();
    this.step = -1;
    this.errorMessage = "";
    this.owner = fragment;
  }

  VipTicketTask(VipShopListFragment fragment, byte ignored) {
    this(fragment);
  }

  private Boolean runStep(Integer... args) {
    this.step = args[0];
    switch(this.step) {
      case 1: {
        try {
          this.payments = ApiService.getPayMent();
        }
        catch(ApiException e) {
          e.printStackTrace();
          this.errorMessage = e.getMessage();
          return Boolean.valueOf(false);
        }
        break;
      }
      case 2: {
        try {
          // Written into the fragment from the background thread. onDiscountLoaded is called only
          // after this step succeeds.
          this.owner.vipDiscount = ApiService.getVipDiscount();
        }
        catch(ApiException e) {
          e.printStackTrace();
          this.errorMessage = e.getMessage();
          return Boolean.valueOf(false);
        }
        break;
      }
      case 3: {
        try {
          // Steps 3 and 4 keep only the exception message for the toast and print no stack trace.
          ApiService.singInVip();
        }
        catch(ApiException e) {
          this.errorMessage = e.getMessage();
          return Boolean.valueOf(false);
        }
        break;
      }
      case 4: {
        try {
          this.ticketAvailable = ApiService.checkGetTickStatus();
        }
        catch(ApiException e) {
          this.errorMessage = e.getMessage();
          return Boolean.valueOf(false);
        }
        break;
      }
    }

    return Boolean.valueOf(true);
  }

  @Override  // android.os.AsyncTask
  protected final Object doInBackground(Object[] args) {
    return this.runStep(((Integer[])args));
  }

  @Override  // android.os.AsyncTask
  protected final void onPostExecute(Object res) {
    Boolean b = (Boolean)res;
    super.onPostExecute(((Boolean)b));
    if(b.booleanValue()) {
      switch(this.step) {
        case 1: {
          this.owner.showPayments(this.payments);
          // Step 2 starts only after payments are shown, so the two requests run one after the
          // other.
          new VipTicketTask(this.owner).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{2});
          return;
        }
        case 2: {
          // Non-VIP users skip the ticket check, so the content is revealed and the dialog
          // dismissed here. For VIP users, step 4 does both.
          if(ApiService._user().vip_status.equals("1")) {
            new VipTicketTask(this.owner).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{4});
          }else {
            this.owner.contentLayout.setVisibility(View.VISIBLE);
            if(this.owner.getActivity() != null) {
              ((VipShopListActivity)this.owner.getActivity()).progressDialog.dismiss();
            }
          }

          this.owner.onDiscountLoaded();
          return;
        }
        case 3: {
          if(this.owner.getActivity() != null) {
            ((VipShopListActivity)this.owner.getActivity()).progressDialog.dismiss();
          }

          this.owner.tickButton.setText("已领取");
          this.owner.tickButton.setEnabled(false);
          // kick_times is kept as a decimal string. For example, "2" becomes "5". parseInt throws
          // NumberFormatException if the stored value is not numeric.
          ApiService._user().kick_times = "" + (Integer.parseInt(ApiService._user().kick_times) + 3);
          AppToast.makeText("领取成功");
          return;
        }
        case 4: {
          boolean enabled = true;
          // The button is enabled exactly when a ticket is available. When none is available, it
          // shows the same label that step 3 sets after a successful claim.
          if(!this.ticketAvailable) {
            enabled = false;
          }

          this.owner.tickButton.setEnabled(enabled);
          String label = this.ticketAvailable ? "立即领取" : "已领取";
          this.owner.tickButton.setText(label);
          this.owner.contentLayout.setVisibility(View.VISIBLE);
          if(this.owner.getActivity() != null) {
            ((VipShopListActivity)this.owner.getActivity()).progressDialog.dismiss();
          }

          return;
        }
        default: {
          return;
        }
      }
    }

    // Reached by every failed step, so a failed step 1 never starts step 2.
    AppToast.makeText(this.errorMessage);
    if(this.owner.getActivity() != null) {
      ((VipShopListActivity)this.owner.getActivity()).progressDialog.dismiss();
    }
  }
}
