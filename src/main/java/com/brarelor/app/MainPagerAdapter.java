/*
 * Supplies the four main tab pages to a ViewPager and remembers which fragment is primary. getItem
 * builds a new fragment by class name for positions 0 to 3, and setPrimaryItem records the
 * fragment the pager shows, which MessagePmObserver and PromptsReceiver read through
 * getCurrentFragment.
 */
package com.brarelor.app;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.brarelor.app.fragment.MessageFragment2;
import com.brarelor.app.fragment.UserInfoFragment;
import com.brarelor.app.fragment.WishListBaseFragment;
import com.brarelor.app.fragment.XunYuanFragment;

final class MainPagerAdapter extends FragmentStatePagerAdapter
{
  private Context context;
  private Fragment currentFragment;

  public MainPagerAdapter(MainActivity paramMainActivity, FragmentManager paramFragmentManager, Context paramContext)
  {
    super(paramFragmentManager);
    // Only the context is kept; it is what Fragment.instantiate needs to build each page.
    this.context = paramContext;
  }

  public final int getCount()
  {
    return 4;
  }

  public final Fragment getCurrentFragment()
  {
    return this.currentFragment;
  }

  public final Fragment getItem(int paramInt)
  {
    Fragment localObject = null;
    switch (paramInt)
    {
    // Positions outside 0 to 3 return null; getCount keeps the pager within that range.
    default:
      return localObject;

    case 0:
      return Fragment.instantiate(this.context, XunYuanFragment.class.getName(), null);

    case 1:
      return Fragment.instantiate(this.context, WishListBaseFragment.class.getName(), null);

    case 2:
      return Fragment.instantiate(this.context, MessageFragment2.class.getName(), null);

    // Position 3 leaves the switch and reaches the UserInfoFragment return below.
    case 3:
    }

    return Fragment.instantiate(this.context, UserInfoFragment.class.getName(), null);
  }

  public final void setPrimaryItem(ViewGroup paramViewGroup, int paramInt, Object paramObject)
  {
    // Recorded before the super call; getCurrentFragment returns null until the pager first calls
    // this.
    this.currentFragment = ((Fragment)paramObject);
    super.setPrimaryItem(paramViewGroup, paramInt, paramObject);
  }
}
