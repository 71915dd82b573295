/*
 * A product of the mall list: its id, name, cover, view count and linkAddress. It has no setters,
 * so these are read-only.
 */
package com.calsalio.skindetection.model.mall;

import java.io.Serializable;

public class MallBean implements Serializable {
    private int productId;
    private String productName;
    private String cover;
    private int viewCount;
    private String linkAddress;

    public int getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getCover() {
        return cover;
    }

    public int getViewCount() {
        return viewCount;
    }

    public String getLinkAddress() {
        return linkAddress;
    }
}
