/*
 * Exposes native methods to an H5 page in a Tencent X5 WebView and calls back into the page's
 * JavaScript. Methods marked @JavascriptInterface are called by page script; they either proxy an
 * HTTP request through H5HttpRequestApi or pass work to the host's IAppJavaScriptsInterface on the
 * activity's UI thread. Replies go back by loading a "javascript:webInterface.<method>(...)" URL
 * into the WebView. Each argument is escaped into a single-quoted literal and paired with a
 * callback id the page supplied. The activity, WebView and host interface are set once in the
 * constructor and shared by every call; with a null activity, UI work and JS replies are skipped.
 */
package com.calsalio.h5.sdk.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.h5.sdk.callback.IAppJavaScriptsInterface;
import com.calsalio.h5.sdk.callback.IH5CallBack;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.h5.sdk.mvp.api.H5HttpRequestApi;
import com.calsalio.log.Logc;
import com.tencent.smtt.sdk.WebView;

import rx.functions.Action1;

/**
 * 提供给H5页面调用的原生接口
 */
public class AppJavaScriptsBridge {
    /**
     * Log tag, used only by h5GetDataFromNative.
     */
    private final String TAG = getClass().getSimpleName();
    private IAppJavaScriptsInterface appJavaScriptsInterface;
    private Activity activity;
    private WebView webView;
    /**
     * Page-side function names matching the "success" and "error" literals that send uses for its
     * replies.
     */
    static final String sucessCallback = "success";
    static final String errorCallback = "error";

