package com.calsalio.hetloginuisdk.utils;

import android.text.InputFilter;

/**
 * Keeps a name to at most the given number of characters.
 */
public class NameLengthFilter extends InputFilter.LengthFilter {

    public NameLengthFilter(int maxLength) {
        // LengthFilter counts chars, so a character outside the BMP takes two.
        super(maxLength);
    }
}
