package com.brarelor.app.api;

import com.brarelor.app.util.Utility;

/** util.Utility under the name the V6 screens use, plus the profile-completeness counter. */
public class FormatUtils extends Utility {

	/** count + 1 when a field becomes set, - 1 when it becomes unset ("" or "0" count as unset). */
	public static int isAddOrReduce(String oldValue, String newValue, int count) {
		boolean was = isSet(oldValue);
		boolean is = isSet(newValue);
		if (!was && is) {
			return count + 1;
		}
		if (was && !is) {
			return count - 1;
		}
		return count;
	}

	/** The last-visit text of the profile screen. */
	public static String timestamp2DateForH6activity(String timestamp) {
		return timestamp2DateForLastvisit(timestamp);
	}

	private static boolean isSet(String value) {
		return value != null && !"".equals(value) && !"0".equals(value) && !"00".equals(value) && !value.contains("null");
	}
}
