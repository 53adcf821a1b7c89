/*
 * Tests the in-app browser. It loads the url extra unchanged and keeps bookmarks in the "notpref"
 * preferences under FAVOR, in a form FurlGsonManag parses. It hands Play Store links to an
 * external ACTION_VIEW and passes downloads to the system DownloadManager.
 */
package com.brisalix.harakatpad.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.brisalix.harakatpad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private BrowserActivity open(String url) {
        Intent intent = new Intent(app, BrowserActivity.class).putExtra("url", url);
        return Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
    }

    /**
     * Clicks a button of the latest dialog and drains the main looper, so the click's work is done
     * before the next step.
     */
    private static void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void opensTheUrlAsGivenAndKeepsABookmarkUntilCleared() {
        BrowserActivity act = open("http://127.0.0.1/profile");
        WebView web = act.findViewById(R.id.webView);
        assertEquals("http://127.0.0.1/profile", shadowOf(web).getLastLoadedUrl());

        // favourite is called directly with a null view. Confirming saves the current url as the
        // only entry.
        act.favourite(null);
        click(AlertDialog.BUTTON_POSITIVE);
        String favor = app.getSharedPreferences("notpref", Context.MODE_PRIVATE).getString("FAVOR", "");
        assertEquals(1, new FurlGsonManag().parseFurls(favor).size());
        assertEquals("http://127.0.0.1/profile", new FurlGsonManag().parseFurls(favor).get(0).url);

        // On the second call, the neutral button and then the next dialog's positive button clear
        // the bookmarks. FAVOR is left as an empty string, not removed, since a missing key would
        // read as the null default.
        act.favourite(null);
        click(AlertDialog.BUTTON_NEUTRAL);
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("", app.getSharedPreferences("notpref", Context.MODE_PRIVATE).getString("FAVOR", null));
    }

    @Test
    public void storeLinksGoToTheirApp() {
        BrowserActivity act = open("http://127.0.0.1/");
        WebView web = act.findViewById(R.id.webView);
        // A hand-made main-frame GET request, with a user gesture, pointing at a Play Store
        // details page.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://play.google.com/store/apps/details?id=x"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        // Returning true means the WebView does not load the link itself; the activity starts an
        // ACTION_VIEW for it instead.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request));
        Intent external = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals("play.google.com", external.getData().getHost());
    }

    @Test
    public void aDownloadGoesToTheDownloadManager() {
        // The storage permission is granted before the activity is built.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BrowserActivity act = open("http://127.0.0.1/");
        WebView web = act.findViewById(R.id.webView);
        // The arguments are url, user agent, content disposition, MIME type and length in bytes.
        shadowOf(web).getDownloadListener().onDownloadStart("http://127.0.0.1/book.pdf", "ua", "", "application/pdf", 10);
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // Exactly one request is queued, for the URL given to the listener.
        assertEquals(Uri.parse("http://127.0.0.1/book.pdf"), shadowOf(shadowOf(downloads).getRequest(0)).getUri());
    }
}
