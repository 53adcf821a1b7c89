/*
 * Checks the keyboard's image panel end to end under Robolectric. A local HTTP server serves the
 * GIF bytes, and Firestore is seeded with an update marker and a JSON document whose img_json
 * lists one note pointing at that server. A host activity's EditText says it accepts image/gif
 * content. After a key code opens the panel, the test likes and taps the first row, polls until
 * the editor receives a content URI, and then checks history and favourites in PreferenceStore.
 * Finally it starts input on a new field, sends the p_w_s_s broadcast and expects the panel to be
 * showing again.
 */
package keyboard;

import static com.brisalix.harakatpad.ImeHarness.field;
import static com.brisalix.harakatpad.ImeHarness.idle;
import static com.brisalix.harakatpad.ImeHarness.keys;
import static com.brisalix.harakatpad.ImeHarness.row;
import static com.brisalix.harakatpad.ImeHarness.start;
import static com.brisalix.harakatpad.ImeHarness.startInput;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brisalix.harakatpad.AAAKeyboard1;
import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.fast.NoteF;
import com.google.firebase.firestore.FirebaseFirestore;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import app.prefs.PreferenceStore;
import testing.FileProviderRoots;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "nokeys")
public class ImageKeyboardWindowTest {
    /**
     * The response body the local server sends for /a.gif; its length is also used as the declared
     * response length.
     */
    private static final byte[] GIF = {71, 73, 70, 56, 57, 97, 1, 0, 1, 0, -128, 0, 0, 0, 0, 0, -1, -1, -1, 33, -7, 4, 1, 0,
            0, 0, 0, 44, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 68, 1, 0, 59};

    @Test
    public void imagesShowAndATappedGifGoesToAnEditorThatTakesGifsIntoHistoryWithHearts() throws Exception {
        // FileProvider keeps its roots in a static cache across tests, so it is cleared first to
        // let the content URI for the downloaded GIF use this test's data folder.
        FileProviderRoots.reset();
        // Port 0 lets the system pick a free port; the real port is read back below to build the
        // note's URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/a.gif", exchange -> {
            // The declared length matches the bytes written, and closing the exchange ends the
            // response so the client gets the whole body.
            exchange.sendResponseHeaders(200, GIF.length);
            exchange.getResponseBody().write(GIF);
            exchange.close();
        });
        server.start();
        // Marks the active network as Wi-Fi through the shadow ConnectivityManager;
        // NotesKeyboardTest's offline case shows what the panel does without it.
        NotesKeyboardTest.online(true);
        // The third argument is the URL the panel downloads from, and the id g1 with the .gif
        // extension reappear as the file name in the expected content URI.
        NoteF gif = new NoteF("g1", "g1", "http://127.0.0.1:" + server.getAddress().getPort() + "/a.gif", "admin", ".gif", "public", 1L);
        gif.tags = new ArrayList<>(Arrays.asList("تحية"));
        Map<String, Object> info = new HashMap<>();
        info.put("updated", "u2");
        // Both documents carry the same updated value; all is an empty array, so img_json holds
        // the only note.
        Map<String, Object> json = new HashMap<>();
        json.put("updated", "u2");
        json.put("all", "[]");
        json.put("img_json", new NoteF().convertArrayToJsonString(new ArrayList<>(Arrays.asList(gif))));
        // A one-element array lets the lambda below record the URI; it stays null until the editor
        // accepts content, and that ends the wait loop.
        Uri[] received = {null};
        // windowFocusChanged(true) gives the activity window focus before the field asks for focus
        // and the keyboard starts on it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        EditText field = new EditText(host) {
            @Override
            public InputConnection onCreateInputConnection(EditorInfo info) {
                InputConnection ic = super.onCreateInputConnection(info);
                // Declaring image/gif in the EditorInfo is what lets a keyboard commit GIF content
                // here; the wrapper's listener stores the URI and returns true once it is
                // non-null, so the commit reports success.
                EditorInfoCompat.setContentMimeTypes(info, new String[]{"image/gif"});
                return InputConnectionCompat.createWrapper(ic, info, (content, flags, opts) -> (received[0] = content.getContentUri()) != null);
            }
        };
        host.setContentView(field);
        field.requestFocus();
        AAAKeyboard1 ime = start(AAAKeyboard1.class, field);
        // The documents are written after the service starts, and idle() runs before the panel key
        // is pressed.
        FirebaseFirestore.getInstance().collection("hrk_data3").document("update_info").set(info);
        FirebaseFirestore.getInstance().collection("hrk_data3").document("json").set(json);
        idle();
        // Key code that opens the image panel; the panel is then read through the private
        // imagesPopup field.
        keys(ime, -4684046);
        View panel = ((ImageKeyboardWindow) ReflectionHelpers.getField(ime, "imagesPopup")).getContentView();

        // The like comes before the tap so the favourites check below can find g1.
        row(panel, R.id.rvMainCloud, 0).findViewById(R.id.ivLike).performClick();
        row(panel, R.id.rvMainCloud, 0).findViewById(R.id.givImgs).performClick();
        // Delivery is asynchronous, so this polls up to 100 times, 50 ms apart (about 5 seconds),
        // running the main looper each time until a URI arrives.
        for (int i = 0; i < 100 && received[0] == null; i++) {
            idle();
            Thread.sleep(50);
        }
        // The server is stopped as soon as the loop ends, whether or not a URI came.
        server.stop(0);
        assertEquals("content://com.brisalix.harakatpad.provider/harakat/g1.gif", String.valueOf(received[0]));
        PreferenceStore prefs = new PreferenceStore(ime);
        assertTrue(prefs.getHistoryJson().contains("g1"));
        assertTrue(prefs.getFavoritesJson().contains("g1"));

        // on the next field, the granted-permission broadcast opens the images panel again
        startInput(ime, field());
        // LocalBroadcastManager posts the delivery to the main looper, so idle() must run before
        // the isShowing check.
        LocalBroadcastManager.getInstance(ime).sendBroadcast(new Intent("p_w_s_s").putExtra("p_w_s_s", true));
        idle();
        assertTrue(((ImageKeyboardWindow) ReflectionHelpers.getField(ime, "imagesPopup")).isShowing());
    }
}
