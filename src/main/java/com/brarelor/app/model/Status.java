/*
 * Holds one microblog post: its id in three forms, creation time, text, source, feature and three
 * picture urls.
 */
package com.brarelor.app.model;

import java.io.Serializable;

//微博状态信息
public class Status implements Serializable {
	private static final long serialVersionUID = -7060210544600464469L;
	public String id;// 微博ID
	public String mid; // 微博MID
	public String idstr;// 字符串型的微博ID
	public String created_at;// 微博创建时间
	public String text; // 微博信息内容
	public String source; // 微博来源
	public String feature;// 微博的属性
	public String bmiddle_pic;
	public String original_pic;
	public String thumbnail_pic;
}
