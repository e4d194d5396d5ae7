package com.brarelor.app.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brarelor.app.MyBasicActivity;
import com.brarelor.app.R;

/**
 * Shows the page given in the extra "url" under the title given in "text" (banners, activities).
 */
public class WebActivity extends MyBasicActivity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		String title = getIntent().getStringExtra("text");
		if (title != null) {
			getToolBarHelper().setTitle(title);
		}
		webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open in this screen rather than in a browser.
		webView.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra("url");
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
