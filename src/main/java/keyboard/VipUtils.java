package keyboard;

import android.content.Context;

import app.prefs.PreferenceStore;

public class VipUtils {

    /**
     * The paid rule of PreferenceStore: a purchase, the white list or an active premium window.
     */
    public static boolean isVip(Context context) {
        return new PreferenceStore(context).hasPaidAccess();
    }
}
