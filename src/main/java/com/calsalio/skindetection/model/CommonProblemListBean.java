/*
 * One page of common problems, with a pager whose hasNextPage says whether another page follows.
 */
package com.calsalio.skindetection.model;

import java.util.List;

public class CommonProblemListBean {
    private PagerBean pager;
    private List<CommonProblemBean> list;

    public PagerBean getPager() {
        return pager;
    }

    public List<CommonProblemBean> getList() {
        return list;
    }
}
