package com.calsalio.basic.data.http.retrofit2.exception;

/**
 * An error the server reports, with its code.
 */
public class ServerException extends RuntimeException {
    private final int errCode;

    public ServerException(int errCode, String message) {
        super(message);
        // The server's own code, kept apart from the HTTP status.
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
