package com.brarelor.app.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import com.brarelor.app.MyBasicActivity;
import com.brarelor.app.R;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.api.SWDataProvider;
import com.brarelor.app.model.SWArray;
import com.brarelor.app.widget.MyToast;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends the phone's contacts (name and number) to the server; RESULT_OK once they went up, and the
 * profile's contacts row is then hidden (phonebook "1").
 */
public class ContactsActivity extends MyBasicActivity implements View.OnClickListener {
	private JSONArray contacts = new JSONArray();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts);
		actionBar.setTitle("通讯录");
		Cursor c = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[] {
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER },
				null, null, null);
		try {
			while (c != null && c.moveToNext()) {
				contacts.put(new JSONObject().put("name", c.getString(0)).put("mobile", c.getString(1)));
			}
		} catch (Exception e) {
			MyToast.makeText("读取通讯录失败");
		} finally {
			if (c != null) c.close();
		}
		((TextView) findViewById(R.id.contacts_txt)).setText("通讯录共" + contacts.length() + "人");
		findViewById(R.id.upload_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		inBackground(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				SWDataProvider.uploadContactList(new SWArray(contacts));
				HttpRequestApi.getUser().phonebook = "1";
				return null;
			}
		}, new Runnable() {
			@Override
			public void run() {
				MyToast.makeText("已上传");
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
