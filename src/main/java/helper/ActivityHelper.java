package helper;

import android.app.Activity;
import android.content.Context;

import app.ads.AdManager;
import app.dialog.AppDialogHelper;
import app.prefs.PreferenceStore;

/** The ads of a screen (AdManager) under the name the premium chooser uses, with its settings as config. */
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
}
