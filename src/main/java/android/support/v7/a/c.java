package android.support.v7.a;

import java.util.LinkedHashMap;

public class c {
	public LinkedHashMap a;

	public c() {
	}

	/**
	 * Only params is kept; method and url are not stored.
	 */
	public c(String method, String url, LinkedHashMap params) {
		this.a = params;
	}
}
