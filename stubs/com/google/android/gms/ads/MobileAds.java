// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): no ad ever fills unless a test calls
// MobileAds.setTestFill(true).
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private static boolean testFill;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (listener != null) listener.onInitializationComplete(new InitializationStatus());
    }

    /** Stand-in only: a test's own call makes the following loads fill. */
    public static void setTestFill(boolean fill) {
        testFill = fill;
    }

    static boolean fills() {
        return testFill;
    }

    /** The error every load reports while nothing fills (3 is the SDK's no-fill code). */
    static LoadAdError noFill() {
        return new LoadAdError("No fill.");
    }

    /** Reports a load to the callback: the ad when a test made loads fill, else no fill. */
    public static <T> void deliver(T ad, AdLoadCallback<T> callback) {
        if (testFill) callback.onAdLoaded(ad);
        else callback.onAdFailedToLoad(noFill());
    }
}
