/*
 * An unread message's title and description, both read-only here with no setters.
 */
package com.calsalio.skindetection.model;

public class MessageUnReadBean {
    private String title;
    private String description;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
