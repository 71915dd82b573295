package com.calsalio.h5.sdk.callback;

/**
 * What the screen hosting an H5 page does for the page's JS bridge.
 */
public interface IAppJavaScriptsInterface {
    void setTitle(String title);

    void onLoadH5Failed(int code, String msg);

    void tips(String msg);

    /** The mode JSON handed to the page's ready(). */
    String getModeJson();

    void onWebViewCreate();

    /** A command of the page for the device; the callback answers the page. */
    void send(String data, IMethodCallBack callBack);

    void h5SendDataToNative(int code, String type, String data, IH5CallBack callBack);

    /**
     * Unlike send, these two carry a code and a route or type, and answer through IH5CallBack.
     */
    void h5GetDataFromNative(int code, String route, IH5CallBack callBack);
}
