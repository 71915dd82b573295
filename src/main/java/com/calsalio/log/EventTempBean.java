/*
 * Pairs an event's id with the time it started, which is read back when the event stops.
 */
package com.calsalio.log;

/**
 * A duration event between StatisticManager.onEventStart and onEventStop.
 */
public class EventTempBean {
    private String eventId;
    /**
     * Zero until setEventStartTime is called.
     */
    private long eventStartTime;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public long getEventStartTime() {
        return eventStartTime;
    }

    public void setEventStartTime(long eventStartTime) {
        this.eventStartTime = eventStartTime;
    }
}
