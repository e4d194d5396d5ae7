/*
 * Hosts a three-column picker dialog. onCreateView inflates the layout; onActivityCreated then
 * wires the backdrop and both buttons to one shared ConditionClickListener, binds the three
 * NumberPickers, blocks their focus, clears their divider, and only after that calls the
 * onPickersReady hook for subclasses. onResume gives the root view key focus and attaches a
 * ConditionKeyListener. Callers set cFlag and iconItem from outside, and cFlag stays -1 until
 * setCFlag is called.
 */
package com.brarelor.app.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.brarelor.app.R.id;
import com.brarelor.app.R.layout;

import java.lang.reflect.Field;

public class BaseCondition extends BaseFragment
{

    protected FilterItemListener iconItem;
    private int cFlag = -1;
    protected NumberPicker pickerOne;
    protected NumberPicker pickerTwo;
    protected NumberPicker pickerThree;

    /**
     * One listener instance, built with this fragment, is shared by the translucent backdrop and
     * both buttons.
     */
    private View.OnClickListener clickListener = new ConditionClickListener(this);


    // Clears NumberPicker's private selection divider through reflection
    private static void hideDivider(NumberPicker picker, Drawable drawable)
    {
        Field[] fields = NumberPicker.class.getDeclaredFields();
        int length = fields.length;

        for(int i = 0; i < length; ++i)
        {
            Field field = fields[i];
            // The loop stops at the first field with this name; if the platform class has none,
            // the picker is left unchanged.
            if(field.getName().equals("mSelectionDivider"))
            {
                field.setAccessible(true);

                // A failed write is printed and swallowed, so that picker keeps its divider and
                // setup still goes on.
                try {
                    field.set(picker, (Object)null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }

    }
    public int getCFlag()
    {
        return this.cFlag;
    }

    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Alpha 70 out of 255 leaves the backdrop see-through.
        this.rootView.findViewById(id.condition_canel).getBackground().setAlpha(70);
        this.rootView.findViewById(id.condition_canel).setOnClickListener(this.clickListener);
        this.rootView.findViewById(id.condition_btn_canel).setOnClickListener(this.clickListener);
        this.rootView.findViewById(id.condition_btn_sure).setOnClickListener(this.clickListener);
        this.pickerOne = (NumberPicker)this.rootView.findViewById(id.condition_picker_one);
        this.pickerTwo = (NumberPicker)this.rootView.findViewById(id.condition_picker_two);
        this.pickerThree = (NumberPicker)this.rootView.findViewById(id.condition_picker_three);
        // 393216 is ViewGroup.FOCUS_BLOCK_DESCENDANTS, so the child views inside each picker
        // cannot take focus.
        this.pickerOne.setDescendantFocusability(393216);
        this.pickerTwo.setDescendantFocusability(393216);
        this.pickerThree.setDescendantFocusability(393216);
        hideDivider(this.pickerOne, null);
        hideDivider(this.pickerTwo, null);
        hideDivider(this.pickerThree, null);
        // Runs last so that subclass code finds all three pickers already bound and set up.
        this.onPickersReady();
    }
    protected void onPickersReady(){

    }

    protected void onViewClicked(View view){

    }
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Does not call BaseFragment.onCreateView; the view is inflated unattached because the
        // fragment manager adds it to the container.
        this.rootView = inflater.inflate(layout.xunyuan_condition, container, false);
        return this.rootView;
    }
    public void onResume()
    {
        super.onResume();
        // The root must be focusable and focused for key presses to reach the listener; each
        // resume installs a fresh listener in place of the old one.
        this.getView().setFocusableInTouchMode(true);
        this.getView().requestFocus();
        this.getView().setOnKeyListener(new ConditionKeyListener(this));
    }

    public void setCFlag(int cFlag)
    {
        this.cFlag = cFlag;
    }

    public void setIconItem(FilterItemListener iconItem)
    {
        this.iconItem = iconItem;
    }
}
