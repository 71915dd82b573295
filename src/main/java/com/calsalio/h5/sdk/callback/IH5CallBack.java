package com.calsalio.h5.sdk.callback;

/**
 * The app's answer to a page's request; the data goes back to the page.
 */
public interface IH5CallBack {
    void onSucess(String data);

    /**
     * A failure also carries a string, which goes back to the page.
     */
    void onFailed(String data);
}
