package com.brarelor.app.common;

import com.brarelor.app.model.SWDictionary;

/** The logged-in user as the V6 start-up code holds it: model.UserProfile plus the VIP ticket count. */
public class UserProfile extends com.brarelor.app.model.UserProfile {

	private static final long serialVersionUID = 1L;

	public String kick_times;

	public UserProfile() {
	}

	public UserProfile(SWDictionary profile) {
		super(profile);
	}
}
