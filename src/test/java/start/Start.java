/*
 * Boots the manifest's application under Robolectric, launches one component and prints its
 * visible view tree to standard output. Providers are created first, and then the intent is built
 * from system properties. An activity is set up fully; any other component is created as a service
 * and, if it is an input method, given an input view and an input start. The main looper idles
 * before print walks the tree depth first.
 */
package start;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.app.Service;
import android.content.Intent;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, as Android does it: Robolectric creates the Application the manifest names; this starts the
 * component -Dstart.component (default: the MAIN/LAUNCHER activity) with the string extras -Dstart.extras=k=v,k=v
 * and prints what the screen shows. A keyboard service gets its input view and starts input on a text field.
 * Not part of the test run (see the README for the command).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each provider the package declares is built from its class name and given its
        // ProviderInfo before the component starts, so the component can query it.
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers)
            Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name)).create(provider);
        String name = System.getProperty("start.component", "");
        // With an empty property the launcher intent is used, so the package needs a MAIN/LAUNCHER
        // activity for getComponent() below to give a class.
        Intent intent = name.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name);
        // Only the first = in a pair splits it: -Dstart.extras=a=1,b=x=y gives a="1" and b="x=y".
        // A pair with no = or with = at its start (eq <= 0) is skipped, and so is the single empty
        // pair an unset property yields.
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
        }
        Class<?> cls = Class.forName(intent.getComponent().getClassName());
        System.out.println("== " + app.getClass().getName() + " started " + cls.getName());
        View root = null;
        if (Activity.class.isAssignableFrom(cls)) {
            // setup() runs the activity through create, start, resume and visible, so the decor
            // view holds its content.
            root = Robolectric.buildActivity((Class<Activity>) cls, intent).setup().get().getWindow().getDecorView();
        } else {
            // startCommand(0, 1) passes flags 0 and start id 1; a service that is not an input
            // method leaves root null, so nothing is printed.
            Service service = Robolectric.buildService((Class<Service>) cls, intent).create().startCommand(0, 1).get();
            if (service instanceof InputMethodService) {
                InputMethodService ime = (InputMethodService) service;
                EditorInfo info = new EditorInfo();
                // A new EditText fills the EditorInfo the way a field does when a keyboard binds
                // to it; onStartInput then precedes onStartInputView, as on the platform.
                new EditText(app).onCreateInputConnection(info);
                root = ime.onCreateInputView();
                ime.onStartInput(info, false);
                ime.onStartInputView(info, false);
            }
        }
        // Runs work posted to the main thread during start so the printed tree includes it.
        shadowOf(Looper.getMainLooper()).idle();
        if (root != null) print(root);
    }

    /**
     * Returning on a view that is not VISIBLE skips its whole subtree. The checks are independent,
     * so a view of several kinds prints one line for each, and a TextView with empty text prints
     * its hint only when it has one.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.length() > 0) System.out.println("text: " + text.getText());
            else if (text.getHint() != null) System.out.println("hint: " + text.getHint());
        }
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null)
            System.out.println("list rows: " + ((RecyclerView) view).getAdapter().getItemCount());
        if (view instanceof KeyboardView && ((KeyboardView) view).getKeyboard() != null) {
            StringBuilder keys = new StringBuilder("keys:");
            // Keys with a null label are left out of the line.
            for (Keyboard.Key key : ((KeyboardView) view).getKeyboard().getKeys())
                if (key.label != null) keys.append(' ').append(key.label);
            System.out.println(keys);
        }
        if (view instanceof AdapterView)
            System.out.println("list rows: " + ((AdapterView<?>) view).getCount());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}
