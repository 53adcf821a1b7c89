package app.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import app.dialog.AppDialogHelper;
import app.prefs.PreferenceStore;

/**
 * Banner, native, interstitial and rewarded ads of a screen. A user with paid access gets no banner, native or
 * interstitial ad; a rewarded ad is only shown on the user's own request (it extends the 3-hour premium).
 */
public class AdManager {
    private static final String BANNER_ID = "ca-app-pub-3940256099942544/6300978111";
    private static final String NATIVE_ID = "ca-app-pub-3940256099942544/2247696110";
    private static final String INTERSTITIAL_ID = "ca-app-pub-3940256099942544/1033173712";
    private static final String REWARDED_ID = "ca-app-pub-3940256099942544/5224354917";
    /** A shown native ad is reloaded this often until cancelTimers. */
    private static final long NATIVE_REFRESH_MS = 60000;

    public PreferenceStore settings;
    private final Context context;
    private Activity activity;
    private InterstitialAd interstitialAd;
    private final Handler timers = new Handler(Looper.getMainLooper());

    public interface RewardCallback {
        void onResult(boolean success, String message);
    }

    public AdManager(Context context) {
        this.context = context;
        settings = new PreferenceStore(context);
        if (context instanceof Activity)
            activity = (Activity) context;
    }

    /** With preload, an interstitial is loaded now so that the first show finds it. */
    public AdManager(Context context, Activity activity, boolean preload) {
        this(context);
        this.activity = activity;
        if (preload)
            prepare();
    }

    public void loadBanner(AdView adView) {
        if (settings.hasPaidAccess()) {
            adView.setVisibility(View.GONE);
            return;
        }
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                adView.setVisibility(View.GONE);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }

    /** Puts a banner into the container and loads it. */
    public void loadBanner(Activity activity, View container) {
        AdView adView = new AdView(activity);
        ((ViewGroup) container).addView(adView);
        loadBanner(adView);
    }

    public void showNativeAd(TemplateView template) {
        if (settings.hasPaidAccess()) {
            template.setVisibility(View.GONE);
            return;
        }
        AdLoader loader = new AdLoader.Builder(context, NATIVE_ID)
                .forNativeAd(nativeAd -> {
                    template.setNativeAd(nativeAd);
                    template.setVisibility(View.VISIBLE);
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        template.setVisibility(View.GONE);
                    }
                }).build();
        loader.loadAd(new AdRequest.Builder().build());
        timers.postDelayed(() -> showNativeAd(template), NATIVE_REFRESH_MS);
    }

    /** Stops the native ad reloads; screens call it when they pause, stop or close. */
    public void cancelTimers() {
        timers.removeCallbacksAndMessages(null);
    }

    /** Loads an interstitial for the next show. */
    public void prepare() {
        if (interstitialAd != null || settings.hasPaidAccess())
            return;
        InterstitialAd.load(context, INTERSTITIAL_ID, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                interstitialAd = ad;
            }
        });
    }

    public void release() {
        cancelTimers();
        interstitialAd = null;
    }

    public void showInterstitial() {
        showInterstitialAndRun(null);
    }

    /**
     * Shows the loaded interstitial and runs the action once it closes; without one (or for a paid user) the action
     * runs at once and the next ad is loaded.
     */
    public void showInterstitialAndRun(Runnable action) {
        InterstitialAd ad = interstitialAd;
        if (ad == null || activity == null || settings.hasPaidAccess()) {
            prepare();
            if (action != null)
                action.run();
            return;
        }
        interstitialAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                prepare();
                if (action != null)
                    action.run();
            }
        });
        ad.show(activity);
    }

    public void show(Runnable action) {
        showInterstitialAndRun(action);
    }

    public void runAfterAd(Runnable action) {
        showInterstitialAndRun(action);
    }

    /** Loads a rewarded video and shows it; the callback learns whether the reward was earned. */
    public void loadRewardedAd(Activity activity, AppDialogHelper helper, RewardCallback callback) {
        helper.showProgress();
        RewardedAd.load(context, REWARDED_ID, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd ad) {
                helper.dismissProgress();
                ad.show(activity, rewardItem -> callback.onResult(true,
                        "You got premium for 3 hours: " + rewardItem.getAmount() + " " + rewardItem.getType()));
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                helper.dismissProgress();
                callback.onResult(false, "No video available now, please try later. (" + loadAdError.getMessage() + ")");
            }
        });
    }

    /** A resumed screen gets its interstitial ready again. */
    public void onResume() { prepare(); }
}
