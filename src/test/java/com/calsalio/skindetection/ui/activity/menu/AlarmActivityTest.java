package com.calsalio.skindetection.ui.activity.menu;

import static com.calsalio.skindetection.Screens.signIn;
import static com.calsalio.skindetection.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.calsalio.cloud.MenuEndpoints;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.model.menu.ClockBean;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.MainLooper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(CloudTestRunner.class)
public class AlarmActivityTest {

    /** Job 21: the cooking alarm set on a recipe rings; a tap on cancel ends it at the cloud. */
    @Test
    public void ringsAndCancelsTheClock() {
        signIn("13800000211");
        FindMenuModel model = new FindMenuModel();
        ClockBean[] clock = new ClockBean[1];
        model.setClock(101, "Tomato soup", "2026-01-01 12:00:00", 90, "Alarm").subscribe(s ->
                model.getClock(101).subscribe(c -> clock[0] = c.getData(), e -> { }), e -> { });
        MainLooper.await(() -> clock[0]);
        Intent ringing = new Intent(RuntimeEnvironment.getApplication(), AlarmActivity.class).putExtra("clock_bean", clock[0]);
        AlarmActivity alarm = Robolectric.buildActivity(AlarmActivity.class, ringing).setup().get();
        assertEquals("Tomato soup", text(alarm, R.id.alarm_title_tv));
        assertEquals("1 h 30 min countdown finished", text(alarm, R.id.alarm_content_tv));
        assertTrue(MenuEndpoints.clocks.containsKey("13800000211/101"));
        alarm.findViewById(R.id.sound_cancel).performClick();
        MainLooper.await(() -> !MenuEndpoints.clocks.containsKey("13800000211/101"));
        assertTrue(alarm.isFinishing());
    }
}
