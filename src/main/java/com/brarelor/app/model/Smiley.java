/*
 * Pairs a smiley icon id with its image path, as given.
 */
package com.brarelor.app.model;

public class Smiley {
	public String iconid;
	public String iconpath;
	
	public Smiley(String id, String path) {
		this.iconid = id;
		this.iconpath = path;
	}
}
