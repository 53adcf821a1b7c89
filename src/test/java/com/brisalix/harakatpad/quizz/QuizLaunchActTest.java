/*
 * Starts QuizLaunchAct through its full Robolectric lifecycle and checks the text of the first
 * view in its content frame.
 */
package com.brisalix.harakatpad.quizz;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuizLaunchActTest {

    @Test
    public void showsItsScreen() {
        QuizLaunchAct act = Robolectric.buildActivity(QuizLaunchAct.class).setup().get();
        // android.R.id.content is the frame that setContentView fills, so its child 0 is the
        // activity's root view, which the test reads as a TextView.
        ViewGroup content = act.findViewById(android.R.id.content);
        assertEquals("Quiz", ((TextView) content.getChildAt(0)).getText().toString());
    }
}
