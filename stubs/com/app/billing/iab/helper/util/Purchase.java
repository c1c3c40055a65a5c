package com.app.billing.iab.helper.util;

/**
 * Stand-in for the billing helper's purchase record; the stand-in only makes one for a SKU that a
 * test marked owned.
 */
public class Purchase {
    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return "";
    }
}
