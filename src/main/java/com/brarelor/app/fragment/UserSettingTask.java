/*
 * Runs a cache job for a UserSettingFragment off the UI thread, then updates the fragment on the
 * UI thread. The first execute argument selects the job and is kept in taskType, so onPostExecute
 * can pick the matching follow-up. cacheSize carries the measured size between the two phases.
 */
package com.brarelor.app.fragment;

import android.os.AsyncTask;
import android.view.View;

import com.brarelor.app.MyApp;
import com.brarelor.app.R;
import com.brarelor.app.widget.AppToast;

final class UserSettingTask extends AsyncTask<Integer, Integer, Boolean> {
    private UserSettingFragment fragment;
    private int taskType = 1;
    private int cacheSize = 0;

    UserSettingTask(UserSettingFragment fragment) {
        this.fragment = fragment;
        MyApp.getAppContext().getString(R.string.failure);
    }

    // 1: 清除缓存, 2: 计算缓存大小
    @Override
    protected final Boolean doInBackground(Integer... params) {
        taskType = params[0];

        switch (taskType) {
            case 1:
                fragment.clearCache();
                break;
            case 2:
                cacheSize = fragment.getCacheSize();
                break;
        }

        // Always reports true, so onPostExecute has no failure branch.
        return true;
    }

    @Override
    protected final void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        switch (taskType) {
            case 1:
                fragment.listSize();
                AppToast.makeText(R.string.clearcache_succeed);
                break;
            case 2:
                // Integer division truncates: 3,500,000 bytes shows as 3MB. Exactly 1,048,576 is
                // not above the threshold, so it shows 1024KB.
                if (cacheSize > 1024 * 1024)
                    fragment.cacheSizeText.setText((cacheSize / (1024 * 1024)) + "MB");
                else
                    fragment.cacheSizeText.setText((cacheSize / 1024) + "KB");

                fragment.loadingView.setVisibility(View.GONE);
                fragment.cacheSizeText.setVisibility(View.VISIBLE);
                break;
        }

    }
}
