/*
 * Holds one brand's name, logo and product list; setProduct replaces the whole list rather than
 * merging into it.
 */
package com.calsalio.bind.logic.bean.device;

import java.util.List;

/**
 * A brand of a device type, with its products.
 */
public class DeviceBrandBean {
    private String fullName;
    private String logo;
    private List<DeviceProductBean> product;

    public String getFullName() {
        return fullName;
    }

    public String getLogo() {
        return logo;
    }

    public List<DeviceProductBean> getProduct() {
        return product;
    }

    public void setProduct(List<DeviceProductBean> product) {
        this.product = product;
    }
}
