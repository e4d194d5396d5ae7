package com.brarelor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarelor.app.MyBasicActivity;
import com.brarelor.app.R;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.model.AuthStatus;
import com.brarelor.app.widget.AppToast;
import com.brarelor.app.widget.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * ID verification: shows the state of my application (none, under review, passed, refused) and,
 * unless one is under review or passed, lets me pick a photo of my ID card and send it. The
 * result is RESULT_OK once a photo went up.
 */
public class IdAuthActivity extends MyBasicActivity implements View.OnClickListener {

	private static final int PICK_IMAGE = 1;

	private TextView statusText;
	private ImageView image;
	private View uploadButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_id_auth);
		getToolBarHelper().setTitle("身份认证");
		getToolBarHelper().showAsUpEnable(true);
		statusText = (TextView) findViewById(R.id.status_txt);
		image = (ImageView) findViewById(R.id.image);
		uploadButton = findViewById(R.id.upload_btn);
		uploadButton.setOnClickListener(this);
		uploadButton.setVisibility(View.GONE);
		tasks.add(new AuthTask(null, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR));
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, PICK_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		Uri uri = data.getData();
		String type = getContentResolver().getType(uri);
		String ext = type != null && type.endsWith("png") ? "png" : "jpg";
		try {
			tasks.add(new AuthTask(picked(this, uri), ext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR));
		} catch (Exception e) {
			AppToast.makeText("读取图片失败");
		}
	}

	/** The picked image's bytes, in Base64 as the server takes a photo. */
	static String picked(Activity activity, Uri uri) throws IOException {
		InputStream in = activity.getContentResolver().openInputStream(uri);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		try {
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	private void showStatus(AuthStatus status) {
		String s = status.idcard_status;
		boolean canApply = true;
		if ("-1".equals(s)) {
			statusText.setText("身份认证审核中，请耐心等待");
			canApply = false;
		} else if ("1".equals(s)) {
			statusText.setText("已通过身份认证");
			canApply = false;
		} else if ("2".equals(s)) {
			statusText.setText("身份认证未通过：" + (status.idcard_reason != null ? status.idcard_reason : "") + "，请重新上传");
		} else {
			statusText.setText("上传手持身份证的照片，审核通过后资料显示认证标志");
		}
		if (status.idcard_pic != null && status.idcard_pic.length() > 0) {
			ImageLoader.obtain().setUrl(image, status.idcard_pic);
		}
		uploadButton.setVisibility(canApply ? View.VISIBLE : View.GONE);
	}

	/** Sends the photo when one is given, then reads the state of the application. */
	private class AuthTask extends AsyncTask<Void, Void, AuthStatus> {
		private String data;
		private String ext;
		private String error;

		AuthTask(String data, String ext) {
			this.data = data;
			this.ext = ext;
		}

		@Override
		protected void onPreExecute() {
			actionBarHelper.show();
		}

		@Override
		protected AuthStatus doInBackground(Void... params) {
			try {
				if (data != null) {
					HttpRequestApi.addphoto("idcard", data, ext);
				}
				return HttpRequestApi.authstatus();
			} catch (Exception e) {
				error = e.getMessage();
				return null;
			}
		}

		@Override
		protected void onPostExecute(AuthStatus status) {
			actionBarHelper.dismiss();
			if (status == null) {
				AppToast.makeText(error != null ? error : "操作失败");
				return;
			}
			if (data != null) {
				AppToast.makeText("已提交，等待审核");
				setResult(RESULT_OK);
			}
			showStatus(status);
		}
	}
}
