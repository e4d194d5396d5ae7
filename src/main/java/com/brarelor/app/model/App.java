package com.brarelor.app.model;

import org.json.JSONException;
import org.json.JSONObject;

/** A friend-link app as AppInfo, with the names the app list page reads. */
public class App extends AppInfo {
	public String id;
	public String pic;
	public String title;
	public String content;

	public App(JSONObject jsonObject) throws JSONException {
		super(jsonObject);
		this.id = jsonObject.has("id") ? jsonObject.getString("id") : null;
		this.pic = photo;
		this.title = appname;
		this.content = description;
	}
}
