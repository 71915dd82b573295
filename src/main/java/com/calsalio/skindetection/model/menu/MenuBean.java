/*
 * A menu of the list: its id, cover and name, its view and collect counts, and its stuff list and
 * type list.
 */
package com.calsalio.skindetection.model.menu;

import java.io.Serializable;
import java.util.List;

public class MenuBean implements Serializable {
    private int menuId;
    private String cover;
    private String name;
    private int views;
    private int collect;
    private List<MenuStuffBean> stuffList;
    /**
     * Both lists are returned as stored, not copied, and are null when absent. Writing this bean
     * serializes them, so their elements must be Serializable.
     */
    private List<MenuTypeBean> typeList;

    public int getMenuId() {
        return menuId;
    }

    public String getCover() {
        return cover;
    }

    public String getName() {
        return name;
    }

    public int getViews() {
        return views;
    }

    public int getCollect() {
        return collect;
    }

    public List<MenuStuffBean> getStuffList() {
        return stuffList;
    }

    public List<MenuTypeBean> getTypeList() {
        return typeList;
    }
}
