/*
 * Shows quiz questions as rows with four answer options plus a not-answered option, and records
 * the chosen option's tag in each Quiz's source field. The adapter keeps answeredQuizzes, the
 * questions whose source has moved off "NA", and reports each change to that list and each answer
 * change to an OnQuizAnswerListener. Binding restores a stored answer by looking its tag up in the
 * radio group, with the change listener detached so that restoring does not count as a new answer.
 */
package com.brisalix.harakatpad.quizz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisalix.harakatpad.R;

import java.util.ArrayList;

import app.dialog.AppDialogHelper;
import app.dialog.FirebaseManager;

public class QuizQuestionAdapter extends RecyclerView.Adapter<QuizQuestionAdapter.QuizQuestionHolder> {

    /**
     * quizzes is the caller's list and is read on each bind; answeredQuizzes grows and shrinks as
     * answers are picked through onAnswerChecked.
     */
    public ArrayList<Quiz> quizzes, answeredQuizzes;
    private AppDialogHelper utils;
    private Context context;
    private FirebaseManager prefs;
    private OnQuizAnswerListener listener;

    public QuizQuestionAdapter(Context context, ArrayList<Quiz> quizzes, ArrayList<Quiz> answeredQuizzes, OnQuizAnswerListener listener) {
        this.context = context;
        this.quizzes = quizzes;
        // A null list is replaced by an empty one, so later add and remove calls need no null
        // check.
        this.answeredQuizzes = (answeredQuizzes == null) ? new ArrayList<>() : answeredQuizzes;
        this.listener = listener;
        init();
    }

    /**
     * Decides from the old and new tag whether the question enters or leaves answeredQuizzes. For
     * example, with source "NA", picking an option tagged "B" adds the quiz; switching to "C"
     * changes source but leaves the list alone; picking an option tagged "NA" removes it.
     */
    private void onAnswerChecked(QuizQuestionHolder holder, int position, RadioGroup group, int checkedId) {
        String answerTag = "", action = "";
        Quiz quiz;
        RadioButton[] optionButtons = {
                holder.radioOptionA,
                holder.radioOptionB,
                holder.radioOptionC,
                holder.radioOptionD,
                holder.radioNotAnswered
        };
        quiz = quizzes.get(position);
        answerTag = quiz.source;

        // An empty source counts as unanswered, so the first choice on a fresh question takes the
        // add path.
        if (answerTag.isEmpty()) {
            quiz.source = "NA";
        }

        // If checkedId matches none of the five buttons, answerTag keeps the source read above and
        // action stays empty, so the list is not touched.
        for (RadioButton option : optionButtons) {
            if (option.getId() == checkedId) {
                answerTag = option.getTag().toString();
                if (quiz.source.equals("NA") && !answerTag.equals("NA")) {
                    action = "add";
                } else if (!quiz.source.equals("NA") && answerTag.equals("NA")) {
                    action = "remove";
                }
            }
        }
        quiz.source = answerTag;

        if (action.equals("add")) {
            answeredQuizzes.add(quiz);
            listener.onAnsweredListChanged(answeredQuizzes);
        } else if (action.equals("remove")) {
            try {
                answeredQuizzes.remove(quiz);
            } catch (Exception e) {
            }
            listener.onAnsweredListChanged(answeredQuizzes);
        }
        // The same Quiz object is written back, and onQuizUpdated fires on every checked change,
        // whether or not the answered list changed.
        quizzes.set(position, quiz);
        listener.onQuizUpdated();
        utils.logDebug(quiz.source + "  \n" + answeredQuizzes.size() + " Answered");
    }

    private void init() {
        setHasStableIds(true);
        utils = new AppDialogHelper(context);
        prefs = new FirebaseManager(context);
    }

    @Override
    public QuizQuestionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new QuizQuestionHolder(LayoutInflater.from(context)
                .inflate(R.layout.row_qz_pk_play, parent, false)
        );
    }

    @Override
    public int getItemCount() {
        return quizzes.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder and the radio state it carries are not
        // reused for a different question.
        return position;
    }

    @Override
    public void onBindViewHolder(QuizQuestionHolder holder, int position) {
        // The holder's current adapter position replaces the passed one and is also the index
        // captured for the change listener below.
        position = holder.getAdapterPosition();
        Quiz quiz = quizzes.get(position);
        holder.questionText.setText(quiz.quest);
        holder.radioOptionA.setText("  " + quiz.ansA);
        holder.radioOptionB.setText(" " + quiz.ansB);
        holder.radioOptionC.setText(" " + quiz.ansC);
        holder.radioOptionD.setText(" " + quiz.ansD);

        // Detached before the check below; otherwise restoring a stored answer would run
        // onAnswerChecked as if the user had picked it.
        holder.answerGroup.setOnCheckedChangeListener(null);
        // Each option carries its answer letter as tag, so the stored answer finds its button.
        View storedAnswer = holder.answerGroup.findViewWithTag(quiz.source);
        // When source matches no tag, for example an empty source, nothing is checked here.
        if (storedAnswer != null) {
            holder.answerGroup.check(storedAnswer.getId());
        }

        int adapterPosition = position;
        holder.answerGroup.setOnCheckedChangeListener((group, checkedId) -> onAnswerChecked(holder,
                adapterPosition,
                group,
                checkedId));
    }

    public interface OnQuizAnswerListener {

        void onAnsweredListChanged(ArrayList<Quiz> quizzes);

        void onQuizUpdated();
    }

    static class QuizQuestionHolder extends RecyclerView.ViewHolder {
        // view reference
        private TextView questionText;
        private RadioGroup answerGroup;
        private RadioButton radioOptionA, radioOptionB, radioOptionC, radioOptionD, radioNotAnswered;

        QuizQuestionHolder(View itemView) {
            super(itemView);
            RelativeLayout rootLayout = itemView.findViewById(R.id.rlMain);
            answerGroup = itemView.findViewById(R.id.rdgAns);

            questionText = itemView.findViewById(R.id.tvEn);
            radioNotAnswered = itemView.findViewById(R.id.radioNA);
            radioOptionA = itemView.findViewById(R.id.radioA);
            radioOptionB = itemView.findViewById(R.id.radioB);
            radioOptionC = itemView.findViewById(R.id.radioC);
            radioOptionD = itemView.findViewById(R.id.radioD);
        }
    }
}
