/*
 * Wraps one parsed API value and converts it on request. Lookups on a value of the wrong type
 * return an empty wrapper rather than null, so chained calls such as objectForKey then intValue
 * fall through to defaults.
 */
package android.support.v7.a;

import com.brarelor.app.model.ApiList;
import com.brarelor.app.model.ApiMap;

public class e {
	private Object a;

	public e() {
	}

	public e(Object value) {
		this.a = value;
	}

	public ApiList arrayValue() {
		return a instanceof ApiList ? (ApiList) a : null;
	}

	public ApiMap dictionaryValue() {
		return a instanceof ApiMap ? (ApiMap) a : null;
	}

	public double doubleValue() {
		return a != null && !"".equals(String.valueOf(a).trim()) ? Double.parseDouble(String.valueOf(a)) : 0;
	}

	public float floatValue() {
		return a != null && !"".equals(String.valueOf(a).trim()) ? Float.parseFloat(String.valueOf(a)) : 0;
	}

	public int intValue() {
		// As in the other numeric getters, null or whitespace-only yields 0. Other text is parsed
		// untrimmed, so "12" gives 12 while " 12" or "1.5" throws NumberFormatException.
		return a != null && !"".equals(String.valueOf(a).trim()) ? Integer.parseInt(String.valueOf(a)) : 0;
	}

	public int length() {
		return a instanceof ApiList ? ((ApiList) a).count() : 0;
	}

	public long longValue() {
		return a != null && !"".equals(String.valueOf(a).trim()) ? Long.parseLong(String.valueOf(a)) : 0;
	}

	public e objectAtIndex$6ec8ebce(int index) {
		return a instanceof ApiList ? ((ApiList) a).objectAtIndex(index) : new e(null);
	}

	public e objectForKey$67bb9be1(String key) {
		return a instanceof ApiMap ? ((ApiMap) a).objectForKey(key) : new e(null);
	}

	public Object objectValue() {
		return a;
	}


	public String stringValue() {
		// Whitespace-only becomes an empty string; other values keep their surrounding spaces.
		return a != null && !"".equals(String.valueOf(a).trim()) ? String.valueOf(a) : "";
	}

	public String toSortedString() {
		if (a == null) {
			return null;
		}
		if (a instanceof ApiMap) {
			return ((ApiMap) a).toSortedString();
		}
		return String.valueOf(a);
	}

}
