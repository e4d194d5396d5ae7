/*
 * The gallery is asked for any image on creation, and the result decodes the chosen content Uri to
 * a Bitmap and passes it to BitmapLoader.
 */
package com.brarelor.app.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.InputStream;

/**
 * Picks a photo from the gallery and hands it to BitmapLoader's callback, then closes.
 */
public class AlbumActivity extends Activity {
    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty result skips the callback entirely.
        if (requestCode == PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Bitmap bitmap = null;
            try {
                InputStream in = getContentResolver().openInputStream(data.getData());
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A failed open or decode still reaches the callback, with a null bitmap, a null path
            // and the Uri.
            BitmapLoader.getInstance().loaded(bitmap, null, data.getData());
        }
        // Runs on every result, so the activity closes whether or not a photo was picked.
        finish();
    }
}
