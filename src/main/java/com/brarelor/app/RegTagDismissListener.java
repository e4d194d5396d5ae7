/*
 * Click handler for a ConfirmDialog: it stores reg_tag as false in the app preferences, then
 * closes the dialog; apply writes in the background, but later reads see false at once.
 */
package com.brarelor.app;

import android.view.View;

import com.brarelor.app.widget.ConfirmDialog;

final class RegTagDismissListener
  implements android.view.View.OnClickListener
{
  private ConfirmDialog dialog;

  RegTagDismissListener(MainActivity paramMainActivity, ConfirmDialog paramConfirmDialog)
  {
    this.dialog = paramConfirmDialog;
  }

  public final void onClick(View paramView)
  {
    MyApp._perferences().edit().putBoolean("reg_tag", false).apply();
    this.dialog.dismiss();
  }
}
