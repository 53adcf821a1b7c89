package base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.FirebaseApp;

import app.ads.AdManager;
import app.dialog.FirebaseManager;
import app.dialog.AndroidHelper;
import app.dialog.AppDialogHelper;
import app.dialog.FirebaseManager;
import app.prefs.PreferenceStore;
import helper.ActivityHelper;

/**
 * The screen every activity of the app extends: the helpers a screen uses, and title setters for its action bar.
 */
public class BaseActivity extends AppCompatActivity {
    public Context context = this;
    public Activity activity = this;
    public AppDialogHelper appHelper;
    public AndroidHelper appUtils;
    public AdManager adManager;
    public AdManager adHelper;
    public PreferenceStore settings;
    public PreferenceStore prefs;
    public PreferenceStore appPrefs;
    /** The permission a file screen asks for before it reads a shared file. */
    public String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
    /** Firestore and Auth; set once FirebaseApp is up (the app's FirebaseInitProvider starts it). */
    public FirebaseManager backend;
    public LocationHelper helper;
    public AdManager lifecycleHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = prefs = appPrefs = new PreferenceStore(this);
        appHelper = new AppDialogHelper(this);
        appUtils = new AndroidHelper(this);
        adManager = adHelper = new AdManager(this, this, false);
        lifecycleHelper = adManager;
        helper = new LocationHelper(this);
        if (!FirebaseApp.getApps(this).isEmpty()) backend = new FirebaseManager(this);
    }

    public void setToolbarTitle(String title) {
        setActionBarTitle(title);
    }

    public void setHeaderTitle(String title) {
        setActionBarTitle(title);
    }

    public void setScreenTitle(String title) {
        setActionBarTitle(title);
    }

    public void setActionBarTitle(String title) {
        ActionBar bar = getSupportActionBar();
        if (bar != null) bar.setTitle(title);
    }

    public void setFileTitle(String fileName) {
        setHeaderSubtitle(fileName);
    }

    public void setFileName(String fileName) {
        setHeaderSubtitle(fileName);
    }

    public void setScreenSubtitle(String subtitle) {
        setHeaderSubtitle(subtitle);
    }

    public void setHeaderSubtitle(String subtitle) {
        ActionBar bar = getSupportActionBar();
        if (bar != null) bar.setSubtitle(subtitle);
    }

    public void setToolbarIcon(int resId) {
        setActionBarIcon(resId);
    }

    public void setActionBarIcon(int resId) {
        ActionBar bar = getSupportActionBar();
        if (bar == null) return;
        bar.setDisplayShowHomeEnabled(true);
        bar.setIcon(resId);
    }

    /** The session (sign-in state, learn types) and ad helper; the screens that use them set them. */
    public FirebaseManager appSettings;
    public ActivityHelper activityHelper;
}
