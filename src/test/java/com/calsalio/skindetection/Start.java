package com.calsalio.skindetection;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.MainLooper;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;

/**
 * The start: boots the app under Robolectric as a phone does (ApplianceApplication, then the
 * manifest's launcher) with the cloud stand-in running, grants the permissions the splash asks
 * for, lets the splash and the guide pass and prints what the main screen shows. Not one of the
 * tests: run it with mvn -q test -Dtest=Start
 */
@RunWith(CloudTestRunner.class)
public class Start {

    /**
     * Runs the start-up a phone would take, from splash through guide to main screen, and prints
     * the result. Each screen is reached from the intent the previous one started.
     */
    @Test
    public void start() {
        Activity splash = Screens.launch(true);
        System.out.println("Started " + splash.getClass().getSimpleName());
        // Three seconds of main-looper time is what the splash needs before it starts the guide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity guide = Screens.open(shadowOf(splash).getNextStartedActivity());
        System.out.println("Then " + guide.getClass().getSimpleName());
        guide.findViewById(R.id.start).performClick();
        Activity main = Screens.open(shadowOf(guide).getNextStartedActivity());
        View weather = main.findViewById(R.id.ll_weather);
        // The weather row turns visible only once the main screen has its data, so printing waits
        // for it.
        MainLooper.await(() -> weather.getVisibility() == View.VISIBLE);
        System.out.println("Then " + main.getClass().getSimpleName() + ", which shows:");
        print(main.getWindow().getDecorView());
    }

    /**
     * Prints the text of every visible TextView, depth first. A hidden view hides its whole
     * subtree, and empty texts are skipped.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
