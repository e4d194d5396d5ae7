/*
 * Stand-in for xUtils' BitmapLoadCallBack (com.lidroid.xutils.bitmap.callback), not served by any
 * registry: what an image loader calls, on the main thread, when an image for a view has loaded
 * or failed.
 */
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public abstract class BitmapLoadCallBack {

	public abstract void onLoadCompleted(View container, String uri, Bitmap bitmap,
			BitmapDisplayConfig config, BitmapLoadFrom from);

	public abstract void onLoadFailed(View container, String uri, Drawable drawable);
}
