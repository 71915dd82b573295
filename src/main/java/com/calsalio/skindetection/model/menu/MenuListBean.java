/*
 * One page of cookbook results, holding the pager and that page's recipes, as getMenuList,
 * getSearchList and getFavoriteList return it.
 */
package com.calsalio.skindetection.model.menu;

import com.calsalio.skindetection.model.PagerBean;
import java.io.Serializable;
import java.util.List;

public class MenuListBean implements Serializable {
    private PagerBean pager;
    private List<MenuBean> list;

    public PagerBean getPager() {
        return pager;
    }

    public List<MenuBean> getList() {
        return list;
    }
}
