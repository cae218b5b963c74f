package ir.tapsell.sdk.nativeads;

import android.view.ViewGroup;

/**
 * Stand-in for a filled Tapsell native banner (an ad service, not served). The stand-in loader
 * fills no ad, so none is ever made and there is nothing to add.
 */
public final class TapsellNativeBannerAd {
    private TapsellNativeBannerAd() {
    }

    /**
     * Adds nothing; Tapsell's ad adds its banner view to the parent.
     */
    public void addToParentView(ViewGroup parent, int index) {
    }
}
