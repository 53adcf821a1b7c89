/*
 * Reads and writes two strings, a history URL and a favourites value, in the private
 * SharedPreferences file "notpref".
 */
package com.brisalix.harakatpad.browser;

import android.content.Context;
import android.content.SharedPreferences;

public class BrowserPrefs {
    /**
     * Static, so every new instance replaces it for all instances; it stays null until the first
     * constructor call, so getters and setters need one instance built first.
     */
    private static SharedPreferences prefs;

    BrowserPrefs(Context context) {
        prefs = context.getSharedPreferences("notpref", Context.MODE_PRIVATE);
    }

    String getHistoryUrl() {
        // Yields "" when the key was never written.
        return prefs.getString("HISTORY_FURL", "");
    }

    void setHistoryUrl(String u) {
        prefs.edit().putString("HISTORY_FURL", u).apply();
    }

    String getFavor() {
        return prefs.getString("FAVOR", "");
    }

    void setFavor(String f) {
        prefs.edit().putString("FAVOR", f).apply();
    }
}
