/*
 * Gathers UI and device helpers around one Context: dialogs for text input, alerts, info and
 * progress, plus toasts, keyboard control, HTML text, permissions, bitmap saving and Arabic-Indic
 * digit conversion. Many public methods are alternate names that forward to another method here or
 * to the AndroidHelper built in the constructor. The input dialog sends its Confirm button, Cancel
 * button and keyboard Done key through confirmInput, cancelInput and onEditorAction, which report
 * to an InputCallback. The progress dialog is built once on first use and then shared by
 * showProgress and dismissProgress.
 */
package app.dialog;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import com.brisalix.harakatpad.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import app.prefs.PreferenceStore;

import base.BaseActivity;

public class AppDialogHelper {
    private AndroidHelper androidHelper;
    private Context context;
    /**
     * Built lazily by getProgressDialog and then kept, so showing and dismissing always act on the
     * same dialog.
     */
    private AlertDialog progressDialog;

    /**
     * Public, so callers may change it after construction; showDebugAlert reads it each time it
     * runs, not once at construction.
     */
    public boolean debugMode = false;
    public boolean releaseMode = true;


    public int surahCount;

    public AppDialogHelper(Context con) {
        this.context = con;
        debugMode = isDebugEnabled();
        releaseMode = !debugMode;
        surahCount = 74;
        androidHelper = new AndroidHelper(context);

    }

    /**
     * The text is trimmed first, so whitespace-only input counts as empty and never reaches
     * onConfirm, and the dialog stays open. The keyboard is hidden in both cases.
     */
    private void confirmInput(AutoCompleteTextView m_Text, InputCallback callback, DialogInterface dialog, int which) {
        String text = m_Text.getText().toString().trim();
        if (text.equals("")) {
            m_Text.setError("Please enter Something");
            showShortMessage("Empty ?");
        } else {
            callback.onConfirm(text, "");
            dialog.dismiss();
        }
        hideKeyboard(m_Text);
    }

    private void cancelInput(AutoCompleteTextView m_Text, InputCallback callback, DialogInterface dialog, int which) {
        hideKeyboard(m_Text);
        // An empty string is passed, not the typed text, so onCancel never sees what was entered.
        callback.onCancel("");
        dialog.cancel();
    }

