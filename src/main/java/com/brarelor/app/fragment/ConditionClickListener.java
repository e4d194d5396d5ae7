/*
 * Handles the buttons of a condition picker fragment, removing the fragment through its activity's
 * FragmentManager.
 */
package com.brarelor.app.fragment;

import android.view.View;

import com.brarelor.app.R;

final class ConditionClickListener implements View.OnClickListener {

	private BaseCondition condition;


    ConditionClickListener(BaseCondition condition) {
        this.condition = condition;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            // Confirm has no break: it reports through onViewClicked, then falls through to the
            // same removal as both cancel ids. Any other id does nothing.
            case R.id.condition_btn_sure:
				condition.onViewClicked(v);	
                
            case R.id.condition_canel:                        
            case R.id.condition_btn_canel:
          
            
            condition.getActivity().getFragmentManager().beginTransaction().remove(condition).commit();
            break;
        }
    }

}
