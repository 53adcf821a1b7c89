package com.brisalix.harakatpad;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.prefs.PreferenceStore;

/**
 * What SubscriptionCheckerService reads at the start of its work: the settings store and the time
 * of the run as a yyyyMMddHHmmss number, the form of the store's due dates.
 */
public class AppSettings {
    public final PreferenceStore store;
    public final long currentTime;

    private AppSettings(Context context) {
        store = PreferenceStore.getInstance(context);
        currentTime = Long.parseLong(new SimpleDateFormat("yyyyMMddHHmmss", Locale.CANADA).format(new Date()));
    }

    public static AppSettings getInstance(Context context) {
        return new AppSettings(context);
    }
}
