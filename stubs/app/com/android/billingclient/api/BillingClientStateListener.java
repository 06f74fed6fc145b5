// Stand-in for Google Play Billing (not served here): a store on this machine with only the members the game calls.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
    void onBillingServiceDisconnected();
}
