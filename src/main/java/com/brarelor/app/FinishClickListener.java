/*
 * Click handler that finishes the MainActivity given to its constructor on each click, closing
 * that screen.
 */
package com.brarelor.app;

import android.view.View;

final class FinishClickListener
  implements android.view.View.OnClickListener
{
  private MainActivity activity;

  FinishClickListener(MainActivity paramMainActivity)
  {
    this.activity = paramMainActivity;
  }

  public final void onClick(View paramView)
  {
	this.activity.finish();
  }
}
