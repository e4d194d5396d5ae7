package com.brarelor.app.util;

/**
 * The pages' Base64 encoder (LevelUploadPage sends photos with it): android.util.Base64 without
 * line breaks.
 */
public class Base64 {

	public String encodeToString(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}
}
