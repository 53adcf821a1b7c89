/*
 * Main launcher screen: it builds a grouped menu list, routes each menu tap either straight to its
 * action or through an interstitial ad first, and opens a specific screen when launch extras ask
 * for one. It also shows the update, premium, privacy and keyboard-enable dialogs, and follows
 * dictionary-update progress through local broadcasts that drive a progress panel. onCreate must
 * create appHelper, prefStore, firebaseHelper, updateHelper and messaging before bindViews,
 * setupAds, loadMenu, setupNotifications and checkForUpdates use them. The receiver is registered
 * in onResume and unregistered in onPause, so progress is only shown while the screen is in front.
 */
package com.brisalix.harakatpad.launcher;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.messaging.FirebaseMessaging;
import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.RadioActivity;
import com.brisalix.harakatpad.browser.BrowserActivity;
import com.brisalix.harakatpad.db_room.NoteShowerAct;
import com.brisalix.harakatpad.db_room.WordsDataBaseUpdater;
import com.brisalix.harakatpad.db_room.WordsEditorAct;
import com.brisalix.harakatpad.fast.NoteF;
import com.brisalix.harakatpad.images.PhotosActivity;
import com.brisalix.harakatpad.notes.DbNotesAct;
import com.brisalix.harakatpad.notes.NotesActivity;
import com.brisalix.harakatpad.notes.QuickEditorAct;
import com.brisalix.harakatpad.phrases.PhrasesAct;
import com.brisalix.harakatpad.quizz.QuizHomeAct;
import com.brisalix.harakatpad.quran.ClipBoard.QuranCopyAct;
import com.brisalix.harakatpad.quran.QuranDbAct;
import com.brisalix.harakatpad.quran.quran.QuranHomeAct;
import com.brisalix.harakatpad.sub.PurchaseAct;
import com.brisalix.harakatpad.sub.SubTime;
import com.squareup.picasso.Picasso;

import info.hoang8f.widget.FButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import base.BaseActivity;

import app.dialog.AppDialogHelper;
import app.dialog.FirebaseManager;

import app.prefs.DateUtils;
import app.prefs.PreferenceStore;

import app.ads.AdManager;

import keyboard.AppConfigManager;
import keyboard.ShortcutsDialog;

/**
 * adManager is only created in setupAds, so the lifecycle methods that use it depend on onCreate
 * having reached that call; onPause, onStop and onDestroy check it for null, but onResume does
 * not.
 */
public class LauncherGrpAct extends BaseActivity  {
    private PreferenceStore prefStore;
    private AppDialogHelper appHelper;
    private AppConfigManager updateHelper;
    private AdManager adManager;
    private FirebaseManager firebaseHelper;
    private TemplateView adTemplateView;
    private Locale currentLocale;
    private FirebaseMessaging messaging;
    private String languageName;
    private IntentFilter receiverFilter;
    /**
     * Set when the user is sent to input method settings from enableKb; onResume reads it to show
     * the system picker once, after the keyboard has been enabled.
     */
    private boolean returnedFromInputPicker;
    private LinearLayout updatingLayout;
    private ProgressBar wordsProgressBar;
    /**
     * The activity itself, used as the context for every dialog and explicit intent built here.
     */
    private Context appContext=this;
    /**
     * Snapshot of isKeyboardEnabled taken in onCreate and refreshed in onWindowFocusChanged, so
     * the menu is rebuilt only when the enabled state actually changes.
     */
    private boolean wasInputEnabled = false;

