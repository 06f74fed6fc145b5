// Stand-in for Google Play Billing (not served here): a store on this machine with only the members the game calls.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final long priceAmountMicros;

    SkuDetails(String sku, long priceAmountMicros) { this.sku = sku; this.priceAmountMicros = priceAmountMicros; }

    public String getSku() { return sku; }
    public long getPriceAmountMicros() { return priceAmountMicros; }
}
