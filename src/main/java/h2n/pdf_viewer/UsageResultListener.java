/*
 * Takes the usage document read back after a view is counted, and reports a milestone event when
 * its "used" total falls on a step. Steps are spaced more widely as the count grows, and nothing
 * is reported above 1500.
 */
package h2n.pdf_viewer;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;

import events.EventReporter;

class UsageResultListener implements OnSuccessListener<DocumentSnapshot> {
    final PdfViewerFzAct.UsageTask task;

    public void handleUsage(DocumentSnapshot documentSnapshot) {
        if (documentSnapshot != null &&
                documentSnapshot.exists() &&
                documentSnapshot.get("used") != null) {

            try {
                long count = documentSnapshot.getLong(("used"));
                if (count > 1500) return;
                // Steps are every 10 up to 100, every 25 from 101 to 250, and every 100 above 250:
                // 90 and 125 qualify, 130 does not, 700 does.
                if ((count <= 100 && count % 10 == 0) ||
                        (count > 100 && count <= 250 && count % 25 == 0) ||
                        (count > 250 && count % 100 == 0)) {
                    EventReporter.getInstance(task.activity.context).reportMilestone(count, "Congrats", "pdf_view");
                }
            } catch (Exception ignored) {
            }
        }
    }

    UsageResultListener(PdfViewerFzAct.UsageTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(DocumentSnapshot documentSnapshot) {
        handleUsage(documentSnapshot);
    }
}
