/*
 * Lower-bound picker listener for a range condition. It maps the picked index to currentFrom and
 * raises currentTo to at least the smallest upper bound the span allows. It clamps currentTo to
 * toValue when that bound exceeds it. It then rebuilds the upper picker's values and selects the
 * index matching currentTo. Index 0 on either picker stores 0 in the matching field.
 */
package com.brarelor.app.fragment;

import android.widget.NumberPicker;

final class XunYuanConditionRangeListener implements NumberPicker.OnValueChangeListener {
  private XunYuanCondition condition;

  XunYuanConditionRangeListener(XunYuanCondition condition) {
    super();
    this.condition = condition;
  }

  @Override
  public final void onValueChange(NumberPicker picker, int oldVal, int newVal) {
    int tmp = newVal;
    // Index i maps to fromValue - 1 + i. For example, fromValue 18 and i 3 give 20.
    this.condition.currentFrom = this.condition.fromValue - 1 + tmp;
    if(this.condition.pickerTwo.getValue() == 0) {
      this.condition.currentTo = Math.max(this.condition.currentTo, Math.max(this.condition.fromValue, this.condition.currentFrom) - 1 + this.condition.span);
    }

    this.condition.currentTo = Math.max(this.condition.currentTo, this.condition.currentFrom - 1 + this.condition.span);
    this.condition.currentTo = Math.max(this.condition.currentTo, this.condition.fromValue - 1 + this.condition.span);
    if(Math.max(this.condition.currentFrom, this.condition.fromValue) - 1 + this.condition.span > this.condition.toValue) {
      // As in the other pickers, the max value drops to 0 before the displayed values are swapped.
      this.condition.pickerTwo.setMaxValue(0);
      this.condition.pickerTwo.setDisplayedValues(this.condition.buildSecondValues());
      this.condition.pickerTwo.setMaxValue(this.condition.secondValues.length - 1);
      this.condition.currentTo = this.condition.toValue;
    }else {
      this.condition.pickerTwo.setMaxValue(0);
      this.condition.pickerTwo.setDisplayedValues(this.condition.buildSecondValues());
      this.condition.pickerTwo.setMaxValue(this.condition.secondValues.length - 1);
    }

    // Inverse of the upper picker's mapping. For example, currentTo 25, start 20 and span 1 give
    // index 25 - 20 + 1 - 1 = 5. Negative results clamp to 0.
    int tmp2 = this.condition.currentTo - Math.max(this.condition.currentFrom, this.condition.fromValue) + 1 - this.condition.span;
    if(tmp2 < 0) {
      tmp2 = 0;
    }

    this.condition.pickerTwo.setValue(tmp2);
    if(newVal == 0) {
    		this.condition.currentFrom = 0;
    }

    if(tmp2 == 0) {
    		this.condition.currentTo = 0;
    }
  }
}
