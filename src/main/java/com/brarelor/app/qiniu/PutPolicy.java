package com.brarelor.app.qiniu;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The upload policy for a storage scope, made into the upload token that UploadManager.put sends
 * along: the policy (scope and a deadline an hour ahead) as URL-safe Base64. The app holds no
 * signing key, so the token is unsigned; the storage (here the backend stand-in) takes it as is.
 */
public class PutPolicy {
	private final String scope;

	public PutPolicy(String scope) {
		this.scope = scope;
	}

	/** withReturnBody: ask the storage to answer with the stored key and hash. */
	public String token(boolean withReturnBody) throws JSONException, AuthException {
		if (scope == null || scope.length() == 0) {
			throw new AuthException("no scope");
		}
		JSONObject policy = new JSONObject();
		policy.put("scope", scope);
		policy.put("deadline", System.currentTimeMillis() / 1000 + 3600);
		if (withReturnBody) {
			policy.put("returnBody", "{\"key\":$(key),\"hash\":$(etag)}");
		}
		return Base64.encodeToString(policy.toString().getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
	}
}
