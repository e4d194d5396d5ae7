/*
 * Holds one server address string as a shared public static constant.
 */
package com.brarelor.app.util.alipay;

public class Constant
{
	public static final String server_url = "https://msp.alipay.com/x.htm";
}
