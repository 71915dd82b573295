/*
 * Read-only holder of WeChat's error fields; errcode is an int, so it reads 0 when unset.
 */
package com.calsalio.thirdlogin.model.exception;

/**
 * WeChat's error answer: {"errcode":..,"errmsg":..}.
 */
public class WXErrorResponse {
    private int errcode;
    private String errmsg;

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
