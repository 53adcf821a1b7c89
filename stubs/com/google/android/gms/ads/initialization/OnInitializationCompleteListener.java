// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): no ad ever fills unless a test calls
// MobileAds.setTestFill(true).
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
