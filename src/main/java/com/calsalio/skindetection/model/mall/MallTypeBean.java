/*
 * A mall category: its categoryId and its name, both read-only.
 */
package com.calsalio.skindetection.model.mall;

import java.io.Serializable;

public class MallTypeBean implements Serializable {
    private int categoryId;
    private String name;

    public int getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }
}