    /**
     * Receives status broadcasts filtered by WordsDataBaseUpdater.ACTION_DICTIONARY and drives the
     * updating panel: a missing status hides it, "refresh_menu" rebuilds the menu, an updating
     * status shows progress, and anything else hides the panel.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            appHelper.logDebug("BroadcastReceiver onReceive");
            String status = intent.getStringExtra(Intent.EXTRA_TEXT);
            // A broadcast without EXTRA_TEXT carries no status, so the panel is hidden and nothing
            // else happens.
            if (status == null) {
                Log.d("Upload Status", "status==null || offerId==null || !status.contains(offerId");
                updatingLayout.setVisibility(View.GONE);
                return;
            }
            // Rebuilds the menu but leaves the panel's visibility as it is.
            if (status.equals("refresh_menu")) {
                loadMenu();
                return;
            }
            // Missing "value" or "total" extras default to 0. With value 1200 and total 5000, the
            // bar gets max 5000 and progress 1200, stays visible, and the method returns. A total
            // of 30000 or more falls through to the final line and hides the panel.
            if (status.equals(WordsDataBaseUpdater.STATUS_UPDATING)) {
                wordsProgressBar.setIndeterminate(false);
                int current = intent.getIntExtra("value", 0);
                int total = intent.getIntExtra("total", 0);
                updatingLayout.setVisibility(View.VISIBLE);
                if (total < 30000) {
                    wordsProgressBar.setMax(total);
                    wordsProgressBar.setProgress(current);
                    return;
                }
            }
            // Reached for any status other than those above, or for an updating status whose total
            // is 30000 or more.
            updatingLayout.setVisibility(View.GONE);
        }
    };
    FButton textMagicButton;
    /**
     * Picks one update message by device language. The defaults are ordered English, Indonesian,
     * Arabic, and a stored feature list replaces them only when it has more than two entries, so
     * indexes 1 and 2 always exist. For example, a stored list of two strings is ignored and the
     * defaults are kept.
     */
    private void showUpdateDialog() {
        List<String> updateMessages = new ArrayList<>();
        updateMessages.add("New Update Available, Click 'Update🚀' to new version if you interested in more features...");
        updateMessages.add("Pembaruan Baru Tersedia, Klik 'Update🚀' ke versi baru jika Anda menginginkan lebih banyak fitur ...");
        updateMessages.add("يتوفر تحديث جديد ، انقر فوق 'Update 🚀' إلى الإصدار الجديد إذا كنت تريد المزيد من الميزات ...");

        if (!prefStore.getNewUpdateFeatures().isEmpty()) {
            List<String> storedUpdates = (new NoteF()).convertJsonToStrArray(prefStore.getNewUpdateFeatures());
            if (storedUpdates != null && storedUpdates.size() > 2) {
                updateMessages = storedUpdates;
            }
        }
        String selectedMessage = updateMessages.get(0);
        // Plain substring tests on the locale's display language name; when both match, the Arabic
        // test wins because it is checked first.
        boolean isArabic = languageName.contains("العر");
        boolean isBahasa = languageName.contains("ndone");

        if (isArabic) {
            selectedMessage = updateMessages.get(2);
        } else if (isBahasa) {
            selectedMessage = updateMessages.get(1);
        }
        new AlertDialog.Builder(appContext).setIcon(R.mipmap.ic_launcher)
                .setTitle("New Update is available...")
                .setMessage(selectedMessage)
                .setPositiveButton("Update 🚀", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        appHelper.openPlayStore("");
                    }
                })
                .create().show();
    }

    /**
     * When the appHelper flag is set, a short message is shown but the method does not return, so
     * the dialog still opens.
     */
    private void openWebDialog(final String url) {

        if (appHelper.getBooleanFlag()) {
            appHelper.showShortMessage(getString(R.string.no_int_later));
        }
        final WebView view = (WebView) getLayoutInflater().inflate(R.layout.webview, null);
        // Placeholder HTML shown until loadUrl below replaces it with the real page.
        view.loadData("<br><br><br><h1><b>LOADING... Please wait</b><br><br><br></h1>", "text/html", "UTF-8");
        view.getSettings().setSupportZoom(true);
        view.getSettings().setBuiltInZoomControls(true);
        AlertDialog dialog = new AlertDialog.Builder(appContext).setIcon(R.drawable.masjid1)
                .setTitle(getString(R.string.app_name)).setView(view)
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setNegativeButton("Share App", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        appHelper.shareApp("");
                    }
                })
                .setNeutralButton("Browse", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Hands the same URL to the in-app browser; the dialog closes as with any
                        // button.
                        openBrowser(url);
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        // Runs on every dismissal, whichever button closed the dialog, so the
                        // WebView cache does not carry over to the next dialog.
                        view.clearCache(true);
                    }
                })
                .create();
        // Loading starts before show so the page can fetch while the dialog appears.
        view.loadUrl(url);
        dialog.show();
    }

    /**
     * Matches when the package name appears anywhere in the text of the enabled input method list,
     * not by comparing ids. A null system service counts as not enabled.
     */
    private boolean isKeyboardEnabled() {
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            return inputMethodManager.getEnabledInputMethodList().toString().contains(appHelper.getPackageName());
        }
        return false;
    }

    /**
     * Checks launch extras in a fixed order and acts on the first match only. If both "photos" and
     * "notes" are present, only PhotosActivity opens. No intent, or an intent without extras, does
     * nothing.
     */
    private void handleLaunchIntent() {
        Class quizClickTarget = QuizHomeAct.class;
        FirebaseMessaging.getInstance();
        boolean openQuizPage = appHelper.debugMode;

    if (getIntent() == null || getIntent().getExtras() == null) {
        return;
    }

    // Only logs. Bundle.getString returns null for values that are not strings, so such keys log
    // "null".
    for (String key : getIntent().getExtras().keySet()) {
        String value = getIntent().getExtras().getString(key);
        appHelper.logDebug("Key: " + key + " Value: " + value);
    }

    // && binds tighter than ||, so this is true when "to" equals the quiz topic, or when a "quiz"
    // extra is present at all.
    boolean isQuizUpdate = getIntent().getStringExtra("to") != null
                            && getIntent().getStringExtra("to").equals("/topics/quiz_updates")
                            || getIntent().getStringExtra("quiz") != null;

        if (isQuizUpdate) {
        appHelper.openActivityWithExtra(quizClickTarget, null);

    } else if (getIntent().getStringExtra("photos") != null) {
            Intent intent = new Intent(appContext, PhotosActivity.class);
            startActivity(intent);

    } else if (getIntent().getStringExtra("notes") != null) {
            Intent intent = new Intent(appContext, NotesActivity.class);
            startActivity(intent);

    } else if (getIntent().getStringExtra("days") != null) {
            openWebDialog("https://apps.example/calendar.html#iframe2");

    } else if (getIntent().getStringExtra("calendar") != null) {
            openWebDialog("https://apps.example/calendar.html#g2hFrame");

    } else if (getIntent().getStringExtra("subscribe") != null) {
            appHelper.openActivityWithExtra(PurchaseAct.class, null);

    } else if (getIntent().getStringExtra("yt_url") != null) {
            openYoutube(getIntent().getStringExtra("yt_url"));

    } else if (getIntent().getStringExtra("url") != null) {
            String launchUrl = getIntent().getStringExtra("url");
            // Only http and https values reach the browser; any other scheme is ignored without
            // feedback.
            if (isWebUrl(launchUrl)) {
                openBrowser(launchUrl);
            }

    } else if (getIntent().getStringExtra("alert") != null) {
            Intent intent = new Intent(appContext, NotAlerterAct.class);
            // Copies every extra of the launch intent, so the target activity sees the same keys,
            // including "alert".
            intent.putExtras(getIntent());
            startActivity(intent);

    } else if (getIntent().getStringExtra("photo") != null) {
            Intent intent = new Intent(appContext, PhotosActivity.class);
            intent.putExtras(getIntent().getExtras());
            startActivity(intent);

    } else if (getIntent().getStringExtra("note") != null) {
            openNoteShower(getIntent().getExtras());
        }
    }

    private static boolean isWebUrl(String url) {
        String scheme = Uri.parse(url.trim()).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    private void scheduleTimers() {

        // The topic subscription is attempted only when firebaseHelper reports a signed-in user
        // with a uid.
        if (firebaseHelper.signedIn && firebaseHelper.currentUser != null && firebaseHelper.userUid != null) {

            final Timer quizSubscribeTimer = new Timer();
            TimerTask quizSubscribeTask;
            quizSubscribeTask = new TimerTask() {
                @Override
                public void run() {
                    messaging.subscribeToTopic("hrd_updates").addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            if (!task.isSuccessful()) {
                                appHelper.logDebug(task.getException().getMessage());
                            }
                        }
                    });
                    // Each timer cancels itself inside its single run, so its background thread
                    // ends after the task.
                    quizSubscribeTimer.cancel();
                }
            };
            // Delayed by 4 seconds and run on the Timer's own thread, not the UI thread.
            quizSubscribeTimer.schedule(quizSubscribeTask, 4000L);
        }

        final Timer reminderTimer = new Timer();
        TimerTask reminderTask = new TimerTask() {
            @Override
            public void run() {
                boolean windowFocused = hasWindowFocus;
                reminderTimer.cancel();
            }
        };
        reminderTimer.schedule(reminderTask, 1500L);
    }
    /**
     * Written only by onWindowFocusChanged.
     */
    boolean hasWindowFocus = false;
    private void onQuizTaskDone(Task<Void> task) {
        // Called from the quiz_updates subscription in bindViews; it records the subscription flag
        // without looking at the task result.
        prefStore.setSubQuizNotifOn();
    }
    /**
     * The options are {"ON", "OFF"}, so choosing index 1 turns the debug block on. The activity is
     * then recreated, so bindViews runs again with the new value.
     */
    private void onDebugAdChoice(String[] options, DialogInterface dialog, int which) {
        prefStore.setBlockForDebug(which == 1);
        appHelper.showShortMessage(options[which]);
        recreate();
    }
    /**
     * Clears the stored last-ad time before showing the choice. The current block setting
     * preselects index 1, and returning true consumes the long click.
     */
    private boolean showAdDebugDialog(String[] options, boolean checked, View view) {
        prefStore.setLastAdDate(0);
        appHelper.debugToast("last ad shown Time Cleared");
        new AlertDialog.Builder(appContext)
                .setTitle("Ad In Debug Mode ??")
                .setSingleChoiceItems(options, checked ? 1 : 0, (dialog, which) ->
                        onDebugAdChoice(options, dialog, which))
                .setNegativeButton("Cancel", null).create().show();
        return true;
    }

    /**
     * Maps a menu item's content key to its action. A key not listed here does nothing. Reached
     * through the direct path of onMenuItemClick.
     */
    private void handleMenuItem(ItemMn item) {
        switch (item.content) {
            case "quiz":
                appHelper.openActivityWithExtra(QuizHomeAct.class, null);
                break;
            case "wallpaper":
                openBackground();
                break;
            case "one_day_premium":
                showPremiumDialog();
                break;
            case "ramadan":
                String ramadanUrl = "http://www.quranreading.com/blog/daily-duas-supplications-for-30-days-of-ramadan/";
                openBrowser(ramadanUrl);
                break;
            case "subscribe":
                openPurchase();
                break;
            case "input":
                enableInput(null);
                break;
            case "enable":
                enableKb(null);
                break;
            case "facebook":
                openFacebookPost();
                break;
            case "video":
                openYoutube(null);
                break;
            case "theme":
                openThemes();
                break;
            case "share":
                shareApp(null);
                break;
            case "radio":
                openRadio(null);
                break;
            case "quran":
                showQuranMenu();
                break;

            case "notes":
                appHelper.openActivityWithExtra(NotesActivity.class, null);

                break;

            case "phrases":
                appHelper.openActivityWithExtra(PhrasesAct.class, null);

                break;

            case "my_note":
                appHelper.openActivityWithExtra(DbNotesAct.class, "");

                break;
            case "photos":
                Intent phIntent = new Intent(appContext, PhotosActivity.class);
                startActivity(phIntent);
                break;

            case "days":
                String daysUrl = "https://apps.example/calendar.html#iframe2";
                openBrowser(daysUrl);
                break;
            case "calendar":
                String calendarUrl = "https://apps.example/calendar.html#g2hFrame";
                openBrowser(calendarUrl);
                break;


            case "prayer":
                String prayerUrl = "https://apps.example/calendar.html#prayer_time";
                openBrowser(prayerUrl);
                break;

            case "shorts":
                // Passes this activity so the shortcuts dialog is shown over the launcher.
                ShortcutsDialog.showShortcuts(this);
                break;

            case "info":
                // Opens the system app-details screen for this package, built from a "package"
                // scheme URI.
                Intent appInfoIntent = new Intent();
                appInfoIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                appInfoIntent.setData(Uri.fromParts("package", appHelper.getPackageName(), null));
                startActivity(appInfoIntent);
                break;
            case "quick_editor":
                appHelper.openActivityWithExtra(QuickEditorAct.class, "");
                break;
            case "about":
                openAbout(null);
                break;
        }
    }

    /**
     * Uses the same key-to-action mapping as handleMenuItem; it is the callback that
     * onMenuItemClick hands to the ad manager, so it runs after the interstitial step.
     */
    private void handleMenuItemDirect(ItemMn item) {
        switch (item.content) {
            case "quiz":
                appHelper.openActivityWithExtra(QuizHomeAct.class, null);
                break;
            case "wallpaper":
                openBackground();
                break;
            case "one_day_premium":
                showPremiumDialog();
                break;

            case "ramadan":
                String ramadanUrl = "http://www.quranreading.com/blog/daily-duas-supplications-for-30-days-of-ramadan/";
                openBrowser(ramadanUrl);
                break;
            case "subscribe":
                openPurchase();
                break;
            case "input":
                enableInput(null);
                break;
            case "enable":
                enableKb(null);
                break;
            case "facebook":
                openFacebookPost();
                break;
            case "video":
                openYoutube(null);
                break;
            case "theme":
                openThemes();
                break;
            case "share":
                shareApp(null);
                break;
            case "radio":
                openRadio(null);
                break;
            case "quran":
                showQuranMenu();
                break;

            case "notes":
                appHelper.openActivityWithExtra(NotesActivity.class, null);

                break;

            case "phrases":
                appHelper.openActivityWithExtra(PhrasesAct.class, null);

                break;

            case "my_note":
                appHelper.openActivityWithExtra(DbNotesAct.class, "");

                break;
            case "photos":
                Intent phIntent = new Intent(appContext, PhotosActivity.class);
                startActivity(phIntent);
                break;

            case "days":
                String daysUrl = "https://apps.example/calendar.html#iframe2";
                openBrowser(daysUrl);
                break;
            case "calendar":
                String calendarUrl = "https://apps.example/calendar.html#g2hFrame";
                openBrowser(calendarUrl);
                break;


            case "prayer":
                String prayerUrl = "https://apps.example/calendar.html#prayer_time";
                openBrowser(prayerUrl);
                break;

            case "shorts":
                ShortcutsDialog.showShortcuts(this);
                break;

            case "info":
                Intent appInfoIntent = new Intent();
                appInfoIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                appInfoIntent.setData(Uri.fromParts("package", appHelper.getPackageName(), null));
                startActivity(appInfoIntent);
                break;
            case "quick_editor":
                appHelper.openActivityWithExtra(QuickEditorAct.class, "");
                break;
            case "about":
                openAbout(null);
                break;
        } // end switch
    }

    /**
     * The keys listed below run at once. Every other key, including unknown ones, goes through
     * adManager.showInterstitialAndRun with handleMenuItemDirect as the follow-up.
     */
    private void onMenuItemClick(ItemMn item, int filePosition) {
        Runnable runClick = () -> handleMenuItem(item);

        // These items run at once; all others go through the interstitial ad first
        if (item.content.equals("share")
                || item.content.equals("video")
                || item.content.equals("quran")
                || item.content.equals("prayer")
                || item.content.equals("my_note")
                || item.content.equals("input")
                || item.content.equals("enable")
                || item.content.equals("one_day_premium")) {
            runClick.run();
        } else {
            // The action only runs when the ad manager invokes the callback.
            adManager.showInterstitialAndRun(() -> handleMenuItemDirect(item));
        }
    }

    private static void onBillingUpdate(BillingResult billingResult, List availablePurchases) {

    }

    private void onBuyPremiumClick(DialogInterface dialog, int which) {
        openPurchase();
    }

    /**
     * Stores -1 as the premium start time and recreates the activity, so every screen part reads
     * the reset value.
     */
    private void onResetDebugClick(DialogInterface dialog, int which) {

        prefStore.setSubTimeStartMillis(-1L);
        recreate();
    }

    /**
     * The dialog is dismissed before the reward ad starts loading, so it is not left behind the
     * ad.
     */
    private void onShowAdClick(AlertDialog dialog, View view) {
        dialog.dismiss();
        showRewardAd(this);
    }

    /**
     * Same reset as onResetDebugClick; reached from the debug dialog shown while premium is
     * active.
     */
    private void onResetPremiumClick(DialogInterface dialog, int which) {
        prefStore.setSubTimeStartMillis(-1L);
        recreate();
    }

    private void onExtendPremiumClick(DialogInterface dialog, int which) {
        showRewardAd(this);
    }

    private void onWatchVideoClick(DialogInterface dialog, int which) {
        showRewardAd(this);
    }

    private void onRestartAppClick(DialogInterface dialog, int which) {
        recreate();
    }

    /**
     * A failed reward only shows the message. On success, the current time from
     * DateUtils.currentTimeSeconds is stored as the premium start. The follow-up dialog cannot be
     * cancelled, so the user must tap the button that recreates the activity.
     */
    private void onRewardGranted(boolean success, String message) {
        if (!success) {
            appHelper.showInfoDialog(message);
            return;
        }
        DateUtils dateFormatter = new DateUtils();
        dateFormatter.formatDateDisplayAlt(appContext, dateFormatter.currentTimestamp(), 0L);
        long newSubTime = DateUtils.currentTimeSeconds();
        prefStore.setSubTimeStartMillis(newSubTime);

        new AlertDialog.Builder(appContext)
                .setTitle("Added Premium for 3 Hours")
                .setMessage(message)
                .setPositiveButton("Okay, Reopen App", (dialog, which) ->
                        onRestartAppClick(dialog, which))
                .setCancelable(false).create().show();
    }

    /**
     * Skipped when the appHelper flag is set. It reads the "update_info" document, always passes
     * it to applyRemoteConfig, and then fetches the "json" document when the server's "updated"
     * value differs from the stored one or when the stored data version differs from
     * appHelper.surahCount. Both reads are asynchronous, so onCreate continues before they finish.
     */
    private void checkForUpdates() {
        if (appHelper.getBooleanFlag()) {
            return;
        }
        firebaseHelper.dataThreeRef.document("update_info").get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot versionData) {
                        if (versionData.exists()) {
                            String serverUpdateFlag = versionData.getString("updated");
                            updateHelper.applyRemoteConfig(versionData);
                            if (serverUpdateFlag == null ||
                                    !serverUpdateFlag.equals(prefStore.getLastUpdateJson()) ||
                                    prefStore.getDataVersionCode() != appHelper.surahCount) {

                                // A null server flag still passes the outer test but stops here,
                                // so nothing is fetched in that case.
                                if (serverUpdateFlag != null) {
                                    firebaseHelper.dataThreeRef.document("json").get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                                @Override
                                                public void onSuccess(DocumentSnapshot jsonData) {
                                                    // The stored update marker comes from the "json"
                                                    // document's own "updated" field. For example,
                                                    // stored "v5" against server "v6" triggers this
                                                    // fetch, and the value saved is whatever that
                                                    // document holds. Nothing is saved unless "all" is
                                                    // present.
                                                    if (jsonData.exists() && jsonData.getString("all") != null) {
                                                        prefStore.setLastUpdateJson(jsonData.getString("updated"));
                                                        prefStore.setLastJsonValue(jsonData.getString("all"));
                                                        // "cats" and "img_json" are optional; when absent,
                                                        // the previously stored values are kept.
                                                        if (jsonData.getString("cats") != null) {
                                                            prefStore.setLastCatJson(jsonData.getString("cats"));
                                                        }
                                                        if (jsonData.getString("img_json") != null) {
                                                            prefStore.setLastImgJsonValue(jsonData.getString("img_json"));
                                                        }
                                                    }
                                                }
                                            })
                                            .addOnFailureListener(new OnFailureListener() {
                                                public void onFailure(Exception exception) {
                                                }
                                            });
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Notification channels exist only from API 26. Creating a channel with the same id on every
     * launch does not add a second channel. scheduleTimers runs on every API level.
     */
    private void setupNotifications() {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel("HRK_NOTIFY_CHANNEL_ID", "Harakat Demo App", 4);
            channel.setDescription("Harakat Demo App Notification");
            channel.enableLights(true);
            channel.setLightColor(-65536);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{100});
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
        scheduleTimers();
    }

    /**
     * Adapts onMenuItemClick to the adapter's listener type; the groups pass this listener on to
     * their rows.
     */
    private MenuItemAdapter.OnMenuItemClickListener createMenuListener() {
        return (item, index) -> onMenuItemClick(item, index);
    }

    /**
     * When premium is already active, debug builds show a reset dialog as well as the "Already
     * Active" dialog, and both stay open. Otherwise an image dialog offers a rewarded video, a
     * purchase, and in debug builds a reset.
     */
    private void showPremiumDialog() {

        if (SubTime.IsActivePremium(prefStore.getSubTimeStartMillis())) {
            if (appHelper.debugMode) {
                new AlertDialog.Builder(appContext)
                        .setPositiveButton("Dbg:Reset", (dialog, which) ->
                                onResetPremiumClick(dialog, which))
                        .create().show();
            }
            new AlertDialog.Builder(appContext).setTitle("Already Active.. ✔✔").setMessage("You already activated premium for 3 hours, if you want extend from now to 3 hours, click extend").setPositiveButton("Extend Premium", (dialog, which) ->
                            onExtendPremiumClick(dialog, which))
                    .setNegativeButton("Back", null).create().show();
            return;
        }
        // The inflated root is cast to ImageView, so the img_input_sel layout must have an
        // ImageView as its root.
        Object imgView = getLayoutInflater().inflate(R.layout.img_input_sel, null);
        Picasso.get().load(R.drawable.kb_vip_).into((ImageView) imgView);
        AlertDialog.Builder builder = new AlertDialog.Builder(appContext).setView((View) imgView).setTitle("Watch a Video and get 3 Hours premium").setPositiveButton("Watch Video & Get 3 Hours", (dialog, which) -> onWatchVideoClick(dialog, which));
        builder.setNegativeButton("Buy Premium", (dialog, which) -> onBuyPremiumClick(dialog, which));
        if (appHelper.debugMode) {
            builder.setNeutralButton("DBG: Reset", (dialog, which) -> onResetDebugClick(dialog, which));
        }
        AlertDialog dialog = builder.create();
        ((View) imgView).setOnClickListener((view) -> onShowAdClick(dialog, view));
        dialog.show();
    }

    private void openInputMethodSettings() {
        // Opens the system screen where input methods are enabled; the user returns through
        // onResume.
        Intent intent = new Intent("android.settings.INPUT_METHOD_SETTINGS");
        intent.addFlags(268435456);
        startActivity(intent);
    }
    private void openFacebookPost() {
        String facebookUrl = "https://www.facebook.com/examplepage/posts/1000000000000000";
        openBrowser(facebookUrl);
    }

    private void openNoteShower(Bundle bundle) {
        Intent intent = new Intent(appContext, NoteShowerAct.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }
    private void showQuranMenu() {
        String[] quranOptions = {"1. Recite [Read]", "2. Copy Text", "3. Old version"};
        // Index 0 opens the reader, index 1 the copy screen and index 2 the older database view;
        // any other index returns without opening anything.
        new AlertDialog.Builder(appContext).setTitle("select Quran").setIcon(R.drawable.quran1).setItems(quranOptions, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Class target2;
                        if (which == 0) {
                            target2 = QuranHomeAct.class;
                        } else if (which == 1) {
                            target2 = QuranCopyAct.class;
                        } else if (which != 2) {
                            return;
                        } else
                        {
                            target2 = QuranDbAct.class;
                        }
                        appHelper.openActivityWithExtra(target2, null);
                    }
                })
                .create().show();
    }

    /**
     * Shows the system keyboard chooser; a null service does nothing.
     */
    private void showInputMethodPicker() {
        InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.showInputMethodPicker();
        }
    }

    private void openPurchase() {
        appHelper.openActivityWithExtra(PurchaseAct.class, null);
    }
    private void openThemes() {
        appHelper.openActivityWithExtra(ThemesAct.class, null);
    }

    private void openBackground() {
        appHelper.openActivityWithExtra(BackGroundAct.class, null);
    }

    /**
     * Shows the no-internet message when the appHelper flag is set. Otherwise it asks adManager to
     * load a rewarded ad, whose result arrives in onRewardGranted.
     */
    private void showRewardAd(BaseActivity contextActivity) {
        if (appHelper.getBooleanFlag()) {
            appHelper.showInfoDialog(appContext.getString(R.string.no_internet));
        } else {
            adManager.loadRewardedAd(contextActivity, appHelper, (success, message) ->
                    onRewardGranted(success, message));
        }
    }

    /**
     * Static list of release notes, shown once after a version change in onCreate and on demand
     * from the About menu.
     */
    private void showUpdateNotes() {
        new AlertDialog.Builder(appContext).setTitle("   😍 Updated ✔")
                .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setMessage("🎁 New Features & Updates:- 🎁\n" +
                        "------------------\n" +
                        "↯ 🎨 **Added new Keyboard 'Harakat 2022', Feel the difference \n" +
                        "-------------------\n" +
                        "↯ 🎨 **Added Photos button to the keyboard\n" +
                        "-------------------\n" +
                        "↯ 🎨 **Solved Photo Background issues\n" +
                        "-------------------\n" +
                        "↯ 🎨 **Added International Quiz program Will Happen Weekly, Go to Quiz and Sign-in, Turn ON Notifications.\n" +
                        "-------------------\n" +
                        "↯ 🎨 **Added Readable Quran, Click On Quran to see the options.\n" +
                        "-------------------\n" +
                        "↯ 🎨 **Word Suggestions available inside application..\n" +
                        "-------------------\n" +
                        "↯ 🎨 **Added Arabic Dialogues for communication\n" +
                        "-------------------\n" +
                        "↯ 🎨 **Added Islamic Quiz Game\n" +
                        "-------------------\n" +
                        "↯ 🎨 **Magic Harakat for all users\n" +
                        "-------------------\n\n" +

                        "----Last Version Updates-----\n" +
                        "---------------------------\n" +
                        "↯ 🎨 **Added More harakats, just hold Al Fathah Key to see\n" + "-------------------\n" +
                        "↯ 🎨 **Two keyboards, try First one, whether it not supporting your device, then choose the second\n" + "-------------------\n" +
                        "↯ 🎨 My Notes - Create and store your own Notes\n" +
                        "------------------\n" +

                        "↯ 🎨 Quick Editor & Make harakat from your Images easily\n" +
                        "---------------------------\n" +
                        "↯ 🛒 Subscribe and Remove Ads\n" +
                        "------------\n" +
                        "↯ 🎨 Speed up\n" +
                        "------------------\n" +
                        "↯ 🎨 All Symbols were sorted for quick reach.\n" +
                        "-----------------\n" +
                        "↯ 🎨 Added Jazam & Hamzaya to the keyboard.\n" +
                        "-------------------\n" +
                        "↯ 🎨 Quran Speed indexing added [eg:type 2:255 Ayathul Kursiy]\n" +
                        "---------------------------\n" +
                        "↯ 🎨 Theme and Photo wallpaper working\n" +
                        "---------------------------\n" +
                        "↯ 🎨 Fast Harakat Added(Auto-move)\n" +
                        "---------------------------\n" +
                        "↯ 🎨 Images Sharing Added\n" +
                        "---------------------------\n" +
                        "↯ 🎨 KeyPress Animated\n" +

                        "---------------------------\n" +
                        "↯ 🎨 New Letters:[eg: چ ڠ ۑ پ چ ] " +
                        "↯ 🎨 Change Themes\n" +
                        "------------\n" +
                        "↯ 👔 Change Background\n" +
                        "------------\n" +
                        "↯ 🗓 Prayer Time \n" +
                        "------------\n" +
                        "↯ 🗓 Hijri Calendar \n" +
                        "------------\n" +
                        "↯ 🗓 Islamic Special Days \n" +
                        "------------\n" +
                        "↯ 🛒 Subscribe and Remove Ads\n" +
                        "------------\n" +
                        "↯ 💝 New Languages\n" +
                        "------------\n" +
                        "Please contact us for help & support").create().show();
    }

    /**
     * Needs appHelper, prefStore and messaging already set, because it reads them right away. It
     * hides the updating panel until a progress broadcast arrives.
     */
    private void bindViews() {
        wordsProgressBar = (ProgressBar) findViewById(R.id.pbWordsUpdate);
        updatingLayout = (LinearLayout) findViewById(R.id.llUpdating);
        updatingLayout.setVisibility(View.GONE);
        textMagicButton = (FButton) findViewById(R.id.tvTextMagic);
        textMagicButton.setButtonColor(-3355444);
        // Subscribes to quiz_updates while the stored quiz flag is still -1; onQuizTaskDone
        // updates that flag when the task completes.
        if (appHelper.getBooleanValue() && prefStore.getSubQuizNotif() == -1) {
            messaging.subscribeToTopic("quiz_updates").addOnCompleteListener(task ->
                    onQuizTaskDone(task));
        }
        if (appHelper.debugMode) {
            String[] options = new String[]{"ON", "OFF"};
            boolean checked = prefStore.isBlockForDebug();
            // The checked value is captured once here; after a choice, recreate runs bindViews
            // again so the dialog preselects the new setting.
            textMagicButton.setOnLongClickListener((view) -> showAdDebugDialog(options, checked, view));
        }
    }

    /**
     * Builds the groups from the stored favourites on each call and replaces the adapter. It is
     * called from onCreate, from the "refresh_menu" broadcast and from focus changes.
     */
    private void loadMenu() {
        ArrayList<ItemMnGrp> menuGroups = ItemMnGrp.menuGrpArray(this, prefStore.getMenuFavs());
        ListView menuListView = (ListView) findViewById(R.id.lvMenu1);
        GroupAdapter groupAdapter = new GroupAdapter(appContext, this, appHelper, menuGroups, createMenuListener(), adManager);
        menuListView.setAdapter(groupAdapter);
    }

    /**
     * The View parameter lets layouts and menu code call this directly; it is not used.
     */
    public void enableInput(View view) {
        showInputMethodPicker();
    }
    public void enableKb(View view) {
        boolean keyboardEnabled = isKeyboardEnabled();
        boolean isArabic = languageName.contains("العر");
        Object imgView = getLayoutInflater().inflate(R.layout.img_input_sel, null);
        // Picks the Arabic or English guide image with the same display-language test used in
        // showUpdateDialog.
        Picasso.get().load(isArabic ? R.drawable.for_arabic : R.drawable.for_english).into((ImageView) imgView);

        AlertDialog dialog = new AlertDialog.Builder(this).setView((View) imgView)
                .setTitle(R.string.sel_from_lis)
                .setPositiveButton(R.string.show_list, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        openInputMethodSettings();
                        // The flag is set after starting settings; onResume checks it when the
                        // user comes back.
                        returnedFromInputPicker = true;
                    }
                })
                .create();
        ((View) imgView).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Tapping the image closes the dialog and does the same as the positive
                        // button.
                        dialog.cancel();
                        openInputMethodSettings();
                        returnedFromInputPicker = true;
                    }
                });
        dialog.show();
    }


    /**
     * Passes the string through unchecked. 32768 is
     * 0x8000, FLAG_ACTIVITY_CLEAR_TASK.
     */
    public void openBrowser(String url) {
        // A new browser activity is started for every call, carrying the URL in its "url" extra.
        Intent intent = new Intent(appContext, BrowserActivity.class);
        intent.putExtra("url", url);
        intent.addFlags(32768);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The helpers below must be created before any of the setup calls that follow, because
        // those calls read them directly.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_launch_grp);
        receiverFilter = new IntentFilter(WordsDataBaseUpdater.ACTION_DICTIONARY);
        appHelper = new AppDialogHelper(this);
        prefStore = new PreferenceStore(this);
        firebaseHelper = new FirebaseManager(this);
        updateHelper = new AppConfigManager(appContext);
        wasInputEnabled = isKeyboardEnabled();
        messaging = FirebaseMessaging.getInstance();

        currentLocale = getResources().getConfiguration().locale;
        languageName = currentLocale.getDisplayLanguage();
        appHelper.logDebug("pref.getVersionCode() : " + prefStore.getVersionCode() + " and fp.AppVersionCode : " + appHelper.surahCount);
        // When the stored code differs from appHelper.surahCount, the new value is saved before
        // the notes are shown, so they appear only once per change.
        if (prefStore.getVersionCode() != appHelper.surahCount) //previous instant version code stored here, on update happened
        {
            appHelper.logDebug("pref.getVersionCode() : " + prefStore.getVersionCode() + " and fp.AppVersionCode : " + appHelper.surahCount);
            prefStore.setVersionCode(appHelper.surahCount);
            showUpdateNotes();
        }
        bindViews();
        setupAds();
        loadMenu();
        setupNotifications();
        checkForUpdates();
        // checkForUpdates has only started an asynchronous read at this point, so this reads
        // whatever isUpdateRequired holds now; a value applied later in that read's callback is
        // not seen here.
        if (updateHelper.isUpdateRequired) {
            showUpdateDialog();
        }

        // Shown while the stored used count is below 1. onResume calls incrementUsedCount after
        // each onCreate.
        if (prefStore.getUsedCount() < 1) {
            new AlertDialog.Builder(appContext).setTitle("Privacy Guaranteed").setCancelable(false).setMessage("This App guarantees Not to collect any of the text you enter, including passwords, personal data and credit card numbers. Please proceed").setPositiveButton("Ok, Proceed", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create().show();
        }
        // findViewById returns null when the layout has no such view, and the catch absorbs the
        // resulting exception.
        if (appHelper.getIntValue() > 27) {
            try {
                findViewById(R.id.tvAndroid10).setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }
        }
        // Runs after the menu is built, so any screen opened from the launch extras sits on top of
        // a ready launcher.
        handleLaunchIntent();

        // The purchase listener and the connection callbacks do nothing here; purchases are
        // handled in PurchaseAct.
        BillingClient billingClient = BillingClient.newBuilder(this).setListener((billingResult, list) ->
                onBillingUpdate(billingResult, list))
                .enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            public void onBillingSetupFinished(BillingResult billingResult) {
            }

            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * adManager can be null if onCreate did not reach setupAds, hence the check before cancelling
     * its timers.
     */
    protected void onDestroy() {
        if (adManager != null) {
            adManager.cancelTimers();
        }
        super.onDestroy();
    }

    /**
     * Unregisters the receiver that onResume registered, so progress broadcasts are ignored while
     * another screen is in front.
     */
    protected void onPause() {
        if (adManager != null) {
            adManager.cancelTimers();
        }
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(updateReceiver);
        super.onPause();
    }

    /**
     * Runs after onCreate, so prefStore and adManager are normally set. An interstitial is
     * requested on every resume, including the first one after launch.
     */
    protected void onResume() {
        super.onResume();
        if (prefStore != null) {
            prefStore.incrementUsedCount();
        }
        if (!(updateReceiver == null || receiverFilter == null)) {
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(updateReceiver, receiverFilter);
        }
        adManager.showInterstitial();
        // The picker is shown only once the user has enabled the keyboard in settings. The flag is
        // then cleared so it is not shown again on later resumes.
        if (returnedFromInputPicker && isKeyboardEnabled()) {
            showInputMethodPicker();
            returnedFromInputPicker = false;
        }
    }

    protected void onStop() {
        try {
            if (adManager != null) {
                adManager.cancelTimers();
            }
        } catch (Exception e) {
        }
        super.onStop();
    }

    /**
     * Gaining focus hides the updating panel. It also rebuilds the menu when the keyboard's
     * enabled state has changed, for example when the user returns from settings with the keyboard
     * newly enabled: false becomes true, so the menu reloads.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        this.hasWindowFocus = hasFocus;
        if (hasFocus) {
            LinearLayout linearLayout = updatingLayout;
            if (linearLayout != null) {
                linearLayout.setVisibility(View.GONE);
            }
            if (hasFocus && wasInputEnabled != isKeyboardEnabled()) {
                wasInputEnabled = isKeyboardEnabled();
                loadMenu();
            }
        }
    }
    /**
     * Index 0 or 1 shows the release notes, 2 shares, 3 and 4 open a URL through openYoutube, 5
     * opens the store, 6 composes an email, 7 copies the install id, and 8 copies the stored
     * token, or a default text if none is saved.
     */
    public void openAbout(View view) {
        String[] menuItems = {getString(R.string.version) + "21.01.22 Rewarded premium", getString(R.string.ver_cod) + "74", getString(R.string.shareApp), getString(R.string.watch_vide), getString(R.string.more_apps), getString(R.string.rate_an_supprt), getString(R.string.contact_us), "My Install Id : Copy", "Fb_Token_Copy"};
        new AlertDialog.Builder(appContext).setTitle(R.string.app_name).setItems(menuItems, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0 || which == 1) {
                            showUpdateNotes();
                        } else if (which == 2) {
                            appHelper.shareApp("");
                        } else {
                            String str;
                            if (which != 3) {
                                if (which != 4) {
                                    if (which == 5) {
                                        appHelper.openPlayStore("");
                                        return;
                                    } else if (which == 6) {
                                        startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@mail.example")));
                                        return;
                                    } else if (which == 7) {
                                        String str2 = "Install Id Copied";
                                        appHelper.copyToClipboard(prefStore.getSlotD());
                                        appHelper.showLongMessage(str2);
                                        return;
                                    } else if (which != 8) {
                                        return;
                                    } else {
                                        // Reads the token from the "myPref" preferences file; when
                                        // the key is missing, the fallback text is what gets
                                        // copied.
                                        appHelper.copyToClipboard(getSharedPreferences("myPref", 0).getString("FbToken", "not_yet_gentd_fb_tokn"));
                                        str = "FbToken Copied";
                                    }
                                    appHelper.showLongMessage(str);
                                    return;
                                }
                                // Not a video, but openYoutube only fires a generic view intent,
                                // so any URL works there.
                                str = "https://play.google.com/store/apps/developer?id=Example+Developer&hl=en";
                            } else {
                                str = "https://www.youtube.com/watch?v=EXAMPLE_VIDEO&list=EXAMPLE_PLAYLIST&index=2&t=0s";
                            }
                            openYoutube(str);
                        }
                    }
                }).create().show();
    }

    /**
     * The editor opens only while the keyboard is enabled in system settings; otherwise the user
     * gets a hint instead.
     */
    public void openMagicHarakat(View view) {
        if (isKeyboardEnabled()) {
            appHelper.openActivity(WordsEditorAct.class);
        } else {
            appHelper.showLongMessage("Enable and Select The Harakat Keyboard ");
        }
    }

    public void openRadio(View view) {
        appHelper.openActivityWithExtra(RadioActivity.class, null);
    }

    /**
     * Same keyboard check as openMagicHarakat, but opens the test editor.
     */
    public void openTestHarakat(View view) {
        if (isKeyboardEnabled()) {
            appHelper.openActivity(TestKbEditorAct.class);
        } else {
            appHelper.showLongMessage("Enable and Select The Harakat Keyboard ");
        }
    }

    /**
     * A null argument falls back to the built-in video link. The generic view intent lets
     * whichever app handles the URI open it.
     */
    public void openYoutube(String url) {
        String videoUrl = url != null ? url : "https://www.youtube.com/watch?v=EXAMPLE_VIDEO&list=EXAMPLE_PLAYLIST&index=2&t=0s";
        Uri playbackUri = Uri.parse(videoUrl);
        Intent intent = new Intent("android.intent.action.VIEW", playbackUri);
        intent.addFlags(268435456);
        startActivity(intent);
    }

    public void shareApp(View view) {
        appHelper.shareApp("");
    }


    /**
     * Must run before onResume, which calls adManager.showInterstitial without a null check. A
     * layout without the template view only triggers a debug alert.
     */
    public void setupAds() {
        adManager = new AdManager(this, this, true);
        adTemplateView = (TemplateView) findViewById(R.id.my_template);
        if (adTemplateView != null) {
            adManager.showNativeAd(adTemplateView);
        } else {
            appHelper.showDebugAlert("if (adView!=null) {");
        }
    }
}
