/*
 * Upper-bound picker listener. Index newVal maps to start - 1 + span + newVal, where start is the
 * larger of currentFrom and fromValue. For example, currentFrom 20, fromValue 18, span 1 and
 * newVal 3 give 23. Index 0 stores 0 instead.
 */
package com.brarelor.app.fragment;

import android.widget.NumberPicker;

final class XunYuanConditionMaxListener implements NumberPicker.OnValueChangeListener {
  private XunYuanCondition condition;

  XunYuanConditionMaxListener(XunYuanCondition condition) {
    super();
    this.condition = condition;
  }

  @Override
  public final void onValueChange(NumberPicker picker, int oldVal, int newVal) {
    this.condition.currentTo = Math.max(this.condition.currentFrom, this.condition.fromValue) - 1 + this.condition.span + newVal;
    if(newVal == 0) {
    		this.condition.currentTo = 0;
    }
  }
}
