// Stand-in for the AMap (Gaode) search SDK, not served by any registry: one place found by a
// search.
package com.amap.api.services.core;

public class PoiItem {

	private final String title;

	public PoiItem(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
