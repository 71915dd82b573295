/*
 * One common problem in full: its title and its HTML content, both read-only here.
 */
package com.calsalio.skindetection.model;

public class CommonProblemDetailBean {
    private String title;
    /** HTML. */
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
