package com.brarelor.app;

import android.content.Intent;
import android.view.View;

import com.brarelor.app.activity.SendStatusActivity;

final class SendStatusClickListener
  implements android.view.View.OnClickListener
{
  private MainActivity activity;

  SendStatusClickListener(MainActivity paramMainActivity)
  {
    this.activity = paramMainActivity;
  }

  /**
   * Starts SendStatusActivity on top of the main screen.
   */
  public final void onClick(View paramView)
  {
	Intent intent = new Intent(this.activity, SendStatusActivity.class);
    this.activity.startActivity(intent);
  }
}
