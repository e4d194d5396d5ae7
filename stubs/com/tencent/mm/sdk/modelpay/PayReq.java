// Stand-in for the WeChat (Tencent mm) open SDK, not served by any registry: a WeChat Pay request
// as the app fills it in.
package com.tencent.mm.sdk.modelpay;

public class PayReq {

	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;
}
