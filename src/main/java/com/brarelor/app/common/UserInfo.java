package com.brarelor.app.common;

import com.brarelor.app.model.SWDictionary;

/** The chat peer's profile in PMActivity: a common.UserProfile. */
public class UserInfo extends UserProfile {

	private static final long serialVersionUID = 1L;

	public UserInfo() {
	}

	public UserInfo(SWDictionary profile) {
		super(profile);
	}
}
