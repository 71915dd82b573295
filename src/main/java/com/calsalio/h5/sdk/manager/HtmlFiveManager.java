/*
 * Wraps a caller-supplied X5 WebView for an Activity. The constructor validates its three
 * arguments, configures JavaScript, window and optional cache settings, and registers an
 * AppJavaScriptsBridge as the page's "bindJavaScript" object. Navigation within the current
 * scheme, host and port stays in the WebView, while other URLs go to the system via ACTION_VIEW.
 * The update*Data methods wrap a payload in a DataBean, and repaint turns it into JSON and hands
 * it to the bridge, the only path by which data reaches the page.
 */
package com.calsalio.h5.sdk.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calsalio.h5.sdk.bean.DataBean;
import com.calsalio.h5.sdk.callback.IAppJavaScriptsInterface;
import com.calsalio.h5.sdk.utils.H5FileUtils;
import com.calsalio.log.Logc;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

public class HtmlFiveManager {


    private final String TAG = HtmlFiveManager.class.getSimpleName();
    /**
     * Activity上下文
     **/
    private Activity activity;
    /**
     * WebView实例对象
     **/
    private WebView mWebView;
    protected AppJavaScriptsBridge appJavaScriptsBridge;
    /**
     * H5，APP接口实现回调,PS.需要注入到APP的方法把反射类型和方法名封装到ArrayList返回
     **/
    private IAppJavaScriptsInterface appJavaScriptsInterface;
    private WebSettings webSetting;
    private Gson gson;
    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            Logc.e(TAG, Integer.toString(errorCode) + failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true on every path means the WebView never navigates on its own.
            // Same-origin links are loaded here, others are opened externally, and a missing
            // handler is only logged.
            if (isSameOrigin(view.getUrl(), url)) {
                view.loadUrl(url);
            } else {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    Logc.e(TAG, e.toString());
                }
            }
            return true;
        }


    };

    private boolean isSameOrigin(String currentUrl, String targetUrl) {
        if (currentUrl == null || targetUrl == null) return false;
        Uri current = Uri.parse(currentUrl);
        Uri target = Uri.parse(targetUrl);
        return TextUtils.equals(current.getScheme(), target.getScheme())
                && TextUtils.equals(current.getHost(), target.getHost())
                && current.getPort() == target.getPort();
    }

    WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onCloseWindow(WebView window) {
            Logc.d(TAG, "webview is close");
        }
    };

    /**
     * @param activity                 宿主上下文
     * @param wv                       H5的实例对象
     * @param appJavaScriptsInterface  APP中被H5调用的接口对象
     */

    public HtmlFiveManager(Activity activity, WebView wv, IAppJavaScriptsInterface appJavaScriptsInterface) {
        // Arguments are checked one at a time, so a null WebView fails after the activity field is
        // already set. No WebView setup happens unless all three checks pass.
        if (activity == null) {
            throw new IllegalArgumentException("activity is null...");
        }
        this.activity = activity;
        if (wv == null) {
            throw new IllegalArgumentException("webview instance is null...");
        }
        this.mWebView = wv;
        if (appJavaScriptsInterface == null) {
            throw new IllegalArgumentException("appJavaScriptsInterface is null...");
        }
        this.appJavaScriptsInterface = appJavaScriptsInterface;
        initWebView();
    }

    /**
     * 初始化Webview
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webSetting = mWebView.getSettings();
        //添加callback
        mWebView.setWebViewClient(webViewClient);

        mWebView.setWebChromeClient(webChromeClient);

        //允许webview开启JS
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setJavaScriptEnabled(true);
        //允许webview打开多窗口
        webSetting.setSupportMultipleWindows(true);
        //设置文件的默认编码方式
        webSetting.setDefaultTextEncodingName("UTF-8");
        //不保存密码
        webSetting.setSavePassword(false);
        // The bridge gets the interface, activity and WebView, and page scripts see it under the
        // name "bindJavaScript".
        appJavaScriptsBridge = new AppJavaScriptsBridge(appJavaScriptsInterface, activity, mWebView);
        //通过addJavascriptInterface含义供javascript调用
        mWebView.addJavascriptInterface(appJavaScriptsBridge, "bindJavaScript");

        //移除系统默认注入的接口
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");

        //是否接受长按
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            // Returning true consumes every long press, so the WebView's own long-press handling
            // does not run.
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webSetting.setUseWideViewPort(true);// 将图片调整到适合WebView的大小
        webSetting.setLoadWithOverviewMode(true);// 自适应屏幕
        // Cache settings are applied last and only once per instance, so changing the
        // WebviewCacheManager flag later does not affect this WebView.
        setCache(webSetting);
    }

    private void setCache(WebSettings webSetting) {
        // When the flag is off, none of these settings are touched and the WebView keeps its
        // existing values.
        if (WebviewCacheManager.getInstance().getCache()) {
            //缓存模式如下：
            //LOAD_CACHE_ONLY: 不使用网络，只读取本地缓存数据
            //LOAD_DEFAULT: （默认）根据cache-control决定是否从网络上取数据。
            //LOAD_NO_CACHE: 不使用缓存，只从网络获取数据.
            //LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
            webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);

            webSetting.setDomStorageEnabled(true); // 开启 DOM storage API 功能
            webSetting.setDatabaseEnabled(true);   //开启 database storage API 功能
            // App cache files go to the folder that H5FileUtils returns for this activity.
            String cacheDirPath = H5FileUtils.getWebviewCachefolderPath(activity);
            webSetting.setAppCachePath(cacheDirPath);
            webSetting.setAppCacheEnabled(true);

            // 开启可以访问本地文件
            webSetting.setAllowFileAccess(true);
        }
    }


    /**
     * H5中设置语言，获取运行数据或设置运行参数等需要实现的扩展接口
     *
     * @param methodName 要执行的函数在接口实现中对应的别名
     * @param userValue  要传递的数据
     */
    public void setExtensionMethods(String methodName, String userValue) {
        // Both arguments must be non-null and non-empty before they are forwarded to the bridge.
        if (methodName == null || methodName.equals("") || userValue == null || userValue.equals("")) {
            throw new IllegalArgumentException("args is null");
        }
        if (appJavaScriptsBridge == null) {
            throw new IllegalArgumentException("please call repaint after init webview...");
        }
        appJavaScriptsBridge.setExtensionMethods(methodName, userValue);
    }

    /**
     * 设置title
     *
     * @param title title
     */
    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) throw new IllegalArgumentException("title is null");
        if (appJavaScriptsBridge == null) {
            throw new IllegalArgumentException("please call repaint after init webview...");
        }
        appJavaScriptsBridge.setTitle(title);
    }

    /**
     * 加载Url，线程安全
     *
     * @param path 目标地址
     */
    public synchronized void loadUrl(String path) {
        if (TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException("path is null");
        }
        if (mWebView != null) {
            Logc.d(TAG, "webview load it=" + path);
            mWebView.loadUrl(path);
        }
    }

    /**
     * 驱动H5用户 一级类型为：运行数据，且type=1的接口
     *
     * @param run 泛型数据
     * @param <T> 泛型数据类型
     */
    public synchronized <T> void updateRunData(T run) {
        // Run data is tagged with type 1 before it is serialized.
        if (run == null) throw new IllegalArgumentException("run is null");
        DataBean<T> configData = new DataBean();
        configData.setData(run);
        configData.setType(1);
        repaint(configData);

    }

    /**
     * 驱动H5用户 一级类型为：配置数据的接口
     *
     * @param config 泛型数据
     * @param <T>    泛型数据类型
     */
    public synchronized <T> void updateConfigData(T config) {
        // Unlike the run and error methods, this one sets no type, so the JSON carries whatever
        // type a new DataBean holds.
        if (config == null) throw new IllegalArgumentException("config is null");
        DataBean<T> configData = new DataBean();
        configData.setData(config);
        repaint(configData);

    }

    /**
     * 驱动H5用户 一级类型为：错误数据的接口,且type=1
     *
     * @param error 泛型数据
     * @param <T>   泛型数据类型
     */
    public synchronized <T> void updateErrorData(T error) {
        if (error == null) throw new IllegalArgumentException("error is null");
        DataBean<T> errorData = new DataBean();
        errorData.setData(error);
        errorData.setType(1);
        repaint(errorData);
    }


    /**
     * 唯一驱动H5用户的方法，将数据转为json后传给H5
     *
     * @param data 要传给H5的数据
     */
    private void repaint(DataBean data) {

        String json;
        // String payloads take a separate path. A string that parses as a JSON object is nested as
        // an object, so {"a":1} is sent as data {"a":1} rather than as an escaped string. A
        // non-object string stays a plain string, and all other payloads go through Gson.
        if (data.getData() != null && data.getData() instanceof String) {
            //当一级数据不为json时，将转为json再传给第三方
            Object object = isStringNotObject(data.getData());
            data.setData(object);
            json = packageJson(data);
        } else {
            // Gson is built on first use and then reused. IDENTITY naming keeps Java field names
            // unchanged in the JSON.
            if (gson == null)
                gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
            json = gson.toJson(data);
        }

        // This check runs after serialization, so a missing bridge throws only once the JSON has
        // been built.
        if (appJavaScriptsBridge == null) {
            throw new IllegalStateException(
                    "please call repaint after init webview...");
        }

        appJavaScriptsBridge.repaint(json);
    }

    /**
     * 判断是否为string为类型，是，则转为json
     *
     * @param object
     */
    private Object isStringNotObject(Object object) {
        // Only strings that parse as a JSONObject are converted. Arrays and plain text fail
        // parsing, the error is logged, and the original string is returned.
        if (object instanceof String) {
            String json = (String) object;
            try {
                return new JSONObject(json);
            } catch (JSONException e) {
                Logc.e(TAG, e.toString());
            }
        }
        return object;
    }

    /**
     * 当type规则不在约定列表时，APP将重新调整成规则格式
     *
     * @param dataBean
     */
    private String packageJson(DataBean dataBean) {
        JSONObject jsonObject;
        // If building the object throws, the error is logged and null is returned, and repaint
        // passes that null to the bridge as it is.
        String json = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("data", dataBean.getData());
            jsonObject.put("type", dataBean.getType());
            json = jsonObject.toString();
        } catch (JSONException e) {
            Logc.e(TAG, e.toString());
        }
        return json;
    }
}
