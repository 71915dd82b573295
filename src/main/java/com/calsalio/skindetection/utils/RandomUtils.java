package com.calsalio.skindetection.utils;

import java.util.Random;

public class RandomUtils {
    private static final Random RANDOM = new Random();

    /** @return a number from min up to max (max left out), or min when max is not above it */
    public static int getRandom(int min, int max) {
        // Example: (3, 6) gives 3, 4 or 5.
        return max <= min ? min : min + RANDOM.nextInt(max - min);
    }
}
