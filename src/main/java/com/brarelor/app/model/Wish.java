/*
 * Builds one wish from a response dictionary. Scalar fields are copied directly, and a display
 * distance is derived from the wish's coordinates and the device position held statically by
 * LoadingActivity. An optional creator and photo list are parsed when present; distance and
 * creator stay null when their inputs are missing.
 */
package com.brarelor.app.model;

import android.location.Location;

import com.brarelor.app.LoadingActivity;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class Wish implements Serializable  {

	public String poi_name;
	public String weixin;
	public String wish_id;
	public String uid;
	public String create_time;
	public String description;
	public double latitude;
	public double longitude;
	public String wish_status;
	public String review_status;
	public ArrayList<Photo>photo_list=new ArrayList<Photo>();
	public String distance;
	public int photo_num,view_num,comment_num,attend_num;
	public User creator;
	
	
	
	public Wish(SWDictionary json) {
		this.poi_name = json.objectForKey("poi_name").stringValue();
		this.weixin = json.objectForKey("weixin").stringValue();
		this.wish_id = json.objectForKey("wish_id").stringValue();
		this.uid = json.objectForKey("uid").stringValue();
		this.create_time = json.objectForKey("create_time").stringValue();
		this.description = json.objectForKey("description").stringValue();
		this.latitude = json.objectForKey("latitude").doubleValue();
		this.longitude = json.objectForKey("longitude").doubleValue();
		this.review_status = json.objectForKey("review_status").stringValue();
		this.wish_status = json.objectForKey("wish_status").stringValue();
		this.photo_num = json.objectForKey("photo_num").intValue();
		this.view_num = json.objectForKey("view_num").intValue();
		this.comment_num = json.objectForKey("comment_num").intValue();
		this.attend_num = json.objectForKey("attend_num").intValue();
		// A coordinate of exactly 0.0 on either side is treated as unknown, so no distance is
		// computed and distance stays null.
		if (LoadingActivity.latitude != 0.0 && LoadingActivity.longitude != 0.0 && latitude != 0.0 && longitude != 0.0)
		{
			float[] results = new float[1];
	        // distanceBetween writes the distance in metres into results[0].
	        Location.distanceBetween(latitude, longitude, LoadingActivity.latitude, LoadingActivity.longitude, results);
	        // Below 1 km the metres are truncated, e.g. 742.9 gives "742m"; otherwise one decimal
	        // of km is shown, e.g. 1234.0 gives "1.2km".
	        if (results[0] < 1000.0f)
	        	distance = (int)results[0] + "m";
	        else
	        {
	        	DecimalFormat df = new DecimalFormat("#######0.0");
	        	distance = df.format(results[0]/1000.0f) + "km";
	        }
		}
		SWDictionary user = json.objectForKey("creator").dictionaryValue();
		if (user != null)
		{
			creator = new User(user);
		}
		SWArray photoes =  json.objectForKey("photo_list").arrayValue();
        // The null test sits in the loop condition, so a missing "photo_list" just leaves the list
        // empty.
        for (int i = 0; photoes != null && i < photoes.count(); i++) {
        	Photo photo = new Photo(photoes.objectAtIndex(i).dictionaryValue());
        	photo_list.add(photo);
        }
	}
}
