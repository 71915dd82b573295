package com.calsalio.thirdlogin.model;

/**
 * The cloud's answer on a third-party id: first is 0 when the id has never logged in.
 */
public class QueryResult {
    /**
     * Any value other than 0 counts as known, since QQLogin tests only for 0.
     */
    private int first;

    public int getFirst() {
        return first;
    }
}
