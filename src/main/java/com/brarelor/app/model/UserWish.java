package com.brarelor.app.model;

/** model.Wish under the name H6ProfileActivity uses. */
public class UserWish extends Wish {

	public UserWish(SWDictionary json) {
		super(json);
	}
}
