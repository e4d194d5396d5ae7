/*
 * City picker listener. It stores the city key at the picked index, reading cityKeys, the same
 * list the province listener rebuilds for each province.
 */
package com.brarelor.app.fragment;

import android.widget.NumberPicker;

import com.brarelor.app.api.RegionTables;

final class XunYuanCondition2ValueListener implements NumberPicker.OnValueChangeListener {
  private XunYuanCondition2 condition;

  XunYuanCondition2ValueListener(XunYuanCondition2 condition) {
    super();
    this.condition = condition;
  }

  @Override
  public final void onValueChange(NumberPicker picker, int oldVal, int newVal) {
    RegionTables.citiesByProvince.get(this.condition.province);
    this.condition.city = "" + (String)this.condition.cityKeys.get(newVal);
  }
}
