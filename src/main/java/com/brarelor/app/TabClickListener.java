/*
 * Switches MainActivity's tab from the clicked button: a known button selects a tabHost tab,
 * records currentTab and sets the toolbar title, then viewPager moves to currentTab.
 */
package com.brarelor.app;

import android.view.View;

final class TabClickListener
  implements android.view.View.OnClickListener
{
  private MainActivity activity;

  TabClickListener(MainActivity paramMainActivity)
  {
    this.activity = paramMainActivity;
  }

  public final void onClick(View paramView)
  {
    switch (paramView.getId())
    {
    default:
      break;
    case R.id.tab0_btn:
    	this.activity.tabHost.setCurrentTab(0);
    	this.activity.currentTab = 0;
    	this.activity.getToolBarHelper().setTitle("寻缘广场");
      break;
    case R.id.tab1_btn:
    	this.activity.currentTab = 1;
    	this.activity.tabHost.setCurrentTab(1);
        this.activity.getToolBarHelper().setTitle("动态");
      break;
    // For the last two buttons the tabHost index and currentTab differ: tab4_btn picks tabHost 3
    // but page 2, and tab5_btn tabHost 4 but page 3. The observers and receivers compare against
    // currentTab.
    case R.id.tab4_btn:
    	this.activity.tabHost.setCurrentTab(3);
    	this.activity.currentTab = 2;
        this.activity.getToolBarHelper().setTitle("消息");
      break;
    case R.id.tab5_btn:
    	this.activity.tabHost.setCurrentTab(4);
    	this.activity.currentTab = 3;
        this.activity.getToolBarHelper().setTitle("我");
    }
    // Runs for any clicked id, so an unknown button reselects the current page; false skips the
    // scroll animation.
    this.activity.viewPager.setCurrentItem(this.activity.currentTab, false);
  }
}
