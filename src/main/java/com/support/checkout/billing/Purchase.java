package com.support.checkout.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the billing service reports it (INAPP_PURCHASE_DATA).
 */
public final class Purchase {
    final String token;

    /**
     * Malformed JSON throws JSONException. A missing purchaseToken gives an empty string instead
     * of failing.
     */
    Purchase(String json) throws JSONException {
        token = new JSONObject(json).optString("purchaseToken");
    }
}
