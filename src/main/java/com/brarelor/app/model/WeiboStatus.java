/*
 * Holds one microblog post with its picture urls. retweeted_status nests the reposted post as
 * another WeiboStatus, so reposts form a linked chain.
 */
package com.brarelor.app.model;

import java.io.Serializable;
import java.util.ArrayList;

//微博信息
public class WeiboStatus implements Serializable {
	private static final long serialVersionUID = -7060210544600464181L;

	public String created_at;// 微博创建时间
	public String id;// 微博ID
	public String text; // 微博信息内容
	public String source; // 微博来源
	public String bmiddle_pic;
	public String original_pic;
	public String thumbnail_pic;
	public String mid;// 微博MID
	public ArrayList<String> pic_urls;
	public WeiboStatus retweeted_status;
}