    /**
     * Runs from the show listener, because the dialog's buttons do not exist until it is shown.
     * Positive and neutral get one colour and negative gets another.
     */
    private static void styleDialogButtons(AlertDialog dialog, DialogInterface ds) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#00ff00"));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#ff0000"));
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(Color.parseColor("#00ff00"));
    }

    /**
     * Only the Done action is acted on, but true is returned for every action. On Done the dialog
     * is dismissed unless the input was empty.
     */
    private boolean onEditorAction(AutoCompleteTextView m_Text, InputCallback callback, AlertDialog dialog, TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            String text = m_Text.getText().toString().trim();
            if (text.equals("")) {
                m_Text.setError("Please enter Something");
                showShortMessage("Empty ?");
            } else
                callback.onConfirm(text, "");
            hideKeyboard(m_Text);
            if (!text.equals("")) dialog.dismiss();
        }
        return true;
    }

    /**
     * The dialog is built only when none exists yet and is returned on every later call. It is not
     * cancelable, so back presses and outside touches cannot close it; only the Stop button or
     * dismissProgress can.
     */
    private AlertDialog getProgressDialog() {
        ProgressBar pb = new ProgressBar(context);
        if (progressDialog == null) {
            progressDialog = new AlertDialog.Builder(context)
                    .setTitle("     << Loading >>")
                    .setPositiveButton("Stop", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setCancelable(false).setView(pb).create();
        }
        return progressDialog;
    }


    /**
     * Writes bmp as a JPEG at quality 100 into the app's private files directory under fileName,
     * replacing any file of that name. The result is what compress reported. Any IOException,
     * including one from opening or closing the file, prints its stack trace and gives false.
     */
    public boolean saveBitmap(Bitmap bmp, String fileName) {
        boolean result = false;
        try {
            File file = new File(context.getFilesDir(), fileName);
            OutputStream stream = new BufferedOutputStream(new FileOutputStream(file));
            boolean written = bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.close();
            result = written;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            result = false;
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * From API 24 the two-argument fromHtml with compact mode is used; older versions only have
     * the one-argument form.
     */
    public void setHtmlText(TextView tv, String s) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tv.setText(Html.fromHtml(s, Html.FROM_HTML_MODE_COMPACT));
        } else {
            tv.setText(Html.fromHtml(s));
        }

    }

    /**
     * When breaks is true, each newline is swapped for a tag before parsing, because fromHtml
     * treats a bare newline as whitespace. Any exception from parsing or setting the text is
     * caught and dropped, so the caller sees no error.
     */
    public void setHtmlTextWithLineBreaks(TextView tv, String s, boolean breaks) {
        try {
            if (breaks)
                s = s.replaceAll("\n", "</br>");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tv.setText(Html.fromHtml(s, Html.FROM_HTML_MODE_COMPACT));
            } else {
                tv.setText(Html.fromHtml(s));
            }
        } catch (Exception e) {
        }
    }

    public void shareApp(String id) {
        androidHelper.shareApp(getPackageName());
    }

    public void shareText(String title, String message) {
        androidHelper.shareText(title, message);
    }

    public void showProgress() {
        // isShowing is checked first so repeated calls do not show the dialog twice; both calls
        // get the same instance from getProgressDialog.
        if (!getProgressDialog().isShowing()) getProgressDialog().show();
    }

    /**
     * show key board for the EditText
     */
    public void showKeyboard(EditText view) {
        // Focus is requested first so that the soft keyboard opens for this field.
        view.requestFocus();
        InputMethodManager mgr = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (mgr != null) {
            mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                    InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    public void openActivity(Class<?> cls) {
        openActivityWithExtra(cls, null);
    }

    public void openActivityWithExtra(Class<?> cls, String stringExtra) {
        androidHelper.openTarget(cls, stringExtra);
    }

    public void debugToast(String message) {
        androidHelper.debugToast(message);
    }

    /**
     * 2 is passed for a long message and 1 for a short one; showMessage(String, int) lets callers
     * pass their own value through.
     */
    public void showLongMessage(String message) {
        androidHelper.showToast(message, 2);
    }

    public void showShortMessage(String message) {
        androidHelper.showToast(message, 1);
    }

    public int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public String toArabicNumber(int num) {
        // Converts the decimal form of num, so 74 becomes "٧٤"; a minus sign passes through, so -5
        // becomes "-٥".
        return toArabicDigits(num + "");
    }

    /**
     * Each ASCII digit 0 to 9 is replaced with the matching Arabic-Indic digit, one digit per
     * pass. Letters, signs and separators pass through unchanged. Each pattern is a single digit,
     * so reading it as a regular expression changes nothing.
     */
    public String toArabicDigits(String engDigits) {
        String arabicDigits = engDigits.replaceAll("1", "١");
        arabicDigits = arabicDigits.replaceAll("2", "٢");
        arabicDigits = arabicDigits.replaceAll("3", "٣");
        arabicDigits = arabicDigits.replaceAll("4", "٤");
        arabicDigits = arabicDigits.replaceAll("5", "٥");
        arabicDigits = arabicDigits.replaceAll("6", "٦");
        arabicDigits = arabicDigits.replaceAll("7", "٧");
        arabicDigits = arabicDigits.replaceAll("8", "٨");
        arabicDigits = arabicDigits.replaceAll("9", "٩");
        arabicDigits = arabicDigits.replaceAll("0", "٠");
        return arabicDigits;
    }

    /**
     * Fixed at false, so the constructor leaves debugMode false and releaseMode true.
     */
    public boolean isDebugEnabled() {
        return false;
    }

    public AndroidHelper getAndroidHelper() {
        return androidHelper;
    }

    public String getString(@StringRes int res) {
        return androidHelper.getStringResource(res);
    }


    /**
     * Perform storage check
     */
    public boolean checkStoragePermission() {
        // Before API 23 permissions are granted at install time, so true is returned without
        // checking. From API 23 on, the method only checks and never asks; it logs only when the
        // permission is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("GC:APP", "Permission is granted");
                return true;
            } else return false;
        } else {
            Log.v("GC:APP", "Permission is granted");
            return true;
        }
    }


    /**
     * Index 0 holds a heading, so the entry with prefix "n." sits at index n for n from 1 to 114,
     * and the array has 115 elements. A new array is built on each call.
     */
    public String[] getSurahNames() {
        return new String[]{"Names Of Surath :",
                "1.الفاتحة",
                "2.البقرة",
                "3.ال عمران",
                "4.النساء",
                "5.المائدة",
                "6.الانعام",
                "7.الاعراف",
                "8.الانفال",
                "9.التوبة",
                "10.يونس",
                "11.هود",
                "12.يوسف",
                "13.الرعد",
                "14.ابراهيم",
                "15.الحجر",
                "16.النحل",
                "17.الاسراء",
                "18.الكهف",
                "19.مريم",
                "20.طه",
                "21.الانبياء",
                "22.الحج",
                "23.المؤمنون",
                "24.النور",
                "25.الفرقان",
                "26.الشعراء",
                "27.النمل",
                "28.القصص",
                "29.العنكبوت",
                "30.الروم",
                "31.لقمان",
                "32.السجدة",
                "33.الاحزاب",
                "34.سبأ",
                "35.فاطر",
                "36.يس",
                "37.الصافات",
                "38.ص",
                "39.الزمر",
                "40.غافر",
                "41.فصلت",
                "42.الشورى",
                "43.الزخرف",
                "44.الدخان",
                "45.الجاثية",
                "46.الاحقاف",
                "47.محمد",
                "48.الفتح",
                "49.الحجرات",
                "50.ق",
                "51.الذاريات",
                "52.الطور",
                "53.النجم",
                "54.القمر",
                "55.الرحمن",
                "56.الواقعة",
                "57.الحديد",
                "58.المجادلة",
                "59.الحشر",
                "60.الممتحنة",
                "61.الصف",
                "62.الجمعة",
                "63.المنافقون",
                "64.التغابن",
                "65.الطلاق",
                "66.التحريم",
                "67.الملك",
                "68.القلم",
                "69.الحاقة",
                "70.المعارج",
                "71.نوح",
                "72.الجن",
                "73.المزمل",
                "74.المدثر",
                "75.القيامة",
                "76.الانسان",
                "77.المرسلات",
                "78.النبا",
                "79.النازعات",
                "80.عبس",
                "81.التكوير",
                "82.الانفطار",
                "83.المطففين",
                "84.الانشقاق",
                "85.البروج",
                "86.الطارق",
                "87.الاعلى",
                "88.الغاشية",
                "89.الفجر",
                "90.البلد",
                "91.الشمس",
                "92.الليل",
                "93.الضحى",
                "94.الانشراح",
                "95.التين",
                "96.العلق",
                "97.القدر",
                "98.البينة",
                "99.الزلزلة",
                "100.العاديات",
                "101.القارعة",
                "102.التكاثر",
                "103.العصر",
                "104.الهمزة",
                "105.الفيل",
                "106.قريش",
                "107.الماعون",
                "108.الكوثر",
                "109.الكافرون",
                "110.النصر",
                "111.المسد",
                "112.الاخلاص",
                "113.الفلق",
                "114.الناس"};
    }

    /**
     * A fixed string, not read from the context; getAppPackage reads the running package instead,
     * so the two differ whenever the build's package differs from this string.
     */
    public String getPackageName() {
        return "com.brisalix.harakatpad";
    }


    /**
     * The message becomes the title and there is no body. A null iconResource leaves the icon off.
     * The Okay button has no listener, so tapping it only closes the dialog.
     */
    public void showAlertDialog(String message, Integer iconResource) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (iconResource != null) builder.setIcon(iconResource);
        builder.setTitle(message);
        builder.setPositiveButton("Okay", null).create();
        builder.create().show();
    }

    public void showDebugAlert(String message) {
        if (context == null) {
            logDebug("if (ctx==null) {");
            return;
        }
        // Nothing is shown unless debugMode is true at the time of the call; any exception from
        // building or showing the dialog is dropped.
        if (debugMode) try {
            new AlertDialog.Builder(context)
                    .setTitle("DebugAlert")
                    .setIcon(R.mipmap.ic_launcher)
                    .setMessage(message)
                    .setNeutralButton("OK", null)
                    .create().show();
        } catch (Exception e) {
        }
    }

    public void showInputDialog(String defaultText, String hint, String title, InputCallback callback) {
        if (context == null) {
            logDebug("if (ctx==null) {");
            return;
        }

        // Any exception while building or showing the dialog is swallowed; in that case the
        // callback receives nothing at all.
        try {
            final AutoCompleteTextView m_Text = new AutoCompleteTextView(context);
            // Styling errors, such as a missing drawable, are dropped inside their own try so that
            // the dialog is still built.
            try {
                m_Text.setMinHeight(100);
                m_Text.setTextSize(30);
                m_Text.setSingleLine();
                // Limits the field to 30 characters.
                m_Text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
                m_Text.setBackgroundResource(R.drawable.bg_curved_border);
            } catch (Exception e) {
            }

            // Not cancelable, so back presses and outside touches do nothing; only Confirm, Cancel
            // or the Done key end the dialog.
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setView(m_Text)
                    .setIcon(R.mipmap.ic_launcher)
                    .setCancelable(false)
                    .setPositiveButton("Confirm", (d, w) -> confirmInput(m_Text, callback, d, w))
                    .setNegativeButton("Cancel", (d, w) -> cancelInput(m_Text, callback, d, w)).create();
            dialog.setOnShowListener(d -> styleDialogButtons(dialog, d));
            m_Text.setHint(hint);
            m_Text.setText(defaultText);
            m_Text.setImeActionLabel("done", EditorInfo.IME_ACTION_DONE);
            m_Text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
            m_Text.setPadding(18, 8, 8, 8);
            // Selects all of the default text so that the first keystroke replaces it.
            m_Text.setSelection(0, m_Text.getText().toString().length());
            // The Done key applies the same empty-input check as Confirm, through onEditorAction.
            m_Text.setOnEditorActionListener((v, actionId, event) -> onEditorAction(m_Text, callback, dialog, v, actionId, event));
            // The dialog must be shown before getButton is used, because its buttons are created
            // on show.
            dialog.show();
            // Replaces the button's own listener, which would close the dialog on empty input too.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(b -> confirmInput(m_Text, callback, dialog, AlertDialog.BUTTON_POSITIVE));
            // The keyboard is opened after show so that it targets the field now on screen.
            showKeyboard(m_Text);
        } catch (Exception e) {

        }
    }


    public void showNotReadyDialog() {
        if (context == null) {
            logDebug("if (ctx==null) {");
            return;
        }
        try {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.next_upda)
                    .setIcon(R.mipmap.ic_launcher)
                    .setMessage(R.string.not_ready)
                    .setNeutralButton(context.getString(R.string.ok), null)
                    .create().show();
        } catch (Exception e) {
        }
    }

    /**
     * Uses the platform AlertDialog rather than the AppCompat one and takes its title from the app
     * name resource. It has no try block, so an exception from building or showing the dialog
     * reaches the caller.
     */
    public void showInfoDialog(String info) {
        if (context == null) {
            logDebug("if (ctx==null) {");
            return;
        }
        new android.app.AlertDialog.Builder(context)
                .setIcon(R.drawable.emoji_303d)
                .setTitle(context.getString(R.string.app_name))
                .setMessage(info)
                .setNeutralButton(R.string.ok, null)
                .create()
                .show();
    }

    /**
     * From API 16 the view gets a drawable loaded through Resources; earlier versions take the
     * resource id directly.
     */
    public void setViewBackground(View v, int res) {
        Resources r = context.getResources();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackground(r.getDrawable(res));
        } else {
            v.setBackgroundResource(res);
        }
    }

    public int getIntValue() {
        return androidHelper.getSdkInt();
    }



    public void copyToClipboard(String text) {
        androidHelper.copyToClipboard(text);
    }

    public long getTimestamp() {
        return androidHelper.getTimestamp();
    }

    public String getFormattedTime() {
        return androidHelper.getFormattedTime();
    }

    public void hideActionBar(BaseActivity activity) {
        // Activities without a support action bar return null here, and the call then does
        // nothing.
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().hide();
        }
    }

    /**
     * Calling this before showProgress still builds the dialog, because getProgressDialog creates
     * it on demand; the dialog is then left unshown.
     */
    public void dismissProgress() {
        if (getProgressDialog() != null)
            if (getProgressDialog().isShowing()) getProgressDialog().dismiss();
    }


    /**
     * Uses the view's own context and window token, so it works for any attached view, not only
     * text fields.
     */
    public void hideKeyboard(View m_Text) {
        InputMethodManager imm = (InputMethodManager) m_Text.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(m_Text.getWindowToken(), 0);
    }

    /**
     * The service is looked up through the application context; any exception is shown as a short
     * toast of its message instead of being thrown.
     */
    public void hideKeyboardFromField(EditText editText) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null)
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } catch (Exception e) {
            showShortMessage(e.getLocalizedMessage());
        }
    }

    public Boolean getBooleanValue() {
        return androidHelper.isOnline();
    }

    public void logDebug(String s) {
        Log.d("HelperLog :", s);
    }

    public void animateView(View view, int resource) {
        androidHelper.animateView(view, resource);
    }

    /**
     * The repeat count adds to the first run, so an animCount of 2 plays the animation three
     * times. A null view returns before anything is loaded, and a null listener leaves none
     * attached.
     */
    public void startViewAnimation(View view, int resID, int animCount, Animation.AnimationListener listener) {
        if (view == null) return;
        Animation animShake = AnimationUtils.loadAnimation(this.context, resID);
        if (listener != null) animShake.setAnimationListener(listener);
        animShake.setRepeatCount(animCount);
        view.startAnimation(animShake);
    }


    public void showMessage(String message, int length) {
        androidHelper.showToast(message, length);
    }

    public boolean getBooleanFlag() {
        return androidHelper.isOffline();
    }

    public void openPlayStore(String packageName) {
        androidHelper.openPlayStore(packageName);
    }

    public String getResString(@StringRes int res) { return getString(res); }

    /**
     * Read from the PreferenceStore instance for this context on every call, so later preference
     * changes show up.
     */
    public boolean hasBlockForDebug() { return PreferenceStore.getInstance(context).isBlockForDebug(); }

    public void log(String s) { logDebug(s); }

    public void logError(String s) { Log.e("HelperLog :", s); }

    public void showMessage(String message) { showLongMessage(message); }

    public void toast(String message) { showShortMessage(message); }

    public void hideProgress() { dismissProgress(); }

    public boolean isOnline() { return androidHelper.isOnline(); }

    public boolean isOffline() { return androidHelper.isOffline(); }

    public long currentTime() { return System.currentTimeMillis(); }

    public int getAndroidVersion() { return getSdkVersion(); }

    public String getDeviceId() { return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID); }

    public String getDeviceName() { return Build.MANUFACTURER + " " + Build.MODEL; }

    /**
     * Every method has an empty or forwarding default, so implementers override only what they
     * need. onConfirm forwards to onInput, so overriding onConfirm without calling the default
     * stops onInput from running.
     */
    public interface InputCallback {

        default void onConfirm(String input, String extra) { onInput(input, extra); }

        default void onCancel(String input) { }

        // DbNotesAct's names: onInput gets what onConfirm gets; onError is not called here.
        default void onInput(String input, String extra) { }

        default void onError(String message) { }
    }


    public void showError(String message) { showInfoDialog(message); }

    // The image, PDF and gallery screens' names, each onto an existing behaviour.
    public boolean isDemo = false;

    public boolean isAdmin = false;

    /**
     * Set during field initialisation, apart from debugMode, and not updated when debugMode
     * changes.
     */
    public boolean debug = isDebugEnabled();

    public Context getContext() { return context; }

    public void showToast(String message) { showShortMessage(message); }

    public void showSnackbar(String message) { showLongMessage(message); }

    public void showProgress(String message) { showShortMessage(message); }

    public void prepareShare(View view) { hideKeyboard(view); }

    public void showAlert(String message) { showAlertDialog(message, null); }

    public void showDialog(String message) { showAlertDialog(message, null); }

    public void showInfo(String message) { showInfoDialog(message); }

    public void logMessage(String message) { logDebug(message); }

    public String uniqueName() { return androidHelper.getFormattedTime(); }

    public String getAppPackage() { return context.getPackageName(); }

    public String getAppPackageName() { return getPackageName(); }

    public String getStringById(@StringRes int res) { return getString(res); }

    /** A horizontal strip, as the image viewer's thumbnails are shown. */
    public void setupRecyclerView(androidx.recyclerview.widget.RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(context, androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, false));
    }

    /** Whether the permission is granted; if not and ask is set, an activity asks the user for it. */
    public boolean checkPermission(String permission, boolean ask) {
        if (androidx.core.content.ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) return true;
        if (ask && context instanceof android.app.Activity)
            androidx.core.app.ActivityCompat.requestPermissions((android.app.Activity) context, new String[]{permission}, 1502);
        return false;
    }

    public String getDateString() { return getFormattedTime(); }

    // A learn item with no screen of its own yet.
    public void handleItemClick() { showNotReadyDialog(); }

    /** Starts the installed app, else opens its store page. */
    public void openApp(String packageName) {
        // Null when the package is not installed or has no launcher activity, and the store page
        // is opened instead.
        android.content.Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch != null) context.startActivity(launch);
        else androidHelper.openPlayStore(packageName);
    }
}
