package com.calsalio.thirdlogin.model.exception;

/**
 * An error of a third-party platform's request, with the code and the text to show.
 */
public class ApiException extends Exception {
    private final int code;
    /**
     * Null until setDisplayMessage is called, while the code is fixed when the exception is made.
     */
    private String displayMessage;

    public ApiException(Throwable cause, int code) {
        super(cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }
}
