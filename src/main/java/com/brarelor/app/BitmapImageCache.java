/*
 * Adapts Volley's ImageLoader.ImageCache to the shared MyApp.bitmapCache, so bitmaps are stored
 * and looked up with their URL as the key.
 */
package com.brarelor.app;

import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;

final class BitmapImageCache implements ImageLoader.ImageCache {
	
	BitmapImageCache() {
	 }

    public final Bitmap getBitmap(String url) {
        return (Bitmap) MyApp.bitmapCache.get(url);
    }

    public final void putBitmap(String url, Bitmap bitmap) {
        MyApp.bitmapCache.put(url, bitmap);
    }
}
