package com.calsalio.message.sdk.bean;

import java.io.Serializable;

/**
 * A message of the user's message lists. readonly 1 marks a message to act on (accept, open);
 * status 2 marks it done. businessParam is what the message is about: a friend id, a device id or
 * a page URL.
 */
public class MessageBean implements Serializable {
    /**
     * Kept fixed, so a changed field list does not on its own make serialized instances
     * unreadable. The invite screen receives this bean as a Serializable extra.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The invite screen sends this id, as a string, to updateMsg.
     */
    private int messageId;
    private String title;
    private String description;
    private String icon;
    /** Milliseconds since 1970, as a number string. */
    private String createTime;
    private int readonly;
    private int status;
    private String businessParam;
    private String summary;
    private String pictureUrl;

    public int getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getReadonly() {
        return readonly;
    }

    public int getStatus() {
        return status;
    }

    /**
     * The only setter, so status is the only field that changes after parsing, for example to 2
     * once the message is done.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getBusinessParam() {
        return businessParam;
    }

    public String getSummary() {
        return summary;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }
}
