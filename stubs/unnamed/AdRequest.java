package unnamed;

/**
 * Stand-in for the interstitial ad network's request (Google Mobile Ads is not served here).
 * It carries nothing.
 */
public class AdRequest {

    public static class AdRequestBuilder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
