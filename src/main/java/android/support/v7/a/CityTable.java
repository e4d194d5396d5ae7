package android.support.v7.a;

import java.util.LinkedHashMap;

public class CityTable {
	public LinkedHashMap cities;

	public CityTable() {
	}

	/**
	 * Only params is kept; method and url are not stored.
	 */
	public CityTable(String method, String url, LinkedHashMap params) {
		this.cities = params;
	}
}
