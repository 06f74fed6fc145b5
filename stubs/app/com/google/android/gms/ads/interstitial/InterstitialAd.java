// Stand-in for the Google Mobile Ads SDK (not served here): only the members the game calls; no ad is fetched.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {
    private static boolean loadsFail = false;

    /** A caller's own call: every load fails (true) or hands over an ad (false, the default). */
    public static void setLoadsFail(boolean fail) { loadsFail = fail; }

    private FullScreenContentCallback callback;

    private InterstitialAd() {}

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        if (loadsFail)
            loadCallback.onAdFailedToLoad(new LoadAdError(2, "Network error"));
        else
            loadCallback.onAdLoaded(new InterstitialAd());
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) { this.callback = callback; }

    /** The ad shows, then the player closes it. */
    public void show(Activity activity) {
        if (callback == null)
            return;
        callback.onAdShowedFullScreenContent();
        callback.onAdDismissedFullScreenContent();
    }
}
