/*
 * Bitmap load callback for a VIP banner. When the image arrives, it fills the fragment's banner
 * view, tags that view with the banner item, wires the fragment's shared click listener to the
 * image and close button, and shows the banner layout. A failed load changes nothing, so the
 * layout keeps whatever visibility it already had.
 */
package com.brarelor.app.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.brarelor.app.common.VipBanner;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

final class VipBannerImageCallback extends BitmapLoadCallBack {
  private VipShopListFragment fragment;
  private VipBanner item;

  VipBannerImageCallback(VipShopListFragment fragment, VipBanner banner) {
    super();
    this.fragment = fragment;
    this.item = banner;
  }

  @Override  // com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack
  public final void onLoadCompleted(View view, String uri, Bitmap loadedBitmap, BitmapDisplayConfig options, BitmapLoadFrom from) {
    // The cast assumes the callback is attached only to ImageViews.
    this.onLoadCompleted(((ImageView)view), uri, loadedBitmap, options, from);
  }

  public final void onLoadCompleted(ImageView view, String uri, Bitmap loadedBitmap, BitmapDisplayConfig options, BitmapLoadFrom from) {
    this.fragment.bannerImage.setImageBitmap(loadedBitmap);
    // The tag carries the banner so the click listener can read its title, type and price back
    // from the clicked view.
    this.fragment.bannerImage.setTag(this.item);
    this.fragment.bannerImage.setOnClickListener(this.fragment.clickListener);
    this.fragment.bannerClose.setOnClickListener(this.fragment.clickListener);
    // Listeners are set before the layout becomes visible, so the banner never appears without
    // click handling.
    this.fragment.bannerLayout.setVisibility(View.VISIBLE);
  }

  @Override  // com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack
  public final void onLoadFailed(View view, String uri, Drawable failedDrawable) {
    this.onLoadFailed(((ImageView)view), uri, failedDrawable);
  }

  public final void onLoadFailed(ImageView view, String uri, Drawable failedDrawable) {
  }
}
