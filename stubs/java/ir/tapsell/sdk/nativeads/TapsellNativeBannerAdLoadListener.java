package ir.tapsell.sdk.nativeads;

/** Stand-in for the Tapsell SDK's native banner callbacks (an ad service, not served). */
public interface TapsellNativeBannerAdLoadListener {
    void onError(String error);

    void onNoAdAvailable();

    void onNoNetwork();

    void onRequestFilled(TapsellNativeBannerAd ad);
}
