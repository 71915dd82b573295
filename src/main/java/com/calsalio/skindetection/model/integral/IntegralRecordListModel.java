/*
 * One page of points records with its pager. For a page with a non-empty list to serialize,
 * IntegralRecordModel must also be Serializable.
 */
package com.calsalio.skindetection.model.integral;

import com.calsalio.skindetection.model.PagerBean;
import java.io.Serializable;
import java.util.List;

public class IntegralRecordListModel implements Serializable {
    private PagerBean pager;
    private List<IntegralRecordModel> list;

    public PagerBean getPager() {
        return pager;
    }

    public List<IntegralRecordModel> getList() {
        return list;
    }
}
