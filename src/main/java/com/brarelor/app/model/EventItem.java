/*
 * Describes one event: times, place with latitude and longitude as strings, organizers, pictures,
 * expected and registered counts, and the registered users.
 */
package com.brarelor.app.model;

import java.util.ArrayList;

public class EventItem {

	public String activityid;
	public String address;
	public String contact;
	public String description;
	public String end;
	public String expect_num;
	public String lat;
	public String lng;
	public String name;
	public String regnum;
	public ArrayList<User> reguser;
	public String start;
	public String title;

	public String organizers;
	public String pic;
	public String smallpic;
	public String status;

}
