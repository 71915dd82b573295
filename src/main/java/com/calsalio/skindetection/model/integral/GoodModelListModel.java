/*
 * One page of goods, with a pager whose hasNextPage says whether to load more.
 */
package com.calsalio.skindetection.model.integral;

import com.calsalio.skindetection.model.PagerBean;
import java.io.Serializable;
import java.util.List;

public class GoodModelListModel implements Serializable {
    private PagerBean pager;
    private List<GoodModel> list;

    public PagerBean getPager() {
        return pager;
    }

    public List<GoodModel> getList() {
        return list;
    }
}
