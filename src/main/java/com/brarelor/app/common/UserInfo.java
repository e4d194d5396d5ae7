package com.brarelor.app.common;

/** The chat peer's profile in PMActivity: a common.UserProfile. */
public class UserInfo extends UserProfile {

	private static final long serialVersionUID = 1L;
}
