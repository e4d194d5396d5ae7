/*
 * Each choice starts an activity for result on EditUserInfoActivity, which gets the image back
 * under the matching request code. Each branch first checks that some installed activity can
 * handle its intent.
 */
package com.brarelor.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.brarelor.app.CamaraActivity;
import com.brarelor.app.R;
import com.brarelor.app.widget.AppToast;

import java.io.File;

/**
 * The add-photo dialog: item 0 takes a picture (the system camera writes cameraPhotoPath, 2800;
 * without one the in-app camera returns a path, 2801), any other item picks from the gallery
 * (2803).
 */
final class AlbumItemListener implements DialogInterface.OnClickListener {
	private EditUserInfoActivity activity;

	AlbumItemListener(EditUserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			Intent camIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// With EXTRA_OUTPUT the camera writes the full image to that file instead of returning
			// only a small thumbnail.
			camIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(activity.cameraPhotoPath)));
			// A null result means no installed activity handles the intent, so the in-app camera
			// is used instead.
			if (camIntent.resolveActivity(activity.getPackageManager()) != null) {
				activity.startActivityForResult(camIntent, 2800);
			} else {
				activity.startActivityForResult(new Intent(activity, CamaraActivity.class), 2801);
			}
		} else {
			Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
			pickIntent.setType("image/*");
			// Without any app that can pick images, a toast is shown and nothing is started.
			if (pickIntent.resolveActivity(activity.getPackageManager()) != null) {
				activity.startActivityForResult(
						Intent.createChooser(pickIntent, activity.getString(R.string.select_photo)), 2803);
			} else {
				AppToast.makeText("找不到相册");
			}
		}
	}
}
