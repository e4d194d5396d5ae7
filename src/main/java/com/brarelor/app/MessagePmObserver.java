/*
 * Content observer for private message changes: it sets tab 2's badge from
 * AppUtils.api_getpmcount(), then reloads the messages fragment if tab 2 is showing it, otherwise
 * sets messageNeedsReload so MainPageChangeListener reloads it when page 2 is next selected.
 */
package com.brarelor.app;

import android.database.ContentObserver;
import android.os.Handler;

import com.brarelor.app.common.Logger;
import com.brarelor.app.data.AppUtils;
import com.brarelor.app.fragment.MessageFragment2;

final class MessagePmObserver extends ContentObserver
{
  private MainActivity activity;

  MessagePmObserver(MainActivity paramMainActivity, Handler paramHandler)
  {
    super(paramHandler);
    this.activity = paramMainActivity;
  }

  public final void onChange(boolean paramBoolean)
  {
    this.activity.setTip(2, AppUtils.api_getpmcount());
    Logger.e("MessageFragment", "pmObserver");
    if ((this.activity.currentTab == 2) && ((this.activity.pagerAdapter.getCurrentFragment() instanceof MessageFragment2)))
    {
        ((MessageFragment2)this.activity.pagerAdapter.getCurrentFragment()).reload();
    }
    else
    {
        this.activity.messageNeedsReload = true;
    }
  }
}
