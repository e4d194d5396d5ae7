// Stand-in for the com.base.util string helper, not served by any registry: the empty check that
// api.ApiResult uses.
package com.base.util;

public class StringUtils {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
