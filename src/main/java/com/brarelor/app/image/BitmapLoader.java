package com.brarelor.app.image;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Hands the picked photo to the screen that registered itself with setLoadBitmap.
 */
public class BitmapLoader {
    private static final BitmapLoader instance = new BitmapLoader();
    private ImageCallback callback;

    public static BitmapLoader getInstance() {
        return instance;
    }

    public void setLoadBitmap(ImageCallback callback) {
        this.callback = callback;
    }

    void loaded(Bitmap bm, String path, Uri uri) {
        if (callback != null) callback.getImageBitMap(bm, path, uri);
    }
}
