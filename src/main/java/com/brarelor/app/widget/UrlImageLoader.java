package com.brarelor.app.widget;

/** widget.ImageLoader under the name H6ProfileActivity uses: obtain().setUrl(ImageView, url). */
public class UrlImageLoader extends ImageLoader {
}
