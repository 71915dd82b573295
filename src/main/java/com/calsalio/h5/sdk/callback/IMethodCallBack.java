package com.calsalio.h5.sdk.callback;

/**
 * The result of a page's command: code 0 is success; a String param goes to the page as is.
 */
public interface IMethodCallBack {
    void onSucess(int code, Object param);

    /**
     * A failure still reports a code, so the page can tell causes apart.
     */
    void onFailed(int code, Object param);
}
