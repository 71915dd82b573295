/*
 * One reply to a feedback: its text, its time and the user who replied, each with a getter and a
 * setter, so app code can build or change it.
 */
package com.calsalio.skindetection.model;

import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;

import java.io.Serializable;

public class FeedbackReplyBean implements Serializable {
    private String replyContent;
    private long replyTime;
    /**
     * Serializing a reply also writes replyUser, so a non-null replyUser must itself be
     * Serializable.
     */
    private HetUserInfoBean replyUser;

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public long getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(long replyTime) {
        this.replyTime = replyTime;
    }

    public HetUserInfoBean getReplyUser() {
        return replyUser;
    }

    public void setReplyUser(HetUserInfoBean replyUser) {
        this.replyUser = replyUser;
    }
}
