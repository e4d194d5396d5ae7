/*
 * Serializable holder for one photo's id, review status, owner uid and three image URLs, read from
 * a server dictionary.
 */
package com.brarelor.app.model;

import java.io.Serializable;

public class Photo  implements Serializable{
	
	private static final long serialVersionUID = -7060210544600464480L;
	
	public String id;
	public String status;
	public String pic;
	public String pic_m;
	public String pic_s;
	public String uid;
	
	public Photo() {
		
	}
	
	/**
	 * origin_url, middle_url and small_url map to pic, pic_m and pic_s. Missing or empty values
	 * become null.
	 */
	public Photo(SWDictionary photo) {
        this.id = photo.objectForKey("id").stringValue();
        this.status = photo.objectForKey("status").stringValue();
        this.pic = photo.objectForKey("origin_url").stringValue();
        this.pic_m = photo.objectForKey("middle_url").stringValue();
        this.pic_s = photo.objectForKey("small_url").stringValue();
        this.uid = photo.objectForKey("uid").stringValue();
    }
}
