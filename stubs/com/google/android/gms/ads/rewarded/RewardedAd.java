// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): no ad ever fills unless a test calls
// MobileAds.setTestFill(true).
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd extends FullScreenAd {
    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        MobileAds.deliver(new RewardedAd(), callback);
    }

    /** The stand-in's video ends at once and earns its reward. */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        listener.onUserEarnedReward(new RewardItem(1, "reward"));
        show(activity);
    }
}
