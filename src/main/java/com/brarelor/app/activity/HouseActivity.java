package com.brarelor.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;

import com.brarelor.app.MyBasicActivity;
import com.brarelor.app.R;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.model.User;
import com.brarelor.app.widget.MyToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * House verification: a picked photo of the house deed goes to the server for review. RESULT_OK
 * once it went up; my house status is then "wait".
 */
public class HouseActivity extends MyBasicActivity implements View.OnClickListener {
	private static final int PICK_IMAGE = 1;

	String type() {
		return "house";
	}

	String title() {
		return "房产认证";
	}

	void submitted(User user) {
		user.house_status = "wait";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_house);
		actionBar.setTitle(title());
		findViewById(R.id.upload_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		Uri uri = data.getData();
		String mime = getContentResolver().getType(uri);
		final String ext = mime != null && mime.endsWith("png") ? "png" : "jpg";
		final String photo;
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			photo = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		} catch (Exception e) {
			MyToast.makeText("读取图片失败");
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				String error = null;
				try {
					HttpRequestApi.addphoto(type(), photo, ext);
					submitted(HttpRequestApi.getUser());
				} catch (Exception e) {
					error = e.getMessage();
				}
				final String message = error;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (message != null) {
							MyToast.makeText(message);
							return;
						}
						MyToast.makeText("已提交，等待审核");
						setResult(RESULT_OK);
						finish();
					}
				});
			}
		}).start();
	}
}
