/*
 * Buys super eggs through the BillingClient store and earns them through InterstitialAd, then
 * checks the engine calls, the saved superegg count and the dialog shown. Before launch the store
 * is set empty and unpaid and ad loads are set to succeed, unless a test changes that. The engine
 * record is cleared only after callPrefOnce, so each list begins with the test's own calls. Tests
 * that check after a purchase or an empty listing idle the main looper first.
 */
package com.Fenrefen.Pichuu;

import static com.Fenrefen.Pichuu.GameCallsTest.assertDialog;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.PichuuEngine;
import stubs.Start;

/** Super eggs bought through the billing stand-in and earned by an ad. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    @Before
    public void start() {
        // The store's static state outlives a test, so it is reset before launch.
        BillingClient.reset();
        InterstitialAd.setLoadsFail(false);
        Start.launch();
        MainActivity.callPrefOnce(); // the engine holds the saved 10 super eggs
        PichuuEngine.calls.clear();
    }

    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    @Test
    public void listedProductHandsItsPriceToTheEngine() {
        // The price is in micros: 4_990_000 / 1_000_000 = 4.99, the value passed to inAppSetPrice.
        BillingClient.listProduct(MainActivity.SKU_SUPER, 4_990_000L);
        MainActivity.callPurchase();
        assertEquals(List.of("inAppSetPrice(4.99)"), PichuuEngine.calls);
    }

    @Test
    public void unpaidPurchaseAddsNothingAndShowsTheError() {
        BillingClient.listProduct(MainActivity.SKU_SUPER, 4_990_000L);
        MainActivity.callPurchase();
        // Without setPays the store answers USER_CANCELED with no purchase, so the count stays at
        // the saved 10.
        MainActivity.callPurchaseItem(MainActivity.SKU_SUPER);
        idle();
        assertEquals(List.of("inAppSetPrice(4.99)", "inAppBackToPanel()"), PichuuEngine.calls);
        assertEquals(10, MainActivity.preference.getInt("superegg", 0));
        assertDialog("Internet", "Connection Error !");
    }

    @Test
    public void paidPurchaseIsConsumedAndAdds10000SuperEggs() {
        BillingClient.listProduct(MainActivity.SKU_SUPER, 4_990_000L);
        BillingClient.setPays(true);
        MainActivity.callPurchase();
        MainActivity.callPurchaseItem(MainActivity.SKU_SUPER);
        idle();
        // The paid purchase is consumed, then 10 + 10000 = 10010 eggs are read, saved and
        // refreshed in the engine before the panel comes back.
        assertEquals(List.of("inAppSetPrice(4.99)", "getSuper()", "initSuper(10010)", "majSuper()", "inAppBackToPanel()"),
                PichuuEngine.calls);
        assertEquals(10010, MainActivity.preference.getInt("superegg", 0));
        assertDialog("Pichu", "You get 10.000 SuperEggs!");
    }

    @Test
    public void storeListingNothingGivesTheError() {
        MainActivity.callPurchase();
        idle();
        assertEquals(List.of("inAppBackToPanel()"), PichuuEngine.calls);
        assertDialog("Internet", "Connection Error !");
    }

    @Test
    public void watchedAdAdds10SuperEggsOnlyWhenAsked() {
        // The ad shows and closes at once; audio and the engine pause around it, and the reward
        // adds 10 to the saved 10.
        MainActivity.callAd(true);
        assertEquals(List.of("activeAudio(false)", "pause()", "getSuper()", "initSuper(20)", "majSuper()",
                "inAppBackToPanel()", "activeAudio(true)", "resume()"), PichuuEngine.calls);
        assertEquals(20, MainActivity.preference.getInt("superegg", 0));
        assertDialog("Pichu", "You get 10 SuperEggs!");

        PichuuEngine.reset();
        // With false the ad shows without a reward, leaving only the pause and resume calls.
        MainActivity.callAd(false);
        assertEquals(List.of("activeAudio(false)", "pause()", "activeAudio(true)", "resume()"), PichuuEngine.calls);
        assertEquals(20, MainActivity.preference.getInt("superegg", 0));
    }

    @Test
    public void thirdFailedAdLoadGivesTheErrorAndResumes() {
        InterstitialAd.setLoadsFail(true);
        MainActivity.callAd(true);
        // No ad ever shows, so nothing switches audio off or pauses before the resume; adCount
        // ends at 3 loads tried.
        assertEquals(List.of("inAppBackToPanel()", "activeAudio(true)", "resume()"), PichuuEngine.calls);
        assertEquals(3, MainActivity.adCount);
        assertEquals(10, MainActivity.preference.getInt("superegg", 0));
        assertDialog("Internet", "Connection Error !");
    }
}
