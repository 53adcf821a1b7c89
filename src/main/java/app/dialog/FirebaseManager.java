/*
 * Keeps one shared client for Firebase Authentication and Cloud Firestore. It opens both handles,
 * keeps references to the collections it uses, and mirrors the current user's profile in public
 * fields. updateAuthState fills those fields; it runs once from the constructor and again through
 * refreshUser. checkSubmission relies on signedIn and userUid from that sync to name the document
 * it reads. The two counter methods gate on stored preferences and merge increments into the
 * note's document in the likes collection, without waiting for the write to finish.
 */
package app.dialog;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.firebase.Timestamp;

import app.prefs.PreferenceStore;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.ServerTimestamp;
import com.brisalix.harakatpad.fast.NoteF;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import com.google.android.gms.tasks.OnSuccessListener;

public class FirebaseManager {

    public FirebaseAuth auth;
    public PreferenceStore prefs;
    public FirebaseFirestore firestore;
    public Uri photoUri;
    private Context context;

    /**
     * The fields from currentUser to anonymous are written only by updateAuthState. After sign-out
     * only userUid and signedIn are reset, and the others keep their last values.
     */
    public FirebaseUser currentUser;
    public String userUid;
    public String displayName;
    public String userEmail;
    public String phoneNumber;
    public boolean signedIn = false;
    public boolean anonymous = false;
    /**
     * Set once by getInstance and never cleared, so the first Context passed in stays held for the
     * life of the process.
     */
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
    public CollectionReference quizPlayersRef;
    public CollectionReference dpUpdatesRef;
    public CollectionReference updates;

    /**
     * Set from the device clock in the constructor and not read anywhere in this class.
     */
    @ServerTimestamp
    private Date syncDate;

    public FirebaseManager(Context context) {
        this.context = context;
        this.prefs = new PreferenceStore(context);

        auth = FirebaseAuth.getInstance();
        firestore = FirebaseFirestore.getInstance();
        syncDate = Timestamp.now().toDate();
        syncDate.getTime();
        // Database references
        firestore.collection("quiz_packs");
        quizPlaysRef = firestore.collection("quiz_plays");
        dpChangesRef = firestore.collection("dp_changes");
        firestore.collection("entries");
        firestore.collection("users");
        usersQRef = firestore.collection("usersQ");
        firestore.collection("photos");
        firestore.collection("reports");
        firestore.collection("user_roles");
        firestore.collection("settings");

        likesRef = firestore.collection("likes");
        wordsRef = firestore.collection("words");
        wordsArrayRef = firestore.collection("words_array");
        firestore.collection("chats");
        firestore.collection("hrk_notes");
        firestore.collection("hrk_data2");
        dataThreeRef = firestore.collection("hrk_data3");
        phrasesDataRef = firestore.collection("phrases_data");
        firestore.collection("phrases");
        quizData1Ref = firestore.collection("quiz_data1");
        purchasesRef = firestore.collection("hrk_purchases");
        purchasesRef.document("refunded");
        firestore.collection("hrk_notes2");
        firestore.collection("hrk_data2");
        firestore.collection("hrk_notes3");
        firestore.collection("hrk_images3");
        firestore.collection("hrk_cats");
        allImgsRef = firestore.collection("all_imgs");
        // These three are aliases: each holds the same reference object as the field on its right,
        // not a separate collection.
        quizPlayersRef = quizPlaysRef;
        dpUpdatesRef = dpChangesRef;
        updates = dataThreeRef;

        // Runs the first auth sync with no callback, so the profile fields are filled from the
        // cached user before the constructor returns.
        updateAuthState(null); // Initialize current user info

    }

    /**
     * Synchronized so two threads racing on the first call cannot build two managers. Later calls
     * ignore their Context argument.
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

    /**
     * Returns the device's current time via Timestamp.now(); no server is queried.
     */
    public Date getServerTime() {
        return Timestamp.now().toDate();
    }

    /**
     * Adds the exception's localized message on a new line after a fixed prefix and reports it
     * through onError.
     */
    private static void notifySubmissionError(final SubmissionCallback callback, final Exception e) {
        String msg = "Couldn't check the submission";
        msg += "\n" + e.getLocalizedMessage();
        callback.onError(msg);
    }

    /**
     * A null snapshot and a missing document both count as not submitted, giving onResult(false,
     * ...). An existing document gives onResult(true, ...).
     */
    private static void notifySubmissionStatus(final SubmissionCallback callback, final DocumentSnapshot documentSnapshot) {
        final String msg = (documentSnapshot != null && documentSnapshot.exists())
                ? "Already Submitted!" : "Not Submitted!";
        callback.onResult(documentSnapshot != null && documentSnapshot.exists(), msg);
    }

