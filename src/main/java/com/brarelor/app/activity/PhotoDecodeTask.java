package com.brarelor.app.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Base64;

import com.brarelor.app.api.SWDataProvider;
import com.brarelor.app.data.ApiService;
import com.brarelor.app.widget.AppToast;

import java.io.ByteArrayOutputStream;

/**
 * The photo requests of EditUserInfoActivity: 1 uploads the cropped tempBitmap as JPEG, 2 makes
 * the long-pressed photo the avatar, 3 deletes it. Each then reloads the user and redraws the
 * photos.
 */
final class PhotoDecodeTask extends AsyncTask<Integer, Void, Boolean> {
	static final int UPLOAD = 1, AVATAR = 2, DELETE = 3;

	private EditUserInfoActivity activity;
	private int action;
	private String errorMessage = "操作失败";

	private PhotoDecodeTask(EditUserInfoActivity activity) {
		this.activity = activity;
	}

	PhotoDecodeTask(EditUserInfoActivity activity, byte unused) {
		this(activity);
	}

	@Override
	protected void onPreExecute() {
		if (activity.actionBarHelper != null) {
			activity.actionBarHelper.show();
		}
	}

	@Override
	protected Boolean doInBackground(Integer... params) {
		action = params[0];
		try {
			if (action == UPLOAD) {
				Bitmap bitmap = activity.tempBitmap;
				if (bitmap == null) {
					errorMessage = "读取照片失败";
					return false;
				}
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
				SWDataProvider.uploadPhoto(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP), "jpg", false);
			} else if (action == AVATAR) {
				ApiService.setavatar(activity.selectedPhotoId);
			} else if (action == DELETE) {
				ApiService.delphoto(activity.selectedPhotoId);
			}
			ApiService.setUser(ApiService.getProfile(ApiService._uid()));
		} catch (Exception e) {
			errorMessage = e.getMessage();
			return false;
		}
		return true;
	}

	@Override
	protected void onPostExecute(Boolean success) {
		if (activity.actionBarHelper != null) {
			activity.actionBarHelper.dismiss();
		}
		if (action == UPLOAD) {
			EditUserInfoActivity.clearTempBitmap(activity, null);
		} else {
			EditUserInfoActivity.clearSelectedPhotoId(activity, null);
		}
		if (!success) {
			AppToast.makeText(errorMessage);
			return;
		}
		AppToast.makeText(action == UPLOAD ? "照片上传成功" : action == AVATAR ? "已设为头像" : "照片已删除");
		// The photos are stored on the server at once; the caller redraws from the reloaded user.
		activity.setResult(Activity.RESULT_OK);
		activity.showPhotoes();
	}
}
