package com.brarelor.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.brarelor.app.MyBasicActivity;
import com.brarelor.app.R;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.model.User;
import com.brarelor.app.widget.MyToast;

import java.util.concurrent.Callable;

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
			photo = IdAuthActivity.picked(this, uri);
		} catch (Exception e) {
			MyToast.makeText("读取图片失败");
			return;
		}
		inBackground(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				HttpRequestApi.addphoto(type(), photo, ext);
				submitted(HttpRequestApi.getUser());
				return null;
			}
		}, new Runnable() {
			@Override
			public void run() {
				MyToast.makeText("已提交，等待审核");
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
