/*
 * Keeps the MyBasicActivity it was built with and finishes it from onReceive; an intent whose
 * "exit" extra is missing or false leaves the screen open, and the byte argument is ignored.
 */
package com.brarelor.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes its screen when MyApplication.ExitApp broadcasts "aiba.app.exit" with "exit" set.
 */
final class LocalReceiver extends BroadcastReceiver {
    private MyBasicActivity activity;

    LocalReceiver(MyBasicActivity activity, byte unused) {
        this.activity = activity;
    }

    public final void onReceive(Context context, Intent intent) {
        if (intent.getBooleanExtra("exit", false)) {
            activity.finish();
        }
    }
}
