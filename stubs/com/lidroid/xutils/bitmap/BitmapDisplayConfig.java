/*
 * Stand-in for xUtils' BitmapDisplayConfig (com.lidroid.xutils.bitmap), not served by any
 * registry: the display settings handed to a BitmapLoadCallBack. The app's callbacks only pass it
 * on, so it holds no settings.
 */
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
