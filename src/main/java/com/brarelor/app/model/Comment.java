/*
 * Builds one comment from a server dictionary. The creator and the replied-to user are wrapped as
 * User objects when present, and then the display aliases id, dateline, avatar, nickname and
 * replytoNickname are filled from those values.
 */
package com.brarelor.app.model;

public class Comment implements java.io.Serializable {
	public int comment_id;
	public String content;
	public String uid;
	public String wish_id;
	public String related_uid;
	public String comment_time;
	public String is_vip;
	public User creator;
	public User related_user;
	public String id;
	public String avatar;
	public String nickname;
	public String replytoNickname;
	public String dateline;
	
	public Comment(SWDictionary json) {
		// A missing comment_id gives 0, but a non-numeric value makes intValue throw
		// NumberFormatException.
		this.comment_id = json.objectForKey("comment_id").intValue();
		this.content = json.objectForKey("content").stringValue();
		this.uid = json.objectForKey("uid").stringValue();
		this.wish_id = json.objectForKey("wish_id").stringValue();
		this.related_uid = json.objectForKey("related_uid").stringValue();
		this.comment_time = json.objectForKey("comment_time").stringValue();
		this.is_vip = json.objectForKey("is_vip").stringValue();
		
		SWDictionary user = json.objectForKey("creator").dictionaryValue();
		if(user!=null){
			// User's constructor shortens names longer than 11 characters, so nickname and
			// replytoNickname hold the shortened form.
			this.creator = new User(user);
		}
		
		user = json.objectForKey("related_user").dictionaryValue();
		if(user!=null){
			this.related_user = new User(user);
		}
		// id is the text form of comment_id, so 42 becomes "42". A missing id becomes "0".
		this.id = "" + comment_id;
		this.dateline = comment_time;
		if (creator != null) {
			// The small-size avatar is used here.
			this.avatar = creator.avatar_s;
			this.nickname = creator.nickname;
		}
		if (related_user != null) {
			this.replytoNickname = related_user.nickname;
		}
	}
}
