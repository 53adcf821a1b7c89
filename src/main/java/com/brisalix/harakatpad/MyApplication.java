/*
 * Decides at process start whether app-open ads are set up. When the app-open ad preference is off
 * nothing else runs; otherwise, for users not marked subscribed, the Mobile Ads SDK is initialized
 * and an AppOpenManager is created with the same preferences.
 */
package com.brisalix.harakatpad;

import android.app.Application;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.brisalix.harakatpad.launcher.AppOpenManager;

import app.prefs.PreferenceStore;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PreferenceStore pref = new PreferenceStore(this);
        Log.d("ZORVEK","Subscription status = "+pref.getSUBSCRIBED());
        // Returning here skips both the SDK initialization and the AppOpenManager.
        if (!pref.isAppOpenAd()){
            return;
        }
        pref.hasPaidAccess();
        if (!pref.getSUBSCRIBED()){
            Log.d("zorvek", "pref.getSUBSCRIBED() || !pref.getAppOpenAd()");
            // The completion callback is empty, so the result is ignored and AppOpenManager is
            // created right away without waiting for initialization to finish.
            MobileAds.initialize(
                    this,
                    new OnInitializationCompleteListener() {
                        @Override
                        public void onInitializationComplete(InitializationStatus initializationStatus) {}
                    });
            new AppOpenManager(this, pref);
        }

    }
}
