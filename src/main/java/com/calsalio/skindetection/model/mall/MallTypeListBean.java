/*
 * All mall categories in one list; unlike the paged lists, it has no pager.
 */
package com.calsalio.skindetection.model.mall;

import java.io.Serializable;
import java.util.List;

public class MallTypeListBean implements Serializable {
    private List<MallTypeBean> list;

    public List<MallTypeBean> getList() {
        return list;
    }
}
