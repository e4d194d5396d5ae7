package com.brarelor.app;

import android.content.Intent;
import android.view.View;

import com.brarelor.app.activity.PublishWishActivity;

final class SendStatusClickListener
  implements android.view.View.OnClickListener
{
  private MainActivity activity;

  SendStatusClickListener(MainActivity paramMainActivity)
  {
    this.activity = paramMainActivity;
  }

  /**
   * Starts the status (wish) publishing screen on top of the main screen.
   */
  public final void onClick(View paramView)
  {
	Intent intent = new Intent(this.activity, PublishWishActivity.class);
    this.activity.startActivity(intent);
  }
}
