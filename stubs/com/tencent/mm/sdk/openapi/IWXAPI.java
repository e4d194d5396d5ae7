// Stand-in for the WeChat (Tencent mm) open SDK, not served by any registry: the app's handle on
// the WeChat client.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(PayReq req);
}
