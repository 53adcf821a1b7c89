/*
 * Shares a 20×20 PNG into ImageLoaderAct by ACTION_SEND and checks the upload path end to end. A
 * local HttpServer answers /upload_image.php with a success JSON and records the request's query
 * string. AndroidNetworking's OkHttp client is given an interceptor so its requests reach that
 * server. When signed in, pressing create must send the image, add a second document to the
 * Firestore "all_imgs" collection and grow the list to two items. When signed out, a "Not Logged
 * in" alert must appear.
 */
package com.brisalix.harakatpad.images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.fast.Note;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.provider.FirebaseInitProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderActTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    /**
     * Written on the server's handler thread and polled from the test thread. It stays null until
     * a request reaches /upload_image.php.
     */
    private String uploadedQuery;

    @Before
    public void startServices() throws Exception {
        // The Firebase and Picasso providers are set up by hand so that the getInstance calls in
        // the test and in the activity find initialised libraries.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.brisalix.harakatpad.firebaseinitprovider");
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // Each test starts signed out. Only the upload test signs in, which is what the
        // not-signed-in case relies on.
        FirebaseAuth.getInstance().signOut();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // The active network is given a Wi-Fi transport, so a connectivity check made by the
        // activity finds the device online.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);

        // Port 0 lets the system pick a free port. The port is read back once the server has
        // started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/upload_image.php", exchange -> {
            uploadedQuery = exchange.getRequestURI().getQuery();
            // The uploaded body is read in full before the reply, so the client finishes sending
            // before it gets the response.
            exchange.getRequestBody().readAllBytes();
            byte[] reply = "{\"success\":true,\"message\":\"ok\"}".getBytes();
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        int port = server.getAddress().getPort();
        // The upload host the app names is routed to this machine's test server.
        AndroidNetworking.initialize(app, new OkHttpClient.Builder().addInterceptor(chain -> {
            // Only the scheme, host and port are replaced. The path and query are kept, so the
            // request still matches the /upload_image.php context and uploadedQuery sees the
            // original query.
            HttpUrl url = chain.request().url().newBuilder().scheme("http").host("127.0.0.1").port(port).build();
            return chain.proceed(chain.request().newBuilder().url(url).build());
        }).build());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Writes a real PNG into the files directory, sends its file Uri as EXTRA_STREAM, and fully
     * sets up the activity. It then checks that the toolbar shows the shared file's name.
     */
    private ImageLoaderAct share() throws Exception {
        File picture = new File(app.getFilesDir(), "shared.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture));
        ImageLoaderAct act = Robolectric.buildActivity(ImageLoaderAct.class, send).setup().get();
        assertEquals("shared.png", act.getSupportActionBar().getTitle().toString());
        return act;
    }

    @Test
    public void createUploadsTheSharedImageAndWritesItsNote() throws Exception {
        FirebaseAuth.getInstance().signInWithEmailAndPassword("a@b.c", "secret");
        // With this document already present, a successful create leaves exactly two documents in
        // all_imgs.
        FirebaseFirestore.getInstance().collection("all_imgs").document("old")
                .set(new Note("old", "old", "http://127.0.0.1:9/old.gif", "u", "image", "private", 1L));
        // Idling lets the sign-in and the seed write finish before the activity starts.
        ShadowLooper.idleMainLooper();
        ImageLoaderAct act = share();
        ShadowLooper.idleMainLooper();
        RecyclerView shown = act.findViewById(R.id.rvImageTemp);
        assertEquals(1, shown.getAdapter().getItemCount());
        act.findViewById(R.id.create).performClick();
        // The upload runs on another thread. This waits up to 100 × 20 ms for the server to see
        // it, then 100 ms more so the reply can come back before the main looper is idled.
        for (int i = 0; i < 100 && uploadedQuery == null; i++) Thread.sleep(20);
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        // The query itself is the failure message, so a failed run shows what was actually sent.
        assertTrue(uploadedQuery, uploadedQuery.endsWith("&type=.png"));

        // The read is started here, and its result is taken only after the main looper has been
        // idled.
        com.google.android.gms.tasks.Task<QuerySnapshot> notes = FirebaseFirestore.getInstance().collection("all_imgs").get();
        ShadowLooper.idleMainLooper();
        assertEquals(2, notes.getResult().getDocuments().size());
        assertEquals(2, shown.getAdapter().getItemCount());
    }

    @Test
    public void notSignedInSaysSo() throws Exception {
        share();
        boolean said = false;
        // Every dialog shown so far is checked, not only the latest one, so the alert is found
        // even if another dialog opened after it.
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs())
            said |= shown instanceof AlertDialog && "Not Logged in".equals(shadowOf((AlertDialog) shown).getMessage().toString());
        assertTrue(said);
    }
}
