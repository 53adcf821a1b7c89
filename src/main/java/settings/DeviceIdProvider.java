package settings;

import android.content.Context;
import android.os.Build;

import java.util.UUID;

import app.prefs.DateUtils;
import app.prefs.PreferenceStore;

/** Names this device, and ties the install id to it when the premium is granted. */
public class DeviceIdProvider {

    public static String getDeviceId() {
        return Build.MANUFACTURER + "_" + Build.MODEL + "_" + Build.ID;
    }

    /** Now, in seconds, as SubTime counts the premium window. */
    public static long now() {
        return DateUtils.currentTimeSeconds();
    }

    /** Gives the install a lasting id made from the device id, unless it has one already. */
    public void register(Context context, String deviceId, int count) {
        PreferenceStore prefs = new PreferenceStore(context);
        if (prefs.getInstallId().equals("0"))
            prefs.setInstallId(UUID.randomUUID().toString() + "_" + deviceId);
    }
}
