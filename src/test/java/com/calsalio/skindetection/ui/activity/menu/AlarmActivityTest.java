/*
 * Covers the recipe cooking alarm from setting it to its ringing. The first test sets a clock from
 * MenuDetailActivity and checks that Robolectric's AlarmManager shadow holds an alarm about 30
 * minutes ahead. It then fires the alarm and reads the AlarmActivity that starts. The other two
 * tests build a ringing AlarmActivity through ringing(), which sets a 90-minute clock on recipe
 * 101 via FindMenuModel. They check that the cancel button and the back key each remove that clock
 * from MenuEndpoints.clocks.
 */
package com.calsalio.skindetection.ui.activity.menu;

import static com.calsalio.skindetection.Screens.signIn;
import static com.calsalio.skindetection.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.calsalio.cloud.MenuEndpoints;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.Screens;
import com.calsalio.skindetection.model.menu.ClockBean;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.MainLooper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(CloudTestRunner.class)
public class AlarmActivityTest {

    /** The clock set on a recipe schedules AlarmActivity for its end (as the recipe shows again), which shows that clock when it rings. */
    @Test
    public void aClockSetOnARecipeRingsAtItsEnd() {
        signIn("13800000212");
        Intent recipe = new Intent(RuntimeEnvironment.getApplication(), MenuDetailActivity.class).putExtra("menu_id", 102);
        ActivityController<MenuDetailActivity> detail = Robolectric.buildActivity(MenuDetailActivity.class, recipe).setup();
        MainLooper.await(() -> "Corn soup".equals(text(detail.get(), R.id.detail_name_tv)));
        detail.get().findViewById(R.id.alarm_lin).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.to_set_tv).performClick();
        // Pause the recipe screen before following, as leaving it for the setting screen would.
        AlarmSettingActivity setting = Screens.follow(detail.pause().get(), AlarmSettingActivity.class);
        setting.findViewById(R.id.rl_right).performClick();
        MainLooper.await(setting::isFinishing);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        // The recipe screen schedules the alarm when it shows again, so resume it before waiting
        // for the alarm.
        detail.resume();
        ShadowAlarmManager.ScheduledAlarm ring = MainLooper.await(alarms::peekNextScheduledAlarm);
        // The trigger time must be 30 * 60 * 1000 ms from now, give or take 60000 ms, which leaves
        // room for the time the test itself takes.
        assertEquals(System.currentTimeMillis() + 30 * 60 * 1000, ring.triggerAtTime, 60 * 1000d);
        alarms.fireAlarm(ring);
        // Firing the alarm starts an activity from the application context; open that started
        // intent as a screen.
        AlarmActivity alarm = (AlarmActivity) Screens.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("Corn soup", text(alarm, R.id.alarm_title_tv));
        assertEquals("30 min countdown finished", text(alarm, R.id.alarm_content_tv));
    }

    /** The cooking alarm set on a recipe rings; a tap on cancel ends it at the cloud. */
    @Test
    public void ringsAndCancelsTheClock() {
        AlarmActivity alarm = ringing("13800000211");
        assertEquals("Tomato soup", text(alarm, R.id.alarm_title_tv));
        assertEquals("1 h 30 min countdown finished", text(alarm, R.id.alarm_content_tv));
        // Clocks are keyed by account and recipe id joined with a slash.
        assertTrue(MenuEndpoints.clocks.containsKey("13800000211/101"));
        alarm.findViewById(R.id.sound_cancel).performClick();
        MainLooper.await(() -> !MenuEndpoints.clocks.containsKey("13800000211/101"));
        assertTrue(alarm.isFinishing());
    }

    /** Leaving the ringing alarm with the back key ends the clock at the cloud, as the buttons do. */
    @Test
    public void theBackKeyCancelsTheClock() {
        AlarmActivity alarm = ringing("13800000213");
        alarm.onBackPressed();
        MainLooper.await(() -> !MenuEndpoints.clocks.containsKey("13800000213/101"));
        assertTrue(alarm.isFinishing());
    }

    /** The alarm screen ringing for a 90 min clock the account set on recipe 101. */
    private static AlarmActivity ringing(String account) {
        signIn(account);
        FindMenuModel model = new FindMenuModel();
        ClockBean[] clock = new ClockBean[1];
        model.setClock(101, "Tomato soup", "2026-01-01 12:00:00", 90, "Alarm").subscribe(s ->
                model.getClock(101).subscribe(c -> clock[0] = c.getData(), e -> { }), e -> { });
        MainLooper.await(() -> clock[0]);
        // The ringing screen receives the clock through the clock_bean extra.
        Intent ringing = new Intent(RuntimeEnvironment.getApplication(), AlarmActivity.class).putExtra("clock_bean", clock[0]);
        return Robolectric.buildActivity(AlarmActivity.class, ringing).setup().get();
    }
}
