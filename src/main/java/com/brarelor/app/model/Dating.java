/*
 * Groups four meeting lists with their totals and a badge count. Because it is Serializable, every
 * list element must also be serializable for serialization to succeed.
 */
package com.brarelor.app.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Dating implements Serializable {
	private static final long serialVersionUID = -7060210544600464478L;
	public ArrayList<Meeting> attends;// 我参与的邀请
	public ArrayList<Meeting> invites;// 我的约会邀约
	public ArrayList<Meeting> mys;// 我的约会
	public ArrayList<Meeting> others;// 其他人的约会
	public int totalapply;// 我申请的数量
	public int totalattend;
	public int totalinvite;
	public int totalmy;
	public int totalother;
	public int meetingnum;// 红点
}
