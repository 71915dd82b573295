/*
 * Checks the points screen after a daily sign-in made through IntegralApi, and checks the five-day
 * score strip on its own. The first test signs in twice, expecting the second attempt to fail with
 * PointEndpoints.SIGNED_IN. It then builds MyIntegralActivity, reads its record list, total and
 * strip, and follows the description and mall links.
 */
package com.calsalio.skindetection.ui.activity.integral;

import static com.calsalio.skindetection.Screens.follow;
import static com.calsalio.skindetection.Screens.row;
import static com.calsalio.skindetection.Screens.signIn;
import static com.calsalio.skindetection.Screens.text;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.cloud.PointEndpoints;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.api.integral.IntegralApi;
import com.calsalio.skindetection.ui.widget.LinearScoreView;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.MainLooper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(CloudTestRunner.class)
public class MyIntegralActivityTest {

    /** The daily sign-in earns the day's points, once a day; my points show the total, the 5-day strip and the record. */
    @Test
    public void showsMyPointsAfterTheDailySignIn() {
        signIn("13800000241");
        // One slot per sign-in answer; each slot holds either the data or the error, so the wait
        // ends on success and on failure.
        Object[] answers = new Object[2];
        IntegralApi.getInstance().signIn().subscribe(s -> answers[0] = s.getData(), e -> answers[0] = e);
        // Wait for the first answer before signing in again, so the second call meets a sign-in
        // already recorded.
        MainLooper.await(() -> answers[0]);
        IntegralApi.getInstance().signIn().subscribe(s -> answers[1] = s.getData(), e -> answers[1] = e);
        // The second sign-in on the same day must fail with an ApiException carrying the
        // already-signed-in code.
        assertEquals(PointEndpoints.SIGNED_IN, ((ApiException) MainLooper.await(() -> answers[1])).getCode());

        MyIntegralActivity mine = Robolectric.buildActivity(MyIntegralActivity.class).setup().get();
        XRecyclerView records = mine.findViewById(R.id.integral_record);
        View record = row(records, 1 + 1 + 1 + 1, 2);
        assertEquals("Daily sign-in", text(record, R.id.tv_taskName));
        assertEquals("+5", text(record, R.id.tv_operatePoint));
        // The total loads asynchronously; wait for it to read 5, the points of the one sign-in.
        MainLooper.await(() -> "5".equals(text(mine, R.id.tv_score)));
        assertEquals("+5", text(mine.findViewById(R.id.score_yi), R.id.tv_score));
        assertEquals("+25", text(mine.findViewById(R.id.score_wu), R.id.tv_score));

        mine.findViewById(R.id.rl_right).performClick();
        follow(mine, IntegralDescriptionActivity.class);
        mine.findViewById(R.id.go_to_mall).performClick();
        follow(mine, IntegralMallActivity.class);
    }

    /** The score strip takes five days' points, and keeps what it shows when given another number. */
    @Test
    public void scoreStripTakesFiveDays() {
        LinearScoreView strip = new LinearScoreView(RuntimeEnvironment.getApplication());
        strip.setScoreList(Arrays.asList("1", "2", "3", "4", "5"));
        // A list of two is not five days, so the strip keeps the values from the first call: slot
        // one stays +1 and slot five stays +5.
        strip.setScoreList(Arrays.asList("9", "9"));
        assertEquals("+1", text(strip.findViewById(R.id.score_yi), R.id.tv_score));
        assertEquals("+5", text(strip.findViewById(R.id.score_wu), R.id.tv_score));
    }
}
