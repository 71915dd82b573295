/*
 * Paging state of a list page; hasNextPage is false when unset.
 */
package com.calsalio.skindetection.model;

import java.io.Serializable;

public class PagerBean implements Serializable {
    private boolean hasNextPage;

    public boolean isHasNextPage() {
        return hasNextPage;
    }
}
