/*
 * Opens the common-problems screen, picks a question from its list and follows it to the detail
 * screen, where the title, heading and WebView content are checked.
 */
package com.calsalio.skindetection.ui.activity;

import static com.calsalio.skindetection.Screens.follow;
import static com.calsalio.skindetection.Screens.row;
import static com.calsalio.skindetection.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.calsalio.skindetection.R;
import com.calsalio.skindetection.Screens;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.MainLooper;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(CloudTestRunner.class)
public class CommonProblemActivityTest {

    /** The questions are listed; one opens under the page's title with its own title line and its answer. */
    @Test
    public void showsTheQuestionsAndAnAnswer() {
        CommonProblemActivity faq = Screens.start(CommonProblemActivity.class);
        // The list is awaited at 1 + 3 + 1 positions, the header and the end counted in, so
        // position 2 is the second question.
        View question = row(faq.findViewById(R.id.problem_list), 1 + 3 + 1, 2);
        assertEquals("Why is my device offline?", text(question, R.id.item_title));
        question.performClick();
        CommonProblemDetailActivity answer = follow(faq, CommonProblemDetailActivity.class);
        // The detail's title is filled in after a load, so the test waits for it before reading
        // the other views.
        MainLooper.await(() -> text(answer, R.id.tv_problem_title).equals("Why is my device offline?"));
        assertEquals(answer.getString(R.string.common_problem), text(answer, R.id.tv_title));
        WebView page = answer.findViewById(R.id.webView);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("the router it joined"));
    }
}