    /**
     * The guards run in order: no connection, not signed in, then a null or empty id. Each failing
     * guard ends with onError. Past them, either onResult or onError runs when the read finishes.
     */
    public void checkSubmission(boolean noConnection, final String quizPackId, final SubmissionCallback callback) {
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

        // One document per user and pack: for pack "p7" and uid "u1" the read targets "p7_u1" in
        // quiz_plays.
        final String docName = quizPackId + "_" + userUid;
        quizPlaysRef.document(docName).get().addOnSuccessListener(documentSnapshot -> {
            notifySubmissionStatus(callback, documentSnapshot);
        }).addOnFailureListener(e -> {
            notifySubmissionError(callback, e);
        });
    }

    public void refreshUser() {
        updateAuthState(null);
    }

    /**
     * With a current user, the profile fields are filled at once from the cached user object, then
     * filled again from the refreshed user if reload succeeds. The callback hears of a change only
     * when signedIn flips: true when it was false, false when it was true. Without a user, the
     * stored signed-in preference is also cleared.
     */
    public void updateAuthState(final AuthCallback authCallback) {
        prefs.isSignedIn();

        if (auth.getCurrentUser() != null && auth.getCurrentUser() != null) {
            auth.getCurrentUser().reload().addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void v) {
                    if (authCallback != null && !signedIn) {
                        authCallback.onAuthChanged(true);
                    }
                    signedIn = true;
                    currentUser = auth.getCurrentUser();
                    userUid = currentUser.getUid();
                    displayName = currentUser.getDisplayName();
                    userEmail = currentUser.getEmail();
                    phoneNumber = currentUser.getPhoneNumber();
                    photoUri = currentUser.getPhotoUrl();
                    anonymous = currentUser.isEmailVerified();
                }
            }

            );
            if (authCallback != null && !signedIn) {
                authCallback.onAuthChanged(true);
            }
            signedIn = true;
            currentUser = auth.getCurrentUser();
            userUid = currentUser.getUid();
            displayName = currentUser.getDisplayName();
            userEmail = currentUser.getEmail();
            phoneNumber = currentUser.getPhoneNumber();
            photoUri = currentUser.getPhotoUrl();
            anonymous = currentUser.isEmailVerified();
        } else {
            if (authCallback != null && signedIn) {
                authCallback.onAuthChanged(false);
            }
            userUid = "";
            signedIn = false;
            prefs.setSignedIn(false);
        }
    }

    /**
     * Writes only when the preference flag allows it, the stored use count is above 30 (31 writes,
     * 30 does not) and the note has an id. FieldValue.increment adds 1 on the server, so
     * concurrent clients do not overwrite each other. The merge keeps the document's other fields,
     * such as used.
     */
    public void incrementLikes(NoteF noteF) {
        if (!prefs.isUpdateUsesLikes()) return;
        Log.i("getUSED_COUNT ", " " + prefs.getUsedCount());
        if (prefs.getUsedCount() > 30) {
            if (noteF.id == null || noteF.id.isEmpty()) return;
            Map<String, Object> data = new HashMap<>();
            data.put("likes", FieldValue.increment(1L));
            data.put("updated", Timestamp.now());
            data.put("cat", noteF.cat);
            likesRef.document(noteF.id).set(data, SetOptions.merge());
        }

    }

    /**
     * Same gates as incrementLikes, but bumps the used field of the same likes document, so both
     * counters sit side by side under the note's id.
     */
    public void incrementUsedCount(NoteF noteF) {
        if (!prefs.isUpdateUsesLikes()) return;
        Log.i("getUSED_COUNT ", " " + prefs.getUsedCount());
        if (prefs.getUsedCount() > 30) {
            if (noteF.id == null || noteF.id.isEmpty()) return;
            Map<String, Object> data = new HashMap<>();
            data.put("used", FieldValue.increment(1L));
            data.put("updated", Timestamp.now());
            data.put("cat", noteF.cat);
            likesRef.document(noteF.id).set(data, SetOptions.merge());
        }

    }

    /**
     * As a field initializer this runs before the constructor body, so it takes the Firestore
     * instance directly rather than through the firestore field.
     */
    public CollectionReference learnTypesRef = FirebaseFirestore.getInstance().collection("learn_types");
}
