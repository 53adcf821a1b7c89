/*
 * Seeds the Firestore documents hrk_data3/update_info and hrk_data3/json with two images tagged
 * "dua" and "eid" and two categories. It then opens PhotosActivity and checks the grid. When
 * online, the grid shows both images, filters by category, stores a like, lists favourites, and
 * sends a share without storage permission to GrantAct. When offline with nothing cached, it shows
 * a single placeholder note.
 */
package com.brisalix.harakatpad.images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.fast.GrantAct;
import com.brisalix.harakatpad.fast.NoteF;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import app.prefs.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class PhotosActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The id is used as the note's id, its content and its file name. The single tag decides which
     * category filter keeps the image.
     */
    private static NoteF image(String id, String tag) {
        NoteF note = new NoteF(id, id, "http://127.0.0.1:9/" + id + ".png", "user", ".png", "public", 1L);
        note.tags = new ArrayList<>(Arrays.asList(tag));
        return note;
    }

    @Before
    public void seedImages() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.brisalix.harakatpad.firebaseinitprovider");
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        Map<String, Object> stamp = new HashMap<>();
        // Both documents carry the same "updated" value. Nothing else in the test distinguishes
        // them by stamp.
        stamp.put("updated", "7");
        Map<String, Object> json = new HashMap<>();
        json.put("all", "[]");
        json.put("updated", "7");
        // Row 1 of this list is "dua", the tag of image 1, so tapping category row 1 leaves one
        // image.
        json.put("cats", "[{\"content\":\"كُلٌّ\"},{\"content\":\"dua\"}]");
        // The images are serialised with NoteF's own convertArrayToJsonString, so the stored JSON
        // has the same shape NoteF produces.
        json.put("img_json", new NoteF().convertArrayToJsonString(new ArrayList<>(Arrays.asList(image("1", "dua"), image("2", "eid")))));
        FirebaseFirestore.getInstance().document("hrk_data3/update_info").set(stamp);
        FirebaseFirestore.getInstance().document("hrk_data3/json").set(json);
        // Idling lets both writes land before any test builds the activity.
        ShadowLooper.idleMainLooper();
    }

    private static void online() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
    }

    /**
     * A RecyclerView makes no view holders until it has been measured and laid out. Without this,
     * findViewHolderForAdapterPosition would return null and the click would throw.
     */
    private static View row(RecyclerView list, int position, int id) {
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void showsTheImagesFiltersLikesAndAsksForStorageToShare() {
        online();
        PhotosActivity act = Robolectric.buildActivity(PhotosActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView images = act.findViewById(R.id.rvMainCloud);
        assertEquals(2, images.getAdapter().getItemCount());

        // Filtering by "dua" drops image 2 and keeps image 1.
        row(act.findViewById(R.id.rvCatag), 1, R.id.tvContent).performClick();
        assertEquals(1, images.getAdapter().getItemCount());

        row(images, 0, R.id.ivLike).performClick();
        // Checks the favourites JSON for the id of image 1, the only image left after filtering.
        assertTrue(new PreferenceStore(app).getFavoritesJson().contains("\"id\":\"1\""));
        act.findViewById(R.id.bt_load_fav).performClick();
        // The favourites view holds just the one liked image.
        assertEquals(1, images.getAdapter().getItemCount());

        // Storage permission is never granted in this test, so sharing starts GrantAct instead of
        // a share intent.
        row(images, 0, R.id.tvShare).performClick();
        Intent asked = shadowOf(act).getNextStartedActivity();
        assertEquals(GrantAct.class.getName(), asked.getComponent().getClassName());
    }

    @Test
    public void offlineWithNoCacheShowsThePlaceholder() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Turning off the default network and removing the capabilities makes the device look
        // offline. No cache was written beforehand.
        shadowOf(cm).setDefaultNetworkActive(false);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), null);
        PhotosActivity act = Robolectric.buildActivity(PhotosActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView images = act.findViewById(R.id.rvMainCloud);
        assertEquals(1, images.getAdapter().getItemCount());
        // The only item is compared by content with a fresh noInternetNote, read straight from the
        // adapter's items.
        assertEquals(new NoteF().noInternetNote().content, ((PhotoNoteAdapter) images.getAdapter()).items.get(0).content);
    }
}
