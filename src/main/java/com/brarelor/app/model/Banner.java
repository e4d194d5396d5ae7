/*
 * Parses a banner's image and link from JSON, treating absent and blank values alike.
 */
package com.brarelor.app.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Banner {
	
	public String image;
	public String link;
	
	public Banner(JSONObject jsonObject) throws JSONException{
		this.image = jsonObject.has("image") ? jsonObject.getString("image") : null;
		this.link = jsonObject.has("link") ? jsonObject.getString("link") : null;
		// A value such as "  " is reset to null, so callers need only a null check.
		if(image!=null && image.replace(" ", "").equals("")){
			image = null;
		}
		if(link!=null && link.replace(" ", "").equals("")){
			link = null;
		}
	}

}
