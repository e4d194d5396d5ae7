package com.brarelor.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brarelor.app.MyBasicActivity;
import com.brarelor.app.R;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.api.SWDataProvider;
import com.brarelor.app.model.ToastException;
import com.brarelor.app.util.Utility;
import com.brarelor.app.widget.MyToast;

/**
 * VIP by recharge card: the card's number, password and value go to the server as an order, which
 * is then checked; RESULT_OK once the order is paid.
 */
public class PaycardActivity extends MyBasicActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paycard);
		actionBar.setTitle("充值卡充值");
		findViewById(R.id.paycard_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		final String number = text(R.id.card_no), password = text(R.id.card_password);
		final int value = Utility.parseInt(text(R.id.card_value));
		new Thread(new Runnable() {
			@Override
			public void run() {
				String message;
				boolean paid = false;
				try {
					String order = SWDataProvider.getOFOrderNumber(1, "", value, number, password)
							.objectForKey("order_number").stringValue();
					HttpRequestApi.checkOrderNumber(order);
					message = "支付成功";
					paid = true;
				} catch (ToastException e) {
					message = e.getMessage();
				}
				final String text = message;
				final boolean ok = paid;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MyToast.makeText(text);
						if (ok) {
							setResult(RESULT_OK);
							finish();
						}
					}
				});
			}
		}).start();
	}

	private String text(int id) {
		return ((TextView) findViewById(id)).getText().toString().trim();
	}
}
