/*
 * Reuses the shop dialog layout as a quantity picker: onActivityCreated hides the type row, shows
 * the number row at a quarter of the screen height, and wires the minus, add, buy, close and
 * backdrop clicks to this fragment. Each step reads the current number back from numText, changes
 * it and writes it again; buy sends the count to the host's MessagePipe, and close or backdrop
 * removes the fragment.
 */
package com.brarelor.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarelor.app.MainActivity;
import com.brarelor.app.R.id;
import com.brarelor.app.R.layout;

public class BuyTickFragment extends BaseFragment implements View.OnClickListener
{
    private TextView buyButton;
    private TextView minusButton;
    private TextView addButton;
    private TextView numText;
    /**
     * Starts at 1 and never goes below 1, because minus only decrements from 2 or more.
     */
    private int count = 1;


    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        this.rootView.findViewById(id.shop_buy_type_layout).setVisibility(View.GONE);
        this.rootView.findViewById(id.shop_buy_num_layout).setVisibility(View.VISIBLE);
        // Sets the height in the layout params directly, so it applies at the next layout pass.
        this.rootView.findViewById(id.shop_buy_num_layout).getLayoutParams().height = MainActivity.screenHeight / 4;
        this.rootView.findViewById(id.shop_buy_one_label);
        this.rootView.findViewById(id.shop_buy_three_label);
        this.rootView.findViewById(id.shop_canel).getBackground().setAlpha(70);
        this.rootView.findViewById(id.shop_canel).setOnClickListener(this);
        buyButton = (TextView)this.rootView.findViewById(id.shop_buy_buy);
        this.rootView.findViewById(id.shop_dialog_close).setOnClickListener(this);
        buyButton.setOnClickListener(this);
        minusButton = (TextView)this.rootView.findViewById(id.shop_buy_minus);
        minusButton.setOnClickListener(this);
        addButton = (TextView)this.rootView.findViewById(id.shop_buy_add);
        addButton.setOnClickListener(this);
        numText = (TextView)this.rootView.findViewById(id.shop_buy_num);

    }

    public void onClick(View view)
    {
        switch(view.getId())
        {
            case id.shop_buy_add:
                // The number shown on screen is the source of truth, so numText must always hold a
                // plain integer or parseInt throws.
                count = Integer.parseInt(numText.getText().toString());
                count ++;
                numText.setText("" + count);
                break;
            case id.shop_buy_minus:
                count = Integer.parseInt(numText.getText().toString());
                // Keeps the floor at 1. Example: "3" becomes 2, but "1" stays 1.
                if(count >= 2)
                    count --;
                numText.setText("" + count);
                break;
            case id.shop_buy_buy:
                // The count goes to the host through the fragment's message pipe.
                messagePipe.message(count);
                break;
            case id.shop_canel:
            case id.shop_dialog_close:
                this.getActivity().getFragmentManager().beginTransaction().remove(this).commit();
        }

    }
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.rootView = inflater.inflate(layout.shop_buy_dialog_new, container, false);
        return this.rootView;
    }

}
