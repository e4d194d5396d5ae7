package com.brarelor.app.common;

/** A failure of the app itself (such as the recorder not starting), with a message for the user. */
public class AppException extends Exception {

	private static final long serialVersionUID = 1L;

	public AppException(String msg) {
		super(msg);
	}
}
