// Stand-in for Google Play Billing (not served here): a store on this machine with only the members the game calls.
package com.android.billingclient.api;

import java.util.ArrayList;

public class Purchase {
    private final ArrayList<String> skus = new ArrayList<>();
    private final String purchaseToken;

    Purchase(String sku, String purchaseToken) { skus.add(sku); this.purchaseToken = purchaseToken; }

    public ArrayList<String> getSkus() { return skus; }
    public String getPurchaseToken() { return purchaseToken; }
}
