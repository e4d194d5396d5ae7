/*
 * Removes the BaseCondition fragment in a framework fragment-manager transaction when Back reaches
 * the picker's view, and consumes that key so the activity does not also handle it.
 */
package com.brarelor.app.fragment;

import android.view.KeyEvent;
import android.view.View;

/**
 * Back removes the condition picker, as its cancel button does.
 */
final class ConditionKeyListener implements View.OnKeyListener {
  private BaseCondition condition;

  ConditionKeyListener(BaseCondition condition) {
    super();
    this.condition = condition;
  }

  @Override
  public final boolean onKey(View view, int keyCode, KeyEvent event) {
    if(keyCode == KeyEvent.KEYCODE_BACK) {
        this.condition.getActivity().getFragmentManager().beginTransaction().remove(this.condition).commit();
        return true;
    }
    return false;
  }
}
