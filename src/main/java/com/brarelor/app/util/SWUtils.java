package com.brarelor.app.util;

import com.brarelor.app.api.ApiResult;
import com.brarelor.app.common.ApiException;

/** MD5, SHA1, generateSignature and APIException, whose body is api.ApiResult. */
public class SWUtils extends ApiResult {

	public static ApiException APIException(int returnCode) {
		return APIException(String.valueOf(returnCode));
	}
}
