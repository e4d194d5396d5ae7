/*
 * Carries one date invitation: creator, partner and invitee ids, time and range details, payment
 * and lock state, review status, the applicants and the inviter's user data.
 */
package com.brarelor.app.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Meeting implements Serializable {

	/**
	 * Changing this id stops Meeting objects serialized under the old id from deserializing.
	 */
	private static final long serialVersionUID = -7060210544600464479L;
	public String applynum;
	public ArrayList<User> applylist;
	public String applystatus;
	public String astatus;// 我是否受邀
	public String content;
	public String count;
	public String endtime;
	public String id;
	public String interval;
	public String invite_uid;
	public String lockstatus;
	public String mid;
	public String meet_status;// 约会审核状态 -1代表待审核，1代表审核通过,
								// 0代表未填写,2代表审核失败
	public String memo;
	public String memo2;
	public String mode;
	public String partner_uid;
	public String payment;
	public String paystatus;
	public String purpose;
	public String range;
	public String time;
	public String time_created;
	public String uid;

	public String barTitle;// 自定义标题

	public User user;// 邀请者信息
}
