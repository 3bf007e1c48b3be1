package com.facebook.ads;

import android.content.Context;

/**
 * Plain stand-in for Audience Network's interstitial. It never fills: isAdLoaded() stays false
 * and show() shows nothing.
 */
public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }

    public void destroy() {
    }
}
