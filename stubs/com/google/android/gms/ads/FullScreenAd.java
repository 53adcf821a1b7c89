// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): no ad ever fills unless a test calls
// MobileAds.setTestFill(true).
package com.google.android.gms.ads;

import android.app.Activity;

/** What the stand-in's interstitial, rewarded and app-open ads share: showing one opens and closes at once. */
public abstract class FullScreenAd {
    private FullScreenContentCallback callback;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        if (callback == null) return;
        callback.onAdShowedFullScreenContent();
        callback.onAdDismissedFullScreenContent();
    }
}
