package com.brarelor.app.qiniu;

/** The upload policy could not be made into a token. */
public class AuthException extends Exception {

	private static final long serialVersionUID = 1L;

	public AuthException(String message) {
		super(message);
	}
}
