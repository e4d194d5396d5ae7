package com.brarelor.app.activity;

/**
 * Likes, by the extra "mode": 1 who likes me, 2 whom I like. The same list as LookActivity's
 * modes 2 and 3.
 */
public class LikeActivity extends LookActivity {

	@Override
	protected int getMode() {
		return getIntent().getIntExtra("mode", 1) == 2 ? 3 : 2;
	}
}
