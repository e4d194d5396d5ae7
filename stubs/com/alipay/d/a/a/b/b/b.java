// Stand-in for a result model of the Alipay security SDK (obfuscated name), not served by any
// registry: the fields api.AppListResponse copies from an app-list answer.
package com.alipay.d.a.a.b.b;

public class b {

	public boolean success;
	public String appListData;
	public String appListVer;
}
