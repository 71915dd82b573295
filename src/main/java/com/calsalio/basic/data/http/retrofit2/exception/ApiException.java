/*
 * Exception that carries a result code, a user-facing message and, for HTTP failures, the status
 * code. isOk decides which server codes converters accept. handleException maps any throwable from
 * a request to an ApiException with a local category code and message. getMessage returns the
 * message field rather than the superclass's, so constructors that leave that field unset produce
 * a null message.
 */
package com.calsalio.basic.data.http.retrofit2.exception;

import android.net.ParseException;

import com.google.gson.JsonParseException;
import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.net.R;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

import retrofit2.adapter.rxjava.HttpException;

/**
 * <p>描述：对应服务器定义的异常信息基类</p>
 */
public class ApiException extends RuntimeException {


    /**
     * Either the server's code or a local category: 1000 unknown, 1001 parse, 1002 network, 1003
     * HTTP, 1005 SSL, 1006 timeout.
     */
    public int code;

    /**
     * Returned by getMessage in place of the message passed to super.
     */
    public String message;

    /**
     * Set only by handleException, for HttpException.
     */
    public int httpcode;

    /**
     * Leaves the message field null, so getMessage returns null even though super received the
     * text.
     */
    public ApiException(String message) {

        super(message);
    }

    public ApiException(int code, String message) {

        super(message);

        this.code = code;
        this.message = message;

    }


    public ApiException(String message, Throwable cause) {
        super(message, cause);
    }

    public ApiException(Throwable cause) {
        super(cause);
    }

    /**
     * Copies the cause's message, so cause must not be null.
     */
    public ApiException(Throwable cause, int code) {
        super(cause);
        this.code = code;

        this.message = cause.getMessage();
    }

    /**
     * True for 0 and for the codes listed in isPublicIgnoreCode. For example, 0 is accepted, while
     * 1 is rejected.
     */
    public static boolean isOk(int code) {
        if (isSucessCode(code) || isPublicIgnoreCode(code)) {
            return true;
        } else {
            return false;
        }
    }


    public static boolean isSucessCode(int code) {
        if (code == 0) {
            return true;
        }

        return false;
    }


    /**
     * The eight listed codes are treated like success, so converters don't throw for them. Any
     * other code gives false.
     */
    public static boolean isPublicIgnoreCode(int code) {
        boolean flag = false;
        switch (code) {
            case 100022000:
                flag = true;
                break;
            case 100021006:
                flag = true;
                break;
            case 100022001:
                flag = true;
                break;
            case 100022006:
                flag = true;
                break;
            case 100010104:
                flag = true;
                break;
            case 100010105:
                flag = true;
                break;
            case 100010101:
                flag = true;
                break;
            case 100010102:
                flag = true;
                break;

        }
        return flag;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }


    /**
     * <p>描述：对请求Api异常，进行错误信息统一的处理</p>
     *
     * @param e 请求过程中抛出的异常
     * @return 统一处理后的ApiException
     */
    public static ApiException handleException(Throwable e) {
        ApiException ex = null;
        if (e instanceof HttpException) {             //HTTP错误
            HttpException httpException = (HttpException) e;
            // Every HTTP status gets code 1003, with the status kept in httpcode.
            ex = new ApiException(e, 1003);
            ex.httpcode = httpException.code();

            // In each branch the second assignment overwrites the first, so every status ends with
            // the same SERVER_ERROR_TRY message.
            switch (httpException.code()) {
                case 401:
                    ex.message = HttpErrorCode.HttpStatusCode.UNAUTHORIZED_STRING;
                    ex.message = HttpErrorCode.HttpStatusCode.SERVER_ERROR_TRY;
                    break;
                case 403:
                    ex.message = HttpErrorCode.HttpStatusCode.FORBIDDEN_STRING;
                    ex.message = HttpErrorCode.HttpStatusCode.SERVER_ERROR_TRY;
                    break;
                case 404:
                    ex.message = HttpErrorCode.HttpStatusCode.NOT_FOUND_STRING;
                    ex.message = HttpErrorCode.HttpStatusCode.SERVER_ERROR_TRY;
                    break;
                case 408:
                    ex.message = HttpErrorCode.HttpStatusCode.REQUEST_TIMEOUT_STRING;
                    ex.message = HttpErrorCode.HttpStatusCode.SERVER_ERROR_TRY;
                    break;
                case 500:
                    ex.message = HttpErrorCode.HttpStatusCode.INTERNAL_SERVER_ERROR_STRING;
                    ex.message = HttpErrorCode.HttpStatusCode.SERVER_ERROR_TRY;
                    break;
                case 502:
                    ex.message = HttpErrorCode.HttpStatusCode.BAD_GATEWAY_STRING;
                    ex.message = HttpErrorCode.HttpStatusCode.SERVER_ERROR_TRY;
                    break;
                case 503:
                    ex.message = HttpErrorCode.HttpStatusCode.SERVICE_UNAVAILABLE_STRING;
                    ex.message = HttpErrorCode.HttpStatusCode.SERVER_ERROR_TRY;
                    break;
                case 504:
                    ex.message = HttpErrorCode.HttpStatusCode.GATEWAY_TIMEOUT_STRING;
                    ex.message = HttpErrorCode.HttpStatusCode.SERVER_ERROR_TRY;
                    break;
                default:
                    ex.message = HttpErrorCode.HttpStatusCode.UNKNOW_STRING;
                    ex.message = HttpErrorCode.HttpStatusCode.SERVER_ERROR_TRY;
                    break;
            }


        } else if (e instanceof ApiException) {
            // The same instance is returned, keeping its code. Only code 100010100 has its message
            // replaced with the string resource.
            ApiException resultException = (ApiException) e;

            switch (resultException.getCode()) {
                case 100010100:
                    resultException.message = AppNetDelegate.getAppContext().getString(
                            R.string.common_basic_no_access_token);
                    break;
            }
            ex = resultException;

        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            // Parse failures also end with the SERVER_ERROR_TRY message, since the second
            // assignment overwrites the first.
            ex = new ApiException(e, 1001);
            ex.message = HttpErrorCode.PARSE_ERROR_STRING;
            ex.message = HttpErrorCode.HttpStatusCode.SERVER_ERROR_TRY;

        } else if (e instanceof ConnectException) {
            // Connection refusals and unknown hosts (below) share code 1002 and the same network
            // message.
            ex = new ApiException(e, 1002);
            ex.message = HttpErrorCode.NETWORD_ERROR_STRING;

        } else if (e instanceof SSLHandshakeException) {
            ex = new ApiException(e, 1005);
            ex.message = HttpErrorCode.SSL_ERROR_STRING;

        } else if (e instanceof ConnectTimeoutException) {
            // Both connect and socket timeouts map to 1006.
            ex = new ApiException(e, 1006);
            ex.message = HttpErrorCode.TIMEOUT_ERROR_ERRORSTRING;

        } else if (e instanceof SocketTimeoutException) {
            ex = new ApiException(e, 1006);
            ex.message = HttpErrorCode.TIMEOUT_ERROR_ERRORSTRING;
        } else if (e instanceof UnknownHostException) {
            ex = new ApiException(e, 1002);
            ex.message = HttpErrorCode.NETWORD_ERROR_STRING;
        } else {
            // Anything else gets code 1000, and its message comes from the cause.
            ex = new ApiException(e, 1000);
        }
        return ex;
    }
}
