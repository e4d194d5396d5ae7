package com.brarelor.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.brarelor.app.MainActivity;
import com.brarelor.app.MyBasicActivity;
import com.brarelor.app.R;
import com.brarelor.app.api.SWDataProvider;
import com.brarelor.app.data.ApiService;
import com.brarelor.app.model.ToastException;

/**
 * Matchmaker service (the V6 form of RedPage): shows the user's own avatar and the other's (extras
 * "avatar", "uid") and, on apply, pays the matchmaker in beans to contact that user.
 */
public class RedServiceActivity extends MyBasicActivity implements View.OnClickListener {
	private String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_red_service);
		getToolBarHelper().setTitle("红娘服务");
		uid = getIntent().getStringExtra("uid");
		MainActivity._fb().configLoadingImage(R.drawable.default_avatar);
		MainActivity._fb().display(findViewById(R.id.left_image), ApiService._user().avatar);
		MainActivity._fb().display(findViewById(R.id.right_image), getIntent().getStringExtra("avatar"));
		findViewById(R.id.apply_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		progressDialog.show();
		tasks.add(new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					SWDataProvider.payMatchMaker(uid);
					return null;
				} catch (ToastException e) {
					return e.getMessage();
				}
			}

			@Override
			protected void onPostExecute(String error) {
				progressDialog.dismiss();
				AlertDialog.Builder dialog = new AlertDialog.Builder(RedServiceActivity.this);
				if (error == null) {
					dialog.setTitle("委托成功");
					dialog.setMessage("红娘将与她取得联系并表达您的好感，在联系上对方后，红娘会将对方的意愿反馈给您");
					dialog.setPositiveButton("确定", null);
				} else {
					dialog.setTitle("委托失败");
					dialog.setMessage(error);
					// As on RedPage, a failed request leads to the payment screen.
					dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface d, int which) {
							startActivity(new Intent(RedServiceActivity.this, VipShopListActivity.class));
						}
					});
				}
				dialog.show();
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR));
	}
}
