// Stands in for Google Play's billing service (package com.android.vending, bound by the action
// com.android.vending.billing.InAppBillingService.BIND) and its buy screen. It answers as for a user who has
// paid for nothing: no product is priced and nothing is owned unless a test's own call adds it (addProduct,
// addOwnedPurchase); the buy screen (BuyActivity) ends cancelled with no purchase.
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StandInBillingService extends IInAppBillingService.Stub {
    private final Context context;
    // sku -> details json
    private final Map<String, String> products = new HashMap<>();
    // sku -> {purchase json, signature, purchase token}
    private final Map<String, String[]> owned = new LinkedHashMap<>();

    public StandInBillingService(Context context) {
        this.context = context;
    }

    public void addProduct(String sku, String price, String currency) throws JSONException {
        products.put(sku, new JSONObject().put("productId", sku).put("price", price).put("price_currency_code", currency).toString());
    }

    public void addOwnedPurchase(String sku, String purchaseJson, String signature) throws JSONException {
        owned.put(sku, new String[]{purchaseJson, signature, new JSONObject(purchaseJson).optString("purchaseToken")});
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (products.containsKey(sku)) {
                details.add(products.get(sku));
            }
        }
        Bundle bundle = response(0);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    /**
     * apiVersion, packageName and type go unchecked here, unlike Play, which answers them with
     * error codes.
     */
    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        if (owned.containsKey(sku)) {
            return response(7); // already owned
        }
        if (!products.containsKey(sku)) {
            return response(4); // item unavailable
        }
        Bundle bundle = response(0);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, new Intent(context, BuyActivity.class), PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }

    /**
     * Type and continuationToken are ignored: all owned skus come in one page, unlike Play, which
     * filters and pages.
     */
    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> items = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (Map.Entry<String, String[]> e : owned.entrySet()) {
            items.add(e.getKey());
            data.add(e.getValue()[0]);
            signatures.add(e.getValue()[1]);
        }
        Bundle bundle = response(0);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (Iterator<String[]> it = owned.values().iterator(); it.hasNext(); ) {
            if (it.next()[2].equals(purchaseToken)) {
                it.remove();
                return 0;
            }
        }
        return 8; // item not owned
    }

    /**
     * The buy screen: it ends at once, cancelled by the user, with no purchase.
     */
    public static class BuyActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setResult(RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
            finish();
        }
    }
}
