/*
 * Holds a notice total and, when a "sender" dictionary exists, its avatar_small; the no-argument
 * constructor leaves both at their defaults.
 */
package com.brarelor.app.model;

public class Wish_notice_info {
	public String avatar_small;
	public int total;
	
	public Wish_notice_info() {}
	
	public Wish_notice_info(SWDictionary json) {
		this.total = json.objectForKey("total").intValue();
		SWDictionary sender = json.objectForKey("sender").dictionaryValue();
        if (sender != null)
        {
        	this.avatar_small = sender.objectForKey("avatar_small").stringValue();
        }
	}
}
