package helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import app.ads.AdManager;
import app.dialog.AppDialogHelper;
import app.prefs.PreferenceStore;

/**
 * A screen's ad helper (AdManager) under the name the premium chooser and the learn menus use, with its settings as
 * config: a user's action runs after the screen's interstitial (at once when none is loaded or the user has paid
 * access), and a banner goes into the screen's container when it has one.
 */
public class ActivityHelper extends AdManager {
    public PreferenceStore config;

    public ActivityHelper(Context context) {
        super(context);
        config = settings;
    }

    public ActivityHelper(Context context, Activity activity, boolean preload) {
        super(context, activity, preload);
        config = settings;
    }

    /** Shows a rewarded video; the callback learns whether the reward (the premium) was earned. */
    public void requestPremium(Activity activity, AppDialogHelper helper, RewardCallback callback) {
        loadRewardedAd(activity, helper, callback);
    }

    public void init(Activity activity, View bannerContainer) {
        if (bannerContainer != null)
            loadBanner(activity, bannerContainer);
    }

    /** Loads the next interstitial when the screen comes back. */
    public void onResume() {
        prepare();
    }

    public void runAction(Runnable action) {
        showInterstitialAndRun(action);
    }
}
