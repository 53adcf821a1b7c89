// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): no ad ever fills unless a test calls
// MobileAds.setTestFill(true).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** A banner slot; it stays empty unless a test made loads fill, then it holds one plain view as the ad. */
public class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        if (MobileAds.fills()) {
            if (getChildCount() == 0) addView(new View(getContext()));
            if (adListener != null) adListener.onAdLoaded();
        } else if (adListener != null) {
            adListener.onAdFailedToLoad(MobileAds.noFill());
        }
    }
}
