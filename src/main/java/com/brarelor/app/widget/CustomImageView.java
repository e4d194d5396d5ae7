package com.brarelor.app.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that loads its picture from a URL (through ImageLoader) or a local file, showing a
 * default image until then and when loading fails; setImageUrlCorner draws it with rounded corners.
 */
public class CustomImageView extends ImageView {
	private int defaultResId;
	private boolean corner;
	private final Path clip = new Path();
	private final RectF bounds = new RectF();

	public CustomImageView(Context context) {
		super(context);
	}

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDefaultAndErrorImageResId(int resId) {
		defaultResId = resId;
		setImageResource(resId);
	}

	public void setImageUrlCorner(String url) {
		corner = true;
		setImageUrl(url);
	}

	/** An http(s) URL is downloaded; a file path or file:// URI is decoded from disk. */
	public void setImageUrl(String url) {
		if (defaultResId != 0) {
			setImageResource(defaultResId);
		}
		if (url == null || url.length() == 0) {
			return;
		}
		if (url.startsWith("http://") || url.startsWith("https://")) {
			ImageLoader.obtain().setUrl(this, url);
			return;
		}
		String path = url.startsWith("file://") ? Uri.parse(url).getPath() : url;
		android.graphics.Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap != null) {
			setImageBitmap(bitmap);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (corner) {
			float radius = Math.min(getWidth(), getHeight()) / 10f;
			bounds.set(0, 0, getWidth(), getHeight());
			clip.reset();
			clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
			canvas.clipPath(clip);
		}
		super.onDraw(canvas);
	}
}
