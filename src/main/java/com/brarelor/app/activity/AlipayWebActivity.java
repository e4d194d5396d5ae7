/*
 * Shows a web payment page for a given amount and reports how it ended to the calling activity. A
 * background thread fetches the page address from HttpRequestApi, and the page is then loaded on
 * the UI thread; if no address comes back, a toast is shown and the screen finishes as cancelled.
 * Every link the page follows is checked: addresses that signal cancel or success end the activity
 * with the matching result, and the rest load in the same view.
 */
package com.brarelor.app.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.brarelor.app.MyBasicActivity;
import com.brarelor.app.R;
import com.brarelor.app.api.HttpRequestApi;

public class AlipayWebActivity extends MyBasicActivity {
	private String url;
	private WebView wView;
	@Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);    
        // Defaults to 0 when the caller sets no amount extra.
        final int amount = getIntent().getIntExtra("amount", 0);        
        wView = new WebView(this);
 		setContentView(R.layout.fragment);
 		((ViewGroup) findViewById(R.id.fragment)).addView(wView);
 		actionBar.setTitle("支付宝支付");
 		wView.getSettings().setJavaScriptEnabled(true);  
 		wView.setWebViewClient(new WebViewClient(){
 			@Override
 			public boolean shouldOverrideUrlLoading(WebView view, String url) {
 				// Any address containing "cancel" matches, and this test runs before the success
 				// test, so an address holding both words ends as cancelled.
 				if(url.equalsIgnoreCase("aiba://paycancel")||url.equalsIgnoreCase("Location: aiba://paycancel")||url.contains("cancel"))
 				{
 					setResult(RESULT_CANCELED);
 					AlipayWebActivity.this.finish();
 				}
 				else if(url.equalsIgnoreCase("aiba://paysuccess")||url.equalsIgnoreCase("Location: aiba://paysuccess")||url.contains("success"))
 				{
 					setResult(RESULT_OK);
 					AlipayWebActivity.this.finish();
 				}
 				else {
					view.loadUrl(url);
				}
 				// Returning true stops the WebView from loading the address itself, since the else
 				// branch has already loaded it.
 				return true;
 			}
 		});
 		Thread thread=new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					url=HttpRequestApi.getAlipayWebOrder(amount);
				} catch (Exception e) {}
				if(url!=null)runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						wView.loadUrl(url);
					}
				});
				else runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(AlipayWebActivity.this, "订单获取失败", Toast.LENGTH_SHORT).show();
						setResult(RESULT_CANCELED);
						finish();
					}
				});
			}
		});
 		thread.start();
    }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
        // Back steps through the page history first; once no history is left it finishes with
        // RESULT_OK, not RESULT_CANCELED.
        if (keyCode == KeyEvent.KEYCODE_BACK&&wView.canGoBack())
        {
        	wView.goBack();
        	handled=true;
        }
        else if(keyCode == KeyEvent.KEYCODE_BACK&&!wView.canGoBack())
        {
        	setResult(RESULT_OK);
        	finish();
        	handled=true;
        }
        else {
			handled=super.onKeyDown(keyCode, event);
		}
        return handled;
	}
}
