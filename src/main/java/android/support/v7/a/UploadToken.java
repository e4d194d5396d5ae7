package android.support.v7.a;

import android.util.Base64;

import com.brarelor.app.common.ApiException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The upload token for a storage bucket: the put policy (scope = bucket, deadline one hour ahead)
 * as URL-safe Base64 JSON. The upload stand-in (com.qiniu UploadManager) hands files to the
 * backend, which needs no signature, so the token is not signed.
 */
public class UploadToken {
	private String bucket;

	public UploadToken(String bucket) {
		this.bucket = bucket;
	}

	/** withReturnBody is not used by the upload. */
	public String token(boolean withReturnBody) throws ApiException, JSONException {
		if (bucket == null || bucket.length() == 0) {
			throw new ApiException("no bucket");
		}
		JSONObject policy = new JSONObject();
		policy.put("scope", bucket);
		policy.put("deadline", System.currentTimeMillis() / 1000 + 3600);
		return Base64.encodeToString(policy.toString().getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
	}
}
