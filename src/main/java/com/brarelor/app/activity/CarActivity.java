package com.brarelor.app.activity;

import com.brarelor.app.model.User;

/**
 * Car verification: as HouseActivity, with a photo of the vehicle licence; my car status is then
 * "wait".
 */
public class CarActivity extends HouseActivity {

	@Override
	String type() {
		return "car";
	}

	@Override
	String title() {
		return "车辆认证";
	}

	@Override
	void submitted(User user) {
		user.car_status = "wait";
	}
}
