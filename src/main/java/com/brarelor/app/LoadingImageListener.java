/*
 * Callback for the loading screen's image. On success it shows the bitmap in the activity's
 * loadingImage, hides placeholderView and calls startActivityDelayed with 2000 and targetClass. On
 * failure it calls startActivityDelayed with 0, so the app moves on either way. The View overloads
 * cast to ImageView and forward to the ImageView overloads, so both paths run the same code.
 */
package com.brarelor.app;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

final class LoadingImageListener extends BitmapLoadCallBack {
    private LoadingActivity activity;
    private Class targetClass;

    LoadingImageListener(final LoadingActivity loadingactivity1, Class class2) {
        this.activity = loadingactivity1;
        this.targetClass = class2;
    }

    public final void onLoadCompleted(View imageview, String s, Bitmap bitmap, BitmapDisplayConfig d, BitmapLoadFrom b_) {
        onLoadCompleted((ImageView) imageview , s, bitmap, d, b_);
    }

    public final void onLoadCompleted(ImageView imageview, String s, Bitmap bitmap, BitmapDisplayConfig d, BitmapLoadFrom b_) {
        activity.loadingImage.setImageBitmap(bitmap);
        // 8 is View.GONE, so the placeholder takes no space once the image is shown.
        activity.placeholderView.setVisibility(8);
        activity.startActivityDelayed(2000, targetClass);
    }

    public final void onLoadFailed(View view, String s, Drawable drawable) {
        onLoadFailed((ImageView) view, s, drawable);
    }

    public final void onLoadFailed(ImageView imageview, String s, Drawable drawable) {
        activity.startActivityDelayed(0, targetClass);
    }
}
