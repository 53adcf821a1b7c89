/*
 * Tests QuranDbAct's download path against a local HttpServer that serves the bundled Quran text
 * as one JSON array, with every AndroidNetworking request redirected to it by an OkHttp
 * interceptor. After the prompt is accepted, the test polls until 114 files exist under
 * files/quran, then searches, adds an ayah and copies it. A second test removes every network from
 * the ConnectivityManager shadow and expects the no-connection message.
 */
package com.brisalix.harakatpad.quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.brisalix.harakatpad.R;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetSocketAddress;

import app.model.QuranEntry;
import app.model.QuranLoader;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class QuranDbActTest {
    /**
     * Created in the download test only; tearDown stops it even when an assertion fails, and skips
     * it when it stays null.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    private AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void downloadIsSplitIntoSurahFilesThenSearchAddAndCopy() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Rebuilds the download body from the shipped entries, one object per ayah with sura, aya
        // and text keys.
        JSONArray all = new JSONArray();
        for (QuranEntry e : QuranLoader.loadEntries(context))
            all.put(new JSONObject().put("sura", e.surahNumber).put("aya", e.ayahNumber).put("text", e.text));
        // UTF-8 bytes, so the length sent in the headers is the byte count, which differs from the
        // character count for Arabic text.
        final byte[] body = all.toString().getBytes("UTF-8");
        // Port 0 lets the system choose a free port, read back once the server has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only this path is answered; HttpServer replies 404 to a request for any other path.
        server.createContext("/apps/type_arabic/quranJson/quran_tex_for_appt.json", ex -> {
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        final int port = server.getAddress().getPort();
        // the download URLs stay as written; this machine answers them
        AndroidNetworking.initialize(context, new OkHttpClient.Builder().addInterceptor(chain -> {
            // Only host and port are rewritten, so the path must still match the context
            // registered above.
            HttpUrl url = chain.request().url().newBuilder().host("127.0.0.1").port(port).build();
            return chain.proceed(chain.request().newBuilder().url(url).build());
        }).build());

        QuranDbAct act = Robolectric.buildActivity(QuranDbAct.class).setup().get();
        AlertDialog prompt = latestDialog();
        // Accepting the prompt starts the download.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        File dir = new File(act.getFilesDir(), "quran");
        // Polls up to 200 times at 50 ms, about 10 seconds; the sleep gives the network thread
        // time and idling runs the main-thread callbacks. dir.list() is null until the directory
        // exists.
        for (int i = 0; i < 200 && (dir.list() == null || dir.list().length < 114); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(114, dir.list().length);
        RecyclerView ayahs = act.findViewById(R.id.rvAyaths);
        // Once the files exist the reader list shows seven ayahs.
        assertEquals(7, ayahs.getAdapter().getItemCount());

        TextView search = act.findViewById(R.id.etQuran);
        search.setText(" :");
        search.setText("x:1");
        search.setText("2:255");
        assertEquals(286, ayahs.getAdapter().getItemCount());

        // Position 254 is ayah 255 of the surah just searched.
        act.onAddAyahToList(254);
        act.findViewById(R.id.tvCopyAndClose).performClick();
        ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().contains("\ufd3f\u0662\u0665\u0665\ufd3e"));
        assertTrue(act.isFinishing());
    }

    @Test
    public void offlineSaysSo() {
        Context context = RuntimeEnvironment.getApplication();
        // clearAllNetworks leaves no active network, so the download cannot start.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).clearAllNetworks();
        QuranDbAct act = Robolectric.buildActivity(QuranDbAct.class).setup().get();
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(act.getString(R.string.no_int_connect_and_click),
                shadowOf(latestDialog()).getMessage().toString());
    }
}
