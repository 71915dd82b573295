package com.calsalio.skindetection.model;

import java.util.List;

/** The replies to a feedback, newest first. */
public class FeedbackReplyListBean {
    /**
     * Newest first, so pager's hasNextPage says whether older replies remain.
     */
    private PagerBean pager;
    private List<FeedbackReplyBean> list;

    public PagerBean getPager() {
        return pager;
    }

    public List<FeedbackReplyBean> getList() {
        return list;
    }
}
