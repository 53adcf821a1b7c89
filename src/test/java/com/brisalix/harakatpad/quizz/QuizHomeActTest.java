/*
 * Tests the quiz home screen against Firebase Auth and Firestore, plus a local HTTP server
 * standing in as the photo host. setUp signs out and turns quiz notifications off. Helpers sign
 * in, write a usersQ profile, start the activity and read documents back, and each one idles the
 * main looper so task callbacks run. Profile actions go through dialogs opened by tapping the
 * name, and results are checked in Firestore, toasts and views. The live quiz tests write an
 * update_info document whose start and end put the quiz before, after or around the present.
 */
package com.brisalix.harakatpad.quizz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.brisalix.harakatpad.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.provider.FirebaseInitProvider;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;

import app.prefs.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class QuizHomeActTest {
    private Application app;
    private FirebaseFirestore db;
    private HttpServer server;
    /**
     * Holds the path and query of each request the local server receives. It is a copy-on-write
     * list because the server's handler threads add to it while the test thread reads it.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.brisalix.harakatpad.firebaseinitprovider");
        Robolectric.setupContentProvider(PicassoProvider.class);
        FirebaseAuth.getInstance().signOut();
        db = FirebaseFirestore.getInstance();
        // Asked before: no automatic topic subscription (it would go to the messaging servers).
        new PreferenceStore(app).setSubQuizNotifOff();
    }

    /**
     * Stops the server and clears the proxy properties, so the redirect set up by startPhotoServer
     * does not carry into later tests in the same JVM.
     */
    @After
    public void tearDown() {
        if (server != null) server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /**
     * Signs in with a fixed password and reads the uid right after one idle, so the sign-in task
     * must have finished by then.
     */
    private String signIn(String mail) {
        FirebaseAuth.getInstance().signInWithEmailAndPassword(mail, "secret");
        idle();
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /**
     * Signs in with a mail derived from the lower-cased name, then writes a usersQ document keyed
     * by the uid with an empty dp field.
     */
    private String profile(String name) {
        String uid = signIn(name.toLowerCase() + "@mail.example");
        Map<String, Object> user = new HashMap<>();
        user.put("name", name);
        user.put("user", uid);
        user.put("mail", name.toLowerCase() + "@mail.example");
        user.put("dp", "");
        db.collection("usersQ").document(uid).set(user);
        idle();
        return uid;
    }

    /**
     * Starts a fresh activity on every call; tests call it again after changing Firestore data to
     * see the new state.
     */
    private QuizHomeAct start() {
        QuizHomeAct act = Robolectric.buildActivity(QuizHomeAct.class).setup().get();
        idle();
        return act;
    }

    /**
     * Returns null if the get has not succeeded after one idle.
     */
    private DocumentSnapshot read(String path) {
        DocumentSnapshot[] doc = new DocumentSnapshot[1];
        db.document(path).get().addOnSuccessListener(d -> doc[0] = d);
        idle();
        return doc[0];
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /**
     * Polls up to 250 times, 20 ms each (about 5 s), until the server has logged count requests.
     * It then waits 100 ms more and idles once, so callbacks posted after the response also run.
     */
    private void waitFor(int count) throws InterruptedException {
        for (int i = 0; i < 250 && requests.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The photo server on this machine: every http(s) request of the test goes to it as a proxy. */
    private void startPhotoServer() throws Exception {
        // Port 0 lets the OS pick a free port, which is read back below for the proxy properties.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            requests.add(ex.getRequestURI().getPath() + "?" + ex.getRequestURI().getRawQuery());
            // Every path gets the same JSON success body, which serves both the upload and the
            // delete calls.
            byte[] body = "{\"success\":true,\"message\":\"done\"}".getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        String port = String.valueOf(server.getAddress().getPort());
        // The standard JVM proxy properties, which OkHttp's default proxy selector reads, route
        // the app's http and https requests to this server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        AndroidNetworking.initialize(app, new OkHttpClient()); // a client of its own, not one an earlier test left
    }

    @Test
    public void signedOutProfileAsksToLogInAndLoggingInCreatesTheProfile() {
        QuizHomeAct act = start();
        // When signed out, the name view shows a login prompt. Tapping it opens a form whose first
        // two children are the mail and password fields.
        assertEquals("Click To Login", text(act, R.id.tvName));

        act.findViewById(R.id.tvName).performClick();
        idle();
        LinearLayout form = (LinearLayout) shadowOf(dialog()).getView();
        ((EditText) form.getChildAt(0)).setText("new.player@mail.example");
        ((EditText) form.getChildAt(1)).setText("secret");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Restarting after the login loads the new user, whose profile document then holds a
        // placeholder name.
        start();

        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertEquals("{To be Added}", read("usersQ/" + uid).getString("name"));
    }

    @Test
    public void changeNameRefusesAnEmptyNameAndSavesANewOne() {
        String uid = profile("Amal");
        QuizHomeAct act = start();
        assertEquals("Amal", text(act, R.id.tvName));

        // The empty name comes first: it must raise the enter-name toast and leave the stored name
        // unchanged. The second pass saves the new name, which is checked in Firestore and on
        // screen.
        for (String name : new String[]{"", "Basma"}) {
            act.findViewById(R.id.tvName).performClick();
            shadowOf(dialog()).clickOnItem(0);
            ((EditText) shadowOf(dialog()).getView()).setText(name);
            dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            if (name.isEmpty()) {
                assertEquals(app.getString(R.string.enter_name), ShadowToast.getTextOfLatestToast());
                assertEquals("Amal", read("usersQ/" + uid).getString("name"));
            }
        }
        assertEquals("Basma", read("usersQ/" + uid).getString("name"));
        assertEquals("Basma", text(act, R.id.tvName));
    }

    @Test
    public void newPictureIsCroppedUploadedAndRecordedThenDeleted() throws Exception {
        String uid = profile("Dina");
        startPhotoServer();
        QuizHomeAct act = start();
        File picked = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        act.findViewById(R.id.tvName).performClick();
        // Item 1 of the name menu leads, after confirmation, to an ACTION_PICK request, which is
        // answered with a 400x200 PNG file URI.
        shadowOf(dialog()).clickOnItem(1);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent pick = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Waits up to 100 rounds of 20 ms for the cropper view to hold an image before the save is
        // tapped.
        for (int i = 0; i < 100 && ((com.canhub.cropper.CropImageView) act.findViewById(R.id.ivDpSet)).getCroppedImage() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        act.findViewById(R.id.tvSaveDp).performClick();
        // The upload names the image user_img_ plus the uid, with a .jpg type. The stored dp is
        // then a URL built from the same name, and a dp_changes document records the uid.
        waitFor(1);

        assertEquals("/upload_image.php?name=user_img_" + uid + "&type=.jpg", requests.get(0));
        String url = "http://images.example/photo.php?img=user_img_" + uid;
        assertEquals(url, read("usersQ/" + uid).getString("dp"));
        assertEquals(uid, read("dp_changes/" + uid).getString("id"));

        act.findViewById(R.id.tvName).performClick();
        // Item 2 calls the delete endpoint for the same image name, shows a toast and sets dp to
        // deleted.
        shadowOf(dialog()).clickOnItem(2);
        // Waits for exactly one more request than the upload already logged.
        waitFor(requests.size() + 1);
        assertTrue(requests.contains("/delete_image.php?name=user_img_" + uid));
        assertTrue(ShadowToast.showedToast("DP Deleted !!"));
        assertEquals("deleted", read("usersQ/" + uid).getString("dp"));
    }

    @Test
    public void unverifiedMailOffersTheVerificationMail() {
        profile("Hana");
        QuizHomeAct act = start();
        // The freshly signed-in account is unverified, so the mail view adds a Verify suffix, and
        // tapping it offers to send the verification mail.
        assertEquals("hana@mail.example (Verify)", text(act, R.id.tvMail));

        act.findViewById(R.id.tvMail).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Email sent"));
    }

    @Test
    public void quizUpdatesSwitchOfflineSaysSoAndStaysAsItWas() {
        QuizHomeAct act = start();
        shadowOf(app.getSystemService(ConnectivityManager.class)).clearAllNetworks();
        android.view.View sw = act.findViewById(R.id.swPartComp);

        // With no networks, tapping the switch must leave it unchecked and show the no-internet
        // toast.
        sw.performClick();
        assertFalse(((android.widget.Checkable) sw).isChecked());
        assertEquals(app.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Writes update_info with one live quiz whose start and end are 14-digit date-time numbers
     * inside the JSON, plus a single last-players entry.
     */
    private void updateInfo(String start, String end) {
        Map<String, Object> info = new HashMap<>();
        info.put("updated", "1");
        info.put("qz_game_live", "{\"id\":\"pk1\",\"status\":\"live\",\"start\":" + start + ",\"end\":" + end
                + ",\"duration\":60,\"counts\":1,\"quests\":\"[]\"}");
        info.put("qz_last_players", "[{\"name\":\"Zaid\",\"points\":40,\"des\":\"\"}]");
        db.collection("quiz_data1").document("update_info").set(info);
        idle();
    }

    @Test
    public void liveCardCountsDownThenOpensThePlayWhileLiveAndSaysFinishedAfter() {
        signIn("card@mail.example");
        // With both stamps far in the future the title counts down, and with both in the past it
        // says finished. A past start with a future end makes the card open the play screen with
        // the pack id from the JSON.
        updateInfo("29990101000000", "29990102000000");
        assertTrue(text(start(), R.id.tvLiveActionTitle).contains("will start"));

        updateInfo("20000101000000", "20000102000000");
        assertTrue(text(start(), R.id.tvLiveActionTitle).contains("finished"));

        updateInfo("20000101000000", "29990102000000");
        QuizHomeAct act = start();
        act.findViewById(R.id.rlLiveQuiz).performClick();
        Intent play = shadowOf(act).getNextStartedActivity();
        assertEquals(QuizPackPlayAct.class.getName(), play.getComponent().getClassName());
        assertEquals("pk1", ((QuizPack) play.getSerializableExtra("quizPack")).id);
    }

    @Test
    public void lastWinnersTapAndLongPressEachShowTheirDialogAndPlayOpensTheLauncher() {
        updateInfo("20000101000000", "20000102000000");
        QuizHomeAct act = start();
        RecyclerView list = act.findViewById(R.id.rvResults);
        // Measuring and laying out the list by hand binds its first row so that it can be clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        android.view.View row = list.getChildAt(0).findViewById(R.id.rlMain);
        assertEquals("Zaid", ((TextView) row.findViewById(R.id.tvName)).getText().toString());

        // A tap shows the entry's empty des as the message, while a long press shows a fixed
        // no-info message.
        row.performClick();
        assertEquals("", shadowOf(dialog()).getMessage().toString());
        row.performLongClick();
        assertEquals("No Info..!", shadowOf(dialog()).getMessage().toString());

        act.findViewById(R.id.tvPlayQuiz).performClick();
        assertEquals(QuizLaunchAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }
}
