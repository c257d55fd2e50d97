/*
 * Shows the interstitial that the previous call started loading, if it has finished loading, and
 * then always starts a new one loading for the next call. The first call only loads, because the
 * shared field is still null.
 */
package obvivio.playanddownloadsong;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Appdata {

    private static InterstitialAd interstitialAd;

    /**
     * Shows the interstitial if one has loaded, then loads the next.
     */
    public static void ShowLoadedAdmobAd(Context context) {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.interstitial_ad_unit_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
