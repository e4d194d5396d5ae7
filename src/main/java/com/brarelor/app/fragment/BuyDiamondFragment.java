/*
 * Shows a diamond shop dialog with seven purchase options. onActivityCreated hides the shop
 * layout, shows a progress bar, binds the seven option views with their diamond counts as tags,
 * wires the buy, close and backdrop clicks to this fragment, and starts a ShopLoadTask on the
 * thread pool. Tapping an option records its payment type and passes it to selectAmount, which
 * marks it selected and fills the price and gift labels. The buy button hands the recorded choice
 * to the listener set through setBuyListener, and close or backdrop removes the fragment.
 */
package com.brarelor.app.fragment;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brarelor.app.R.drawable;
import com.brarelor.app.R.id;
import com.brarelor.app.R.layout;

import java.util.Map;

@SuppressWarnings("all")
public class BuyDiamondFragment extends BaseFragment implements View.OnClickListener {
    private TextView buyOneView;
    TextView buyTwoView;
    private TextView buyThreeView;
    private TextView buyFourView;
    private TextView buyFiveView;
    private TextView buySixView;
    private TextView buySevenView;
    private android.support.v7.app.BuyDiamondListener buyListener;
    private TextView buyButton;
    private TextView oneLabel;
    private TextView threeLabel;
    private ImageView diamondImage;
    LinearLayout shopLayout;
    ProgressBar progressBar;
    /**
     * Prices matched by index to the seven option views; index 6 is the gift pack.
     */
    private String[] amounts = new String[]{"6", "30", "98", "198", "328", "648", "25"};
    private String amountValue;
    private String tagValue;
    /**
     * Gift texts matched by index to the options; the first six choose between giftNamesA and
     * giftNamesB by a flag in priceMap, while index 6 always uses giftNamesA.
     */
    private String[] giftNamesA = new String[]{"没有赠送", "另赠300颗", "另赠980颗", "另赠1980颗", "另赠3280颗", "另赠6480颗", "自购买后30天有效期内每日可领120颗"};
    private String[] giftNamesB = new String[]{"没有赠送", "另赠15颗", "另赠80颗", "另赠240颗", "另赠600颗", "另赠1480颗", "自购买后30天有效期内每日可领120颗"};
    /**
     * Keyed by diamond count, with values such as "0" or "1" that selectAmount reads; it must be
     * filled before any of the first six options is tapped.
     */
    Map priceMap = null;
    /**
     * "2" for the six diamond amounts and "3" for the gift pack, set on each option tap.
     */
    private String payType = "2";
    /**
     * Stays empty, with amountValue and tagValue null, if buy is pressed before any option is
     * chosen.
     */
    private String selectedText = "";

