/*
 * Shows one of two Firebase Auth dialogs, chosen by whether a user is signed in at the moment the
 * dialog is built, and reports the result to a callback the host sets beforehand. The signed-in
 * branch signs out at once on the positive button. The signed-out branch passes the typed e-mail
 * and password to an asynchronous sign-in whose result can arrive after the dialog has closed.
 * Every cancel path ends in onCancelled.
 */
package account;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.brisalix.harakatpad.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

/**
 * The account dialog: a signed-in user can log out; a signed-out one logs in (or registers) with e-mail and password.
 * The callback hears the outcome.
 */
public class LogoutDialog extends DialogFragment {

    public interface LogoutCallback {
        void onLoggedOut();

        void onLoggedIn();

        void onCancelled();
    }

    /**
     * The host must set this with setCallback before the user can press anything, because every
     * button listener and onCancel call it directly.
     */
    private LogoutCallback callback;

    public void setCallback(LogoutCallback callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The auth state is read only here, so a sign-in or sign-out elsewhere while the dialog is
        // open does not change which branch was built.
        Context context = requireContext();
        FirebaseAuth auth = FirebaseAuth.getInstance();
        FirebaseUser user = auth.getCurrentUser();
        // Both branches share this Cancel button; a back press or an outside tap goes through
        // onCancel instead, which reports the same onCancelled.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setNegativeButton(R.string.cancel, (d, w) -> callback.onCancelled());
        if (user != null) {
            return builder.setTitle(R.string.logout_ac)
                    .setMessage(user.getEmail())
                    .setPositiveButton(R.string.logout_ac, (d, w) -> {
                        // signOut clears the current user at once, so the host can rely on
                        // getCurrentUser returning null when onLoggedOut arrives.
                        auth.signOut();
                        callback.onLoggedOut();
                    }).create();
        }
        LinearLayout form = new LinearLayout(context);
        form.setOrientation(LinearLayout.VERTICAL);
        EditText mail = new EditText(context);
        mail.setHint("Email");
        mail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        EditText password = new EditText(context);
        password.setHint("Password");
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        form.addView(mail);
        form.addView(password);
        // The e-mail is trimmed of surrounding spaces but the password is passed as typed, so
        // spaces inside a password still count. The application context is passed because the
        // dialog and its activity may be gone when the sign-in completes and the Toast is shown.
        return builder.setTitle("Login/Register")
                .setView(form)
                .setPositiveButton("Login", (d, w) -> logIn(auth, context.getApplicationContext(),
                        mail.getText().toString().trim(), password.getText().toString()))
                .create();
    }

    /**
     * Only a successful sign-in reaches the callback; a failure shows the exception's localized
     * message as a long Toast and notifies nothing, so the host hears neither onLoggedIn nor
     * onCancelled.
     */
    private void logIn(FirebaseAuth auth, Context appContext, String mail, String password) {
        auth.signInWithEmailAndPassword(mail, password).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                callback.onLoggedIn();
            } else {
                Toast.makeText(appContext, task.getException().getLocalizedMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // super runs first so the DialogFragment finishes its own cancel handling before the host
        // is told.
        super.onCancel(dialog);
        callback.onCancelled();
    }
}
