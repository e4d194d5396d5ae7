package com.brarelor.app.common;

import com.brarelor.app.model.ToastException;

/** An API error with a message for the user; a ToastException, so the callers that catch either get it. */
public class ApiException extends ToastException {

	private static final long serialVersionUID = 1L;

	public ApiException(String msg) {
		super(msg);
	}
}
