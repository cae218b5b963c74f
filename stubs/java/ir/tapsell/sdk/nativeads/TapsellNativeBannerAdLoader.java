package ir.tapsell.sdk.nativeads;

import android.content.Context;

/**
 * Stand-in for the Tapsell SDK's native banner loader (an ad service, not served and not
 * rebuilt): a plain stand-in that fills no ad. The templates are not used and loadAd always
 * answers onNoAdAvailable.
 */
public final class TapsellNativeBannerAdLoader {
    public static final class Builder {
        public Builder setContentViewTemplate(int layoutRes) {
            return this;
        }

        public Builder setAppInstallationViewTemplate(int layoutRes) {
            return this;
        }

        public void loadAd(Context context, String zoneId, TapsellNativeBannerAdLoadListener listener) {
            // No request is made; Tapsell's loader asks its ad server for the zone.
            listener.onNoAdAvailable();
        }
    }
}
