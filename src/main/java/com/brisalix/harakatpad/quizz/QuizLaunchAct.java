/*
 * Screen that only inflates the quiz launch layout; it holds no other logic.
 */
package com.brisalix.harakatpad.quizz;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.brisalix.harakatpad.R;

public class QuizLaunchAct extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_quiz_launch);
    }
}
