/*
 * Broadcast receiver for MainActivity that acts only on intents whose "cmd" extra is "getPrompts".
 * When BackgroundService.prompts.noticeCount differs from lastNoticeCount, a WishListBaseFragment
 * shown on tab 1 refreshes itself; otherwise a NoticeInfoTask step 1 fetches the count. It then
 * sets tab 3's badge from profileCount and, while tab 3 shows UserInfoFragment, passes it "push".
 */
package com.brarelor.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.brarelor.app.fragment.UserInfoFragment;
import com.brarelor.app.fragment.WishListBaseFragment;
import com.brarelor.app.service.BackgroundService;

final class PromptsReceiver extends BroadcastReceiver
{
  private MainActivity activity;

  PromptsReceiver(MainActivity paramMainActivity)
  {
	this.activity = paramMainActivity;
  }

  public final void onReceive(Context paramContext, Intent paramIntent)
  {
    if ("getPrompts".equals(paramIntent.getStringExtra("cmd")))
    {
      if (this.activity.lastNoticeCount != BackgroundService.prompts.noticeCount)
      {
      	if (this.activity.currentTab == 1 )
      	{
      		if (this.activity.pagerAdapter.getCurrentFragment() instanceof WishListBaseFragment){
      			((WishListBaseFragment)this.activity.pagerAdapter.getCurrentFragment()).callBackTip();
      		} else {
      			// THREAD_POOL_EXECUTOR lets the fetch run alongside other AsyncTasks instead of
      			// queueing behind them on the serial executor.
      			new NoticeInfoTask(activity, (byte)0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[] { Integer.valueOf(1) });
      		}
      	} else {
      		new NoticeInfoTask(activity, (byte)0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[] { Integer.valueOf(1) });
      	}
      }
      this.activity.setTip(3, BackgroundService.prompts.profileCount);
      if ((this.activity.currentTab == 3) && ((this.activity.pagerAdapter.getCurrentFragment() instanceof UserInfoFragment)))
      {
    	((UserInfoFragment)this.activity.pagerAdapter.getCurrentFragment()).callBack("push");
      }
    }
  }
}
