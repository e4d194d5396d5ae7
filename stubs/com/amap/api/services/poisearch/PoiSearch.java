// Stand-in for the AMap (Gaode) search SDK, not served by any registry: the AMap place search
// service can't be reached here, so a search answers its listener, on the main thread, with no
// result and the non-zero code SERVICE_UNAVAILABLE (0 would mean success).
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

public class PoiSearch {

	static final int SERVICE_UNAVAILABLE = 1;

	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
	}

	public void setBound(SearchBound bound) {
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void searchPOIAsyn() {
		final OnPoiSearchListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onPoiSearched(null, SERVICE_UNAVAILABLE);
			}
		});
	}

	public interface OnPoiSearchListener {

		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}

	/** What to search for: keywords, category and city. */
	public static class Query {

		private int pageSize;

		public Query(String query, String category, String city) {
		}

		public void setPageSize(int size) {
			pageSize = size;
		}
	}

	/** The area to search: a circle around a point, radius in metres. */
	public static class SearchBound {

		public SearchBound(LatLonPoint center, int radiusInMeters) {
		}
	}
}
