package com.calsalio.hetloginuisdk.ui.sections;

/**
 * A section of a list shown on its sidebar as a letter.
 */
public class EasySection {
    /**
     * This is null for image sections, and onDraw skips them.
     */
    public String letter;

    public EasySection(String letter) {
        this.letter = letter;
    }
}
