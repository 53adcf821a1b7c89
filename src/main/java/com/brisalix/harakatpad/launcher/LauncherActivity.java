/*
 * Builds the launcher screen: two three-column grids of menu tiles that open the app's features, a
 * text box with word suggestions, a native ad area, a feedback box that composes an email, and a
 * progress bar for word-database updates. onCreate creates the helper objects, binds the views
 * before the menus are wired, creates the notification channel, starts the subscription service
 * and starts a Firestore read whose results land in PreferenceStore. onResume registers the update
 * receiver and restores the saved editor text; onPause unregisters it and saves the text. The
 * pendingInputPicker flag carries a request across a trip to the system input settings.
 */
package com.brisalix.harakatpad.launcher;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.messaging.FirebaseMessaging;
import com.brisalix.harakatpad.MainActivity;
import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.RadioActivity;
import com.brisalix.harakatpad.browser.BrowserActivity;
import com.brisalix.harakatpad.db_room.EditTSelectionChange;
import com.brisalix.harakatpad.db_room.SuggestionController;
import com.brisalix.harakatpad.db_room.WordsDataBaseUpdater;
import com.brisalix.harakatpad.db_room.WordsEditorAct;
import com.brisalix.harakatpad.fast.NoteF;
import com.brisalix.harakatpad.firebase.SubscriptionCheckerService2;
import com.brisalix.harakatpad.images.PhotosActivity;
import com.brisalix.harakatpad.notes.DbNotesAct;
import com.brisalix.harakatpad.notes.QuickEditorAct;
import com.brisalix.harakatpad.phrases.PhrasesAct;
import com.brisalix.harakatpad.quizz.QuizLaunchAct;
import com.brisalix.harakatpad.quran.ClipBoard.QuranCopyAct;
import com.brisalix.harakatpad.quran.QuranDbAct;
import com.brisalix.harakatpad.quran.quran.QuranHomeAct;
import com.brisalix.harakatpad.sub.PurchaseAct;
import com.squareup.picasso.Picasso;

