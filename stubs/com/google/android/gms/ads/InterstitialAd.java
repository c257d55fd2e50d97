/*
 * Stand-in for the Mobile Ads SDK's interstitial, which is not rebuilt here: there is no ad
 * server, so no ad ever loads and nothing is shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        // Always false here, so Appdata never shows an ad; the SDK returns true once an ad has
        // loaded.
        return false;
    }

    public void show() {
    }
}
