/*
 * On any click, starts a UserSettingTask of type 1 on the shared thread pool. That task clears the
 * fragment's cache, then calls its listSize and shows a success toast.
 */
package com.brarelor.app.fragment;

import android.os.AsyncTask;
import android.view.View;

final class ClearCacheClickListener implements View.OnClickListener {

    private UserSettingFragment fragment;

    ClearCacheClickListener(UserSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        new UserSettingTask(fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 1);
    }

}
