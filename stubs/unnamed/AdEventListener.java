package unnamed;

/**
 * Stand-in for the interstitial ad network's listener (Google Mobile Ads is not served here).
 * The plain stand-in never loads an ad, so none of these is ever called by it.
 */
public interface AdEventListener {
    void onAdClosed();

    void onAdOpened();

    void onAdLoaded();
}
