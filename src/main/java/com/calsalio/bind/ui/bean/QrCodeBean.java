package com.calsalio.bind.ui.bean;

/**
 * The JSON "param" of a version 2 QR code: a names the product (its id or code).
 */
public class QrCodeBean {
    /**
     * Either a product id or a product code; the reader tells them apart.
     */
    private String a;

    public String getA() {
        return a;
    }
}
