/*
 * One page of points-exchange records, with a pager telling whether another page follows; both the
 * page and its records are Serializable.
 */
package com.calsalio.skindetection.model.integral;

import com.calsalio.skindetection.model.PagerBean;
import java.io.Serializable;
import java.util.List;

public class ExchangeRecordListModel implements Serializable {
    private PagerBean pager;
    private List<ExchangeRecordModel> list;

    public PagerBean getPager() {
        return pager;
    }

    public List<ExchangeRecordModel> getList() {
        return list;
    }
}
