/*
 * Holds one app listing parsed from JSON, mapping the server keys title, content, pic, link,
 * packagename, getstatus and getbean onto its own fields.
 */
package com.brarelor.app.model;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfo{
	
	public String appname;
	public String description;
	public String size;
	public String photo;
	public String url;
	public String package_name;
	public String status;
	public String bean;
	
	public AppInfo() {
		
	}

	/**
	 * Each key is tested with has() before getString, so an absent key leaves its field null
	 * instead of raising JSONException.
	 */
	public AppInfo(JSONObject jsonObject) throws JSONException {
		this.appname = jsonObject.has("title") ? jsonObject.getString("title") : null;
		this.description = jsonObject.has("content") ? jsonObject.getString("content") : null;
		this.size = jsonObject.has("size") ? jsonObject.getString("size") : null;
		this.photo = jsonObject.has("pic") ? jsonObject.getString("pic") : null;
		this.url = jsonObject.has("link") ? jsonObject.getString("link") : null;
		this.package_name = jsonObject.has("packagename") ? jsonObject.getString("packagename") : null;
		this.status = jsonObject.has("getstatus") ? jsonObject.getString("getstatus") : null;
		this.bean = jsonObject.has("getbean") ? jsonObject.getString("getbean") : null;
	}
	
}
