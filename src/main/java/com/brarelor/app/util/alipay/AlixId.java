/*
 * Integer request codes built as offsets from a shared zero base.
 */
package com.brarelor.app.util.alipay;

public final class AlixId
{
	public static final int BASE_ID = 0;
	public static final int RQF_PAY = BASE_ID + 1;
	public static final int RQF_INSTALL_CHECK = BASE_ID + 2;
	
}
