package app.dialog;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import clock.TimePoint;

import app.prefs.PreferenceStore;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.a0_2;
import com.brisalix.harakatpad.fast.NoteF;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import tasks.SuccessListener;

/**
 * Holds Firebase sign-in state and Firestore references for the app. Normally reached through the
 * single shared instance.
 */
public class FirebaseManager {

    public FirebaseAuth auth;
    public PreferenceStore prefs;
    public FirebaseFirestore firestore;
    public Uri photoUri;
    private Context context;

    public FirebaseUser currentUser;
    public String userUid;
    public String displayName;
    public String userEmail;
    public String phoneNumber;
    public boolean signedIn = false;
    public boolean anonymous = false;
    private static FirebaseManager instance;
    public CollectionReference usersQRef;
    public CollectionReference quizPlaysRef;
    public CollectionReference likesRef;
    public CollectionReference dpChangesRef;
    public CollectionReference wordsRef;
    public CollectionReference wordsArrayRef;
    public CollectionReference dataThreeRef;
    public CollectionReference phrasesDataRef;
    public CollectionReference quizData1Ref;
    public CollectionReference purchasesRef;
    public CollectionReference allImgsRef;

    @a0_2
    private Date syncDate;

    public FirebaseManager(Context context) {
        this.context = context;
        this.prefs = new PreferenceStore(context);

        auth = FirebaseAuth.getInstance();
        firestore = FirebaseFirestore.getInstance();
        syncDate = TimePoint.now().toDate();
        syncDate.getTime();
        // Database references
        firestore.a("quiz_packs");
        quizPlaysRef = firestore.a("quiz_plays");
        dpChangesRef = firestore.a("dp_changes");
        firestore.a("entries");
        firestore.a("users");
        usersQRef = firestore.a("usersQ");
        firestore.a("photos");
        firestore.a("reports");
        firestore.a("user_roles");
        firestore.a("settings");

        likesRef = firestore.a("likes");
        wordsRef = firestore.a("words");
        wordsArrayRef = firestore.a("words_array");
        firestore.a("chats");
        firestore.a("hrk_notes");
        firestore.a("hrk_data2");
        dataThreeRef = firestore.a("hrk_data3");
        phrasesDataRef = firestore.a("phrases_data");
        firestore.a("phrases");
        quizData1Ref = firestore.a("quiz_data1");
        purchasesRef = firestore.a("hrk_purchases");
        purchasesRef.y("refunded");
        firestore.a("hrk_notes2");
        firestore.a("hrk_data2");
        firestore.a("hrk_notes3");
        firestore.a("hrk_images3");
        firestore.a("hrk_cats");
        allImgsRef = firestore.a("all_imgs");

        // The profile fields are filled before the constructor returns.
        updateAuthState(null); // Initialize current user info

    }

