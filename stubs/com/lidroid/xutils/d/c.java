// Stand-in for an obfuscated xUtils helper (com.lidroid.xutils.d.c), not served by any registry:
// an int as 4 bytes, high byte first, as android.support.v7.a.b builds its fallback id from.
package com.lidroid.xutils.d;

public class c {

	public static byte[] a(int v) {
		return new byte[] { (byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v };
	}
}
