package helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import app.ads.AdManager;

/**
 * A screen's ad helper: a user's action runs after the screen's interstitial (at once when none is loaded or the user
 * has paid access), and a banner goes into the screen's container when it has one.
 */
public class ActivityHelper {
    private final AdManager adManager;

    public ActivityHelper(Context context, Activity activity, boolean preload) {
        adManager = new AdManager(context, activity, preload);
    }

    public void init(Activity activity, View bannerContainer) {
        if (bannerContainer != null)
            adManager.loadBanner(activity, bannerContainer);
    }

    /** Loads the next interstitial when the screen comes back. */
    public void onResume() {
        adManager.prepare();
    }

    public void runAction(Runnable action) {
        adManager.showInterstitialAndRun(action);
    }
}
