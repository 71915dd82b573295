package com.calsalio.message.sdk.bean;

/**
 * The overview row of one type of message (0 system, 1 friend, 2 device, 3 invitation, 5
 * operation): its newest message and how many are unread.
 */
public class MessageTypeBean {
    /**
     * Types 0 to 3 are also the row index of MessageUtils.findCustomValue; other types have no
     * custom title or icon.
     */
    private int messageType;
    private String title;
    private String icon;
    private String description;
    /**
     * Unread messages of this type only.
     */
    private int unreadCount;
    /** Milliseconds since 1970, as a number string. */
    private String createTime;

    public int getMessageType() {
        return messageType;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getDescription() {
        return description;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public String getCreateTime() {
        return createTime;
    }
}
