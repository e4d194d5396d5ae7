package com.brarelor.app.util;

import java.util.regex.Pattern;

public class DataCheck {

	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

	/** A mainland mobile number: 11 digits starting with 1. */
	public static boolean isPhoneNumber(String mobile) {
		return mobile != null && PHONE.matcher(mobile.trim()).matches();
	}
}
