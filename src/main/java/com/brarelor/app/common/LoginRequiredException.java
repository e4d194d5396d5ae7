package com.brarelor.app.common;

/** The API error for codes 10022, 10023 and 20023: the user has to log in again. */
public class LoginRequiredException extends ApiException {

	private static final long serialVersionUID = 1L;

	public LoginRequiredException(String msg) {
		super(msg);
	}
}