    /**
     * Walks all seven views in order, so exactly the tapped one ends selected and coloured #FF2E47
     * while every other one is deselected and set to #333333.
     */
    private void selectAmount(View view) {
        TextView[] views = new TextView[]{this.buyOneView, this.buyTwoView, this.buyThreeView, this.buyFourView, this.buyFiveView, this.buySixView, this.buySevenView};

        for (int i = 0; i < 7; i++) {
            if (view.getId() == views[i].getId()) {
                views[i].setSelected(true);
                // The price and tag come from the same index. Example: tapping the second view
                // gives amountValue "30" and tagValue "300".
                this.amountValue = this.amounts[i];
                this.tagValue = views[i].getTag().toString();
                this.oneLabel.setText(this.amounts[i] + "人民币");
                TextView label = this.threeLabel;
                String[] keys = new String[]{"60", "300", "980", "1980", "3280", "6480"};
                // Index 6 is tested first because keys has only six entries. For the others, a
                // priceMap value of "0" picks giftNamesA, "1" picks giftNamesB and anything else
                // blanks the label. Example: i = 1 with priceMap "300" -> "1" shows giftNamesB[1].
                label.setText(i == 6 ? this.giftNamesA[i] : (((String) this.priceMap.get(keys[i])).equals("0") ? this.giftNamesA[i] : (((String) this.priceMap.get(keys[i])).equals("1") ? this.giftNamesB[i] : "")));
                views[i].setTextColor(Color.parseColor("#FF2E47"));
                this.selectedText = views[i].getText().toString().trim();
            } else {
                views[i].setTextColor(-65536);
                views[i].setSelected(false);
                views[i].setTextColor(Color.parseColor("#333333"));
            }
        }

    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.shopLayout = (LinearLayout) this.rootView.findViewById(com.brarelor.app.R.id.shop_layout);
        // 4 is INVISIBLE, which hides the shop while keeping its space in the layout.
        this.shopLayout.setVisibility(4);
        this.progressBar = (ProgressBar) this.rootView.findViewById(com.brarelor.app.R.id.shop_buy_progress);
        // 0 is VISIBLE, so the progress bar shows while the shop is hidden.
        this.progressBar.setVisibility(0);
        // 8 is GONE, which removes the view from the layout entirely.
        this.rootView.findViewById(com.brarelor.app.R.id.shop_buy_diamond).setVisibility(8);
        this.buyOneView = (TextView) this.rootView.findViewById(com.brarelor.app.R.id.shop_buy_one);
        this.buyOneView.setOnClickListener(this);
        this.buyTwoView = (TextView) this.rootView.findViewById(id.shop_buy_two);
        this.buyTwoView.setOnClickListener(this);
        this.buyThreeView = (TextView) this.rootView.findViewById(id.shop_buy_three);
        this.buyThreeView.setOnClickListener(this);
        this.buyFourView = (TextView) this.rootView.findViewById(id.shop_buy_four);
        this.buyFourView.setOnClickListener(this);
        this.buyFiveView = (TextView) this.rootView.findViewById(id.shop_buy_five);
        this.buyFiveView.setOnClickListener(this);
        this.buySixView = (TextView) this.rootView.findViewById(id.shop_buy_six);
        this.buySixView.setOnClickListener(this);
        this.buySixView.setVisibility(0);
        this.buySixView.setOnClickListener(this);
        this.buyOneView.setText("60\u9897");
        // Each tag holds the option's diamond count, which selectAmount passes on as tagValue.
        this.buyOneView.setTag("60");
        this.buyTwoView.setText("300\u9897");
        this.buyTwoView.setTag("300");
        this.buyThreeView.setText("980\u9897");
        this.buyThreeView.setTag("980");
        this.buyFourView.setText("1980\u9897");
        this.buyFourView.setTag("1980");
        this.buyFiveView.setText("3280\u9897");
        this.buyFiveView.setTag("3280");
        this.buySixView.setText("6480\u9897");
        this.buySixView.setTag("6480");
        this.rootView.findViewById(id.shop_buy_btn_layout_bottom_2).setVisibility(0);
        this.buySevenView = (TextView) this.rootView.findViewById(id.shop_buy_seven);
        this.buySevenView.setVisibility(0);
        this.buySevenView.setText("3600颗钻石大礼包");
        // The gift pack's tag is "3600", and its price sits at index 6 of amounts.
        this.buySevenView.setTag("3600");
        this.buySevenView.setOnClickListener(this);

        this.oneLabel = (TextView) this.rootView.findViewById(id.shop_buy_one_label);
        this.threeLabel = (TextView) this.rootView.findViewById(id.shop_buy_three_label);
        // Alpha 70 of 255 makes the backdrop translucent; tapping it closes the dialog like the
        // close button.
        this.rootView.findViewById(id.shop_canel).getBackground().setAlpha(70);
        this.rootView.findViewById(id.shop_canel).setOnClickListener(this);
        this.buyButton = (TextView) this.rootView.findViewById(id.shop_buy_buy);
        this.buyButton.setOnClickListener(this);
        this.rootView.findViewById(id.shop_dialog_close).setOnClickListener(this);
        this.diamondImage = (ImageView) this.rootView.findViewById(id.shop_buy_img);
        this.diamondImage.setImageResource(drawable.image_diamond);
        (new ShopLoadTask(this, (byte) 0)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{Integer.valueOf(1)});
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case id.shop_buy_one:
                this.payType = "2";
                this.selectAmount(view);
                break;
            case id.shop_buy_two:
                this.payType = "2";
                this.selectAmount(view);
                break;
            case id.shop_buy_three:
                this.payType = "2";
                this.selectAmount(view);
                break;
            case id.shop_buy_four:
                this.payType = "2";
                this.selectAmount(view);
                break;
            case id.shop_buy_five:
                this.payType = "2";
                this.selectAmount(view);
                break;
            case com.brarelor.app.R.id.shop_buy_six:
                this.payType = "2";
                this.selectAmount(view);
                break;
            case id.shop_buy_seven:
                this.payType = "3";
                this.selectAmount(view);
                break;
            case id.shop_buy_buy:
                // buyListener must be set through setBuyListener before the buy button is pressed.
                this.buyListener.buyDiamond(this.selectedText, this.payType, this.amountValue, this.tagValue);
                break;
            case id.shop_canel:
            case com.brarelor.app.R.id.shop_dialog_close:
                // Removes this fragment through the platform fragment manager, which closes the
                // dialog.
                this.getActivity().getFragmentManager().beginTransaction().remove(this).commit();
        }

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(layout.shop_buy_dialog_new, container, false);
        return this.rootView;
    }

    public void onResume() {
        super.onResume();
        this.getView().setFocusableInTouchMode(true);
        this.getView().requestFocus();
        // The root must hold focus for the ShopKeyListener to receive key presses.
        this.getView().setOnKeyListener(new ShopKeyListener(this));
    }

    public void setBuyListener(android.support.v7.app.BuyDiamondListener buyListener) {
        this.buyListener = buyListener;
    }
}
