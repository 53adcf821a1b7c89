package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

    public static final String PREF_NAME = "myPref";

    private static PreferenceStore instance;

    public Context context;
    private final SharedPreferences prefs;

    public PreferenceStore(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceStore getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceStore(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }
}
