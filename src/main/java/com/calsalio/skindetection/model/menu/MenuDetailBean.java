/*
 * Full detail of one menu: its name, intro, cover, cookingTime and tips, its collect and view
 * counts, and its steps, stuff and devices kept in list order.
 */
package com.calsalio.skindetection.model.menu;

import com.calsalio.basic.model.DeviceBean;
import java.io.Serializable;
import java.util.List;

public class MenuDetailBean implements Serializable {
    private int menuId;
    private String name;
    private String intro;
    private String cover;
    private int collect;
    private int views;
    private String cookingTime;
    private String tips;
    private List<MenuStepBean> stepList;
    private List<MenuStuffBean> stuffList;
    /**
     * Holds the app's DeviceBean. Serializing this bean with non-empty lists needs DeviceBean,
     * MenuStepBean and MenuStuffBean all to be Serializable.
     */
    private List<DeviceBean> deviceList;

    public int getMenuId() {
        return menuId;
    }

    public String getName() {
        return name;
    }

    public String getIntro() {
        return intro;
    }

    public String getCover() {
        return cover;
    }

    public int getCollect() {
        return collect;
    }

    public int getViews() {
        return views;
    }

    public String getCookingTime() {
        return cookingTime;
    }

    public String getTips() {
        return tips;
    }

    /**
     * These getters return the lists themselves, so edits made through them change this bean.
     */
    public List<MenuStepBean> getStepList() {
        return stepList;
    }

    public List<MenuStuffBean> getStuffList() {
        return stuffList;
    }

    public List<DeviceBean> getDeviceList() {
        return deviceList;
    }
}
