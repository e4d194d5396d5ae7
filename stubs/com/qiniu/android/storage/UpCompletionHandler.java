// Stand-in for the Qiniu Android upload SDK, not served by any registry: told on the main thread
// how an upload ended, with the stored key and the server's answer.
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {

	void complete(String key, ResponseInfo info, JSONObject response);
}
