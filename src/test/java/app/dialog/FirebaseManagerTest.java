package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brisalix.harakatpad.fast.NoteF;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.prefs.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class FirebaseManagerTest {
    private Application app;
    private final List<String> results = new ArrayList<>();
    private final FirebaseManager.SubmissionCallback callback = new FirebaseManager.SubmissionCallback() {
        @Override
        public void onResult(boolean isSubmitted, String message) {
            results.add(isSubmitted + " " + message);
        }

        @Override
        public void onError(String error) {
            results.add(error);
        }
    };

    @Before
    public void startFirebase() {
        app = RuntimeEnvironment.getApplication();
        // Android creates the manifest's providers before the app runs; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.brisalix.harakatpad.firebaseinitprovider");
        FirebaseAuth.getInstance().signOut();
    }

    private FirebaseManager signedIn(String email) {
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret");
        ShadowLooper.idleMainLooper();
        return new FirebaseManager(app);
    }

    @Test
    public void signInFillsTheSessionFields() {
        FirebaseManager session = signedIn("reader@mail.example");
        ShadowLooper.idleMainLooper();

        assertTrue(session.signedIn);
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), session.userUid);
        assertEquals("reader@mail.example", session.userEmail);
        assertFalse(session.anonymous);
    }

    @Test
    public void checkSubmissionFindsThePlayOfThisUser() {
        FirebaseManager session = signedIn("player@mail.example");
        FirebaseFirestore.getInstance().collection("quiz_plays").document("pack7_" + session.userUid)
                .set(Collections.singletonMap("points", 5));
        ShadowLooper.idleMainLooper();

        session.checkSubmission(false, "pack7", callback);
        session.checkSubmission(false, "pack8", callback);
        ShadowLooper.idleMainLooper();

        assertEquals("[true Already Submitted!, false Not Submitted!]", results.toString());
    }

    @Test
    public void checkSubmissionReportsOfflineNoPackAndSignedOut() {
        FirebaseManager session = signedIn("guest@mail.example");
        session.checkSubmission(true, "pack7", callback);
        session.checkSubmission(false, "", callback);
        FirebaseAuth.getInstance().signOut();
        session.refreshUser();
        session.checkSubmission(false, "pack7", callback);

        assertEquals("[No Connection to check the submission, QuizPack Id Nul/empty to check the submission,"
                + " Not Signed in to check the submission]", results.toString());
    }

    @Test
    public void countersMergeIntoLikesOnlyPastTheGate() {
        FirebaseManager session = new FirebaseManager(app);
        PreferenceStore prefs = session.prefs;
        NoteF note = new NoteF("n-" + System.nanoTime(), "name", "text", "user", "duas", "public", 1L);
        prefs.setUpdateUsesLikes(true);
        session.incrementLikes(note);
        for (int i = 0; i < 31; i++) prefs.incrementUsedCount();
        session.incrementLikes(note);
        session.incrementLikes(note);
        session.incrementUsedCount(note);
        prefs.setUpdateUsesLikes(false);
        session.incrementUsedCount(note);

        DocumentSnapshot[] doc = new DocumentSnapshot[1];
        session.likesRef.document(note.id).get().addOnSuccessListener(d -> doc[0] = d);
        ShadowLooper.idleMainLooper();
        assertEquals(Long.valueOf(2), doc[0].getLong("likes"));
        assertEquals(Long.valueOf(1), doc[0].getLong("used"));
        assertEquals("duas", doc[0].getString("cat"));
        assertNull(doc[0].get("name"));
    }
}
