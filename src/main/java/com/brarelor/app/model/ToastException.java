/*
 * Checked exception carrying a message. The int constructor looks up a string resource through the
 * application context, which must already exist.
 */
package com.brarelor.app.model;

import com.brarelor.app.MyApplication;

public class ToastException extends Exception {
	
	private static final long serialVersionUID = -5049700476540859885L;

	public ToastException(String msg) {
		super(msg);
	}
	
	public ToastException(int resid) {
		super(MyApplication.getAppContext().getString(resid));
	}

	@Override
	public String getMessage() {
		return super.getMessage();
	}

}
