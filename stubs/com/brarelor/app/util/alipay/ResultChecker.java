// Stand-in for the Alipay SDK's result signature check (ResultChecker), not served by any
// registry. Alipay's public key is not to be had here, so a signed result cannot be verified and
// counts as failed (1); a result with no signature has nothing to check (0).
package com.brarelor.app.util.alipay;

public class ResultChecker {
	public static final int RESULT_INVALID_PARAM = 0;
	public static final int RESULT_CHECK_SIGN_FAILED = 1;

	private final String content;

	public ResultChecker(String content) {
		this.content = content;
	}

	public int checkSign() {
		return content != null && content.contains("sign=") ? RESULT_CHECK_SIGN_FAILED : RESULT_INVALID_PARAM;
	}
}
