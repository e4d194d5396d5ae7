/*
 * Image callback that overlays the launch view on a resumed screen. When the image loads it is put
 * into imageView, contentView is added over the whole activity, and a RemoveViewTask posted 3000
 * ms later removes it. A failed load does nothing, so no overlay is shown. The View overloads cast
 * to ImageView and forward to the ImageView overloads.
 */
package com.brarelor.app;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

final class SplashImageListener extends BitmapLoadCallBack {

    SplashImageListener(final MyBasicActivity myBasicActivity, ImageView paramImageView, View contentView) {
    	this.activity = myBasicActivity;
    	this.imageView = paramImageView;
    	this.contentView = contentView;
    }

    public final void onLoadCompleted(View imageview, String s, Bitmap bitmap, BitmapDisplayConfig d, BitmapLoadFrom b_) {
        onLoadCompleted((ImageView) imageview, s, bitmap, d, b_);
    }

    public final void onLoadCompleted(ImageView imageview, String s, Bitmap bitmap, BitmapDisplayConfig d, BitmapLoadFrom b_) {
        imageView.setImageBitmap(bitmap);
        // -1 is MATCH_PARENT on both sides, so the overlay covers the activity's content.
        activity.addContentView(contentView, new ViewGroup.LayoutParams(-1, -1));
        (new Handler()).postDelayed(new RemoveViewTask(this), 3000L);
    }

    public final void onLoadFailed(View view, String s, Drawable drawable) {
        onLoadFailed((ImageView) view, s, drawable);
    }

    public final void onLoadFailed(ImageView imageview, String s, Drawable drawable) {
    }

	private MyBasicActivity activity;
	private ImageView imageView;
	final View contentView;
}
