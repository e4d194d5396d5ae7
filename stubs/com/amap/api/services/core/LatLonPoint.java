// Stand-in for the AMap (Gaode) search SDK, not served by any registry: a point by latitude and
// longitude.
package com.amap.api.services.core;

public class LatLonPoint {

	private final double latitude;
	private final double longitude;

	public LatLonPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
