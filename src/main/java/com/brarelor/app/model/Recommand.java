/*
 * Holds a recommended person's profile, with contact handles, photos, comments and the
 * recommender's identity. It can be filled field by field through the empty constructor, or from a
 * JSON object through the second constructor, which copies only string-valued profile keys. The
 * lists, counters, recommender fields, email and like state are never set by that constructor and
 * stay null unless assigned elsewhere. It is Serializable, so its Comment, Photo and User members
 * must be serializable too.
 */
package com.brarelor.app.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Recommand implements Serializable {
	/**
	 * Changing this id stops Recommand objects serialized under the old id from deserializing.
	 */
	private static final long serialVersionUID = -7060210544600459481L;

	public String age;
	public String animal;
	public String birthday;
	public String blood;
	public String car;
	public ArrayList<Comment> commentlist;
	public String commentnum;
	public String constellation;
	public String dateline;
	public String education;
	public ArrayList<Photo> photolist;
	public String gender;
	public String height;
	public String house;
	public String isself;
	public String native_province;
	public String native_city;
	public String nickname;
	public String qq;
	public String salary;
	public String tags;
	public String city;
	public String province;
	public User recommender;
	public String recommender_avatar;
	public String recommender_groupid;
	public String recommender_nickname;
	public String recommender_uid;
	public String rid;
	public String type;
	public String view_num;
	public String work;
	public String weixin;
	public String email;
	public String sina;
	public String fileid;
	public String liked;
	public String like;
	public String newcomment;
	public String description;
	public String phone;

	/**
	 * Leaves every field null, for callers that assign fields directly.
	 */
	public Recommand() {

	}

	/**
	 * Each key is read only when present, so a missing key leaves its field null instead of
	 * throwing. Any JSONException from getString propagates and aborts construction. For example,
	 * {"rid":"7","city":"x"} sets rid and city and leaves every other field null. Only the keys
	 * listed here are read.
	 */
	public Recommand(JSONObject json) throws JSONException {
		super();
		if (json.has("rid")) {
			this.rid = json.getString("rid");
		}
		if (json.has("tags")) {
			this.tags = json.getString("tags");
		}
		if (json.has("nickname")) {
			this.nickname = json.getString("nickname");
		}
		if (json.has("gender")) {
			this.gender = json.getString("gender");
		}
		if (json.has("birthday")) {
			this.birthday = json.getString("birthday");
		}
		if (json.has("province")) {
			this.province = json.getString("province");
		}
		if (json.has("province")) {
			this.province = json.getString("province");
		}
		if (json.has("city")) {
			this.city = json.getString("city");
		}
		if (json.has("height")) {
			this.height = json.getString("height");
		}
		if (json.has("work")) {
			this.work = json.getString("work");
		}
		if (json.has("age")) {
			this.age = json.getString("age");
		}
		if (json.has("constellation")) {
			this.constellation = json.getString("constellation");
		}
		if (json.has("animal")) {
			this.animal = json.getString("animal");
		}
		if (json.has("car")) {
			this.car = json.getString("car");
		}
		if (json.has("house")) {
			this.house = json.getString("house");
		}
		if (json.has("province")) {
			this.province = json.getString("province");
		}
		if (json.has("education")) {
			this.education = json.getString("education");
		}
		if (json.has("salary")) {
			this.salary = json.getString("salary");
		}
		if (json.has("blood")) {
			this.blood = json.getString("blood");
		}
		if (json.has("native_province")) {
			this.native_province = json.getString("native_province");
		}
		if (json.has("native_city")) {
			this.native_city = json.getString("native_city");
		}
		if (json.has("phone")) {
			this.phone = json.getString("phone");
		}
		if (json.has("qq")) {
			this.qq = json.getString("qq");
		}
		if (json.has("weixin")) {
			this.weixin = json.getString("weixin");
		}
		if (json.has("sina")) {
			this.sina = json.getString("sina");
		}
		if (json.has("description")) {
			this.description = json.getString("description");
		}

	}
}