    /**
     * 初始化
     *
     * @param appJavaScriptsInterface 接口
     * @param activity                上下文
     * @param webView                 WEBVIEW webView
     */
    public AppJavaScriptsBridge(IAppJavaScriptsInterface appJavaScriptsInterface, Activity activity, WebView webView) {
        // activity and webView may be null; invokeJsMethod and invokeJsCallbackMethod then do
        // nothing, so the page gets no reply.
        this.appJavaScriptsInterface = appJavaScriptsInterface;
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * 代理网络请求
     *
     * @param url             网络请求地址
     * @param data            网络请求参数
     * @param type            网络请求类型 POST GET
     * @param successCallback 网络请求成功回调js Id
     * @param errorCallback   网络请求失败回调js Id
     * @param needSign        网络请求是否需要签名
     */
    @JavascriptInterface
    public void relProxyHttp(String url, String data, String type, String successCallback, String errorCallback, String needSign) {
        Logc.d("AppJavaScriptsBridge", "relProxyHttp" + ".url:" + url + " data" + data + " type:" + type + " sucessCallbackId:" + successCallback + " errorCallbackId:" + errorCallback + " needSign" + needSign);
        // Result callbacks may arrive on any thread H5HttpRequestApi chooses;
        // invokeJsCallbackMethod posts to the UI thread, so either is fine.
        H5HttpRequestApi.getInstance().relProxyHttp(url, data, type, needSign)
                .subscribe(new Action1<ApiResult>() {
                    @Override
                    public void call(ApiResult cacheHetResult) {
                        // The whole ApiResult is serialized, so the page receives
                        // webInterface.httpResponseSuccess('<json>','<successCallback>').
                        String cacheResultData = GsonUtil.getInstance().toJson(cacheHetResult);
                        invokeJsCallbackMethod("httpResponseSuccess", cacheResultData, successCallback);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // getMessage() can be null; the page then receives the text 'null' as the
                        // error message.
                        String errorMsg = throwable.getMessage();
                        Logc.e("h5 from http get message", errorMsg);
                        invokeJsCallbackMethod("httpResponseError", errorMsg, errorCallback);
                    }
                });
    }

    /**
     * 代理网络请求
     *
     * @param url             原生的Url
     * @param data            JSON数据字符串
     * @param type            类型POST GET
     * @param successCallback 网络请求成功回调js Id
     * @param errorCallback   网络请求失败回调js Id
     */
    @JavascriptInterface
    public void absProxyHttp(String url, String data, String type, String successCallback, String errorCallback) {
        Logc.i("AppJavaScriptsBridge", "absProxyHttp" + ".url:" + url + " data" + data + " type:" + type + " sucessCallbackId:" + successCallback + " errorCallbackId:" + errorCallback);
        // Same flow as relProxyHttp, but the request goes through absProxyHttp and has no signing
        // flag.
        H5HttpRequestApi.getInstance().absProxyHttp(url, data, type).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult cacheHetResult) {
                String cacheResultData = GsonUtil.getInstance().toJson(cacheHetResult);
                invokeJsCallbackMethod("httpResponseSuccess", cacheResultData, successCallback);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                String errorMsg = throwable.getMessage();
                Logc.e("h5 from http get message", errorMsg);
                invokeJsCallbackMethod("httpResponseError", errorMsg, errorCallback);
            }
        });
    }

    /**
     * 设置标题栏
     *
     * @param title titleBarText 文案
     */
    @JavascriptInterface
    public void setTitle(final String title) {
        // Posted to the UI thread so the host can update views; a null title is dropped.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (title != null && appJavaScriptsInterface != null) {
                        appJavaScriptsInterface.setTitle(title);
                    }
                }
            });
        }
    }

    /**
     * 加载或渲染失败
     *
     * @param code 错误码
     * @param msg  提示文案
     */
    @JavascriptInterface
    public void onLoadH5Failed(final int code, final String msg) {
        // code and msg are forwarded unchecked, so msg may reach the host as null.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (appJavaScriptsInterface != null) {
                        appJavaScriptsInterface.onLoadH5Failed(code, msg);
                    }
                }

            });
        }
    }

    /**
     * 提示
     *
     * @param tips 内容
     */
    @JavascriptInterface
    public void tips(final String tips) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (tips != null && appJavaScriptsInterface != null) {
                        appJavaScriptsInterface.tips(tips);
                    }
                }
            });
        }
    }

    /**
     * 返回Model
     */
    @JavascriptInterface
    public void config(String data) {
        // data is ignored. ready's loadUrl is queued on the UI thread before onWebViewCreate, so
        // the page gets the model JSON first.
        ready(appJavaScriptsInterface.getModeJson());
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    appJavaScriptsInterface.onWebViewCreate();
                }
            });
        }
    }

    /**
     * 传递数据
     *
     * @param data 数据
     */
    @JavascriptInterface
    public void send(final String data, final String sucCallbackId, final String errorCallbackId) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The host's reply is mapped to page calls: code 0 goes to success and any
                    // other code to error. A String param is sent as is; otherwise the code is
                    // sent as text, e.g. onSucess(0, 42) gives
                    // webInterface.success('0','<sucCallbackId>').
                    appJavaScriptsInterface.send(data, new IMethodCallBack() {
                        @Override
                        public void onSucess(int code, Object param) {
                            if (code == 0) {
                                if (param != null && param instanceof String) {
                                    String data = (String) param;
                                    invokeJsCallbackMethod("success", data, sucCallbackId);
                                } else {
                                    invokeJsCallbackMethod("success", String.valueOf(code), sucCallbackId);
                                }
                            } else {
                                // A non-zero code with a String param, e.g. onSucess(3, "bad"),
                                // gives webInterface.error('bad','<errorCallbackId>').
                                if (param != null && param instanceof String) {
                                    String data = (String) param;
                                    invokeJsCallbackMethod("error", data, errorCallbackId);
                                } else {
                                    invokeJsCallbackMethod("error", String.valueOf(code), errorCallbackId);
                                }
                            }
                        }

                        @Override
                        public void onFailed(int code, Object param) {
                            // onFailed always replies through error, whatever the code.
                            if (param != null && param instanceof String) {
                                String data = (String) param;
                                invokeJsCallbackMethod("error", data, errorCallbackId);
                            } else {
                                invokeJsCallbackMethod("error", String.valueOf(code), errorCallbackId);
                            }
                        }
                    });
                }
            });
        }
    }


    /**
     * 加载后自动调用，扩展设置
     *
     * @param methodName 方法名
     * @param data       传递数据
     */
    public void setExtensionMethods(String methodName, String data) {
        // Calls any page function on webInterface with one escaped string argument; an empty name
        // is reported through tips instead.
        invokeJsMethod(methodName, data);
    }


    /**
     * 加载后自动调用，加载准备完成
     */
    public void ready(String data) {
        // Hands the page its initial data through webInterface.ready.
        invokeJsMethod("ready", data);
    }

    /**
     * 重新渲染
     */
    public void repaint(String data) {
        invokeJsMethod("repaint", data);
    }

    /**
     * methodName is inserted verbatim, so it must be a plain function name on webInterface; only
     * the argument is escaped.
     */
    private void invokeJsMethod(final String methodName, final String agrs) {
        if (TextUtils.isEmpty(methodName)) {
            // tips posts to the UI thread itself, so this works from any thread.
            tips("methodName is null");
            return;
        }
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        // For data {"a":"b'c"} this loads
                        // javascript:webInterface.ready('{"a":"b\'c"}').
                        webView.loadUrl("javascript:" + "webInterface." + methodName + "('" + escapeJsString(agrs) + "')");
                    }
                }
            });
        }

    }

    /**
     * Same as invokeJsMethod but passes two arguments: the payload first, then the page's callback
     * id.
     */
    private void invokeJsCallbackMethod(final String methodName, final String agrs1, final String agrs2) {
        if (TextUtils.isEmpty(methodName)) {
            tips("methodName is null");
            return;
        }
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        // A null argument passes through escapeJsString as null and string
                        // concatenation writes it as the text null, e.g.
                        // webInterface.nativeResponse('null','id').
                        webView.loadUrl("javascript:" + "webInterface." + methodName + "('" + escapeJsString(agrs1) + "','" + escapeJsString(agrs2) + "')");
                    }
                }
            });
        }

    }

    //转义为单引号js字符串字面量的内容，null保持原样
    private static String escapeJsString(String value) {
        // Returning null lets the caller's concatenation print it as the text null.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so the backslashes added by later replaces are not doubled
        // again. For a\b'c the result is a\\b\'c. Raw newlines and U+2028/U+2029 would end a
        // JavaScript string literal, so they become escape sequences.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    /**
     * h5 发送数据到native,主动交互
     *
     * @param type                路由地址，据此确定请求码
     * @param data                数据
     * @param onSuccessCallbackId 成功回调js Id
     * @param onErrorCallbackId   失败回调js Id
     */
    @JavascriptInterface
    public void h5SendDataToNative(String type, final String data, final String onSuccessCallbackId, final String onErrorCallbackId) {
        // With an empty type, neither callback id is ever answered.
        if (TextUtils.isEmpty(type)) {
            return;
        }
        //h5发送数据到native时使用的请求码
        int code = 10000;
        // Substring checks run in order and the first match wins. "x/common/dialog" gives 10004,
        // "common/titlebar" gives 10001 because it contains "common/title", and an unmatched type
        // keeps 10000.
        if (type.contains("common/title")) {
            code = 10001;
        } else if (type.contains("common/right")) {
            code = 10002;
        } else if (type.contains("common/left")) {
            code = 10003;
        } else if (type.contains("common/dialog")) {
            code = 10004;
        }
        final int requestCode = code;

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (appJavaScriptsInterface != null) {
                        // Success and failure both call nativeResponse; the page tells them apart
                        // only by which callback id comes back.
                        appJavaScriptsInterface.h5SendDataToNative(requestCode, type, data, new IH5CallBack() {
                            @Override
                            public void onSucess(String data) {
                                invokeJsCallbackMethod("nativeResponse", data, onSuccessCallbackId);

                            }

                            @Override
                            public void onFailed(String data) {
                                invokeJsCallbackMethod("nativeResponse", data, onErrorCallbackId);

                            }
                        });
                    }
                }
            });
        }
    }

    //h5 向native获取数据，被动交互
    @JavascriptInterface
    public void h5GetDataFromNative(final String route, final String onSuccessCallbackId, final String onErrorCallbackId) {
        // With an empty route, neither callback id is ever answered.
        if (TextUtils.isEmpty(route)) {
            return;
        }
        // Route and success id are joined with no separator.
        Logc.d(TAG, route + onSuccessCallbackId);
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (appJavaScriptsInterface != null) {
                        // The request code is always 0 here, unlike the 10000-range codes used by
                        // h5SendDataToNative.
                        appJavaScriptsInterface.h5GetDataFromNative(0, route, new IH5CallBack() {
                            @Override
                            public void onSucess(String data) {
                                invokeJsCallbackMethod("nativeResponse", data, onSuccessCallbackId);

                            }

                            @Override
                            public void onFailed(String data) {
                                invokeJsCallbackMethod("nativeResponse", data, onErrorCallbackId);

                            }
                        });
                    }
                }
            });
        }
    }

}
