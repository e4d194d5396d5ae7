/*
 * Base for platform fragments: subclasses store their inflated view in rootView, and a host can
 * hand in a MessagePipe through which a fragment sends values back, as BuyTickFragment does with
 * its count.
 */
package com.brarelor.app.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseFragment extends Fragment
{
    protected View rootView;
    public MessagePipe messagePipe;

    public BaseFragment()
    {
    }

    /**
     * Reads the screen size and builds a LoadingDialog for the activity, then returns rootView as
     * it stands, which is null unless a subclass set it first.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        int widthPixels = this.getResources().getDisplayMetrics().widthPixels;
        int heightPixels = this.getResources().getDisplayMetrics().heightPixels;
        new android.support.v7.a.LoadingDialog(this.getActivity());
        return this.rootView;
    }

    public void setMessagePipe(MessagePipe messagePipe)
    {
        this.messagePipe = messagePipe;
    }
}
