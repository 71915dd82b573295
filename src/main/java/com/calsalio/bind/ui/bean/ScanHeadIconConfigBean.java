package com.calsalio.bind.ui.bean;

import java.io.Serializable;

/**
 * How the catalogue screen's header looks: the art of a product line, and whether it offers the
 * categories.
 */
public class ScanHeadIconConfigBean implements Serializable {
    private boolean supportCategory;
    /**
     * ProductLine must be Serializable as well, or serializing this bean fails whenever the field
     * is not null.
     */
    private ProductLine productLine;

    public ScanHeadIconConfigBean(boolean supportCategory, ProductLine productLine) {
        this.supportCategory = supportCategory;
        this.productLine = productLine;
    }

    public boolean isSupportCategory() {
        return supportCategory;
    }

    public ProductLine getProductLine() {
        return productLine;
    }
}
