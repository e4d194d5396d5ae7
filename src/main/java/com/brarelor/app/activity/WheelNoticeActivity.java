/*
 * Lets the user pick a do-not-disturb period between a start hour from 20 to 24 and an end hour
 * from 6 to 10. Two number pickers update both the fields and the labels, which show each hour
 * followed by ":00". The current values are loaded from Config when the screen opens. They are
 * written back only when the OK action is tapped.
 */
package com.brarelor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.brarelor.app.MyBasicActivity;
import com.brarelor.app.R;
import com.brarelor.app.api.Config;

public class WheelNoticeActivity extends MyBasicActivity {
    /**
     * Added after each hour in the labels, so 23 becomes "23:00".
     */
    private String tag = ":00";
	private NumberPicker.OnValueChangeListener fromChangedListener;
	private NumberPicker.OnValueChangeListener toChangedListener;
	/**
	 * These defaults are replaced by the values stored in Config during onCreate.
	 */
	private int currentfrom = 23;
    private int currentto=8;
    private TextView textView1;
    private TextView textView2;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wheelprovince);
        currentfrom=Config._from();
        currentto=Config._to();
        textView1=(TextView)findViewById(R.id.title1);
        textView2=(TextView)findViewById(R.id.title2);
        findViewById(R.id.line).setVisibility(View.VISIBLE);
        actionBar.setTitle("免打扰时段");
        final NumberPicker fromView = (NumberPicker) findViewById(R.id.province);
        final NumberPicker toView = (NumberPicker) findViewById(R.id.city);
        fromView.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Start hours are limited to 20–24 and end hours to 6–10, so the period always runs from
        // evening to morning.
        fromView.setMinValue(20);
        fromView.setMaxValue(24);
        toView.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        toView.setMinValue(6);
        toView.setMaxValue(10);
        fromChangedListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker wheel, int oldValue, int newValue) {
                currentfrom=newValue;
                textView1.setText(currentfrom+tag);
            }
        };
        toChangedListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker wheel, int oldValue, int newValue) {
                currentto=newValue;
                textView2.setText(currentto + tag);
            }
        };
        fromView.setOnValueChangedListener(fromChangedListener);
        toView.setOnValueChangedListener(toChangedListener);
        // The labels are set directly from the loaded values, so they show the current period
        // before any wheel is moved.
        textView1.setText(currentfrom+tag);
        fromView.setValue(currentfrom);
        textView2.setText(currentto + tag);
        toView.setValue(currentto);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 0, 0, "OK").setIcon(R.drawable.actionbar_ok)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 0) {
            // Both hours are saved together, and only here; leaving with Back keeps the previous
            // Config values.
            Config.setFrom(currentfrom);
            Config.setTo(currentto);
            Intent intent=new Intent();
            // The empty intent only signals RESULT_OK; the caller can read the new hours from
            // Config.
            setResult(RESULT_OK, intent);
			finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
