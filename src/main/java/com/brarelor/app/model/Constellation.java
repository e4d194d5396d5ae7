/*
 * Pairs a description text with a list of users grouped under it.
 */
package com.brarelor.app.model;

import java.util.ArrayList;

public class Constellation {
	public String desc;
	public ArrayList<User> userlist;
}
