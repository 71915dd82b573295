/*
 * One entry of the common-problem list: its faqId and title, read-only since there are no setters.
 */
package com.calsalio.skindetection.model;

public class CommonProblemBean {
    private int faqId;
    private String title;

    public int getFaqId() {
        return faqId;
    }

    public String getTitle() {
        return title;
    }
}
