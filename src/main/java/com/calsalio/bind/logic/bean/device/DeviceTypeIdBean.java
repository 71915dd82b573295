/*
 * One device type of the catalogue: its id, name and icon, a showType code, flags for merged and
 * by-brand display, and both a flat product list and a per-brand list. expanded is the only flag
 * with a setter, so it is the one piece of state changed after loading, through setIsExpanded.
 */
package com.calsalio.bind.logic.bean.device;

import java.util.List;

/**
 * A device type of the catalogue, with its products and brands.
 */
public class DeviceTypeIdBean {
    private int deviceTypeId;
    private String deviceTypeName;
    private String deviceIcon;
    /** 0 none, 1 has products, 2 coming, 3 waiting. */
    private int showType;
    private boolean merge;
    private boolean showBrand;
    private boolean expanded;
    /**
     * The flat list and the brand lists are separate references; replacing one through its setter
     * leaves the other unchanged.
     */
    private List<DeviceProductBean> product;
    private List<DeviceBrandBean> brand;

    public int getDeviceTypeId() {
        return deviceTypeId;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public String getDeviceIcon() {
        return deviceIcon;
    }

    public int getShowType() {
        return showType;
    }

    public boolean isMerge() {
        return merge;
    }

    public boolean isShowBrand() {
        return showBrand;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setIsExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public List<DeviceProductBean> getProduct() {
        return product;
    }

    public void setProduct(List<DeviceProductBean> product) {
        this.product = product;
    }

    public List<DeviceBrandBean> getBrand() {
        return brand;
    }

    public void setBrand(List<DeviceBrandBean> brand) {
        this.brand = brand;
    }
}
