package com.support.checkout.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details as the billing service reports them (one DETAILS_LIST entry).
 */
public final class SkuDetails {
    final String sku;
    public final String price;
    public final String currency;

    /**
     * Malformed JSON throws JSONException. Each missing field gives an empty string, so a partial
     * entry still builds. Only price and currency are public.
     */
    SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        sku = o.optString("productId");
        price = o.optString("price");
        currency = o.optString("price_currency_code");
    }
}
