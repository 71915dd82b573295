package com.calsalio.hetloginuisdk.ui.sections;

/**
 * A section of a list shown on its sidebar as a picture, not a letter.
 */
public class EasyImageSection extends EasySection {

    public EasyImageSection() {
        // A null letter makes the sidebar skip drawing this section, though the section still
        // takes a slot.
        super(null);
    }
}
