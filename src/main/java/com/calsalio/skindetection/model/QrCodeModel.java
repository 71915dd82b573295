package com.calsalio.skindetection.model;

/** The "param" JSON of a version 2 QR code: a, the product's id or code. */
public class QrCodeModel {
    /**
     * Kept as text, since it may hold either an id or a code.
     */
    private String a;

    public String getA() {
        return a;
    }
}
