/*
 * Reloads the messages page lazily: selecting page 2 while MainActivity.messageNeedsReload is set
 * reloads that MessageFragment2 and clears the flag.
 */
package com.brarelor.app;

import android.support.v4.view.ViewPager;

import com.brarelor.app.fragment.MessageFragment2;

final class MainPageChangeListener
  implements ViewPager.OnPageChangeListener
{
  private MainActivity activity;

  MainPageChangeListener(MainActivity paramMainActivity)
  {
    this.activity = paramMainActivity;
  }

  public final void onPageScrollStateChanged(int paramInt)
  {
  }

  public final void onPageScrolled(int paramInt1, float paramFloat, int paramInt2)
  {
  }

  public final void onPageSelected(int paramInt)
  {
    // instantiateItem hands back the adapter's existing fragment for position 2 when it has one,
    // so the reload reaches the page on screen.
    if ((paramInt == 2) && (this.activity.messageNeedsReload))
    {
        ((MessageFragment2)this.activity.pagerAdapter.instantiateItem(this.activity.viewPager, 2)).reload();
        this.activity.messageNeedsReload = false;
    }
  }
}