    /**
     * Synchronized so that concurrent first calls build a single instance. The first caller's
     * context is kept, and contexts passed later are ignored.
     */
    public static synchronized FirebaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseManager(context);
        }
        return instance;
    }

    public interface AuthCallback {
        void onAuthChanged(boolean isLoggedIn);
    }

    public interface SubmissionCallback {
        void onResult(boolean isSubmitted, String message);

        void onError(String error);
    }

    public Date getServerTime() {
        return TimePoint.now().toDate();
    }

    private static void notifySubmissionError(final SubmissionCallback callback, final Exception e) {
        String msg = "Couldn't check the submission";
        // The fixed prefix, then the exception's localized message on a new line.
        msg += "\n" + e.getLocalizedMessage();
        callback.onError(msg);
    }

    private static void notifySubmissionStatus(final SubmissionCallback callback, final DocumentSnapshot documentSnapshot) {
        // The flag and the text come from the same test, so "Already Submitted!" always pairs with
        // true.
        final String msg = (documentSnapshot != null && documentSnapshot.b())
                ? "Already Submitted!" : "Not Submitted!";
        callback.onResult(documentSnapshot != null && documentSnapshot.b(), msg);
    }

    public void checkSubmission(boolean noConnection, final String quizPackId, final SubmissionCallback callback) {
        // Guards run in this order, and each reports through onError and returns without a lookup.
        // The callback itself must not be null.
        if (noConnection) {
            String msg = "No Connection to check the submission";
            callback.onError(msg);
            return;
        }
        if (!signedIn) {
            String msg = "Not Signed in to check the submission";
            callback.onError(msg);
            return;
        }
        if (quizPackId == null || quizPackId.isEmpty()) {
            String msg = "QuizPack Id Nul/empty to check the submission";
            callback.onError(msg);
            return;
        }

        // One document per pack per user, for example "pack7_abc123" for pack "pack7" and uid
        // "abc123".
        final String docName = quizPackId + "_" + userUid;
        quizPlaysRef.y(docName).g().addOnSuccessListener(documentSnapshot -> {
            notifySubmissionStatus(callback, documentSnapshot);
        }).addOnFailureListener(e -> {
            notifySubmissionError(callback, e);
        });
    }

    public void refreshUser() {
        updateAuthState(null);
    }

    /**
     * The callback fires only on a transition: true from signed out to in, false from in to out.
     * The fields are set immediately and again in the success listener.
     */
    public void updateAuthState(final AuthCallback authCallback) {
        prefs.isFlagOne();

        if (auth.f() != null && auth.f() != null) {
            auth.f().V().addOnSuccessListener(new SuccessListener<Void>() {
                @Override
                public void onSuccess(Void v) {
                    if (authCallback != null && !signedIn) {
                        authCallback.onAuthChanged(true);
                    }
                    signedIn = true;
                    currentUser = auth.f();
                    userUid = currentUser.T();
                    displayName = currentUser.L();
                    userEmail = currentUser.K();
                    phoneNumber = currentUser.N();
                    photoUri = currentUser.O();
                    anonymous = currentUser.d();
                }
            }

            );
            if (authCallback != null && !signedIn) {
                authCallback.onAuthChanged(true);
            }
            signedIn = true;
            currentUser = auth.f();
            userUid = currentUser.T();
            displayName = currentUser.L();
            currentUser.K();
            phoneNumber = currentUser.N();
            currentUser.O();
            anonymous = currentUser.d();
        } else {
            if (authCallback != null && signedIn) {
                authCallback.onAuthChanged(false);
            }
            // Only userUid, signedIn and the stored flag are reset. The other profile fields keep
            // their last values.
            userUid = "";
            signedIn = false;
            prefs.setFlagOne(false);
        }
    }

    /**
     * Writes only when prefs allow it and the used count is above 30. Notes without an id are
     * skipped.
     */
    public void incrementLikes(NoteF noteF) {
        if (!prefs.isUpdateUsesLikes()) return;
        Log.i("getUSED_COUNT ", " " + prefs.getUsedCount());
        if (prefs.getUsedCount() > 30) {
            if (noteF.id == null || noteF.id.isEmpty()) return;
            Map<String, Object> data = new HashMap<>();
            // The increment is applied on the server, so concurrent writers don't lose counts. The
            // merge keeps the "used" counter stored in the same document.
            data.put("likes", FieldValue.increment(1L));
            data.put("updated", TimePoint.now());
            data.put("cat", noteF.cat);
            likesRef.y(noteF.id).set(data, SetOptions.merge());
        }

    }

    /**
     * Same gate and same document as incrementLikes, but bumps "used" instead of "likes".
     */
    public void incrementUsedCount(NoteF noteF) {
        if (!prefs.isUpdateUsesLikes()) return;
        Log.i("getUSED_COUNT ", " " + prefs.getUsedCount());
        if (prefs.getUsedCount() > 30) {
            if (noteF.id == null || noteF.id.isEmpty()) return;
            Map<String, Object> data = new HashMap<>();
            data.put("used", FieldValue.increment(1L));
            data.put("updated", TimePoint.now());
            data.put("cat", noteF.cat);
            likesRef.y(noteF.id).set(data, SetOptions.merge());
        }

    }
}
