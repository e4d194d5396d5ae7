/*
 * Runnable that finishes the LoadingActivity it was built with whenever it runs.
 */
package com.brarelor.app;

final class FinishActivityTask implements Runnable {
    private LoadingActivity activity;

    FinishActivityTask(final LoadingActivity loadingactivity1) {
        this.activity = loadingactivity1;
    }

    public final void run() {
        activity.finish();
    }
}
