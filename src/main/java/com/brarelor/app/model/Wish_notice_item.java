/*
 * Parses one wish notice: top-level strings plus a sender profile and the related wish, each built
 * only when its sub-dictionary is present and otherwise left null.
 */
package com.brarelor.app.model;

public class Wish_notice_item {
	public String from_uid;
	public String _content;
	public String _type;
	public String create_time;
	public String wish_id;
	public User sender;
	public Wish wish_info;
	
	public Wish_notice_item() {}
	
	public Wish_notice_item(SWDictionary json) {
		this.from_uid = json.objectForKey("from_uid").stringValue();
		this._content  = json.objectForKey("content").  stringValue();
		this._type  = json.objectForKey("type").  stringValue();
		this.create_time  = json.objectForKey("create_time").  stringValue();
		this.wish_id = json.objectForKey("wish_id").stringValue();
		
		SWDictionary swdic = json.objectForKey("sender").dictionaryValue();
		if (swdic != null)
		{
			// The field is typed User but holds a UserProfile, so UserProfile must be a subtype of
			// User.
			this.sender = new UserProfile(swdic);
		}
		
		SWDictionary wishdic  = json.objectForKey("wish_info").dictionaryValue();
		if(wishdic!=null){
			wish_info = new Wish(wishdic);
		}
	}
}
