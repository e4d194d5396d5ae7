/*
 * The three arrays are parallel, so index 0, 1 and 2 name the same service in each. show labels
 * each row from the token held on the cached user. A tap on a bound row unbinds it on the server,
 * clears that token and refreshes the labels.
 */
package com.brarelor.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brarelor.app.MyBasicActivity;
import com.brarelor.app.R;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.model.User;
import com.brarelor.app.widget.MyToast;

import java.util.concurrent.Callable;

/**
 * The QQ, Weibo and WeChat accounts bound to mine. A bound one is unbound on a tap; binding needs
 * that service's sign-in, which is not to be had here. RESULT_OK once one was unbound.
 */
public class BindAccountActivity extends MyBasicActivity implements View.OnClickListener {
	private static final int[] ROWS = { R.id.bind_qq, R.id.bind_sina, R.id.bind_weixin };
	private static final String[] TYPES = { "qq", "sina", "weixin" };
	private static final String[] NAMES = { "QQ", "新浪微博", "微信" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_account);
		actionBar.setTitle("账号绑定");
		for (int id : ROWS) {
			findViewById(id).setOnClickListener(this);
		}
		show();
	}

	/**
	 * Any index other than 0 or 1 reads the WeChat token.
	 */
	private String token(int i) {
		User u = HttpRequestApi.getUser();
		return i == 0 ? u.qq_token : i == 1 ? u.sina_token : u.wx_token;
	}

	private void show() {
		for (int i = 0; i < ROWS.length; i++) {
			((TextView) findViewById(ROWS[i])).setText(NAMES[i] + (token(i) != null ? "：已绑定" : "：未绑定"));
		}
	}

	@Override
	public void onClick(View v) {
		// Any id that is not the first two rows is taken as the WeChat row.
		final int i = v.getId() == ROWS[0] ? 0 : v.getId() == ROWS[1] ? 1 : 2;
		if (token(i) == null) {
			MyToast.makeText(NAMES[i] + "登录不可用，无法绑定");
			return;
		}
		inBackground(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				// The server call comes first; if it throws, the local token below is not cleared.
				HttpRequestApi.debindwb(TYPES[i]);
				User u = HttpRequestApi.getUser();
				if (i == 0) u.qq_token = null;
				else if (i == 1) u.sina_token = null;
				else u.wx_token = null;
				return null;
			}
		}, new Runnable() {
			@Override
			public void run() {
				// Set only after a completed unbind, so a caller sees RESULT_OK only when a
				// binding was actually removed.
				setResult(RESULT_OK);
				show();
			}
		});
	}
}
