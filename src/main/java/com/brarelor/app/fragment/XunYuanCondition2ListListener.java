/*
 * Province picker listener. It records the picked province and rebuilds the city picker's values
 * for it. It keeps the current city when the new list contains it and otherwise selects the first
 * city.
 */
package com.brarelor.app.fragment;

import android.widget.NumberPicker;

final class XunYuanCondition2ListListener implements NumberPicker.OnValueChangeListener {
  private XunYuanCondition2 condition;

  XunYuanCondition2ListListener(XunYuanCondition2 condition) {
    super();
    this.condition = condition;
  }

  @Override
  public final void onValueChange(NumberPicker picker, int oldVal, int newVal) {
    this.condition.province = "" + (String)this.condition.provinceKeys.get(newVal);
    // Max value drops to 0 before the displayed values are swapped, because NumberPicker rejects a
    // displayed-values array shorter than its current range.
    this.condition.pickerTwo.setMaxValue(0);
    this.condition.pickerTwo.setDisplayedValues(this.condition.buildCityNames());
    this.condition.pickerTwo.setMaxValue(this.condition.cityKeys.size() - 1);
    if(this.condition.cityKeys.contains(this.condition.city)) {
      this.condition.pickerTwo.setValue(this.condition.cityKeys.indexOf(this.condition.city));
    }
    else {
      this.condition.pickerTwo.setValue(0);
      this.condition.city = "" + (String)this.condition.cityKeys.get(0);
    }
  }
}
