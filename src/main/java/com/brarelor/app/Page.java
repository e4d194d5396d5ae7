/*
 * Base controller for one screen held in a ViewFlipper. Its fields hold the screen's view, the
 * owning activity and the flipper, and every callback is an empty default that subclasses
 * override.
 */
package com.brarelor.app;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ViewFlipper;

/**
 * @desc Page, the logic is similar to Activity.
 */
public class Page implements View.OnClickListener {
    public View parentView = null;
    public MainActivity parentActivity = null;
    public ViewFlipper mViewFlipper = null;

    @Override
    public void onClick(View v) {

    }
    
    public void call(Bundle b) {}
    
    public void reload(Bundle b) {}
    
    public void reload() {}
    
    public void resume(int num) {}
    
    public void callbackFromSelectPhoto(Bitmap bm){};

}
