/*
 * Stand-in for the Android-wheel widget (kankan.wheel.widget), not served by any registry: the
 * listener that WheelView calls when its current item changes.
 */
package kankan.wheel.widget;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
