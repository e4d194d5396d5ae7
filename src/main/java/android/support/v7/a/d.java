/*
 * Holds one comment built from an API map. Each field is read through objectForKey and converted,
 * so missing or blank text becomes an empty string and a missing id becomes 0.
 */
package android.support.v7.a;

import com.brarelor.app.model.ApiMap;
import com.brarelor.app.model.UserProfile;

/**
 * 评论信息
 */
public class d {
	public int h; //评论id
	public String a; //评论内容
	public String b; //评论人id
	public String c; //回复人id
	public String d; //评论时间
	public String e; //是否vip
	public UserProfile g; //回复人
	public UserProfile f; //评论人

	public d() {
	}

	public d(ApiMap apiMap) {
		// A non-numeric comment_id throws NumberFormatException.
		this.h = apiMap.objectForKey("comment_id").intValue();
		this.a = apiMap.objectForKey("content").stringValue();
		this.b = apiMap.objectForKey("uid").stringValue();
		apiMap.objectForKey("comment_status").intValue();
		apiMap.objectForKey("wish_id").stringValue();
		this.c = apiMap.objectForKey("related_uid").stringValue();
		this.d = apiMap.objectForKey("comment_time").stringValue();
		this.e = apiMap.objectForKey("is_vip").stringValue();
		ApiMap creators = apiMap.objectForKey("creator").dictionaryValue();
		// Nested user maps stay null when absent or not a map, leaving the profile field null.
		if (null != creators) {
			this.f = new UserProfile(creators);
		}
		ApiMap relateds = apiMap.objectForKey("related_user").dictionaryValue();
		if (null != relateds) {
			this.g = new UserProfile(relateds);
		}

	}
}
