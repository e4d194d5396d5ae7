/*
 * Runnable that leaves the loading screen: it opens targetClass with the activity's pageId as the
 * "pageid" extra, then finishes the loading activity.
 */
package com.brarelor.app;

import android.content.Intent;

final class StartActivityTask implements Runnable {
    private LoadingActivity activity;
    private Class targetClass;

    StartActivityTask(LoadingActivity loadingactivity, Class class2) {
        this.activity = loadingactivity;
        this.targetClass = class2;
    }

    public final void run() {
        activity.intent = new Intent(activity, targetClass);
        activity.intent.putExtra("pageid", activity.pageId);
        // 0x20000 is FLAG_ACTIVITY_REORDER_TO_FRONT, which brings an existing instance forward
        // instead of stacking a new one.
        activity.intent.setFlags(0x20000);
        activity.startActivity(activity.intent);
        activity.finish();
    }
}
