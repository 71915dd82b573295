/*
 * One page of mall products, with a pager telling whether another page can be loaded.
 */
package com.calsalio.skindetection.model.mall;

import com.calsalio.skindetection.model.PagerBean;
import java.io.Serializable;
import java.util.List;

public class MallListBean implements Serializable {
    private PagerBean pager;
    private List<MallBean> list;

    public PagerBean getPager() {
        return pager;
    }

    public List<MallBean> getList() {
        return list;
    }
}
