// Stand-in for Firestore's FirebaseFirestore (firebase-firestore is not on Maven Central): one in-memory document
// store per FirebaseApp for the life of the process. Documents are kept by path "collection/id"; every read and write
// answers with a Task that completes on the main thread, as the real client's listeners run there.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class FirebaseFirestore {
    private static final Map<String, FirebaseFirestore> instances = new HashMap<>();

    final Map<String, Map<String, Object>> documents = new LinkedHashMap<>();

    private FirebaseFirestore() {
    }

    /** The default app's store; like the real client, it needs FirebaseApp initialised first. */
    public static FirebaseFirestore getInstance() {
        return getInstance(FirebaseApp.getInstance());
    }

    public static synchronized FirebaseFirestore getInstance(FirebaseApp app) {
        FirebaseFirestore firestore = instances.get(app.getName());
        if (firestore == null) {
            firestore = new FirebaseFirestore();
            instances.put(app.getName(), firestore);
        }
        return firestore;
    }

    public CollectionReference collection(String collectionPath) {
        if (collectionPath == null || collectionPath.isEmpty() || collectionPath.split("/").length % 2 != 1) {
            throw new IllegalArgumentException("Invalid collection reference: " + collectionPath);
        }
        return new CollectionReference(this, collectionPath);
    }

    public DocumentReference document(String documentPath) {
        int slash = documentPath == null ? -1 : documentPath.lastIndexOf('/');
        if (slash <= 0 || documentPath.split("/").length % 2 != 0) {
            throw new IllegalArgumentException("Invalid document reference: " + documentPath);
        }
        return new DocumentReference(this, documentPath.substring(0, slash), documentPath.substring(slash + 1));
    }

    /** Runs the operation against the store now and hands its outcome to the main thread. */
    <T> Task<T> run(Callable<T> operation) {
        final TaskCompletionSource<T> source = new TaskCompletionSource<>();
        T result = null;
        Exception error = null;
        try {
            synchronized (documents) {
                result = operation.call();
            }
        } catch (Exception e) {
            error = e;
        }
        final T finalResult = result;
        final Exception finalError = error;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (finalError != null) {
                source.setException(finalError);
            } else {
                source.setResult(finalResult);
            }
        });
        return source.getTask();
    }
}
