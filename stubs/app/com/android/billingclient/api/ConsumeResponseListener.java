// Stand-in for Google Play Billing (not served here): a store on this machine with only the members the game calls.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