import app.ads.AdManager;
import app.dialog.AppDialogHelper;
import app.dialog.FirebaseManager;
import app.prefs.PreferenceStore;
import base.BaseActivity;
import keyboard.AppConfigManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public class LauncherActivity extends BaseActivity {
    /**
     * Text box that SuggestionController drives; its content is saved to PreferenceStore on pause,
     * stop and destroy, and restored on resume.
     */
    private EditTSelectionChange wordsEditor;
    private ProgressBar progressBar;
    private TextView questionText;
    private TextView sendButton;
    private AutoCompleteTextView commentInput;
    private RecyclerView menuRecycler, extraMenuRecycler;
    private TemplateView adView;
    private TextView magicText;
    /**
     * Container for the update progress bar; bindViews hides it at start, and only updateReceiver
     * shows or hides it afterwards.
     */
    private LinearLayout updatingLayout;
    /**
     * Set when the user is sent to the system input-method settings; onResume shows the input
     * picker and clears it only once the keyboard is enabled, so it stays set across resumes until
     * then.
     */
    private boolean pendingInputPicker = false;
    private PreferenceStore prefsStore;
    private AppDialogHelper appHelper;
    private FirebaseManager firebaseConfig;
    private AdManager adsLoader;
    private AppConfigManager updateChecker;
    /**
     * Holds the activity itself, so the dialogs and intents built in anonymous listeners use the
     * activity context rather than the application context.
     */
    private Context appContext = this;
    /**
     * HTML for the FAQ and disclaimer block; bindViews hands it to appHelper.setHtmlText to render
     * it into questionText.
     */
    private String faqHtml="<h3><span style=\"text-decoration: underline; color: #ff0000;\">Most frequently asked questions: -</span></h3>\n" +
            "<p>&nbsp;</p>\n" +
            "<p><span style=\"color: #3366ff;\"><strong>- ?? Question No. 1</strong></span><br /><span style=\"color: #00ff00;\"><strong>Why my Android 9/10 device doesn't show Islamic notes (some buttons don't work)?</strong></span><br />- Answer<br />Since you are using latest android devices you have to use the '2.Harakat keyboard', also try vice-versa, then check it shows/works.<br />Still you could not see the 'quick notes', just send an email to <a href=\"mailto:contact@mail.example\">contact@mail.example</a></p>\n" +
            "<p>&nbsp;</p>\n" +
            "<p><span style=\"color: #3366ff;\"><strong>- ?? Question No. 2</strong></span></p>\n" +
            "<p><span style=\"color: #00ff00;\"><strong>Why there is no word suggestion/ word prediction?</strong></span><br />- Answer<br />Because when typing along with Harakat, there have a chance to slow down your device.</p>\n" +
            "<p>&nbsp;</p>\n" +
            "<p><span style=\"color: #3366ff;\"><strong>- ?? Question No. 3</strong></span><br /><strong><span style=\"color: #00ff00;\">Why these ads?</span></strong><br />- Answer<br />Since this app using an third-party database server to provide the quick notes service, it is expensive to use and we have to pay for it. And remember. Whether you paid once or subscribed, those ads will instantly disappear.</p>\n" +
            "<p>&nbsp;</p>\n" +
            "<p><span style=\"color: #3366ff;\"><strong>- ?? Question No. 4</strong></span><br /><span style=\"color: #00ff00;\"><strong>How to Remove Ads and activate premium features?</strong></span><br />- Answer<br />Go to Products / Subscriptions - then select a suitable package and pay, while the app will disable all ads.</p>\n" +
            "<p>&nbsp;</p>\n" +
            "<p><span style=\"color: #3366ff;\"><strong>- ?? Question No. 5</strong></span><br /><strong><span style=\"color: #00ff00;\">Why harakats are very short?</span></strong><br />- Answer<br />Since your phone won't let you adjust the font size, But\n" +
            "If you pay or subscribe, the Harakats will look great.\n" +
            "Go to Purchase - Products / Subscriptions - then select a suitable package and make a payment, while Harakat will change to the image mode.</p>\n" +
            "<br /><p><strong><span style=\"color: #ff0000;\"><h3>Disclaimer:</h3></span></strong><br /><span style=\"color: #00ff00;\">This keyboard does NOT to Collect any Data from you, such as password, card details, etc.</span>  The Android device will show a warning for any keyboard you installs. " +
            "<br />For your satisfaction, we recommend to switch to the Default keyboard for typing confidential data.</p>";

    /**
     * Built in onCreate for WordsDataBaseUpdater.ACTION_DICTIONARY; onResume uses it to register
     * updateReceiver with LocalBroadcastManager.
     */
    private IntentFilter intentFilter;
    private Locale locale;
    /**
     * Display name of the device locale's language, matched by substring to pick the dialog text
     * in showUpdateDialog and the help image in enableKb.
     */
    private String languageName;
    private FirebaseMessaging messaging;
    /**
     * Shows progress for word-database update broadcasts that arrive while the activity is
     * resumed, since it is only registered between onResume and onPause.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            appHelper.logDebug("BroadcastReceiver onReceive");
            final String status = intent.getStringExtra(Intent.EXTRA_TEXT);
            // A broadcast without an EXTRA_TEXT status hides the progress area and stops here.
            if (status == null) {
                Log.d("Upload Status", "status==null || offerId==null || !status.contains(offerId");
                updatingLayout.setVisibility(View.GONE);
                return;
            }
            // Only the updating status with a total below 30000 keeps the area visible. Example:
            // value 1200 and total 5000 give a bar with max 5000 at progress 1200. Any other
            // status, or a total of 30000 or more, falls through to the hide below.
            if (status.equals(WordsDataBaseUpdater.STATUS_UPDATING)) {
                progressBar.setIndeterminate(false);
                // Missing extras default to 0, so a broadcast without "total" gives a bar with max
                // 0.
                int progress = intent.getIntExtra("value", 0);
                int total = intent.getIntExtra("total", 0);
                updatingLayout.setVisibility(View.VISIBLE);
                if (total < 30000) {
                    progressBar.setMax(total);
                    progressBar.setProgress(progress);
                    return;
                }
            }
            updatingLayout.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The helpers are created right after super.onCreate because every later step, including
        // bindViews and the receiver, calls into them.
        super.onCreate(savedInstanceState);
        appHelper = new AppDialogHelper(this);
        prefsStore = new PreferenceStore(this);
        firebaseConfig = new FirebaseManager(this);
        adsLoader = new AdManager(this);
        updateChecker = new AppConfigManager(appContext);
        // If inflating the layout throws, a dialog with the kind_turn_on_kb string is shown and
        // MainActivity is opened, while the rest of onCreate still runs.
        try {
            setContentView(R.layout.act_launch);
            // Passing 0 for both animations opens the screen with no transition.
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            appHelper.showInfoDialog(getString(R.string.kind_turn_on_kb));
            appHelper.openActivityWithExtra(MainActivity.class, null);
        }

        locale = getResources().getConfiguration().locale;
        languageName = locale.getDisplayLanguage();
        // Offers the keyboard-enable dialog as soon as the screen opens when this app's input
        // method is not in the enabled list; the null view skips the already-active message.
        if (!isKeyboardEnabled())
            enableKb(null);

//this is to confirm updated details
        appHelper.logDebug("pref.getVersionCode() : " + prefsStore.getVersionCode() + " and fp.AppVersionCode : " + appHelper.surahCount);
        // The stored version code is compared with appHelper.surahCount; on a mismatch the new
        // value is saved first, so showUpdatedDialog appears once per change and not on every
        // launch.
        if (prefsStore.getVersionCode() != appHelper.surahCount) {
            appHelper.logDebug("pref.getVersionCode() : " + prefsStore.getVersionCode() + " and fp.AppVersionCode : " + appHelper.surahCount);
            prefsStore.setVersionCode(appHelper.surahCount);
            showUpdatedDialog();
        }

        // bindViews must come before setupMenus, because setupMenus sets adapters on the two
        // RecyclerViews that bindViews looks up.
        bindViews();
        setupMenus();

        // setupNotificationChannel also starts the delayed topic subscription, whatever the API
        // level.
        setupNotificationChannel();
        // Starts SubscriptionCheckerService2 with the action "NOW" each time the activity is
        // created.
        Intent updateIntent = new Intent(getApplicationContext(), SubscriptionCheckerService2.class);
        updateIntent.setAction("NOW");
        startService(updateIntent);

        // The Firestore read is asynchronous, so the isUpdateRequired check on the next line runs
        // before its callback and sees whatever value the flag holds at that moment.
        fetchRemoteUpdateInfo();
        if (updateChecker.isUpdateRequired) showUpdateDialog();

        // The privacy dialog shows while the stored used count is below 1; onResume calls
        // incrementUsedCount after onCreate, and the dialog cannot be cancelled, only confirmed.
        if (prefsStore.getUsedCount() < 1) {
            new AlertDialog.Builder(appContext)
                    .setTitle("Privacy Guaranteed")
                    .setCancelable(false)
                    .setMessage("This App guarantees Not to collect any of the text you enter, including passwords, personal data and credit card numbers. Please proceed")
                    .setPositiveButton("Ok, Proceed", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int id) {
                            d.dismiss();
                        }
                    }).create().show();
        }

        // The tvAndroid10 view is hidden unless appHelper.getIntValue() returns more than 27.
        if (appHelper.getIntValue() > 27) {
            findViewById(R.id.tvAndroid10).setVisibility(View.VISIBLE);
        }

        intentFilter = new IntentFilter(WordsDataBaseUpdater.ACTION_DICTIONARY);

        appHelper.getBooleanValue().booleanValue();

        // Dims the main menu grid to 40% opacity while the keyboard is not enabled;
        // onWindowFocusChanged repeats this check when the window regains focus.
        if (!isKeyboardEnabled())
            menuRecycler.setAlpha(0.4f);
        else {
            if (!isKeyboardEnabled()) return;
            menuRecycler.setAlpha(1);
        }
    }

    /**
     * Picks one of three messages by locale and offers a button that opens the store listing
     * through appHelper.openPlayStore.
     */
    private void showUpdateDialog() {
        ArrayList<String> items = new ArrayList<>();
        items.add("New Update Available, Click 'Update\uD83D\uDE80' to new version if you interested in more features...");
        items.add("Pembaruan Baru Tersedia, Klik 'Update\uD83D\uDE80' ke versi baru jika Anda menginginkan lebih banyak fitur ...");
        items.add("يتوفر تحديث جديد ، انقر فوق 'Update \uD83D\uDE80' إلى الإصدار الجديد إذا كنت تريد المزيد من الميزات ...");
        // A remote feature list from PreferenceStore replaces the built-in three messages only
        // when it parses to more than two entries, so indexes 0 to 2 below always exist.
        if (!prefsStore.getNewUpdateFeatures().isEmpty()) {
            ArrayList<String> temp = new NoteF().convertJsonToStrArray(prefsStore.getNewUpdateFeatures());
            if (temp != null && temp.size() > 2)
                items = temp;
        }

        String defaultText = items.get(0);
        // Index 2 is used when the language name contains the Arabic fragment, index 1 when it
        // contains "ndone", and index 0 otherwise. The Arabic check wins if both match.
        boolean Arabic = languageName.contains("العر");
        boolean daBaha = languageName.contains("ndone");
        if (Arabic)
            defaultText = items.get(2);
        else if (daBaha)
            defaultText = items.get(1);
        new AlertDialog.Builder(appContext)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle("New Update is available...")
                .setMessage(defaultText)
                .setPositiveButton("Update \uD83D\uDE80", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int id) {

                        appHelper.openPlayStore("");
                    }
                }).create().show();
    }

    /**
     * The enabled input methods are matched by converting the whole list to a string and searching
     * it for the package name, so any enabled entry whose text contains that name counts. Returns
     * false when the service is unavailable.
     */
    private boolean isKeyboardEnabled() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            List<InputMethodInfo> el = imm.getEnabledInputMethodList();
            return el.toString().contains(appHelper.getPackageName());
        } else return false;
    }

    /**
     * Runs only with a signed-in user that has a uid. The topic call is delayed by 4000 ms on a
     * new Timer thread, and its callback only logs a message when isSuccessful() is false.
     */
    private void subscribeToUpdatesTopic() {
        if (firebaseConfig.signedIn && firebaseConfig.currentUser != null && firebaseConfig.userUid != null) {
            messaging = FirebaseMessaging.getInstance();
            final Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    messaging.subscribeToTopic("hrd_updates")
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {
                                    // Only failures are logged; a successful subscription produces
                                    // no output.
                                    if (!task.isSuccessful()) appHelper.logDebug(task.getException().getMessage());
                                }
                            });
                    // Cancelling the timer inside the task ends its background thread after this
                    // single run.
                    timer.cancel();
                }
            };
            timer.schedule(task, 4000L);
        }
    }

    /**
     * Reads the "update_info" document and, when the remote stamp calls for it, a second "json"
     * document whose fields are cached in PreferenceStore. A failure of the first read has no
     * listener and is not reported.
     */
    private void fetchRemoteUpdateInfo() {
        // Skipped whenever appHelper.hasBlockForDebug() returns true.
        if (appHelper.hasBlockForDebug()) return;

        firebaseConfig.dataThreeRef.document("update_info")
                .get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot task) {
                        if (task.exists()) {
                            String updatedAt = task.getString("updated");
                            // The remote config is applied to updateChecker whenever the document
                            // exists, before the decision about the second read.
                            updateChecker.applyRemoteConfig(task);
                            // The second read needs a non-null "updated" field plus either a stamp
                            // differing from the cached one or a data version code differing from
                            // surahCount. Example: cached "A" and remote "B" trigger the read;
                            // remote "A" with matching codes does not; a null stamp never does.
                            if (((updatedAt != null && !updatedAt.equals(prefsStore.getLastUpdateJson()))
                                    || prefsStore.getDataVersionCode() != appHelper.surahCount) && updatedAt !=null) {
                                firebaseConfig.dataThreeRef.document("json")
                                        .get()
                                        .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                            @Override
                                            public void onSuccess(DocumentSnapshot task) {
                                                // Nothing is stored unless the document has an "all"
                                                // field. The stamp saved comes from this "json"
                                                // document's own "updated" field, not from
                                                // "update_info", and that stored value is what the
                                                // next launch compares against.
                                                if (task.exists() && task.getString("all") != null) {
                                                    prefsStore.setLastUpdateJson(task.getString("updated"));
                                                    prefsStore.setLastJsonValue(task.getString("all"));
                                                    // "cats" and "img_json" are optional; a missing one
                                                    // leaves the earlier cached value as it is.
                                                    if (task.getString("cats") != null)
                                                        prefsStore.setLastCatJson(task.getString("cats"));
                                                    if (task.getString("img_json") != null)
                                                        prefsStore.setLastImgJsonValue(task.getString("img_json"));
                                                }
                                            }
                                        })
                                        .addOnFailureListener(new OnFailureListener() {
                                            @Override
                                            public void onFailure(Exception e) {
                                            }
                                        });
                            }
                        }
                    }
                });
    }

    private void setupNotificationChannel() {
        // Notification channels exist only from Android O on, so older devices skip straight to
        // the topic subscription.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager myNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            int importance = NotificationManager.IMPORTANCE_HIGH;

            // The channel id HRK_NOTIFY_CHANNEL_ID is the value that notifications posted to this
            // channel must use.
            NotificationChannel notificationChannel = new NotificationChannel("HRK_NOTIFY_CHANNEL_ID", "Harakat Demo App", importance);
            notificationChannel.setDescription("Harakat Demo App Notification");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100});

            if (myNotificationManager != null)
                myNotificationManager.createNotificationChannel(notificationChannel);
        }
        subscribeToUpdatesTopic();
    }

    private MenuItemAdapter.OnMenuItemClickListener createMenuClickListener() {
        // Each tile is dispatched on its content string; any string not listed here does nothing
        // when tapped.
        return (item, position) -> {
            switch (item.content) {
                case "quran": showQuranDialog(); break;
                case "phrases": appHelper.openActivityWithExtra(PhrasesAct.class, null); break;
                case "my_note": appHelper.openActivityWithExtra(DbNotesAct.class, ""); break;
                case "quick_editor": appHelper.openActivityWithExtra(QuickEditorAct.class, ""); break;
                case "ramadan": openUrl("http://www.quranreading.com/blog/daily-duas-supplications-for-30-days-of-ramadan/"); break;
                case "prayer": openUrl("https://calendar.site.example/calendar.html#prayer_time"); break;
                case "calendar": openUrl("https://calendar.site.example/calendar.html#g2hFrame"); break;
                case "days": openUrl("https://calendar.site.example/calendar.html#iframe2"); break;
                case "video": openVideo(null); break;
                case "radio": openRadio(null); break;
                case "quiz": appHelper.openActivityWithExtra(QuizLaunchAct.class, null); break;
                // Photos is the only tile started with a plain intent rather than through
                // appHelper.openActivityWithExtra.
                case "photos": startActivity(new Intent(appContext, PhotosActivity.class)); break;
                case "wallpaper": openBackground(); break;
                case "theme": openThemes(); break;
                case "subscribe": openPurchase(); break;
                case "share": shareApp(null); break;
                case "facebook": openFacebook(); break;
                case "input": enableInput(null); break;
                case "enable": enableKb(null); break;
                case "about": openAbout(null); break;
            }
        };
    }

    private void openInputSettings() {
        Intent gotoInputSettings = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
        // NEW_TASK puts the system settings screen in its own task. Callers set
        // pendingInputPicker, so the picker appears on return.
        gotoInputSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(gotoInputSettings);
    }

    private void openFacebook() {
        openUrl("https://social.example/page/posts/1");
    }

    private void showQuranDialog() {
        // The list position selects the screen: 0 opens QuranHomeAct, 1 QuranCopyAct and 2
        // QuranDbAct.
        final CharSequence[] items = {"1. Recite [Read]", "2. Copy Text", "3. Old version"};
        AlertDialog alert = new AlertDialog.Builder(appContext)
                .setTitle("Select Quran")
                .setIcon(R.drawable.quran1)
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        if (item == 0) appHelper.openActivityWithExtra(QuranHomeAct.class, null);
                        else if (item == 1) appHelper.openActivityWithExtra(QuranCopyAct.class, null);
                        else if (item == 2) appHelper.openActivityWithExtra(QuranDbAct.class, null);
                    }
                }).create();
        alert.show();
    }

    private void showInputMethodPicker() {
        // The manager is fetched from the application context; if it is unavailable, nothing is
        // shown.
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showInputMethodPicker();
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
     * Sends the feedback text as an email draft. The body carries the surahCount value and the SDK
     * version above the user's message, and the subject and body are URI-encoded so spaces and
     * line breaks survive in the mailto link.
     */
    private View.OnClickListener createFeedbackListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userComment = commentInput.getText().toString();

                // An empty comment marks the field with an error and raises the keyboard on it
                // instead of sending anything.
                if (userComment != null && !userComment.isEmpty()) {
                    String comment = "HarakatD App" + "[AppVer:" + appHelper.surahCount +
                                    " AndVer:" + appHelper.getSdkVersion() + "]" + "\n" +
                                    "---my message---" + "\n" + userComment;
                    String mailto = "mailto:" + "contact" + "@mail.example" +
                            "?&subject=" + Uri.encode("HarakatD App: MY REVIEW") +
                            "&body=" + Uri.encode(comment);

                    // ACTION_VIEW with a mailto URI lets the system pick an email app to open the
                    // draft.
                    Intent emailIntent = new Intent(Intent.ACTION_VIEW);
                    emailIntent.setData(Uri.parse(mailto));
                    startActivity(emailIntent);
                } else {
                    commentInput.setError("Please enter you comment here");
                    appHelper.showKeyboard(commentInput);
                }
            }
        };
    }

    /**
     * setupEditorTouch and setupMenuTouch form a one-shot toggle. Each listener removes itself and
     * arms the other, so touches alternate between typing mode (keyboard up, ad gone) and menu
     * mode (keyboard down, ad shown).
     */
    private void setupEditorTouch() {
        wordsEditor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent p) {
                // The listener removes itself first, so only the first touch after arming is
                // intercepted and later touches reach the text box normally.
                wordsEditor.setOnTouchListener(null);
                appHelper.showKeyboard(wordsEditor);
                if (adView.getVisibility() == View.VISIBLE) {
                    // The ad is destroyed and hidden only if it is showing, and only then is the
                    // menu listener armed again to bring it back.
                    adView.destroyNativeAd();
                    adView.setVisibility(View.GONE);
                    setupMenuTouch();
                }
                return true;//the touched event is not passed to the EditText
            }
        });
    }

    private void setupMenuTouch() {
        menuRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent m) {
                // Clearing focus and hiding the keyboard leave typing mode before the ad is
                // reloaded.
                if (wordsEditor.hasFocus()) wordsEditor.clearFocus();
                appHelper.hideKeyboardFromField(wordsEditor);
                // The ad is reloaded only when it is not already on screen, so repeated menu
                // touches do not request a second ad.
                if (!adView.isShown()) {
                    adView.setVisibility(View.VISIBLE);
                    adsLoader.showNativeAd(adView);
                }
                menuRecycler.setOnTouchListener(null);
                setupEditorTouch();
                // Because the event is consumed, the first touch on the grid after typing does not
                // reach a tile; a second tap is needed to open one.
                return true;//the touched event is not passed to the RecyclerView
            }
        });
    }

    private void showMagicText() {
        magicText.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a fixed list of features with a single dismiss button; onCreate shows it after a
     * version change and openAbout shows it from the version rows.
     */
    private void showUpdatedDialog() {
        new AlertDialog.Builder(appContext)
                .setTitle("   \uD83D\uDE0D Updated ✔")
                .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int id) {
                        d.dismiss();
                    }
                }).setMessage("\uD83C\uDF81 New Features & Updates:- \uD83C\uDF81\n" +
                        "------------------\n" +
                        "↯ \uD83C\uDFA8 **Added Readable Quran, Click On Quran to see the options.\n"+
                        "-------------------\n" +
                        "↯ \uD83C\uDFA8 **Word Suggestions available inside application..\n"+
                        "-------------------\n" +
                        "↯ \uD83C\uDFA8 **Added Arabic Dialogues for communication\n"+
                        "-------------------\n" +
                        "↯ \uD83C\uDFA8 **Added Islamic Quiz Game\n"+
                        "-------------------\n" +
                        "↯ \uD83C\uDFA8 **Magic Harakat for all users\n"+
                        "-------------------\n" +
                        "\n----Last Version Updates-----\n" +
                        "---------------------------\n" +
                        "↯ \uD83C\uDFA8 **Added More harakats, just hold Al Fathah Key to see\n"+
                        "-------------------\n" +
                        "↯ \uD83C\uDFA8 **Two keyboards, try First one, whether it not supporting your device, then choose the second\n"+
                        "-------------------\n" +
                        "↯ \uD83C\uDFA8 My Notes - Create and store your own Notes\n" +
                        "------------------\n" +
                        "↯ \uD83C\uDFA8 Quick Editor & Make harakat from your Images easily\n" +
                        "---------------------------\n" +
                        "↯ \uD83D\uDED2 Subscribe and Remove Ads\n" +
                        "------------\n" +
                        "↯ \uD83C\uDFA8 Speed up\n" +
                        "------------------\n" +
                        "↯ \uD83C\uDFA8 All Symbols were sorted for quick reach.\n"+
                        "-----------------\n" +
                        "↯ \uD83C\uDFA8 Added Jazam & Hamzaya to the keyboard.\n" +
                        "-------------------\n" +
                        "↯ \uD83C\uDFA8 Quran Speed indexing added [eg:type 2:255 Ayathul Kursiy]\n" +
                        "---------------------------\n" +
                        "↯ \uD83C\uDFA8 Theme and Photo wallpaper working\n" +
                        "---------------------------\n" +
                        "↯ \uD83C\uDFA8 Fast Harakat Added(Auto-move)\n" +
                        "---------------------------\n" +
                        "↯ \uD83C\uDFA8 Images Sharing Added\n" +
                        "---------------------------\n" +
                        "↯ \uD83C\uDFA8 KeyPress Animated\n" +
                        "---------------------------\n" +
                        "↯ \uD83C\uDFA8 New Letters:[eg: \u0686 \u06a0 \u06d1 \u067e \u0686 ] " +

                        "↯ \uD83C\uDFA8 Change Themes\n" +
                        "------------\n" +
                        "↯ \uD83D\uDC54 Change Background\n" +
                        "------------\n" +
                        "↯ \uD83D\uDDD3 Prayer Time \n" +
                        "------------\n" +
                        "↯ \uD83D\uDDD3 Hijri Calendar \n" +
                        "------------\n" +
                        "↯ \uD83D\uDDD3 Islamic Special Days \n" +
                        "------------\n" +
                        "↯ \uD83D\uDED2 Subscribe and Remove Ads\n" +
                        "------------\n" +
                        "↯ \uD83D\uDC9D New Languages\n" +
                        "------------\n" +
                        "Please contact us for help & support")
                .create().show();
    }

    /**
     * Looks up the views and arms the touch toggle. setupMenuTouch and then setupEditorTouch are
     * called here, so both listeners start armed.
     */
    private void bindViews() {
        adView = findViewById(R.id.my_template);
        // The first native ad is requested as soon as the view is found, so the screen opens in
        // menu mode.
        adsLoader.showNativeAd(adView);
        GridLayoutManager mLayoutManager = new GridLayoutManager(appContext, 3);
        GridLayoutManager mLayoutManager2 = new GridLayoutManager(appContext, 3);

        menuRecycler = findViewById(R.id.rvMenu);
        extraMenuRecycler = findViewById(R.id.rvMenu1);
        menuRecycler.setLayoutManager(mLayoutManager);
        extraMenuRecycler.setLayoutManager(mLayoutManager2);

        questionText = findViewById(R.id.tvQuest);
        magicText = findViewById(R.id.tvMagic);
        progressBar = findViewById(R.id.pbWordsUpdate);

        updatingLayout = findViewById(R.id.llUpdating);
        // The progress area starts hidden until updateReceiver gets an updating broadcast.
        updatingLayout.setVisibility(View.GONE);
        appHelper.setHtmlText(questionText, faqHtml);

        sendButton = findViewById(R.id.tvSend);
        commentInput = findViewById(R.id.etComment);
        sendButton.setOnClickListener(createFeedbackListener());

        wordsEditor = findViewById(R.id.et);
        // Clearing focus here keeps the text box from taking input before the user touches it.
        if (wordsEditor.hasFocus()) wordsEditor.clearFocus();

        setupMenuTouch();
        setupEditorTouch();

        RecyclerView rvWords = findViewById(R.id.rvWords);
        RecyclerView rvWordsExtra = findViewById(R.id.rvWordsExtra);
        // SuggestionController is given the text box and both word lists and calls back on usage
        // counts; no reference to it is kept here.
        new SuggestionController(this, appHelper, prefsStore, wordsEditor, rvWordsExtra, rvWords, new SuggestionController.SuggestionListener() {
            @Override
            public void onEvenUse() {
            }
            @Override
            public void onFifthUse() {
                // Users with paid access never see this upgrade prompt; all others get it from the
                // onFifthUse callback.
                if (!prefsStore.hasPaidAccess()) {
                    // This dialog uses the framework AlertDialog builder, unlike the AndroidX one
                    // used elsewhere in this activity.
                    new android.app.AlertDialog.Builder(appContext)
                            .setTitle("Remove Ads - Upgrade")
                            .setPositiveButton("Upgrade", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    appHelper.openActivity(PurchaseAct.class);

                                }
                            })
                            .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();

                }
            }
            @Override
            public void onInterval() {
                // Only a debug toast is shown on this callback.
                appHelper.debugToast("onEachTenClicked");
            }
        });
    }

    private void setupMenus() {
        // Each grid gets its own adapter and listener instance, but both route taps through the
        // same switch in createMenuClickListener. The extra grid uses the static ItemMn.menuArray1
        // and the main grid the instance method menuArray.
        MenuItemAdapter extraMnAdapter = new MenuItemAdapter(appContext, ItemMn.menuArray1(this), createMenuClickListener(), prefsStore);
        extraMenuRecycler.setAdapter(extraMnAdapter);
        ArrayList<ItemMn> menuItems = new ItemMn().menuArray(this);
        MenuItemAdapter shortMnAdapter = new MenuItemAdapter(appContext, menuItems, createMenuClickListener(), prefsStore);
        menuRecycler.setAdapter(shortMnAdapter);
    }

    /**
     * Opens the address inside this app's BrowserActivity, passing it as the "url" extra.
     */
    public void openUrl(final String url) {
        Intent intent = new Intent(appContext, BrowserActivity.class);
        intent.putExtra("url", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public void openVideo(String url) {
        // A null argument, as sent by the video tile, falls back to the default video link; the
        // link is then opened by whichever external app handles ACTION_VIEW.
        if(url==null)url="https://video.example/watch?v=demo";
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void enableInput(View v) {
        showInputMethodPicker();
    }

    /**
     * v is null when called from code (onCreate and the menu tile), so the already-active message
     * shows only for view clicks. Even then the help dialog still opens.
     */
    public void enableKb(View v) {
        if (isKeyboardEnabled() && v != null)
            appHelper.showShortMessage(getString(R.string.alredy_act));

        boolean arabic = languageName.contains("العر");

        // The help image is picked by the same Arabic language-name check as showUpdateDialog;
        // Picasso loads it into the inflated view.
        ImageView img = (ImageView) getLayoutInflater().inflate(R.layout.img_input_sel, null);
        Picasso.get().load(arabic ? R.drawable.for_arabic : R.drawable.for_english).into(img);

        final AlertDialog dialog = new AlertDialog.Builder(appContext)
                .setView(img)
                .setTitle(R.string.sel_from_lis)
                .setPositiveButton(R.string.show_list, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int id) {
                        openInputSettings();
                        pendingInputPicker = true;
                    }
                }).create();

        // Tapping the image works like the positive button: it closes the dialog, opens input
        // settings and sets the flag that onResume checks.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                openInputSettings();
                pendingInputPicker = true;
            }
        });

        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Stops the ad timers before the activity goes away. Saving the text is wrapped so a
        // failure cannot block super.onDestroy.
        adsLoader.cancelTimers();
        try {
            prefsStore.setLastText(wordsEditor.getText().toString());
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        adsLoader.cancelTimers();
        // Unregistering here pairs with the registration in onResume, so update broadcasts only
        // reach the screen while it is in the foreground.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(updateReceiver);
        try {
            // The keyboard is hidden only when the text box is the current input target.
            if (wordsEditor.isInputMethodTarget())
                appHelper.hideKeyboardFromField(wordsEditor);
            prefsStore.setLastText(wordsEditor.getText().toString());
        } catch (Exception e) {
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The used count grows on every resume, not just on each launch, and the privacy dialog in
        // onCreate reads it.
        prefsStore.incrementUsedCount();
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(updateReceiver, intentFilter);

        try {
            // After a return from the input settings, the picker opens only once the keyboard
            // shows up as enabled; otherwise the flag stays set for a later resume.
            if (pendingInputPicker && isKeyboardEnabled()) {
                showInputMethodPicker();
                pendingInputPicker = false;
            }
            // Restores the saved text and puts the cursor at its end. Example: "abc" gives
            // selection 3,3.
            wordsEditor.setText(prefsStore.getLastText());
            int pos = wordsEditor.getText().length();
            wordsEditor.setSelection(pos, pos);

            Handler handleCheckStatus = new Handler();
            // Hiding the keyboard here keeps the restored text from opening typing mode on its
            // own.
            appHelper.hideKeyboardFromField(wordsEditor);

            showMagicText();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStop() {
        try {
            // Saves the text again on stop, as onPause does, and stops the ad timers; failures are
            // ignored.
            prefsStore.setLastText(wordsEditor.getText().toString());
            adsLoader.cancelTimers();
        } catch (Exception e) {
        }
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Each time the window regains focus, for example after returning from settings, the grid
        // opacity is rechecked. The null check skips calls that come before bindViews has run.
        if (menuRecycler != null && hasFocus) {
            if (!isKeyboardEnabled())
                menuRecycler.setAlpha(0.4f);
            else {
                if (!isKeyboardEnabled()) return;
                menuRecycler.setAlpha(1);
            }
        }
    }

    public void openAbout(View v) {
        // The row position selects the action: rows 0 and 1 (version lines) show the features
        // dialog, 2 shares, 3 and 4 open links, 5 opens the store listing, 6 focuses the feedback
        // box and 7 copies the install id.
        String[] items = {
                getString(R.string.version) +
                        "21.01.22 Rewarded premium",
                getString(R.string.ver_cod) + "74",
                getString(R.string.shareApp),
                getString(R.string.watch_vide),
                getString(R.string.more_apps),
                getString(R.string.rate_an_supprt),
                getString(R.string.contact_us),
                "My Install Id"};

        new AlertDialog.Builder(appContext)
                .setTitle(R.string.app_name)
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int n) {
                        if (n == 0) showUpdatedDialog();
                        if (n == 1) showUpdatedDialog();
                        if (n == 2) appHelper.shareApp("");
                        if (n == 3) openVideo("https://video.example/watch?v=demo");
                        if (n == 4) openVideo("https://store.example/apps/developer?id=example-dev");
                        if (n == 5) appHelper.openPlayStore("");
                        // Raising the keyboard on the feedback box is how the contact row leads
                        // the user to write a message.
                        if (n == 6) appHelper.showKeyboard(commentInput);
                        // Hands prefsStore.getSlotD() to appHelper.copyToClipboard, then shows the
                        // copied message.
                        if (n == 7) {
                            appHelper.copyToClipboard(prefsStore.getSlotD());
                            appHelper.showLongMessage("Install Id Copied");
                        }
                    }
                }).create().show();
    }

    public void openMagicHarakat(View v) {
        // Opens the editor only when this app's keyboard is enabled; otherwise the user is told to
        // enable it.
        if (isKeyboardEnabled()) appHelper.openActivity(WordsEditorAct.class);
        else appHelper.showLongMessage("Enable and Select The Harakat Keyboard ");
    }

    public void openRadio(View v) {
        appHelper.openActivityWithExtra(RadioActivity.class, null);
    }

    public void shareApp(View view) {
        // Passes an empty string to appHelper.shareApp, as the about menu's share row also does.
        appHelper.shareApp("");
    }

}
