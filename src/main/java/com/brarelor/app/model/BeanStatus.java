package com.brarelor.app.model;

public class BeanStatus {

	/**
	 * Every field starts null; HttpRequestApi.freebeanstatus fills them from the answer.
	 */
	public String combo1;
	public String combo2;
	public String info;
	public String mateinfo;
	public String photo;
	public String sina;
	public String phone;
	public String idcard;
	public String email;
	public String meeting;
}
