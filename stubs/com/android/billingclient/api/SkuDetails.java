// Stand-in for the Play Billing client's SkuDetails (library not served): with no store, a
// product's details are only its id.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;

    /**
     * Built from an id alone, where the library's SkuDetails parses a JSON record.
     */
    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
