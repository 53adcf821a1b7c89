/*
 * Runs one timed play of a quiz pack passed in the intent: it lists the questions, counts down the
 * pack's duration, scores the answers and writes a QuizPlayer record to Firestore. onCreate checks
 * sign-in and the connectivity flag before initMe loads the pack, wires the adapter and calls
 * showStartDialog. A QuizTime record kept in preferences ties runs together. startQuiz writes it
 * when the player agrees to the conditions, showStartDialog reads it to resume the countdown or to
 * refuse a replay, and onSubmitSuccess stamps its submission time. Whichever path builds the
 * countdown, it feeds remainingSeconds, which is copied into finishedTime at submission and drives
 * the time bonus in submitAnswers.
 */
package com.brisalix.harakatpad.quizz;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.messaging.FirebaseMessaging;
import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.user.UserQ;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import base.BaseActivity;

import app.dialog.AppDialogHelper;
import app.dialog.FirebaseManager;

import com.google.android.gms.tasks.Task;

import app.messaging.NotificationHelper;
import app.prefs.DateUtils;
import app.prefs.PreferenceStore;

public class QuizPackPlayAct extends BaseActivity {
    /**
     * Shared id for the running-quiz notification: startQuiz posts it and onSubmitSuccess cancels
     * it with the same value.
     */
    public static int requestCode = 2546;
    /**
     * Cancelled in onPause, onStop and onDestroy but left non-null, which is what makes onResume
     * rebuild it through showStartDialog.
     */
    CountDownTimer countDownTimer;
    //shared pref
    private PreferenceStore prefs;

    //common Objects for quiz
    private FirebaseManager session;
    private AppDialogHelper notifier;
    private DateUtils timeHelper;
    private NotificationHelper alarmScheduler;

    //game Specific
    private QuizPack quizPack;
    private FloatingActionButton doneFab;
    UserQ currentUser;
    private QuizTime quizTime;

    /**
     * Holds every question of the pack; answeredQuizzes is replaced by the adapter's own list
     * through onAnsweredListChanged, so its size is the answered count used by the submit checks
     * and scoring.
     */
    private ArrayList<Quiz> quizzes;
    private ArrayList<Quiz> answeredQuizzes;
    private QuizQuestionAdapter adapter;

    //views
    TextView triviaQuizText, timeViewText, tvStatus;
    private RecyclerView rvMain;
    /**
     * Seconds left on the countdown; each tick sets it to the shown value and then decrements it,
     * so between ticks it is one below the display.
     */
    long remainingSeconds = 20;
    /**
     * finishedTime is remainingSeconds captured when submission begins; finishedTimeMi is the
     * wall-clock millis at that moment, saved as the player's end time.
     */
    long finishedTime = 0;
    long finishedTimeMi = 0;
    private Context context = this;
    /**
     * Set only when checkSubmission returns a result, so after an error every change to the
     * answers retries the check.
     */
    boolean alreadySubmittedChecked = false;
    /**
     * Set once time runs out; it makes the confirmation dialog's negative button close the screen
     * instead of just dismissing.
     */
    private boolean timeFinished = false;

    /**
     * Asks the server whether this user already submitted the pack; a yes shows a non-cancellable
     * dialog whose only button closes the activity.
     */
    private void checkIfSubmitted() {
        session.checkSubmission(notifier.getBooleanFlag(), quizPack.id, new FirebaseManager.SubmissionCallback() {
            @Override
            public void onResult(boolean alreadySubmitted, String message) {
                alreadySubmittedChecked = true;
                notifier.logDebug("checkIfQuizSubmitted: " + message);
                if (alreadySubmitted) {
                    // runOnUiThread puts the dialog on the main thread, whichever thread delivers
                    // the callback.
                    runOnUiThread(this::showAlreadySubmittedDialog);
                }
            }

            private void showAlreadySubmittedDialog() {
                new AlertDialog.Builder(context).setTitle("You have submitted !!").setMessage("You have submitted the game already, so you can not play again..").setPositiveButton("Okay,Close", this::closeScreen).setCancelable(false).create().show();
            }

            private void closeScreen(DialogInterface dialogInterface, int i) {
                finish();
            }

            @Override
            public void onError(String error) {
                notifier.logDebug("checkIfQuizSubmitted: " + error);
            }
        });
    }

