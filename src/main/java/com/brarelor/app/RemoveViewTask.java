/*
 * Detaches SplashImageListener's contentView from its parent; it must still be attached when this
 * runs, since a null parent throws.
 */
package com.brarelor.app;

import android.view.ViewGroup;

final class RemoveViewTask implements Runnable {
	private SplashImageListener host;
	RemoveViewTask(SplashImageListener host) {
		this.host = host;
	}
 
	@Override
	public final void run() {
		((ViewGroup) host.contentView.getParent()).removeView(host.contentView);
	}
}
