package com.calsalio.test;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.Supplier;

/**
 * Waits for work on other threads while running Robolectric's paused main looper.
 */
public final class MainLooper {

    /** @return the first value that is neither null nor false, within 10 s */
    public static <T> T await(Supplier<T> value) {
        // 500 rounds of 20 ms make the 10 s, plus the time spent idling.
        for (int i = 0; i < 500; i++) {
            // Runs what other threads posted to the main looper before the value is read.
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.get();
            // Any value but null or Boolean FALSE ends the wait, so a supplier can return the
            // awaited object itself.
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupted wait fails the test.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }
}
