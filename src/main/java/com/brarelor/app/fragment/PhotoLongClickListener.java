/*
 * Opens the photo action menu: a long press calls the fragment's showActions and returns true,
 * which consumes the press so no ordinary click follows it.
 */
package com.brarelor.app.fragment;

import android.view.View;

final class PhotoLongClickListener implements View.OnLongClickListener
{
    private PhotoFragment fragment;

    PhotoLongClickListener(PhotoFragment fragment)
    {
        this.fragment = fragment;
    }

    public final boolean onLongClick(View view)
    {
        this.fragment.showActions();
        return true;
    }
}
