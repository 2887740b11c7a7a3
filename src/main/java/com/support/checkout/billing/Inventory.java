package com.support.checkout.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * The products' details and the owned purchases, by product id.
 */
public final class Inventory {
    public final Map<String, SkuDetails> skuMap = new HashMap<>();
    /**
     * A purchase counts as owned when its product id is a key. containsKey is true even when the
     * mapped value is null.
     */
    public final Map<String, Purchase> purchaseMap = new HashMap<>();

    public boolean hasPurchase(String sku) {
        return purchaseMap.containsKey(sku);
    }
}
