// Stand-in for the Google Mobile Ads SDK (not served here): only the members the game calls; no ad is fetched.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) { super(code, message); }
}
