package com.brarelor.app.model;

/** A User with the few fields the V6 screens read besides. */
public class UserProfile extends User {

	private static final long serialVersionUID = 1L;

	public String is_warn_hint;
	public int is_black_user;

	public UserProfile() {
	}

	public UserProfile(SWDictionary profile) {
		super(profile);
	}
}
