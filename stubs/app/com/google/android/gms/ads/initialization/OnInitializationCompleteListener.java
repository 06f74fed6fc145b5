// Stand-in for the Google Mobile Ads SDK (not served here): only the members the game calls; no ad is fetched.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
