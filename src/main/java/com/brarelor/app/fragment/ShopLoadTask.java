/*
 * Fetches the pay-service-2 packs off the main thread into a map from each pack's type to its
 * bought flag. Then, on the main thread, it hides the progress bar. It either toasts the error or
 * stores the map as the fragment's priceMap and shows the shop.
 */
package com.brarelor.app.fragment;

import android.os.AsyncTask;
import android.view.View;

import com.brarelor.app.api.SWDataProvider;
import com.brarelor.app.model.SWArray;
import com.brarelor.app.model.SWDictionary;
import com.brarelor.app.widget.MyToast;

import java.util.HashMap;
import java.util.Map;

/**
 * Type 1 loads the diamond packs (pay service 2): for each pack's tag, "1" when I bought it before,
 * else "0" (its first-purchase gift still stands). Then the shop shows.
 */
final class ShopLoadTask extends AsyncTask<Integer, Void, Map> {
    private BuyDiamondFragment fragment;
    private String error;

    ShopLoadTask(BuyDiamondFragment fragment, byte unused) {
        this.fragment = fragment;
    }

    @Override
    protected Map doInBackground(Integer... params) {
        try {
            SWArray packs = SWDataProvider.getPayMent(2);
            Map<String, String> map = new HashMap<String, String>();
            // A null array gives an empty map, so the shop still shows with no entries. A type
            // that repeats overwrites the earlier pack's flag.
            for (int i = 0; packs != null && i < packs.count(); i++) {
                SWDictionary pack = packs.objectAtIndex(i).dictionaryValue();
                map.put(pack.objectForKey("type").stringValue(), pack.objectForKey("bought").stringValue());
            }
            return map;
        } catch (Exception e) {
            error = e.getMessage();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Map map) {
        fragment.progressBar.setVisibility(View.GONE);
        if (map == null) {
            MyToast.makeText(error);
            return;
        }
        fragment.priceMap = map;
        fragment.shopLayout.setVisibility(View.VISIBLE);
    }
}
