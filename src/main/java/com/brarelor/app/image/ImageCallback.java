package com.brarelor.app.image;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Receives the photo a picker (AlbumActivity, MyCarmeaActivity) chose.
 */
public interface ImageCallback {
    void getImageBitMap(Bitmap bm, String photo_path, Uri mImageCaptureUri);
}
