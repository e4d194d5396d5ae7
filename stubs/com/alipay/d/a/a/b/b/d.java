// Stand-in for a result model of the Alipay security SDK (obfuscated name), not served by any
// registry: the fields api.ApiResult copies from a device check answer.
package com.alipay.d.a.a.b.b;

public class d {

	public String resultCode;
	public boolean success;
	public String apdid;
	public String token;
	public String currentTime;
	public String appListVer;
	public String bugTrackSwitch;
}
