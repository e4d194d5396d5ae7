package com.brarelor.app.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.brarelor.app.CamaraActivity;

import java.io.File;

/**
 * Takes a photo with CamaraActivity (which returns its path in the extra "data") and hands it
 * to BitmapLoader's callback, then closes.
 */
public class MyCarmeaActivity extends Activity {
    private static final int TAKE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivityForResult(new Intent(this, CamaraActivity.class), TAKE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TAKE && resultCode == RESULT_OK && data != null && data.getStringExtra("data") != null) {
            String path = data.getStringExtra("data");
            BitmapLoader.getInstance().loaded(BitmapFactory.decodeFile(path), path, Uri.fromFile(new File(path)));
        }
        finish();
    }
}
