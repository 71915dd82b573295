package com.calsalio.basic.utils;

/**
 * Checks of empty text.
 */
public class StringUtils {

    /** Null, empty or only white space. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** Null, empty or the word "null". */
    public static boolean isNull(String text) {
        // Unlike isBlank, white space alone does not count here; "NULL" in any case does.
        return text == null || text.isEmpty() || "null".equalsIgnoreCase(text);
    }
}