    /**
     * Adds seconds to a yyyyMMddHHmmss value by parsing it into a Calendar and formatting it back,
     * so carries roll over into minutes, hours and days: a value ending in 235950 plus 20 seconds
     * comes back ending in 000010 on the next day. If parsing fails, the Calendar keeps the
     * current time. The seconds are cast to int before they are added.
     */
    public long addSecondsToTimestamp(long timestamp, long secondsToAdd) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", java.util.Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();

        try {
            Date date = sdf.parse(Long.toString(timestamp));
            if (date != null) {
                calendar.setTime(date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Add the seconds
        calendar.add(Calendar.SECOND, (int) secondsToAdd);

        // Format and return updated timestamp as long
        SimpleDateFormat updatedSdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CANADA);
        // Formatting back into the same digit layout keeps results ordered like the input, so
        // later checks can compare these longs as plain numbers.
        return Long.parseLong(updatedSdf.format(new Date(calendar.getTimeInMillis())));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only a signed-in user with the flag clear reaches initMe and returns; every other path
        // shows a message and falls through to finish.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_q_pack_play);
        session = new FirebaseManager(this);
        prefs = session.prefs;
        notifier = new AppDialogHelper(this);
        timeHelper = new DateUtils();
        alarmScheduler = new NotificationHelper(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        if (!session.signedIn) {
            notifier.showLongMessage("You are not signed in!!");
        } else {
            // the flag is set when there is no network connection
            if (notifier.getBooleanFlag()) {
                notifier.showLongMessage("No Net Connection Found !!");
            } else {
                initMe();
                return;

            }
        }
        finish();
    }


    /**
     * Seconds left of the pack's duration, measured in whole elapsed seconds from the stored epoch
     * start. With a duration of 300 and 125.7 s elapsed, diff is 125 and 175 is returned. A start
     * of 0 gives 0.
     */
    private long computeRemaining(long startMillis) {
        //convert current time millis to game start millis and then find the diff and subtract from duration
        if (startMillis > 0) {
            long diff = (System.currentTimeMillis() - startMillis) / 1000;
            return quizPack.duration - diff;
        }
        return 0;
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Formats seconds as m:ss, padding only the seconds: 125 gives 2:05 and 59 gives 0:59. Minutes
     * are not capped, so 3600 gives 60:00.
     */
    private String formatTime(long remS) {
        StringBuilder timeText = new StringBuilder();
        long mints = remS / 60;
        long secs = remS - (mints * 60);
        timeText.append(mints).append(":");

        if (secs < 10) {
            timeText.append("0");
        }
        timeText.append(secs);
        return timeText.toString();
    }

    @Override
    protected void onPause() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onStop();
    }

    @Override
    protected void onResume() {
        // The timer is null until startQuiz or the resume branch creates it, so on first launch
        // only initMe shows the start dialog. After a pause, the cancelled timer is rebuilt from
        // the stored start time.
        super.onResume();
        if (notifier.getBooleanFlag()) {
            notifier.showLongMessage("Please connect to internet !!");
        }

        if (!session.signedIn) {
            notifier.showLongMessage("Please Login to submit !!");
        }


        if (countDownTimer != null) {
            showStartDialog();
        }
    }

    /**
     * Chooses what the screen does from the stored QuizTime. If there is no record, or it belongs
     * to another pack, the player sees the conditions dialog. A record for this pack refuses play
     * when the pack isn't live, was submitted or has passed its end, and otherwise resumes the
     * countdown from the saved start. If the record matches but none of those cases holds, nothing
     * is shown.
     */
    private void showStartDialog() {
        quizTime = QuizTime.convertJsonToQuizTime(prefs.getQuizTime());
        AlertDialog.Builder builder;
        if (quizTime != null && quizTime.qid.equals(quizPack.id)) {
            // The live check applies only to a run already recorded; the conditions path does not
            // test status.
            if (!quizPack.status.equals("live")) {
                notifier.showLongMessage("Quiz Competition is Not Live");
                finish();
                return;
            }
            if (quizTime.submitted != 0) {
                String submitTime = timeHelper.formatTime(context, quizTime.submitted);
                builder = new AlertDialog.Builder(context).setTitle("You Already Submitted it !!").setCancelable(false).setMessage("You Already Submitted it at " + submitTime + ". Could not play again").setPositiveButton("Okay", this::closeOnOk);

                if (notifier.debugMode) {
                    builder.setNegativeButton("DBG:Restart/Reset", this::resetAndClose);
                }
                builder.create().show();
                return;
            }
            // start and end are yyyyMMddHHmmss longs, whose digits run from year down to second,
            // so numeric order matches time order.
            if (quizTime.end < timeHelper.currentUtcTimestampLong()) {
                String endTime = timeHelper.formatTime(context, quizTime.end);
                builder = new AlertDialog.Builder(context).setTitle("Time is Finished to Submit it").setCancelable(false).setMessage("your allowed time to submit the answers has been finished at " + endTime + ". Best of luck next time").setPositiveButton("Okay", this::closeOnDismiss);
                if (notifier.debugMode) {
                    builder.setNegativeButton("DBG:Restart/Reset", this::resetAndCloseExpired);
                }

                builder.create().show();
                return;
            }
            if (quizTime.end > timeHelper.currentUtcTimestampLong() && quizTime.start < timeHelper.currentUtcTimestampLong()) {
                // Drops the old timer so that only one countdown updates the view.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                // The label shows the stored start, passed through convertTimezoneValueLong, plus
                // the duration; the countdown itself is computed from startMillis instead.
                long calculatedTime = addSecondsToTimestamp(timeHelper.convertTimezoneValueLong(null, null, quizTime.start), quizPack.duration);
                String timeText = "Until:" + timeHelper.formatTime(context, calculatedTime);
                triviaQuizText.setText(timeText);
                remainingSeconds = computeRemaining(quizTime.startMillis);
                countDownTimer = new CountDownTimer(remainingSeconds * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Rounds up to whole seconds: 59,400 ms left gives (59400 + 999) / 1000 =
                        // 60, shown as 1:00 together with the last-minute message.
                        remainingSeconds = (millisUntilFinished + 999) / 1000;
                        String timeText = formatTime(remainingSeconds);
                        timeViewText.setText(timeText);
                        if (remainingSeconds == 60) {
                            notifier.showShortMessage("Last Minute to Submit...");
                        }
                        if (remainingSeconds == 120) {
                            notifier.showShortMessage("Remains 2 Minutes to Submit...");
                        }
                        if (remainingSeconds == 180) {
                            notifier.showShortMessage("Remains 3 Minutes to Submit...");
                        }
                        remainingSeconds--;
                    }

                    @Override
                    public void onFinish() {
                        onTimeFinished();
                    }
                }.start();
            }
            return;
        } else {
            String conditions = "1. The allowed time to submit the answers is " + quizPack.duration + " Seconds.\n\n2. Keep your Internet Connection ON." + "\n\n" +
                    "3. Never close this page until you submit the Answers.\n\n" +
                    "4. You should have answered at least one question before submission.\n\n";

            builder = new AlertDialog.Builder(context).setTitle("Conditions..").setMessage(conditions).setCancelable(false).setPositiveButton("Agree", this::startQuiz).setNegativeButton("No", this::cancelQuiz);

            if (notifier.debugMode) {
                builder.setNeutralButton("DBG:Restart", this::resetQuizDebug);
            }
        }

        builder.create().show();

    }

    /**
     * Starts a background user fetch when the cached user is missing or belongs to another uid,
     * then carries on without waiting; onSubmitConfirmed covers the case where the fetch hasn't
     * finished. Leaves the screen when the intent carries no pack or the pack reports zero
     * questions.
     */
    private void initMe() {
        currentUser = UserQ.ConvertJsonStringToUser(prefs.getUserJson());
        if (currentUser == null || !currentUser.user.equals(session.userUid)) {
            session.usersQRef.document(session.userUid).get().addOnSuccessListener(this::handleUserSnapshot)
                    .addOnFailureListener(this::handleUserError);
        }

        doneFab = findViewById(R.id.fabFinish);
        triviaQuizText = findViewById(R.id.triviaQuizText);
        timeViewText = findViewById(R.id.timeText);
        TextView coinText = findViewById(R.id.coinText);
        tvStatus = findViewById(R.id.tvStatus);
        quizzes = new ArrayList<>();
        answeredQuizzes = new ArrayList<>();
        // getQuests decodes the pack's question JSON; when the extra is absent, quizzes stays the
        // empty list created above.
        if (getIntent().getSerializableExtra("quizPack") != null) {
            quizPack = (QuizPack) getIntent().getSerializableExtra("quizPack");
            if (quizPack != null) {
                quizzes = quizPack.getQuests();
            }
        }
        QuizPack pack = quizPack;

        QuizPack pack1 = pack;
        if (pack1 == null) {
            notifier.showShortMessage("Quiz Game Null Error !!");
            finish();
            return;
        }
        // The check uses the pack's counts field, not the size of the decoded list.
        if (pack1.counts == 0) {
            notifier.showShortMessage("No Questions Found...");
            finish();
            return;
        }
        rvMain = findViewById(R.id.rvMainCloud);
        rvMain.setLayoutManager(new LinearLayoutManager(context));
        // The adapter gets both lists and reports changes through the listener built in
        // createQuizListener.
        adapter = new QuizQuestionAdapter(context, quizzes, answeredQuizzes, createQuizListener());
        rvMain.setAdapter(adapter);
        doneFab.setOnClickListener(this::showOptions);
        // checkIfSubmitted is asynchronous, so its refusal dialog can appear on top of the start
        // dialog shown next.
        checkIfSubmitted();
        showStartDialog();
    }

    /**
     * Caches the fetched user in preferences as JSON, so a later launch skips the fetch while the
     * uid still matches.
     */
    private void handleUserSnapshot(DocumentSnapshot documentSnapshot) {
        if (documentSnapshot != null && documentSnapshot.exists()) {
            currentUser = documentSnapshot.toObject(UserQ.class);
            if (currentUser != null) {
                prefs.setUserJson(currentUser.toJsonString());
            }
        } else {
            notifier.showShortMessage("Can't get userQ info");
        }
    }

    private void handleUserError(Exception error) {
        notifier.showLongMessage("Can't get userQ info \n" + error.getLocalizedMessage());
    }

    /**
     * Submitting needs at least three answers and the flag clear. finishedTime and finishedTimeMi
     * are captured here, before the confirmation, so time spent in the confirm dialog is not
     * counted against the player even though the countdown keeps running.
     */
    private void showOptions(View view) {
        notifier.animateView(doneFab, R.anim.rotate_scale);
        new AlertDialog.Builder(context).setTitle("Options:-").setPositiveButton("Submit Answers", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (answeredQuizzes.isEmpty() || answeredQuizzes.size() < 3) {
                    notifier.showInfoDialog("Please answer at least 3 Questions..");
                } else {
                    //check connection
                    if (notifier.getBooleanFlag()) {
                        notifier.showInfoDialog("No Internet, Connect and try again");
                    } else {
                        finishedTimeMi = System.currentTimeMillis();
                        finishedTime = remainingSeconds;
                        confirmSubmission();
                    }
                }
            }
        }).setNegativeButton("Cancel", null).create().show();
    }


    private void closeOnOk(DialogInterface dialogInterface, int i) {
        finish();
    }

    /**
     * The debug buttons, added only when debugMode is set, overwrite the stored QuizTime so the
     * pack can be started again from the conditions dialog.
     */
    private void resetAndClose(DialogInterface dialogInterface, int i) {
        prefs.setQuizTime("");
        finish();
    }

    private void closeOnDismiss(DialogInterface dialogInterface, int i) {
        finish();
    }

    private void resetAndCloseExpired(DialogInterface dialogInterface, int i) {
        prefs.setQuizTime("");
        finish();
    }

    /**
     * Runs when the player agrees to the conditions. A new QuizTime holding both the timestamp
     * start and the epoch startMillis is saved before the countdown starts, which lets
     * showStartDialog resume or refuse the run later. An existing record for this pack with a
     * nonzero startMillis is kept unchanged. The countdown here always starts from the full
     * duration.
     */
    private void startQuiz(DialogInterface dialogInterface, int i) {
        long endTime = addSecondsToTimestamp(timeHelper.currentUtcTimestampLong(), quizPack.duration);
        if (quizTime == null || !quizTime.qid.equals(quizPack.id) || quizTime.startMillis == 0) {
            quizTime = new QuizTime();
            quizTime.qid = quizPack.id;
            quizTime.start = timeHelper.currentUtcTimestampLong();
            quizTime.startMillis = System.currentTimeMillis();
            quizTime.end = endTime;
            prefs.setQuizTime(QuizTime.convertQuizToJsonString(quizTime));
            notifier.logDebug(prefs.getQuizTime());
        }

        // The end label and the notification text both come from endTime after
        // convertTimezoneValueLong.
        long timeFinishedMi = timeHelper.convertTimezoneValueLong(null, null, endTime);
        String finishedTime = timeHelper.formatTime(context, timeFinishedMi);
        String timeText = "Until: " + finishedTime;
        triviaQuizText.setText(timeText);
        // Posts the running-quiz notification under requestCode; onSubmitSuccess removes it.
        alarmScheduler.showQuizNotification(quizPack, finishedTime, requestCode);

        remainingSeconds = quizPack.duration;
        long timeMilli = System.currentTimeMillis();
        countDownTimer = new CountDownTimer(quizPack.duration * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainingSeconds = (millisUntilFinished + 999) / 1000;
                String timeText = formatTime(remainingSeconds);
                timeViewText.setText(timeText);
                if (remainingSeconds == 60) {
                    notifier.showShortMessage("Last Minute to Submit...");
                }
                if (remainingSeconds == 120) {
                    notifier.showShortMessage("Remains 2 Minutes to Submit...");
                }
                if (remainingSeconds == 180) {
                    notifier.showShortMessage("Remains 3 Minutes to Submit...");
                }
                remainingSeconds--;
            }

            @Override
            public void onFinish() {
                onTimeFinished();
            }
        }.start();
    }

    private void cancelQuiz(DialogInterface dialogInterface, int i) {
        notifier.showShortMessage("Cancelled");
        finish();
    }

    private void resetQuizDebug(DialogInterface dialogInterface, int i) {
        prefs.setQuizTime("");
        finish();
    }


    private QuizQuestionAdapter.OnQuizAnswerListener createQuizListener() {
        return new QuizQuestionAdapter.OnQuizAnswerListener() {
            @Override
            public void onAnsweredListChanged(ArrayList<Quiz> answeredQuizzes) {
                // Adopts the adapter's list reference rather than copying it.
                QuizPackPlayAct.this.answeredQuizzes = answeredQuizzes;
                if (QuizPackPlayAct.this.answeredQuizzes != null && quizzes != null) {
                    // For example, 4 answers out of 10 questions shows Answered : 4/10.
                    String statusText = "Answered : " + answeredQuizzes.size() + "/" + quizzes.size();
                    tvStatus.setText(statusText);
                }
                if (!QuizPackPlayAct.this.alreadySubmittedChecked) {
                    checkIfSubmitted();
                }
                if (notifier.getBooleanFlag()) {
                    notifier.showInfoDialog("No Internet Connection..!!");
                }
            }

            @Override
            public void onQuizUpdated() {
                // Serializes the adapter's current question list back into quizPack.quests.
                quizzes = adapter.quizzes;
                quizPack.quests = Quiz.convertArrayToJsonString(quizzes);
            }
        };
    }


    /**
     * Called from either countdown's onFinish. The dialog can't be cancelled, so the player must
     * either submit or cancel the game.
     */
    private void onTimeFinished() {
        timeFinished = true;
        triviaQuizText.setText(getString(R.string.timeup));
        new AlertDialog.Builder(context).setTitle("Time Finished..!!").setCancelable(false).setPositiveButton("Submit Now", this::submitAfterTimeUp).setNegativeButton("Cancel Game", this::cancelGame).create().show();
    }

    /**
     * After time is up, a single answer is enough to submit, unlike the three that showOptions
     * requires; with no answers the game ends without any write.
     */
    private void submitAfterTimeUp(DialogInterface dialogInterface, int i) {
        if (answeredQuizzes.isEmpty()) {
            notifier.showLongMessage("Nothing Answered !! \nGame Cancelled");
            finish();
            return;
        }
        finishedTimeMi = System.currentTimeMillis();
        finishedTime = remainingSeconds;
        notifier.showShortMessage("Submitting... wait");
        confirmSubmission();
    }

    private void cancelGame(DialogInterface dialogInterface, int i) {
        notifier.showLongMessage("Game Cancelled");
        finish();
    }

    /**
     * Shared by both submit paths. The negative button ends the game when time has run out and
     * otherwise only closes the dialog.
     */
    private void confirmSubmission() {
        new AlertDialog.Builder(context).setTitle("Are You Sure:-").setMessage("You answered " + answeredQuizzes.size() + " questions.. ").setPositiveButton("Submit Answers", this::onSubmitConfirmed).setNegativeButton(timeFinished ? "Cancel Game" : "No, Continue", this::continueOrCancel).create().show();

    }

    /**
     * submitAnswers reads currentUser's name, token and dp. If the user is missing, this starts a
     * new fetch and asks the player to press submit again instead.
     */
    private void onSubmitConfirmed(DialogInterface dialogInterface, int i) {
        if (currentUser == null) {
            session.usersQRef.document(session.userUid).get().addOnSuccessListener(this::handleUserSnapshot)
                    .addOnFailureListener(this::handleUserError);
            notifier.showInfoDialog("User info not loaded yet, please try again");
            return;
        }
        submitAnswers();
    }

    private void continueOrCancel(DialogInterface dialogInterface, int i) {
        if (timeFinished) {
            finish();
        } else {
            dialogInterface.dismiss();
        }
    }

    /**
     * Scores every question, builds a readable summary and merges a QuizPlayer record into
     * Firestore.
     */
    private void submitAnswers() {
        try {
            // Stops the countdown first so that no tick and no onFinish dialog interrupts the
            // write; a failure to cancel is ignored.
            countDownTimer.cancel();
        } catch (Exception ignored) {
        }
        long correctCount = 0;
        long points = 0;
        StringBuilder des = new StringBuilder();
        des.append("Questions:-\n--------\n");
        int qno = 1;
        // base 5 points, +2x multiplier per correct answer, -multiplier per wrong answer
        points = 5;
        // Walks all questions, not only the answered ones. An empty source is rewritten to NA so
        // the saved questions mark it unanswered; such questions neither add nor subtract points.
        for (Quiz quiz : quizzes) {
            des.append(qno++).append(" ?. \n");
            des.append(quiz.quest).append("\n");
            if (TextUtils.isEmpty(quiz.source) || quiz.source.equals("NA")) {
                quiz.source = "NA";
                des.append("@ Not Answered, Correct: ").append(Quiz.GetCorrectAnswer(quiz)).append("\n\n");
            } else if (quiz.source.equals(quiz.answer)) {
                correctCount++;
                points += (quizPack.multiplier * 2);
                des.append("* Ans: ").append(Quiz.GetCorrectAnswer(quiz)).append(" -- ✔✔✔\n\n");
            } else {
                points -= quizPack.multiplier;
                des.append("* Answered: ").append(Quiz.GetSelectedAnswer(quiz)).append(" -- ❌❌\nCorrect Answer: ").append(Quiz.GetCorrectAnswer(quiz)).append("\n\n");
            }

        }


        des.append("-------------").append("\nCorrect Answered: ").append(correctCount).append("\n with in ").append(quizPack.duration - finishedTime).append(" Seconds.\n-----------\n\n");

        // The time bonus needs more than half the pack's count correct; for 10 questions that
        // means at least 6. Example: multiplier 2, 7 correct, 2 wrong, 1 unanswered and 40 seconds
        // left gives 5 + 28 - 4 + 40 = 69, with no 50-point bonus because one question is
        // unanswered.
        if (correctCount > (quizPack.counts / 2)) {
            points += finishedTime;
            des.append("Answered correct more than 50%, so got the seconds remains at the submission time..\n** Seconds Remains : ").append(finishedTime).append("\n\n");
        }

        // The 50-point bonus compares list sizes, so it relies on answeredQuizzes holding one
        // entry per question.
        if (quizzes.size() == answeredQuizzes.size()) {
            points += 50;
            des.append("Attempted All questions ,(Might be wrong, Still earned 50 points)\n\n");
        }

        QuizPlayer quizPlayer = new QuizPlayer();
        // Joining the pack id and the user uid gives each user one document per pack, so a second
        // write lands on the same document.
        quizPlayer.id = quizPack.id + "_" + session.userUid;
        quizPlayer.name = currentUser.name;
        quizPlayer.quests = Quiz.convertArrayToJsonString(quizzes);
        quizPlayer.fbToken = currentUser.token;
        quizPlayer.updated = timeHelper.currentUtcTimestampLong();
        quizPlayer.counts = answeredQuizzes.size();
        // Seconds used: a duration of 300 with finishedTime 40 gives 260.
        quizPlayer.duration = quizPack.duration - finishedTime;

        quizPlayer.points = points;
        // l1 holds the correct count and l2 the pack's question count.
        quizPlayer.l1 = correctCount;
        quizPlayer.l2 = quizPack.counts;
        quizPlayer.dp = currentUser.dp;
        quizPlayer.start = quizTime.startMillis;
        quizPlayer.end = finishedTimeMi;
        quizPlayer.dp = currentUser.dp;
        quizPlayer.status = "completed";
        quizPlayer.qpk_id = quizPack.id;
        quizPlayer.user = session.userUid;
        quizPlayer.des = des.toString();


        // Subscribes to quiz_updates only while the stored subscription pref isn't 1.
        // onTopicSubscribed sets it only on success, so a failed attempt is tried again on a later
        // submission.
        if (notifier.getBooleanValue() && prefs.getSubQuizNotif() != 1) {
            FirebaseMessaging.getInstance().subscribeToTopic("quiz_updates").addOnCompleteListener(this::onTopicSubscribed);
        }
        notifier.showProgress();
        // Merge keeps fields already on the document that this object doesn't carry. The progress
        // indicator shown above is dismissed on both outcomes.
        session.quizPlayersRef.document(quizPlayer.id).set(quizPlayer, SetOptions.merge()).addOnSuccessListener(v -> onSubmitSuccess(quizPlayer, v)).addOnFailureListener(this::onSubmitFailure);

    }

    private void onTopicSubscribed(Task task) {
        if (task.isSuccessful()) {
            prefs.markSubQuizNotif();
        }
    }

    private void onSubmitSuccess(QuizPlayer quizPlayer, Void unused) {
        notifier.dismissProgress();
        // mark the quiz as submitted and clear the running quiz notification
        if (quizTime != null) {
            // A nonzero submitted value in the stored QuizTime makes showStartDialog refuse a
            // replay on this device.
            quizTime.submitted = timeHelper.currentUtcTimestampLong();
            prefs.setQuizTime(QuizTime.convertQuizToJsonString(quizTime));
        }
        alarmScheduler.cancelNotification(requestCode);
        new AlertDialog.Builder(context).setTitle("Answers Submitted !! ").setCancelable(false).setMessage("Your score is " + quizPlayer.points + ". Once the result published you will get a Notification, also you can check in Quiz Menu. \nAll the best and see you on next game. ").setPositiveButton("Okay", this::closeAfterSubmit).create().show();
    }

    private void closeAfterSubmit(DialogInterface dialogInterface, int i) {
        finish();
    }

    private void onSubmitFailure(Exception e) {
        // The screen stays open, and the countdown cancelled in submitAnswers is not restarted, so
        // a retry through the finish button reuses the frozen remainingSeconds.
        notifier.dismissProgress();
        notifier.showInfoDialog("Could not Submit !!\n\n" + e.getLocalizedMessage());
    }
}
