/*
 * Shows a full-screen app open ad when the app process comes to the foreground, after checking
 * preferences. Only when isAppOpenAd is set does the constructor register for activity callbacks
 * and process lifecycle events. The activity callbacks keep track of the activity the ad is shown
 * on, and the process start event calls onStart. onStart shows an ad only for users without paid
 * access and outside the debug block, once the stored interval since the last ad has passed. When
 * no usable ad exists, showAdIfAvailable loads one instead, and after an ad is dismissed the next
 * one is loaded.
 */
package com.brisalix.harakatpad.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.brisalix.harakatpad.MyApplication;
import com.brisalix.harakatpad.firebase.SubscriptionCheckerService2;
import com.brisalix.harakatpad.sub.PurchaseAct;

import java.util.Date;

import app.prefs.PreferenceStore;

/** Prefetches App Open Ads. */
public class AppOpenManager
        implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    private static final String LOG_TAG = "AppOpenManager";
    /**
     * Static, so all instances share it; it is set when the ad appears on screen and cleared when
     * the ad is dismissed.
     */
    private static boolean isShowingAd = false;


    private final MyApplication application;
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private Activity currentActivity;
    private PreferenceStore prefs;
    /**
     * Kept in milliseconds for the one-hour check, while the last-ad time in prefs is kept in
     * minutes.
     */
    private long loadTime = 0;

    public AppOpenManager(MyApplication application, PreferenceStore prefs) {

        this.application = application;
        this.prefs = prefs;

        // Without this flag nothing is registered, so onStart and the tracking of the current
        // activity never run.
        if (!prefs.isAppOpenAd())
            return;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    private AdRequest createAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        return builder.build();
    }


    private long getLastAdTime() {
        return prefs.getLastAdDate();
    }

    /**
     * Compares minutes with minutes. Example: with the last ad at minute 1000 and a 30-minute
     * interval, the time counts as expired from minute 1031, because 1030 < 1030 is false.
     */
    private boolean isTimeExpired(long minute) {
        return (getLastAdTime() + minute) < (currentTimeMinutes());
    }

    public long currentTimeMinutes() {
        return System.currentTimeMillis() / 60000;
    }

    /**
     * Request an ad
     */
    public void loadAd() {


        // Do not load ad if there is an unused ad.
        if (isAdAvailable()) {
            return;
        }

        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    /**
                     * Called when an app open ad has loaded.
                     *
                     * @param ad the loaded app open ad.
                     */
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        AppOpenManager.this.appOpenAd = ad;
                        // The ad and its load time are stored so that isAdAvailable accepts the ad
                        // for up to an hour.
                        AppOpenManager.this.loadTime = (new Date()).getTime();
                    }

                    // A failed load leaves appOpenAd as it was, and the next showAdIfAvailable
                    // call tries to load again.
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                    }
                };
        AdRequest request = createAdRequest();
        AppOpenAd.load(
                this.application, "YOUR_APP_OPEN_AD_UNIT_ID", request,
                1, loadCallback);
    }


    public boolean isAdAvailable() {
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(1);
    }

    /**
     * An ad counts as fresh only while less than numHours times 3,600,000 ms have passed since it
     * loaded; isAdAvailable passes 1.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }


    public void showAdIfAvailable() {

        if (!prefs.isAppOpenAd())
            return;

        // If an ad is already showing or none is available yet, load one instead.
        if (isShowingAd || !isAdAvailable()) {

            Log.d(LOG_TAG, "Can not show ad.");
            loadAd();
            return;
        }
        Log.d(LOG_TAG, "Will show ad.");

        FullScreenContentCallback fullScreenContentCallback =
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Set the reference to null so isAdAvailable() returns false.
                        AppOpenManager.this.appOpenAd = null;
                        isShowingAd = false;
                        loadAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        isShowingAd = true;
                    }
                };
        // The last-ad time is saved in minutes before show is called, so the interval checked in
        // onStart counts from this request.
        prefs.setLastAdDate(currentTimeMinutes());

        appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
        // Shown on whichever activity was last reported as started or resumed.
        appOpenAd.show(currentActivity);
    }

    /**
     * Fires when the whole process comes to the foreground, not once for each activity.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {

        if (!prefs.isAppOpenAd())
            return;

        if (!prefs.hasPaidAccess() &&
                !prefs.isBlockForDebug() &&
                isTimeExpired(prefs.getInterAdMinutes())
        ) {
            showAdIfAvailable();
            Log.d(LOG_TAG, "onStart: !pref.getSUBSCRIBED()");
        } else {
            Log.d(LOG_TAG, "onStart: pref.getSUBSCRIBED()");
        }
        Log.d(LOG_TAG, "onStart");
    }

    // Activity Life Cycle
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
        // When the launcher or purchase screen starts, the subscription checker service is also
        // started with the action NOW.
        if (activity instanceof LauncherGrpAct || activity instanceof PurchaseAct) {
            Intent i = new Intent(application, SubscriptionCheckerService2.class);
            i.setAction("NOW");
            application.startService(i);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        currentActivity = null;
    }
}
