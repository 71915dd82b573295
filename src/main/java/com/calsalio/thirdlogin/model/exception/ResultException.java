package com.calsalio.thirdlogin.model.exception;

/**
 * A platform's answer that reports an error in its body.
 */
public class ResultException extends RuntimeException {
    /**
     * Unchecked, so it can be thrown inside Rx operators and end the stream through onError.
     */
    private final int errorCode;

    public ResultException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
