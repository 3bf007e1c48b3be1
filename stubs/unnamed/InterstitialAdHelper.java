package unnamed;

import android.content.Context;

/**
 * Stand-in for the interstitial ad network (Google Mobile Ads is not served here). It never
 * fills: an ad stays not loaded, so the app's "show if loaded" checks never show one.
 */
public class InterstitialAdHelper {
    public InterstitialAdHelper(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdEventListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
