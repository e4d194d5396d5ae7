/*
 * Forwards item-selection events to a BuyDiamondListener's onNavigationItemSelected with the
 * position and id. A null callback makes every event a no-op, and losing the selection triggers
 * nothing.
 */
package android.support.v7.internal.a;

import android.support.v7.internal.widget.B;
import android.support.v7.internal.widget.E;
import android.view.View;

/**
 * 导航项选择监听, 转发给导航回调
 **/
final class b implements E {

	private final android.support.v7.app.BuyDiamondListener a;

	public b(android.support.v7.app.BuyDiamondListener callback) {
		this.a = callback;
	}


//	当前项被选中
	@Override
	public final void onItemSelected(B parent, View view, int position, long id) {
		if (a != null) {
//			回调方法，位置和Id
			a.onNavigationItemSelected(position, id);
		}
	}

	//	无项被选中
	@Override
	public final void onNothingSelected(B parent) {
	}
}
