package android.support.v7.app;

/**
 * The host of BuyDiamondFragment, told what to buy: the chosen pack's label, the pay service ("2" a
 * diamond pack, "3" the bundle), the price in yuan and the pack's tag (its diamond count).
 */
public interface BuyDiamondListener {
	void buyDiamond(String selectedText, String payType, String amount, String tag);
}
