package com.brarelor.app.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brarelor.app.R;
import com.brarelor.app.widget.ImageLoader;

/** One square page per photo in picUrls; tapping a photo opens the photo viewer. */
final class PhotoPagerAdapter extends PagerAdapter implements View.OnClickListener {
	private final H6ProfileActivity activity;

	PhotoPagerAdapter(H6ProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.picUrls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(activity);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image.setLayoutParams(activity.picLayoutParams);
		image.setOnClickListener(this);
		ImageLoader.obtain().setUrl(image, (String) activity.picUrls.get(position),
				activity.getResources().getDrawable(R.drawable.default_avatar));
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void onClick(View v) {
		H6ProfileActivity.openPhotos(activity);
	}
}
