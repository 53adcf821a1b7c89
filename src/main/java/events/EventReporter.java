package events;

import android.content.Context;
import android.widget.Toast;

/** Tells the user when a count of uses reaches a milestone. */
public class EventReporter {
    private static EventReporter instance;
    private final Context context;

    private EventReporter(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized EventReporter getInstance(Context context) {
        if (instance == null) instance = new EventReporter(context);
        return instance;
    }

    /** For example 100, "Congrats", "pdf_view" shows "Congrats: 100 pdf_view". */
    public void reportMilestone(long count, String title, String event) {
        Toast.makeText(context, title + ": " + count + " " + event, Toast.LENGTH_LONG).show();
    }
}
