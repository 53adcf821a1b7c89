// Stand-in for Firebase Auth's FirebaseAuth (firebase-auth is not on Maven Central): a sign-in service kept in memory
// per FirebaseApp. There is no user until one signs in through signInWithEmailAndPassword (the same e-mail gets the
// same uid again for the life of the process); signOut forgets the current user. Results complete on the main thread.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static final Map<String, FirebaseAuth> instances = new HashMap<>();

    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    /** The default app's service; like the real one, it needs FirebaseApp initialised first. */
    public static FirebaseAuth getInstance() {
        return getInstance(FirebaseApp.getInstance());
    }

    public static synchronized FirebaseAuth getInstance(FirebaseApp app) {
        FirebaseAuth auth = instances.get(app.getName());
        if (auth == null) {
            auth = new FirebaseAuth();
            instances.put(app.getName(), auth);
        }
        return auth;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            return complete(null, new IllegalArgumentException("Given String is empty or null"));
        }
        final FirebaseUser user;
        synchronized (this) {
            FirebaseUser known = accounts.get(email);
            if (known == null) {
                known = new FirebaseUser(UUID.randomUUID().toString().replace("-", "").substring(0, 28), email);
                accounts.put(email, known);
            }
            if (!known.password(password)) {
                return complete(null, new IllegalStateException("The password is invalid or the user does not have a password."));
            }
            currentUser = known;
            user = known;
        }
        return complete(() -> user, null);
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    static <T> Task<T> complete(final T result, final Exception error) {
        final TaskCompletionSource<T> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) source.setException(error);
            else source.setResult(result);
        });
        return source.getTask();
    }
}
