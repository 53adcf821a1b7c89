// Stand-in for Firebase Auth's FirebaseUser (firebase-auth is not on Maven Central): the signed-in account of the
// in-memory FirebaseAuth stand-in, with the profile members the app reads.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

public class FirebaseUser {
    private final String uid;
    private final String email;
    private String password;

    FirebaseUser(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }

    /** The first password given for the account becomes its password. */
    synchronized boolean password(String given) {
        if (password == null) password = given;
        return password.equals(given);
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return null;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNumber() {
        return null;
    }

    public Uri getPhotoUrl() {
        return null;
    }

    /** There is no mail service here, so no address gets verified. */
    public boolean isEmailVerified() {
        return false;
    }

    /** Refreshes the profile from the service; the stand-in's profile is always current. */
    public Task<Void> reload() {
        return FirebaseAuth.complete(null, null);
    }

    /** There is no mail service here: an account with an e-mail address is told it was sent. */
    public Task<Void> sendEmailVerification() {
        return FirebaseAuth.complete(null, email == null ? new IllegalStateException("The user has no email address.") : null);
    }
}
