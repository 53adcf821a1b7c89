/*
 * A single-screen web browser: it sets up a WebView, loads a URL taken from the launching intent,
 * and keeps a visit history and a favorites list. Both lists are stored as serialized strings in
 * BrowserPrefs and are re-read after every change. The page callbacks share the firstLoaded and
 * redirected flags, goingBack and currentUrl to decide when a page counts as finished and should
 * enter history. Store-style links and non-http schemes are handed to other apps through an
 * ACTION_VIEW intent. Downloads go to DownloadManager once storage permission is granted. Public
 * View-taking methods serve the URL, favorites, history, navigation and share controls.
 */
package com.brisalix.harakatpad.browser;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import com.brisalix.harakatpad.R;

import app.ads.AdManager;
import app.dialog.AppDialogHelper;

import base.BaseActivity;


import java.util.ArrayList;

/**
 * Browser screen; onCreate must run setContentView before setupWebView, because setupWebView
 * resolves its views with findViewById.
 */
public class BrowserActivity extends BaseActivity {
    private WebView webView;
    private TextView statusText;

    /**
     * Fallback start page; onCreate replaces it with the "url" extra or the intent data URI when
     * either is present.
     */
    private String homeUrl = "http://google.com";
    /**
     * Both lists are kept newest-first: index 0 is the most recent entry, which addToHistory and
     * toggleFavorite compare against to drop repeats.
     */
    private ArrayList<FurlItem> history, favorites;

    /**
     * Set at field initialisation and set again in onCreate; the dialogs use it to make Toasts and
     * look up system services.
     */
    private Context context = this;
    private BrowserPrefs store;
    /**
     * Set by goBacker and read by the download listener, so a download fired during back
     * navigation steps back again instead of downloading; link overrides and intent loads clear
     * it.
     */
    private boolean goingBack = false;
    private ProgressBar progressBar, horizontalProgressBar;
    /**
     * Holds the last known page URL. It is written by onProgressChanged, onPageFinished and the
     * download listener, and read by the edit dialog, sharing and the permission result.
     */
    private String currentUrl;
    private AdManager adManager;
    private AppDialogHelper helper;

