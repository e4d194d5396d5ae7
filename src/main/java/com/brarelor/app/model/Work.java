/*
 * Holds an entry with an id, full name, short name and an int icon color, all set at construction.
 */
package com.brarelor.app.model;

public class Work {
	public String id;
	public String name;
	public String short_name;
	public int iconColor;

	public Work(String id, String name, String short_name, int iconColor) {
		super();
		this.id = id;
		this.name = name;
		this.short_name = short_name;
		this.iconColor = iconColor;
	}

}
