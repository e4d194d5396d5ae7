// Stand-in for an obfuscated Base64 helper (com.d.a.a.a.a), not served by any registry:
// a(bytes, flags) encodes with android.util.Base64 and its flags (2 = NO_WRAP), as
// android.support.v7.a.b encodes its fallback id.
package com.d.a.a.a;

import android.util.Base64;

public class a {

	public static String a(byte[] input, int flags) {
		return Base64.encodeToString(input, flags);
	}
}
