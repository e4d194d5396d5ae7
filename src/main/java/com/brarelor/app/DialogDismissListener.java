/*
 * Click handler that closes the activity's pay dialog; it reads payDialog at click time, so
 * showPayDialog must have set it first.
 */
package com.brarelor.app;

import android.view.View;

final class DialogDismissListener
  implements View.OnClickListener
{
  private MyBasicActivity activity;

  DialogDismissListener(MyBasicActivity paramMyBasicActivity)
  {
	  this.activity = paramMyBasicActivity;
  }

  public final void onClick(View paramView)
  {
	this.activity.payDialog.dismiss();
  }
}
