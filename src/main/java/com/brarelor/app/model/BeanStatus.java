package com.brarelor.app.model;

public class BeanStatus {

	/**
	 * Both fields start null, and nothing here assigns them.
	 */
	public String combo1;
	public String combo2;
}
