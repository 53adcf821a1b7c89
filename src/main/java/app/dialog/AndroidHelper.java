/*
 * Wraps the Context given to the constructor to run common app tasks through intents: email, share
 * sheets, store and browser links, and activity launches. It also shows toasts, reads and writes
 * the clipboard, vibrates, formats timestamps and checks connectivity. Every method reads that
 * stored Context, so callers must pass a usable one. Most launches add FLAG_ACTIVITY_NEW_TASK so
 * they also work when the Context is not an Activity. Several short methods are aliases that route
 * into one shared implementation, such as the toast, string-resource and SDK-level helpers.
 */
package app.dialog;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.brisalix.harakatpad.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AndroidHelper {

    /**
     * Starts from isDebugBuild(), which returns false, so debugToast stays silent unless a caller
     * sets this public field to true.
     */
    public boolean debugMode = false;
    private Context context;
    public int appVersion;
    /**
     * Holds the same number the constructor writes into appVersion; sendIssueReport reports
     * appVersion, not this field.
     */
    public int versionCode = 74; // the same version as appVersion

    public AndroidHelper(Context applicationContext) {
        this.context = applicationContext;
        this.debugMode = isDebugBuild();
        this.appVersion = 74;
    }

    /**
     * Fetched on the first vibrate call and reused afterwards.
     */
    private Vibrator vibrator;
    /**
     * Builds a mailto URI. Its subject carries the current 14-digit time, the SDK level,
     * appVersion and the fixed string from getPackageName(). Each query value goes through
     * Uri.encode so spaces and separators survive, and the body is a localized prompt. ACTION_VIEW
     * lets any handler of mailto links take it.
     */
    public void sendIssueReport() {
        String uriText = "mailto:support@helpdesk.example";
        String subject = "HRKD: ISSUE REPORT "+getFormattedTime()+"";
        subject += " And:"+ getSdkInt();
        subject += " And:"+ this.appVersion;
        subject += " APP:"+ getPackageName() + "";
        String bodyText = context.getString(R.string.pls_type_message);
        uriText += "?&subject=" + Uri.encode(subject) + "&body=" + Uri.encode(bodyText);

        Intent emailIntent = new Intent(Intent.ACTION_VIEW);
        // Starting an activity from an application Context requires a new task, and the
        // constructor stores whatever Context it is given.
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        emailIntent.setData(Uri.parse(uriText));
        context.startActivity(emailIntent);
    }

    public void openTutorial() {
        openUrl("https://video.example/watch?v=tutorial");
    }

    public int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }
    public void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("label", text);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Formats now as yyyyMMddHHmmss and parses it, giving a 14-digit number whose numeric order
     * matches time order and fits well inside a long.
     */
    public long getTimestamp() {
        String formattedTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CANADA).format(new Date());
        return Long.parseLong(formattedTime);
    }


    /**
     * Same pattern as getTimestamp but returned as text, so leading zeros in the month, day and
     * time fields are kept.
     */
    public String getFormattedTime(){ return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CANADA).format(new Date()); }

    public long getDayOfMonth() {
        // The "d" pattern yields 1 to 31 with no leading zero, which Long.parseLong reads
        // directly.
        String formattedTime = new SimpleDateFormat("d", Locale.CANADA).format(new Date());
        return Long.parseLong(formattedTime);
    }

    public void logDebug(String message){
        Log.v("AppService :", message);
    }

    /**
     * A null view is ignored. The animation resource is loaded on every call, and the listener
     * attached after starting has empty callbacks, so nothing follows the animation's end.
     */
    public void animateView(View targetView, int animFile){
        if (targetView == null) return;
        Animation pulse = AnimationUtils.loadAnimation(context, animFile);
        targetView.startAnimation(pulse);
        pulse.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
            }
        });
    }

    // messageType 1 maps to a short toast, 2 to a long one; 3 also shows a plain long toast first
    public void showToast(String message, int messageType) {
        // Returns without showing anything when no Context is held. messageType is then rewritten
        // into a Toast duration: 1 becomes LENGTH_SHORT (0) and 2 becomes LENGTH_LONG (1). Any
        // value other than 3 is then used unchanged as the duration.
        if (context == null) return;
        int duration = Toast.LENGTH_SHORT;
        if (messageType == 1) {
            messageType = Toast.LENGTH_SHORT;
        }
        if (messageType == 2) {
            messageType = Toast.LENGTH_LONG;
        }
        // For 3 the duration stays LENGTH_SHORT, so the user sees the plain long toast followed by
        // the styled short one. Any failure of the plain toast is swallowed.
        if (messageType == 3) {
            try {
                Toast toast1 = Toast.makeText(context, message, Toast.LENGTH_LONG);
                toast1.show();
            } catch (Exception e) {
            }
        } else {
            // Example: showLongToast passes 2, which became 1 above, so the styled toast below is
            // long.
            duration = messageType;
        }
        try {
            Toast toast = Toast.makeText(context.getApplicationContext(), message, duration);
            // Centers the toast and halves its default offsets. The TextView built below is
            // installed as the toast's whole view, and any exception while building or showing it
            // is dropped.
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);

            TextView textView = new TextView(context);
            textView.setBackgroundResource(R.drawable.bg_curved_border);
            textView.setTextColor(Color.parseColor("#7b2c2c"));
            textView.setTextSize(25);
            textView.setTypeface(Typeface.create("serif", Typeface.BOLD));
            textView.setPadding(10, 15, 10, 15);
            textView.setText(message);
            toast.setView(textView);
            toast.show();
        } catch (Exception e) {
        }

    }
    //=================================================== PUBLIC================
    // ==================== external methods============
    public boolean isOffline() {
        // Offline means getNetworkType returned 0. That covers a missing ConnectivityManager, no
        // active network, and any transport other than Wi-Fi, cellular or VPN.
        int networkType = getNetworkType();
        return (networkType == 0);
    }

    /**
     * The negation of isOffline, returned boxed as Boolean.
     */
    public Boolean isOnline() {
        int networkType = getNetworkType();
        return (networkType != 0);
    }

    public void openPlayStore(String PackageName) {
        // An empty name falls back to the Context's own package. A null name throws here because
        // equals is called on it.
        if (PackageName.equals("")) PackageName = context.getPackageName();
        try {
            // Tries the store app's market: scheme first. If no activity handles it, the catch
            // retries with the store's web page so a browser can open it.
            Intent browseintent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PackageName));
            browseintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.getApplicationContext().startActivity(browseintent);
        } catch (android.content.ActivityNotFoundException anfe) {
            Intent browseintent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + PackageName));
            browseintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.getApplicationContext().startActivity(browseintent);
        }
    }

    /**
     * Returns "" when there is no clipboard service, no primary clip, a first item without text,
     * or any exception. Only the first item of the clip is read.
     */
    public String getClipboardText() {
        String clipText = "";
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null && clipboard.hasPrimaryClip()) {
                android.content.ClipData clip = clipboard.getPrimaryClip();
                if (clip != null) {
                    android.content.ClipData.Item item = clip.getItemAt(0);
                    if (item.getText() != null)
                        clipText = item.getText().toString();
                }
            }
        } catch (Exception e) {
        }
        return clipText;
    }

    /**
     * Returns a fixed string rather than asking the Context. openPlayStore and shareApp use the
     * Context's package name instead when given an empty name.
     */
    public String getPackageName() {
        return "com.brisalix.harakatpad";
    }

    /**
     * Shares the store link for packageName (or for this package when it is empty), plus a second
     * link, through a chooser. The subject and intro text come from string resources.
     */
    public void shareApp(String packageName) {
        String AppName = context.getResources().getString(R.string.app_name);
        if (packageName.equals("")) packageName = context.getPackageName();
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, AppName + context.getString(R.string.app_));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, AppName + context.getString(R.string.to_download) + "\n https://play.google.com/store/apps/details?id=" + packageName + "\n\n for iphone users https://store.example/app/notes \n Thanks ");

        Intent chooserIntent = Intent.createChooser(sharingIntent, context.getString(R.string.share_via));
        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooserIntent);

    }

    public void shareText(String title, String message) {

        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        // The subject is a fixed literal and does not depend on title or message.
        i.putExtra(Intent.EXTRA_SUBJECT, "2131820603" + " - App: "+"\n");
        String shareMessage = title;
        // The shared text is the title, an indented dash separator line, a blank line, then the
        // message.
        shareMessage = shareMessage + "\n     " + "-----" + "\n\n";
        shareMessage = shareMessage + message;
        i.putExtra(Intent.EXTRA_TEXT, shareMessage);
        Intent chooser = Intent.createChooser(i, "Share via");
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /**
     * Passes a null action, so only the class branch of openTarget can run.
     */
    public void openActivity(Class<?> targetClass) {
        openTarget(targetClass, null);
    }

    /**
     * An explicit class takes priority, and the action string is used only when the class is null.
     * When the class is null and the action is null or empty, nothing is launched.
     */
    public void openTarget(Class<?> targetClass, String targetAction) {

        if (targetClass != null) {
            Intent intent = new Intent(context, targetClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (targetAction != null && !targetAction.isEmpty()) {
            Intent intent = new Intent(targetAction);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * The url travels under the "url" extra key; a null class makes the call do nothing.
     */
    public void openActivityWithUrl(Class<?> targetClass, String url) {
        if (targetClass != null) {
            Intent intent = new Intent(context, targetClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("url", url);
            context.startActivity(intent);
        }
    }

    /**
     * Prefixes "dbg:: " and shows a short toast only while debugMode is true.
     */
    public void debugToast(String message) {
        if (!debugMode) return;
        showToast("dbg:: " + message, 1);
    }

    public void showInfoToast(String message) {
        showToast(message, 1);
    }

    public void showLongToast(String message) {
        showToast(message, 2);
    }

    public void showToast(String message) { showToast(message, 1); }

    public void log(String message) { logDebug(message); }

    public int getSdkVersion() { return getSdkInt(); }

    public String getResString(int strResourceId) { return getStringResource(strResourceId); }

    /**
     * On API 26 and above a one-shot VibrationEffect at default amplitude is used; older levels
     * take the duration-only call.
     */
    public void vibrate(long milliseconds_duration) {
        if (vibrator == null) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds_duration, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            //deprecated in API 26
            vibrator.vibrate(milliseconds_duration);
        }
    }

    /**
     * Hard-coded to false, so the constructor leaves debugMode off.
     */
    public boolean isDebugBuild() {
        return false;
    }

    /**
     * From API 23 the active network's capabilities are tested in the order Wi-Fi, cellular, VPN,
     * and the first match wins. Older levels read the legacy NetworkInfo type instead. A null
     * ConnectivityManager, null capabilities or null NetworkInfo all give 0.
     */
    public int getNetworkType() {
        // 0-offline,1-cellular,2-WiFi,3-VPN
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (cm == null) return 0;
            android.net.Network network = cm.getActiveNetwork();
            android.net.NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
            if (capabilities == null) return 0;
            if (capabilities.hasTransport(android.net.NetworkCapabilities.TRANSPORT_WIFI)) {
                return 2;
            } else if (capabilities.hasTransport(android.net.NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return 1;
            } else if (capabilities.hasTransport(android.net.NetworkCapabilities.TRANSPORT_VPN)) {
                return 3;
            } else {
                return 0;
            }
        } else {
            android.net.NetworkInfo networkInfo = cm == null ? null : cm.getActiveNetworkInfo();
            if (networkInfo == null) return 0;
            if (networkInfo.getType() == android.net.ConnectivityManager.TYPE_WIFI) {
                return 2;
            } else if (networkInfo.getType() == android.net.ConnectivityManager.TYPE_MOBILE) {
                return 1;
            } else if (networkInfo.getType() == android.net.ConnectivityManager.TYPE_VPN) {
                return 3; // vpn
            }
            return 0;
        }
    }

    /**
     * Resolves through the application Context; getResString and getString both route here.
     */
    public String getStringResource(int strResourceId) {

        return context.getApplicationContext().getString(strResourceId);
    }

    /**
     * Opens any URI with ACTION_VIEW. If no activity handles it, ActivityNotFoundException reaches
     * the caller.
     */
    public void openUrl(String url){
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(browserIntent);
    }

    // The gallery editor's names.
    public void toast(String message) { showToast(message); }

    public String getString(int strResourceId) { return getStringResource(strResourceId); }

    /**
     * Errors go through the long toast path, messageType 2.
     */
    public void showError(String message) { showLongToast(message); }
}
