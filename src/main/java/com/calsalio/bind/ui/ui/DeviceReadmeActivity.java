/*
 * Shows a device-binding help page in a WebView whose base address comes from a server parameter.
 * initView sets the title, then initWebView configures the WebView and asks ApiBind for the
 * parameter. When the reply has code 0 and a non-empty value, the fixed help path is appended,
 * getUrl adds a scheme if needed and the page loads. If the request fails or the reply does not
 * meet these checks, nothing is loaded.
 */
package com.calsalio.bind.ui.ui;

import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.bind.logic.api.ApiBind;
import com.calsalio.bind.logic.bean.ParamValueBean;
import com.calsalio.bind.ui.R;
import com.calsalio.bind.ui.base.BaseBindActivity;
import com.calsalio.log.Logc;

import rx.functions.Action1;

public class DeviceReadmeActivity extends BaseBindActivity {

    private WebView webview;
    private WebSettings webSetting;

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_readme;
    }


    @Override
    public void initView() {
        super.initView();
        setTopTitle(getResources().getString(R.string.bind_readme));
        initWebView();
    }

    private void initWebView() {
        webview = (WebView) findViewById(R.id.bind_readme);
        webSetting = webview.getSettings();
        // Applies to pages that declare no character set of their own.
        webSetting.setDefaultTextEncodingName("GBK");
        // Makes the page load from the network each time instead of from the HTTP cache.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);


        ApiBind.getInstance().getParamValue()
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        // Action1 is used raw here, so the reply arrives as Object and must be
                        // cast, and a reply of another type would throw ClassCastException.
                        ApiResult<ParamValueBean> s = (ApiResult<ParamValueBean>) o;
                        if(s != null && s.getCode() == 0){
                            ParamValueBean paramValueBean = s.getData();
                            if(paramValueBean != null && !TextUtils.isEmpty(paramValueBean.getValue())){
                                // The parameter value acts as the base address, and the fixed help
                                // path is appended to it directly.
                                String url = getUrl(paramValueBean.getValue()+ "/manages/mobile/bindDevice/bindHelp.html");
                                webview.loadUrl(url);
                            }
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {

                    }
                });


    }

    private String getUrl(String url) {
        if(url.startsWith("https")){

        }else if(url.startsWith("http")){

        }else{
            url = "http://" +url;
        }
        Logc.i("## readme="+url);
        return url;
    }


    /**
     * Both callbacks are overridden with empty bodies, so this client ignores progress and title
     * changes.
     */
    private class HetChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
        }
    }

    private class HetWebClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // reject pages with invalid certificates
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String
                failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

    }
}
