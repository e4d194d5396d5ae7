/*
 * Base for support-library fragments with the same rootView field and default onCreateView as
 * BaseFragment, but without a MessagePipe.
 */
package com.brarelor.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseFragmentSupport extends Fragment
{

    protected View rootView;

    public BaseFragmentSupport()
    {
    }

    /**
     * Returns rootView unchanged, which is null unless a subclass set it before calling here.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        int widthPixels = this.getResources().getDisplayMetrics().widthPixels;
        int heightPixels = this.getResources().getDisplayMetrics().heightPixels;
        new android.support.v7.a.LoadingDialog(this.getActivity());
        return this.rootView;
    }

}
