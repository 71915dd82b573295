/*
 * Read-only record of one feedback. Nothing here sets its fields, so each keeps its default (0 or
 * null) unless it is filled from outside these methods.
 */
package com.calsalio.skindetection.model;

import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;

import java.io.Serializable;
import java.util.List;

/**
 * A feedback of the user: its type (1 app, 2 hardware with its product, 3 network, 4 suggestion,
 * 5 other), content and the replies to it.
 */
public class FeedbackBean implements Serializable {
    private int feedbackId;
    private int feedbackType;
    private String content;
    private long feedbackTime;
    private HetUserInfoBean user;
    private DeviceProductBean product;
    /**
     * Being Serializable, writing this bean also writes user, product and each reply. A non-null
     * one whose class is not Serializable makes that write throw NotSerializableException.
     */
    private List<FeedbackReplyBean> feedbackReplies;

    public int getFeedbackId() {
        return feedbackId;
    }

    public int getFeedbackType() {
        return feedbackType;
    }

    public String getContent() {
        return content;
    }

    public long getFeedbackTime() {
        return feedbackTime;
    }

    public HetUserInfoBean getUser() {
        return user;
    }

    public DeviceProductBean getProduct() {
        return product;
    }

    public List<FeedbackReplyBean> getFeedbackReplies() {
        // Returns the stored list itself, not a copy, so changes made by the caller show in this
        // bean; it is null when never set.
        return feedbackReplies;
    }
}
