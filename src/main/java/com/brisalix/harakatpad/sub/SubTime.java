/*
 * Holds the start and end times of a subscription period, converts one instance to and from a
 * one-element JSON array with Gson, and tests whether a saved expiry in seconds lies in a
 * three-hour window after it.
 */
package com.brisalix.harakatpad.sub;

import android.util.Log;

import androidx.annotation.Keep;

import com.google.firebase.firestore.Exclude;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

import app.prefs.DateUtils;

import com.google.gson.reflect.TypeToken;

@Keep
public class SubTime implements Serializable {


    public long start;
    public long startMillis;
    public long end;
    public long endMillis;


    public SubTime() {
        this.start = 0;
        this.startMillis = 0;
        this.end = 0;
        this.endMillis = 0;
    }


    /**
     * Returns true only when now is strictly past expiryInSec and strictly before
     * DateUtils.addHours(expiryInSec, 3); zero or negative input returns false at once, and a time
     * not yet past the expiry also gives false.
     */
    public static boolean IsActivePremium(long expiryInSec) {
        int gapHours = 3;
        boolean isActive = false;
        Log.d("ad_reward", "saved secs = " + expiryInSec);

        if (expiryInSec <= 0)
            return false;

        long now = DateUtils.currentTimeSeconds();
        Log.d("ad_reward", "now secs = " + now);

        long tomorrow = DateUtils.addHours(expiryInSec, gapHours);
        Log.d("ad_reward", "tomorrow secs = " + tomorrow);

        if (now > expiryInSec && tomorrow > now) {
            isActive = true;
        }
        return isActive;
    }

    @Exclude

    public static SubTime getFromJson(String jsonStr) {

        try {
            // Expects the array form that getJsonString writes and keeps only its first element;
            // null, an empty array or unparsable text gives null.
            ArrayList<SubTime> entries = new Gson().fromJson(jsonStr, new TypeToken<ArrayList<SubTime>>() {
            }.getType());

            if (entries != null && !entries.isEmpty()) {
                SubTime entry = entries.get(0);
                return entry;
            }
        } catch (Exception e) {
            // unparsable JSON falls through to null
        }

        return null;
    }

    public static String getJsonString(SubTime purchase) {

        ArrayList<SubTime> list = new ArrayList<>();
        // Wraps the single entry in a list so that getFromJson can read it back.
        list.add(purchase);

        return new Gson().toJson(list);
    }

    public static SubTime subTimeFromNow(DateUtils dataUtil) {
        SubTime st = new SubTime();
        // startMillis gets DateUtils.currentTimeSeconds() and start gets currentTimestampLong(),
        // while both end fields stay 0.
        st.startMillis = DateUtils.currentTimeSeconds();
        st.start = dataUtil.currentTimestampLong();
        return st;
    }
}
