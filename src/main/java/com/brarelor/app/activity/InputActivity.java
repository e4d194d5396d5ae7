/*
 * A generic one-line text entry screen whose caller sets the title, hint and initial text through
 * the extras "title", "hint" and "txt". Tapping the OK action returns the text under the extra
 * "input" with RESULT_OK.
 */
package com.brarelor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.brarelor.app.MyBasicActivity;
import com.brarelor.app.R;

public class InputActivity extends MyBasicActivity{
	EditText input;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input);
        final Intent data = getIntent();
	    final String txt = data.getStringExtra("txt");
		input = (EditText) findViewById(R.id.input);
        actionBar.setTitle(data.getStringExtra("title"));
		input.setHint(data.getStringExtra("hint"));
		// Prefills only non-empty text and puts the cursor at its end.
		if(txt != null && !txt.equals("")){
			input.setText(txt);
			input.setSelection(txt.length());
		}
		input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Enter key events are consumed so they are not handled further. Editor actions
				// with a null event return false and keep their default handling.
				if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
					return true;
				}else{
					return false;
				}
			}
		});
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE,Menu.NONE,0,"OK").setIcon(R.drawable.actionbar_ok)
		.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The OK item was added with item id Menu.NONE, so this comparison identifies it.
		if (item.getItemId() == Menu.NONE){
			Intent data = new Intent();
			// Removes every ordinary space, so "ab c d" returns "abcd". Tabs and newlines are
			// kept.
			data.putExtra("input", input.getText().toString().replace(" ", ""));
			setResult(RESULT_OK, data);
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