    /**
     * Sets up the WebView, its clients and its progress widgets; it is called once from onCreate
     * after the layout is inflated.
     */
    private void setupWebView(){
        // Webview settings

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        statusText = findViewById(R.id.buttonAlert);
        progressBar = findViewById(R.id.progressBar);
        horizontalProgressBar = findViewById(R.id.pbHoriz);

        // gone progress bars
        progressBar.setVisibility(View.GONE);
        // Both progress indicators start hidden; onPageStarted shows the spinner and
        // onProgressChanged shows the horizontal bar.
        horizontalProgressBar.setVisibility(View.GONE);

        // Webview begin
        webView = findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK serves a cached copy even when it has expired, and goes to the
        // network only when nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        CookieManager.getInstance().setAcceptCookie(true);

        // Mixed-content modes and per-WebView third-party cookie control were added in API 21, so
        // older devices keep their defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // SDK 21
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        // This later call replaces the setBuiltInZoomControls(false) above: pinch zoom works, and
        // setDisplayZoomControls(false) hides the on-screen buttons.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        // Long-pressing the page now routes through onCreateContextMenu.
        registerForContextMenu(webView);

        // Webview custom client
        boolean[] firstLoaded = {true};

        // flag for redirect URL
        boolean[] redirected = {false};

        // firstLoaded and redirected are one-element arrays so the anonymous client can change
        // these captured locals. If a navigation is intercepted while a page is still loading, it
        // is marked as a redirect. Example: A starts (firstLoaded=false), then redirects to B
        // (redirected=true). When A finishes, redirected is only cleared. When B finishes,
        // firstLoaded becomes true and only B is recorded.
        webView.setWebChromeClient(new FullscreenChromeClient());
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Marks the page as not finished, so a navigation override before onPageFinished
                // counts as a redirect.
                firstLoaded[0] =false;
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView webview, String url){
                // Matching URLs are also opened in an external app; finishOnResume is cleared so
                // returning does not close the browser.
                if (url.contains("play.google.com/") || url.contains("EcujnzgdPBs")) {
                    openUrl(url);
                    finishOnResume = false;
                }

                if(!redirected[0]){
                    firstLoaded[0] =true;
                }

                // Only a finished, non-redirect load records history and hides the spinner; a
                // redirect hop takes the else branch, which just clears the flag.
                if(firstLoaded[0]&&!redirected[0]){

                    // Skips untitled pages and the URL already in currentUrl. onProgressChanged
                    // also records at 100%, and addToHistory drops repeats of its newest entry.
                    if (!url.equals(currentUrl) && webview.getTitle() != null
                            && !webview.getTitle().isEmpty()) {
                        addToHistory(new FurlItem(url, webview.getTitle(),
                                helper.getFormattedTime(),""));

                        currentUrl=url;
                    }

                    progressBar.setVisibility(View.GONE);
                }
                else{
                    redirected[0] =false;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest url) {
                // A navigation requested while the current page has not finished counts as a
                // redirect; see the flag logic above.
                if(!firstLoaded[0]){
                    redirected[0] =true;
                }

                firstLoaded[0] =false;
                goingBack = false;
                String rawUrl = url.getUrl().toString();
                helper.showDebugAlert(rawUrl);

                // Returning false lets the WebView load http and https itself; returning true
                // means the URL was handed to another app and the WebView stays on its page.
                if (rawUrl.startsWith("http")){
                    if (rawUrl.contains("play.google.com/") || rawUrl.contains("EcujnzgdPBs")||
                            rawUrl.contains("store/apps") || rawUrl.contains("details?id=")||
                            rawUrl.contains("islamicfinder")){
                        openUrl(url.getUrl().toString());
                        finishOnResume =false;
                        return true;
                    }
                    return false;
                } else {
                    helper.showShortMessage("Choose Another app");
                    // Non-http schemes go to whichever app claims them; if none does,
                    // ActivityNotFoundException is swallowed and only the toast appears.
                    try {
                        openUrl(rawUrl);
                    } catch (ActivityNotFoundException ex) { }
                    return true;
                }
            }
        }); // webView.setWebViewClient

        // Receives links the WebView cannot render itself and turns them into DownloadManager
        // jobs.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {


                // Without permission the URL is kept in currentUrl, which
                // onRequestPermissionsResult reads for request code 1502.
                if (helper.checkStoragePermission()) {

                    // A download triggered while going back is not started again; the browser
                    // steps back one more page instead.
                    if (goingBack){
                        goingBack=false;
                        goBacker(null);

                    }
                    else {
                        DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                        request.setDescription("Downloading via Web Browser..");
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                        // The file name is guessed from the URL, the Content-Disposition header
                        // and the MIME type, and the file is saved to the public Downloads folder.
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype));

                        // If the download service is unavailable, the URL is given to an external
                        // app instead.
                        if (dm != null) {
                            helper.showLongMessage("Your file is downloading...");
                            dm.enqueue(request);
                        }
                        else openUrl(url);
                    }
                }
                else currentUrl =url;
            }
        });


    }


    // Load Favorites
    private void loadFavorites( String javaString) {
        // A null argument means read the stored string; any other string, including the "" used by
        // clear-all, is parsed as given.
        if (javaString==null) javaString = store.getFavor();
        FurlGsonManag codec = new FurlGsonManag();
        favorites = codec.parseFurls(javaString);
    }

    // Load History
    private void loadHistory( String javaString) {
        // Same contract as loadFavorites, for the history string.
        if (javaString==null) javaString = store.getHistoryUrl();
        FurlGsonManag codec = new FurlGsonManag();
        history = codec.parseFurls(javaString);
    }

    /**
     * Adds a page to the front of favorites; a null entry means the page the WebView currently
     * shows.
     */
    private void toggleFavorite(FurlItem entry){
        if (entry == null) {
            entry = new FurlItem(webView.getUrl(), webView.getTitle(),
                    helper.getFormattedTime(),"");
        }

        // Does nothing when the URL or the title matches the newest favorite.
        if (favorites.size()!= 0 && entry.url.equals(favorites.get(0).url)) return;
        if (favorites.size()!= 0 && entry.title.equals(favorites.get(0).title)) return;

        boolean found = false; int position = 0; int counter = 0;

        ArrayList<FurlItem> updatedList = new ArrayList<>();

        if (favorites.size() > 0) {
            // Removal depends on FurlItem equality. If that finds nothing, the loop checks the
            // first 100 positions for the same title and URL, and the last match is removed.
            if (favorites.contains(entry)) {
                favorites.remove(entry);
            } else {

                // Check if Title and Link are Resemble to Each Other
                for (FurlItem tempStore : favorites) {
                    if ((counter) < 100 && (entry.title.equals(tempStore.title)
                            && entry.url.equals(tempStore.url))) {
                        found = true;
                        position = counter;
                    }
                    counter++;
                }
                // remove only those list items where title and url is repeated
                if (found) {
                    favorites.remove(position);
                }
            }   // end last else
        } else {
            // This message appears only when the list was empty before the add.
            helper.showShortMessage("Link added to Favor");
        }

        // The entry is placed in front of the old list, so re-adding moves a page to the front.
        // Example: [A,B,C] with B added becomes [B,A,C].
        updatedList.add(entry);
        updatedList.addAll(favorites);

        // The new order is serialized and stored, then parsed back, so the in-memory list always
        // matches what was persisted.
        String javaObject = new FurlGsonManag().serializeFurls(updatedList);

        store.setFavor(javaObject);

        // import collection from java object
        loadFavorites(javaObject);
    }
    // add current link entry to history
    private void addToHistory(FurlItem entry){
        // returning duplicate entories same as last Entry
        if (history != null && history.size()!= 0 && entry.url.equals(history.get(0).url))
            return;

        if (history != null && history.size()!= 0 && entry.title.equals(history.get(0).title))
            return;

        // Works like toggleFavorite; any exception while updating or serializing is swallowed, so
        // the page callbacks keep running.
        try {
            boolean found = false; int position = 0; int counter = 0;

            ArrayList<FurlItem> newList = new ArrayList<>();

            if (history.size() > 0) {
                if (history.contains(entry)) {
                    history.remove(entry);
                } else {

                    // Check if Title and Link are Resemble to Each Other
                    for (FurlItem tempStore : history) {
                        if ((counter) < 100 && (entry.title.equals(tempStore.title)
                                && entry.url.equals(tempStore.url))) {
                            found = true;
                            position = counter;
                        }
                        counter++;
                    }
                    // remove only those list items where title and url is repeated
                    if (found) {
                        history.remove(position);
                    }
                }
            }

            // The newest visit goes first; a removed earlier copy is replaced by this one at the
            // front.
            newList.add(entry);
            newList.addAll(history);

            String javaObject = new FurlGsonManag().serializeFurls(newList);

            store.setHistoryUrl(javaObject);

            // reupdate the collection
            loadHistory(javaObject);

        }catch ( Exception ex){}

    }

    /**
     * Handles fullscreen video and loading progress. Its fields hold the fullscreen view and the
     * UI state to restore when that view closes.
     */
    private class FullscreenChromeClient extends WebChromeClient {

        private View customView;
        private CustomViewCallback customViewCallback;
        private int savedOrientation, savedUiVisibility;


        @Override
        public Bitmap getDefaultVideoPoster() {
            // A poster image is supplied only while a fullscreen view is showing.
            if (customView == null) {
                return null;
            }

            return BitmapFactory.decodeResource(getApplicationContext().getResources(),
                    R.drawable.goforward);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // if a view already exists then immediately terminate the new one
            if (customView != null) {
                // A second fullscreen request closes the current one and is itself not shown.
                onHideCustomView();
                return;
            }

            customView = view;

            // The UI flags and orientation are saved before they change, so onHideCustomView can
            // put them back.
            savedUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
            savedOrientation = getRequestedOrientation();
            customViewCallback = callback;

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);


            FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
            // The video view is added over the decor view to fill the window. Immersive flags hide
            // the status and navigation bars, and the browser controls are hidden.
            decorView.addView(customView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            findViewById(R.id.rlOfWebCtrl). setVisibility(View.GONE);
        }

        @Override
        public void onHideCustomView() {
            // remove the custom view
            ((FrameLayout) getWindow().getDecorView()).removeView(customView);
            // The view is cleared before the callback fires, so a later onShowCustomView is
            // accepted again.
            customView = null;
            // restore the system UI visibility to the previous value
            getWindow().getDecorView().setSystemUiVisibility(savedUiVisibility);
            // restore the non default orientation
            setRequestedOrientation(savedOrientation);
            // notify the handler that the custom view has been hidden so that
            // it can destroy the video controller
            customViewCallback.onCustomViewHidden();
            // clean up memory by destroying the now null references
            customViewCallback = null;
            findViewById(R.id.rlOfWebCtrl). setVisibility(View.VISIBLE);
        }


        @Override
        public void onProgressChanged(WebView view, int progress) {

            // Every progress step updates currentUrl and the horizontal bar. At 100% it shows the
            // title, records history, loads an ad and checks for links to hand to another app.
            super.onProgressChanged(view, progress);
            try {
                String title = view.getTitle();
                currentUrl=view.getUrl();
                horizontalProgressBar.setVisibility(View.VISIBLE);
                horizontalProgressBar.setProgress(progress);
                // Reaching 100% can happen more than once for the same page; addToHistory drops a
                // repeat of its newest entry.
                if (progress == 100){
                    showStatus(title);

                    addToHistory(new FurlItem(currentUrl, title,
                                helper.getFormattedTime(),""));


                    horizontalProgressBar.setVisibility(View.GONE);
                    loadAd();

                    String url = view.getUrl();
                    // Same external-app rule as shouldOverrideUrlLoading, checked again on the
                    // finished URL. An exception, such as a null URL, is swallowed by the catch
                    // below.
                    if (url.startsWith("http")) {
                        if (url.contains("play.google.com/") || url.contains("EcujnzgdPBs")||
                                url.contains("store/apps") || url.contains("details?id=")){
                            openUrl(url);
                            finishOnResume =false;
                        }
                    } else {
                         helper.showShortMessage("Choose Another app");
                        openUrl(url);
                    }
                }
            }catch (Exception ex){}
        }
    }

    /**
     * Lists favorite titles in stored order, so a tapped index maps straight to
     * favorites.get(item).
     */
    public void AlertFavor(View view){

        if (favorites!= null) {
            String[] array = new String[favorites.size()];
            int pos = 0;
            for (FurlItem string : favorites) {
                array[pos] = string.title;
                pos = pos + 1;
            }
            new androidx.appcompat.app.AlertDialog.Builder(this).setItems(array, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    // Loads the chosen favorite in the WebView.
                    webView.loadUrl(favorites.get(item).url);
                }
            }).setPositiveButton(R.string.clear_all, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // User clicked clear_all button

                    // clear stored favorites
                    store.setFavor("");

                    // reinitialise the collection
                    loadFavorites("");
                }
            }).create().show();
        }
        else showStatus(getString(R.string.no_data));
    }

    /**
     * Same as AlertFavor, for the history list.
     */
    public void AlertHistory(final View view){

        if (history != null){

            String[] array = new String[history.size()];
            int pos = 0;
            for (FurlItem string : history) {
                array[pos] = string.title;
                pos = pos + 1;
            }

            new AlertDialog.Builder(this)
                    .setItems(array, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            webView.loadUrl(history.get(item).url);
                        }
                    }).setPositiveButton(R.string.clear_all, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int id) {
                    // User clicked clear_all button

                    // clear stored history
                    store.setHistoryUrl("");

                    // reinitialise the collection
                    loadHistory("");
                }
            }).create().show();
        }
        else showStatus(getString(R.string.no_data));
    }

    /**
     * Writes to the status label and makes it visible; nothing here hides it again.
     */
    public void showStatus(String text) {
        statusText.setText(text);
        statusText.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the URL with ACTION_VIEW. startActivity throws ActivityNotFoundException when no app
     * handles it; shouldOverrideUrlLoading catches this, and so does onProgressChanged's catch-all
     * for its own calls.
     */
    public void openUrl(String url){
        Intent googleApp = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(googleApp);
    }

    /**
     * Returns the text of the first clip item. A clip with no text yields "", and an empty
     * clipboard yields "" plus a toast.
     */
    public String getClipboardText(){
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if (clipboard.hasPrimaryClip()) {
            CharSequence clipText = clipboard.getPrimaryClip().getItemAt(0).getText();
            return clipText != null ? clipText.toString() : "";
        }
        else {
            helper.showShortMessage(getString(R.string.no_data));
        }

        return "";
    }

    /**
     * Shows a dialog to type a URL or open one from the clipboard, prefilled with currentUrl.
     */
    public void alertEditUrl(final  View view){

        final EditText input = new EditText(this);
        final Dialog dialogs = new androidx.appcompat.app.AlertDialog.Builder(this)
                .setView(input)
                .setTitle(R.string.new_url)
                .setPositiveButton(R.string.open, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        String newurl = input.getText().toString();

                        // Re-entering the current URL only shows a toast; the page is still
                        // reloaded below.
                        if ( newurl.equals(currentUrl)){
                            Toast.makeText(context, R.string.no_change, Toast.LENGTH_SHORT).show();
                        }

                        if(!newurl.startsWith("http")) {
                            newurl="http://"+newurl;
                        }

                        webView.loadUrl(newurl);

                        input.setImeActionLabel("GO", 1321);

                        InputMethodManager mgr = (InputMethodManager)context.getSystemService
                                (Context.INPUT_METHOD_SERVICE);
                        if (mgr != null) {
                            mgr.hideSoftInputFromWindow(input.getWindowToken(), 0);
                        }
                    }
                })
                 .setNegativeButton(R.string.paste_open, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String newurl =  getClipboardText();

                        // open directly without any confirmation
                        if (newurl.equals("")) return;

                        if (!newurl.startsWith("http")) {
                            newurl = "http://" + newurl;
                        }
                        webView.loadUrl(newurl);
                        helper.hideKeyboardFromField(input);
                    }
                }).create();

        // Cancelling or dismissing the dialog hides the soft keyboard shown for the field.
        dialogs.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                helper.hideKeyboardFromField(input);
            }
        });

        dialogs.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                helper.hideKeyboardFromField(input);
            }
        });

        // The whole URL is selected, so typing replaces it.
        input.setText(currentUrl);
        input.selectAll();
        dialogs.show();
        helper.showKeyboard(input);
    }

    /**
     * Offers to add the current page to favorites, or to list the saved ones.
     */
    public void favourite(final View view){
        new androidx.appcompat.app.AlertDialog.Builder(context)
                .setTitle(R.string.add_to_bkm)
                .setIcon(R.drawable.internet)
                .setPositiveButton(R.string.add, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User clicked add button
                        toggleFavorite(null);
                    }
                })
                .setNeutralButton(R.string.show_bk, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User clicked show bookmarks button
                        AlertFavor(view);
                    }
                })
                .create().show();
    }

    /**
     * Loads the banner into R.id.adView; onProgressChanged calls this each time a page reaches
     * 100%.
     */
    public void loadAd(){
        adManager.loadBanner((AdView) findViewById(R.id.adView));
    }

    /**
     * Sets goingBack before navigating, so a download that fires during the step back is skipped.
     */
    public void goBacker(View view){
        if (webView.canGoBack()) {
            goingBack = true;
            webView.goBack();
            showStatus(getString(R.string.prev_pag));
        }
    }

    public void goForward(View view){
        if (webView.canGoForward()) {
            webView.goForward();
        }
    }

    /**
     * Only the history item has an action; returning true consumes every click.
     */
    public void menu(final View anchor){

        PopupMenu pop = new PopupMenu(this, anchor);

        MenuInflater inflater = pop.getMenuInflater();
        inflater.inflate(R.menu.menu_browser, pop.getMenu());

        pop.show();

        pop.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menu_history) {
                    AlertHistory(anchor);
                }

                return true;
            }
        });
    }


    // make hardware back button work in browser
    @Override
    public void onBackPressed() {
        // The back key moves back through WebView history. When none is left, it loads the search
        // page and closes the activity.
        if (webView.canGoBack())
            goBacker(null);
        else {
            webView.loadUrl("https://www.google.com");
            finish();
        }
    }

    /**
     * The store, ad manager and helper are created before setupWebView because its callbacks use
     * helper. The empty lists are then replaced by the stored ones.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);

        context = this;
        store = new BrowserPrefs(this);
        adManager = new AdManager(context);
        helper = new AppDialogHelper(context);

        history = new ArrayList<>();
        favorites = new ArrayList<>();

        setupWebView();

        loadHistory(null);
        loadFavorites(null);

        // Load based on url
        String url;
        // Start URL precedence: the "url" extra, then the intent data URI, then EXTRA_TEXT, and
        // otherwise homeUrl.
        if (getIntent().getStringExtra("url") != null) {
            homeUrl = getIntent().getStringExtra("url");
            url = getIntent().getStringExtra("url");
            showStatus(getString(R.string.loading)+url);
            // A URL starting with "file" loses its first four characters, the word "file", before
            // loading.
            if (url != null && url.startsWith("file")) url = url.substring(4);
            goingBack = false;
            webView.loadUrl(url);
        } else if (getIntent() != null && getIntent().getData() != null){
            url = getIntent().getData().toString();
            homeUrl = url;
            showStatus(getString(R.string.loading)+url);
            if (url.startsWith("file")) url = url.substring(4);
            goingBack = false;
            webView.loadUrl(url);
        } else if (getIntent() != null && getIntent().
                getStringExtra(Intent.EXTRA_TEXT) != null){

            url = getIntent().
                    getStringExtra(Intent.EXTRA_TEXT);
            showStatus("2131820747"+url);
            if (url != null && url.startsWith("file")) url = url.substring(4);
            webView.loadUrl(url);
        } else webView.loadUrl(homeUrl);

        // Reset the VM policy
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // A builder with no detections installs a policy that checks nothing, replacing any
        // earlier VM policy.
        StrictMode.setVmPolicy(builder.build());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            builder.detectFileUriExposure();
        }
    }

    @Override
    protected void onDestroy() {
        // clear the WebView cache
        webView.clearCache(true);
        // clearCache(true) also removes the WebView's cache files on disk, not just memory.
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the browser when the user returns, if finishOnResume is true; the external-link
        // paths clear it.
        if (finishOnResume) finish();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        webView.getHitTestResult();
    }

    /**
     * Read by onResume; the external-link handlers set it to false.
     */
    private boolean finishOnResume = false;
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // For request code 1502, a grant reloads currentUrl, often the saved download URL, so
            // the download listener can fire again. A refusal hands the URL to an external app.
            case 1502: {
                // If request is granted, grantResults contains PERMISSION_GRANTED
                if (grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {
                    webView.loadUrl(currentUrl);
                } else {
                    openUrl(currentUrl);
                }
            }
        } // End Case
    }


    /**
     * Loads the search page in the WebView instead of opening it externally.
     */
    public void openGoogle(View view){
        webView.loadUrl("https://www.google.com");
    }

    public void reload(View view){
        webView.reload();
    }

    /**
     * Shares currentUrl with a message containing this app's store link, built from its package
     * name.
     */
    public void shareUrl(View view){
        helper.shareText(currentUrl,
                getString(R.string.download_app)+" https://play.google.com/store/apps/details?id="+
                        getPackageName()+getString(R.string.thanks));
    }
}
