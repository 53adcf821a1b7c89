/*
 * Drives QuizPackPlayAct as a signed-in Firebase user, starting it with a four-question pack
 * passed as an intent extra and answering its dialogs by clicking buttons on the latest
 * AlertDialog. setUp signs in, then writes the profile JSON, the quiz notification setting and an
 * empty quiz-time record to PreferenceStore, so every test begins from the same stored state. Each
 * click is followed by idling the main looper, so dialogs and Firebase callbacks have run before
 * the next check. Outcomes are read from the activity's views, the notification manager and the
 * Firestore document quiz_plays/<pack>_<uid>.
 */
package com.brisalix.harakatpad.quizz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.user.UserQ;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import app.prefs.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class QuizPackPlayActTest {
    private Application app;
    private PreferenceStore prefs;
    private String uid;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Robolectric does not start manifest providers, so Firebase's init provider is set up by
        // hand before FirebaseAuth.getInstance() is first used.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.brisalix.harakatpad.firebaseinitprovider");
        FirebaseAuth.getInstance().signInWithEmailAndPassword("quizzer@mail.example", "secret");
        // Sign-in finishes through a task callback; idling the main looper lets it run, so
        // getCurrentUser on the next line is expected to be non-null.
        idle();
        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        prefs = new PreferenceStore(app);
        prefs.setSubQuizNotifOn();
        // An empty quiz time records no submitted pack; anAlreadySubmittedQuizCannotBePlayedAgain
        // replaces it with a record for its own pack.
        prefs.setQuizTime("");
        UserQ user = new UserQ();
        // The profile's user field matches the signed-in uid, and
        // submittingBeforeTheProfileIsKnownKeepsTheAnswers clears this JSON to test the
        // missing-profile path.
        user.user = uid;
        user.name = "Quizzer";
        prefs.setUserJson(user.toJsonString());
    }

    private static void idle() {
        // Runs every task queued on the main looper, so posted dialogs and Firebase listeners have
        // run before the caller looks.
        ShadowLooper.idleMainLooper();
    }

    private static AlertDialog dialog() {
        // ShadowAlertDialog keeps the most recently created dialog, so each call sees whatever
        // dialog the last step opened.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static void press(int button) {
        // Idling after the click lets any dialog the click opens appear before the next dialog()
        // call reads it.
        dialog().getButton(button).performClick();
        idle();
    }

    /** Four questions whose right answers are A, B, C and D. */
    private QuizPackPlayAct start(String packId, long duration) {
        // Builds a JSON array of four question objects; the comma is added only once the builder
        // holds more than the opening bracket, so the first object has none. For "B" the object
        // has quest "QB" and answer "B".
        StringBuilder quests = new StringBuilder("[");
        for (String answer : new String[]{"A", "B", "C", "D"}) {
            quests.append(quests.length() > 1 ? "," : "").append("{\"quest\":\"Q").append(answer)
                    .append("\",\"ansA\":\"a\",\"ansB\":\"b\",\"ansC\":\"c\",\"ansD\":\"d\",\"answer\":\"").append(answer).append("\"}");
        }
        QuizPack pack = new QuizPack();
        pack.id = packId;
        pack.status = "live";
        pack.duration = duration;
        // counts matches the four questions built above.
        pack.counts = 4;
        pack.quests = quests.append("]").toString();
        Intent intent = new Intent(app, QuizPackPlayAct.class).putExtra("quizPack", pack);
        // setup() runs create, start and resume; the tests then expect a dialog to be showing
        // straight away.
        QuizPackPlayAct act = Robolectric.buildActivity(QuizPackPlayAct.class, intent).setup().get();
        idle();
        return act;
    }

    private static void answer(RecyclerView list, int row, int radio) {
        // RecyclerView creates no rows until measured and laid out; the 1000 by 5000 layout gives
        // the requested row a view holder to click.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(radio).performClick();
    }

    private DocumentSnapshot play(String packId) {
        // A one-element array lets the lambda store the snapshot, since lambdas capture only
        // effectively final locals; it stays null if the read has not succeeded by the time idling
        // ends.
        DocumentSnapshot[] doc = new DocumentSnapshot[1];
        FirebaseFirestore.getInstance().document("quiz_plays/" + packId + "_" + uid).get().addOnSuccessListener(d -> doc[0] = d);
        idle();
        return doc[0];
    }

    @Test
    public void answersAreCountedAndTheSubmittedScoreFollowsTheRule() {
        // A 600-second pack, so the seconds left in the score are 600 minus the recorded duration.
        QuizPackPlayAct act = start("pk9", 600);
        assertEquals("Conditions..", shadowOf(dialog()).getTitle().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Accepting the conditions is expected to post the notification under
        // QuizPackPlayAct.requestCode.
        assertNotNull(shadowOf(notifications).getNotification(QuizPackPlayAct.requestCode));

        RecyclerView list = act.findViewById(R.id.rvMainCloud);
        answer(list, 0, R.id.radioA);
        answer(list, 1, R.id.radioB);
        // With two of four answered, confirming the finish is refused with the at-least-three
        // message.
        act.findViewById(R.id.fabFinish).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Please answer at least 3 Questions..", shadowOf(dialog()).getMessage().toString());

        answer(list, 2, R.id.radioC);
        // Row 3's right answer is D, so choosing A makes it the play's one wrong answer, with rows
        // 0 to 2 right.
        answer(list, 3, R.id.radioA);
        assertEquals("Answered : 4/4", ((TextView) act.findViewById(R.id.tvStatus)).getText().toString());
        act.findViewById(R.id.fabFinish).performClick();
        // Two positive presses: the finish confirmation and then the dialog it opens, after which
        // the play is expected in Firestore.
        press(DialogInterface.BUTTON_POSITIVE);
        press(DialogInterface.BUTTON_POSITIVE);

        DocumentSnapshot play = play("pk9");
        // 5 + 3 right x 10 - 1 wrong x 5, the seconds left (over half right) and 50 for answering all.
        long secondsLeft = 600 - play.getLong("duration");
        // The fixed part of the rule sums to 5 + 30 - 5 + 50 = 80, with the seconds left added on
        // top.
        assertEquals(80 + secondsLeft, (long) play.getLong("points"));
        // l1 is expected to equal the three right answers.
        assertEquals(3L, (long) play.getLong("l1"));
        // Submitting removes the notification posted when the quiz began.
        assertNull(shadowOf(notifications).getNotification(QuizPackPlayAct.requestCode));
    }

    @Test
    public void submittingBeforeTheProfileIsKnownKeepsTheAnswers() {
        // With the profile JSON emptied, submitting must be refused while the answers stay on
        // screen.
        prefs.setUserJson("");
        QuizPackPlayAct act = start("pk12", 600);
        press(DialogInterface.BUTTON_POSITIVE);
        RecyclerView list = act.findViewById(R.id.rvMainCloud);
        answer(list, 0, R.id.radioA);
        answer(list, 1, R.id.radioB);
        answer(list, 2, R.id.radioC);
        act.findViewById(R.id.fabFinish).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        press(DialogInterface.BUTTON_POSITIVE);

        assertEquals("User info not loaded yet, please try again", shadowOf(dialog()).getMessage().toString());
        // The refusal leaves the activity open with the three answers still counted.
        assertFalse(act.isFinishing());
        assertEquals("Answered : 3/4", ((TextView) act.findViewById(R.id.tvStatus)).getText().toString());
    }

    @Test
    public void timeUpOffersSubmitOrCancelAndCancelCloses() {
        QuizPackPlayAct act = start("pk10", 60);
        press(DialogInterface.BUTTON_POSITIVE);
        // Advancing the main looper's clock 61 seconds passes the 60-second limit, which brings up
        // the time-up dialog.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));

        assertEquals("Time Finished..!!", shadowOf(dialog()).getTitle().toString());
        // The negative button is cancel, which closes the activity.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(act.isFinishing());
    }

    @Test
    public void anAlreadySubmittedQuizCannotBePlayedAgain() {
        QuizTime time = new QuizTime();
        time.qid = "pk11";
        // A submitted value on the same qid as the pack started below is what marks it as already
        // played.
        time.submitted = 20240101100000L;
        prefs.setQuizTime(QuizTime.convertQuizToJsonString(time));
        QuizPackPlayAct act = start("pk11", 600);

        assertEquals("You Already Submitted it !!", shadowOf(dialog()).getTitle().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        // Acknowledging the already-submitted dialog closes the activity.
        assertTrue(act.isFinishing());
    }
}
