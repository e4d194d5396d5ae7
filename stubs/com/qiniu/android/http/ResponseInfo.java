// Stand-in for the Qiniu Android upload SDK, not served by any registry: how an upload ended.
// statusCode is 200 on success, the server's return_code when it answered another code, and -1
// when the upload did not get an answer; error then says why.
package com.qiniu.android.http;

public class ResponseInfo {

	public final int statusCode;
	public final String error;

	public ResponseInfo(int statusCode, String error) {
		this.statusCode = statusCode;
		this.error = error;
	}

	@Override
	public String toString() {
		return "{statusCode:" + statusCode + ", error:" + error + "}";
	}
}
