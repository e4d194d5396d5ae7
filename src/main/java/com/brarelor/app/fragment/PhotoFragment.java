/*
 * Shows one photo, loaded by URL with the default avatar as placeholder, and sends a long press
 * through PhotoLongClickListener to showActions. The overlay reports the picked action to
 * wishDialog. Actions 1 and 2 run PhotoActionTask off the main thread. Action 3 saves the
 * displayed bitmap to the gallery straight away. The id, URL and ownership travel in the arguments
 * Bundle and are read back in onCreateView.
 */
package com.brarelor.app.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brarelor.app.R;
import com.brarelor.app.widget.AppToast;
import com.brarelor.app.widget.ImageLoader;

/**
 * One photo of PhotoNewActivity. A long press opens WishPotoActionDialog: on my own photos it
 * offers avatar / delete / save (PhotoActionTask 1 and 2), on another member's save only.
 */
public class PhotoFragment extends Fragment implements WishDialogListener {

	/** The photo's id, as setavatar and delphoto take it. */
	String photo;
	private String pic;
	private boolean mine;
	private ImageView image;

	/**
	 * Build through this factory, because onCreateView reads all three values from the arguments
	 * it sets here.
	 */
	public static PhotoFragment newInstance(String id, String pic, boolean mine) {
		PhotoFragment fragment = new PhotoFragment();
		Bundle args = new Bundle();
		args.putString("id", id);
		args.putString("pic", pic);
		args.putBoolean("mine", mine);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		photo = getArguments().getString("id");
		pic = getArguments().getString("pic");
		mine = getArguments().getBoolean("mine");
		View rootView = inflater.inflate(R.layout.fragment_photo, container, false);
		image = (ImageView) rootView.findViewById(R.id.image);
		ImageLoader.obtain().setUrl(image, pic, getResources().getDrawable(R.drawable.default_avatar));
		image.setOnLongClickListener(new PhotoLongClickListener(this));
		return rootView;
	}

	/** Shows the action overlay; its view_type false is the layout of my own photos. */
	void showActions() {
		WishPotoActionDialog dialog = new WishPotoActionDialog();
		Bundle args = new Bundle();
		args.putBoolean(WishPotoActionDialog.viewTypeKey, !mine);
		dialog.setArguments(args);
		dialog.setDialog(this);
		getActivity().getSupportFragmentManager().beginTransaction()
				.add(R.id.photo_dialog_container, dialog).commit();
	}

	@Override
	public void wishDialog(int type) {
		if (type == 1 || type == 2) {
			new PhotoActionTask(this, (byte) 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[] { Integer.valueOf(type) });
		} else if (type == 3) {
			Drawable drawable = image.getDrawable();
			// Only a BitmapDrawable yields a bitmap, and any other drawable type leads to the
			// failure toast.
			Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
			// insertImage returns the new entry's URI string, or null on failure. The title is
			// "photo" plus the id, and the description is the picture URL.
			String url = bitmap != null ? MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap, "photo" + photo, pic) : null;
			AppToast.makeText(url != null ? "已保存到相册" : "保存失败");
		}
	}
}
