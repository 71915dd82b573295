/*
 * Read-only holder of Weibo's error fields; both, the code included, are Strings and start null.
 */
package com.calsalio.thirdlogin.model.exception;

/**
 * Weibo's error answer: {"error":..,"error_code":..}.
 */
public class SinaErrorResponse {
    private String error;
    private String error_code;

    public String getError() {
        return error;
    }

    public String getError_code() {
        return error_code;
    }
}
