/*
 * A fixed set of four product-line categories that carry no extra data.
 */
package com.calsalio.bind.ui.bean;

public enum ProductLine {
    BEAUTY, HEALTHY, SLEEP, APPLIANCES
}
