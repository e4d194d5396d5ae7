package com.brarelor.app.model;

import java.io.Serializable;
import java.util.ArrayList;

//微博用户
public class WeiboInfo implements Serializable {
	private static final long serialVersionUID = -7060210544600464281L;
	public String id;// 用户UID
	public String screen_name;// 用户昵称
	public String name;// 友好显示名称
	public String location;// 用户所在地
	public String description;// 用户个人描述
	public String profile_image_url;// 图像地址
	public String profile_url;// 用户的微博统一URL地址
	public String gender;// 性别
	public String followers_count;// 粉丝数
	public String friends_count;// 关注数
	public String statuses_count;// 微博数

	/**
	 * Serializing a WeiboInfo also writes these WeiboStatus items; the list stays null until
	 * assigned.
	 */
	public ArrayList<WeiboStatus> statuses;// 用户最新发表微博
}
