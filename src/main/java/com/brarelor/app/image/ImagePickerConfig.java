package com.brarelor.app.image;

/**
 * Set by MyBasicActivity before it opens a picker; the last call wins.
 */
public class ImagePickerConfig {
    public static boolean type = true;
}
