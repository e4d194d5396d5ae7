package com.brarelor.app.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brarelor.app.MyBasicActivity;
import com.brarelor.app.R;
import com.brarelor.app.api.SWDataProvider;
import com.brarelor.app.data.ApiService;
import com.brarelor.app.model.SWDictionary;
import com.brarelor.app.widget.AppToast;

/**
 * Edits my self-introduction (extra "introduction": the current one). Saves it on the server and
 * returns it under "introduction" with RESULT_OK.
 */
public class IntroductionActivity extends MyBasicActivity implements View.OnClickListener {

	private static final int MAX_LENGTH = 500;

	private EditText introductionEdit;
	private TextView countText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_introduction);
		getToolBarHelper().setTitle("自我介绍");
		getToolBarHelper().showAsUpEnable(true);
		introductionEdit = (EditText) findViewById(R.id.edit_introduction);
		countText = (TextView) findViewById(R.id.text_count);
		introductionEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				countText.setText(s.length() + "/" + MAX_LENGTH);
			}
		});
		String introduction = getIntent().getStringExtra("introduction");
		if (introduction != null) {
			introductionEdit.setText(introduction);
			introductionEdit.setSelection(introductionEdit.length());
		}
		countText.setText(introductionEdit.length() + "/" + MAX_LENGTH);
		findViewById(R.id.save_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String introduction = introductionEdit.getText().toString().trim();
		if (introduction.length() == 0) {
			AppToast.makeText("请输入自我介绍");
			return;
		}
		tasks.add(new SaveTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, introduction));
	}

	private class SaveTask extends AsyncTask<String, Void, Boolean> {
		private String introduction;
		private String error;

		@Override
		protected void onPreExecute() {
			actionBarHelper.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			introduction = params[0];
			try {
				SWDataProvider.updateIntroduction(new SWDictionary("introduction", introduction));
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
			if (ApiService._user() != null) {
				ApiService._user().introduction = introduction;
			}
			AppToast.makeText("保存成功");
			Intent data = new Intent();
			data.putExtra("introduction", introduction);
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
