/*
 * One page of news items with its pager. FindNewsBean and PagerBean are also Serializable, so the
 * whole page can be serialized.
 */
package com.calsalio.skindetection.model;

import java.io.Serializable;
import java.util.List;

public class FindNewsListBean implements Serializable {
    private PagerBean pager;
    private List<FindNewsBean> list;

    public PagerBean getPager() {
        return pager;
    }

    public List<FindNewsBean> getList() {
        return list;
    }
}
