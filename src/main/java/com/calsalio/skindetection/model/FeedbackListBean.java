/*
 * One page of the user's feedbacks, with a pager that tells whether more pages follow.
 */
package com.calsalio.skindetection.model;

import java.util.List;

public class FeedbackListBean {
    private PagerBean pager;
    private List<FeedbackBean> list;

    public PagerBean getPager() {
        return pager;
    }

    public List<FeedbackBean> getList() {
        return list;
    }
}
