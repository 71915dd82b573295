package com.calsalio.skindetection.model.healthpan;

/** A notice the device page asks the app to show: its title, text and button. */
public class H5DialogModel {
    private String title;
    private String content;
    /**
     * The button's label; the page supplies all three texts.
     */
    private String button;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getButton() {
        return button;
    }
}
