/*
 * Two-tab container that keeps tab buttons, a ViewPager and a TabWidget in step. Tapping a button
 * selects that pager page, and selecting a page moves the TabWidget highlight. Page 0 is a
 * MyWishListFragment and page 1 a WishListFragment, both kept in the fragment array so that
 * callBack can reach the first and onDetach can remove both.
 */
package com.brarelor.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;

import com.brarelor.app.R;
import com.brarelor.app.util.AibaLog;

public class WishTabsFragment extends Fragment {
    private View view;
    private ViewPager mViewPager;
    private FragmentPagerAdapter mPagerAdapter;
    private TabWidget mTabWidget;

    /**
     * Button i selects pager page i.
     */
    private View[] btn = new View[2];
    private WishListBaseFragment[] fragment = new WishListBaseFragment[2];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wish_tabs, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AibaLog.e("msg", "MsgTabsFragment onActivityCreated");
        view = getView();

        btn[0] = view.findViewById(R.id.tab_btn0);
        btn[1] = view.findViewById(R.id.tab_btn1);

        for (int i = 0; i < btn.length; i++) {
            btn[i].setOnClickListener(mTabClickListener);
        }

        // These instances are filled in first, and getItem overwrites a slot whenever the pager
        // builds a fresh page for it.
        fragment[0] = new MyWishListFragment();
        fragment[1] = new WishListFragment();

        mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
        // The pager uses this fragment's own FragmentManager rather than a child manager, so the
        // pages are added there. onDetach removes them for that reason.
        mPagerAdapter = new MyPagerAdapter(getFragmentManager());
        mViewPager.setOnPageChangeListener(mPageChangeListener);
        mViewPager.setAdapter(mPagerAdapter);

        mTabWidget = (TabWidget) view.findViewById(R.id.tabWidget1);
        mTabWidget.setVisibility(View.VISIBLE);
        mTabWidget.setStripEnabled(false);//是否启用条纹
        mTabWidget.setCurrentTab(0);
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    fragment[0] = new MyWishListFragment();
                    break;
                case 1:
                    fragment[1] = new WishListFragment();
                    break;
                default:
                    fragment[0] = new MyWishListFragment();
                    break;
            }
            return fragment[position];
        }

        @Override
        public int getCount() {
            // Returns 2, so only positions 0 and 1 are requested.
            return fragment.length;
        }
    }

    private View.OnClickListener mTabClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v.getId() == btn[0].getId()) {
                mViewPager.setCurrentItem(0);
            } else if (v.getId() == btn[1].getId()) {
                mViewPager.setCurrentItem(1);
            }
        }
    };

    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        public void onPageSelected(int position) {
            mTabWidget.setCurrentTab(position);
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageScrollStateChanged(int state) {
        }
    };

    public void callBack() {
        // Reloads only when the instance in slot 0 is currently added.
        if (fragment[0] != null && fragment[0].isAdded())
            ((MyWishListFragment) fragment[0]).reload();
    }

    @Override
    public void onDetach() {
        // Removes each page fragment from the shared FragmentManager so none stay there after this
        // fragment detaches. It skips the removal once the manager is destroyed, and
        // commitAllowingStateLoss lets the commit run even after state has been saved.
        for (WishListBaseFragment f : fragment) {
            if (f != null)
                if (f.isAdded() && !getFragmentManager().isDestroyed()) {
                    getFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
                }
        }
        super.onDetach();
    }
}
