/*
 * Shows an after-sales service web page for one device inside a WebView from the com.tencent.smtt
 * SDK. initData swaps the base title bar for the layout's own transparent TitleView. It then reads
 * the DeviceBean passed under the "device_bean" extra and loads a page whose query carries that
 * device's product id. A custom WebViewClient cancels loads that hit SSL errors and turns tel:
 * links into a dialer intent, and every other link gets the default handling.
 */
package com.calsalio.skindetection.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.manager.BuildManager;
import com.calsalio.skindetection.ui.widget.TitleView;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class ServiceAfterSaleActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected View initView(LayoutInflater inflater) {
        return View.inflate(this, R.layout.activity_after_sale, null);
    }

    @Override
    protected void initData() {
        super.initData();
        mTitleView.setVisibility(View.GONE);
        TitleView titleView = (TitleView) findViewById(R.id.titleView);
        titleView.setBackgroundTrans();
        titleView.setTitleText(getString(R.string.service_after_sale));
        BuildManager.setStatusTrans(ServiceAfterSaleActivity.this, 2, titleView);
        webView = (WebView) findViewById(R.id.service_webview);
        DeviceBean devicebean = (DeviceBean) getIntent().getSerializableExtra("device_bean");
        // The product id is appended as-is, so a productId of 1234 makes the URL end with
        // "&productID=1234".
        int productID = devicebean.getProductId();
        String url = "https://cms.vendor.example/manages/mobile/cHousehold/after-sales/index.html?appId=YOUR_APP_ID&productID="
                + productID;
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
        WebViewClient mWebViewClient = new WebViewClient() {
            // Cancelling the handler stops the load rather than continuing past the certificate
            // error.
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true marks tel: links as handled here, so the WebView never tries to
                // load them as pages.
                if (!TextUtils.isEmpty(url) && url.startsWith("tel:")) {
                    toServiceCall(url);
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        };


        webView.setWebViewClient(mWebViewClient);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
                webView = null;
            }
        }
    }

    /**
     * 呼叫客服
     *
     * @param phone 客服电话
     */
    private void toServiceCall(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call; the
        // whole tel: URI is passed as the intent data.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.DIAL");
        intent.setData(Uri.parse(phone));
        startActivity(intent);
    }
}
