package com.app.billing.iab.helper.util;

/**
 * Stand-in for the billing helper's SKU details, as a store lists a product. The stand-in reaches
 * no store, so nothing implements it.
 */
public interface SkuDetails {
    String getType();

    String getPrice();

    String getPriceCurrencyCode();

    long getPriceAmountMicros();

    String getTitle();

    String getDescription();

    /** The store's JSON for the product, which holds "introductoryPrice". */
    String getOriginalJson();
}
