/*
 * Edits the user's WeChat id: the field starts with the cached value, a save sends the trimmed id
 * to the server in a background task, and on success the cached user is updated and the screen
 * closes with the id in its result.
 */
package com.brarelor.app.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.brarelor.app.MyBasicActivity;
import com.brarelor.app.R;
import com.brarelor.app.api.SWDataProvider;
import com.brarelor.app.data.ApiService;
import com.brarelor.app.model.SWDictionary;
import com.brarelor.app.widget.AppToast;

/**
 * Sets my WeChat id: saves it on the server and in the cached user, then closes with RESULT_OK.
 */
public class WeixinActivity extends MyBasicActivity implements View.OnClickListener {

	private EditText weixinEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weixin);
		getToolBarHelper().setTitle("微信号");
		getToolBarHelper().showAsUpEnable(true);
		weixinEdit = (EditText) findViewById(R.id.edit_weixin);
		if (ApiService._user() != null && ApiService._user().weixin != null) {
			weixinEdit.setText(ApiService._user().weixin);
			// Puts the cursor after the prefilled text so typing appends to it.
			weixinEdit.setSelection(weixinEdit.length());
		}
		findViewById(R.id.save_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String weixin = weixinEdit.getText().toString().trim();
		// Input of only whitespace counts as empty too, since the value was trimmed.
		if (weixin.length() == 0) {
			AppToast.makeText("请输入微信号");
			return;
		}
		tasks.add(new SaveTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, weixin));
	}

	private class SaveTask extends AsyncTask<String, Void, Boolean> {
		private String weixin;
		private String error;

		@Override
		protected void onPreExecute() {
			actionBarHelper.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Kept for onPostExecute, which writes it into the cached user and the result.
			weixin = params[0];
			try {
				SWDataProvider.updateProfile(new SWDictionary("weixin", weixin));
				return true;
			} catch (Exception e) {
				error = e.getMessage();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean ok) {
			actionBarHelper.dismiss();
			if (!ok) {
				AppToast.makeText(error != null ? error : "保存失败");
				return;
			}
			// The cache and the result change only after the server accepted the id; a failure
			// shows the server's message or a default and leaves the screen open.
			if (ApiService._user() != null) {
				ApiService._user().weixin = weixin;
			}
			AppToast.makeText("保存成功");
			setResult(RESULT_OK, getIntent().putExtra("weixin", weixin));
			finish();
		}
	}
}
