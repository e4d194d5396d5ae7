/*
 * Holds picture, reason and status strings for a user's business-card and ID-card verification.
 */
package com.brarelor.app.model;

public class AuthStatus {

	public String callingcard_pic;
	public String callingcard_reason;
	public String callingcard_status;
	// 名片认证的状态 2代表已拒绝，1代表已通过，0代表尚在审核（未填写），-1代表审核中

	public String idcard_pic;
	public String idcard_reason;
	public String idcard_status;

}
