/*
 * Shows one operation message as a web page in a WebView and lets the user share it from the title
 * bar's right button. startAty puts the message id in the intent. initData reads the id, loads the
 * page and then requests the message through MessageApi to build the ShareManager. Sharing works
 * only once that request returns code 0 with data. Until then, or after onDestroy clears the
 * manager, the share button shows a failure toast.
 */
package com.calsalio.skindetection.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.api.MessageApi;
import com.calsalio.skindetection.manager.ShareManager;
import com.calsalio.skindetection.model.ShareWebpageModel;
import com.calsalio.ui.sdk.CommonToast;

public class OperateMsgDetailActivity extends BaseActivity {
    public static final String MESSAGE_ID = "message_id";
    private ShareManager mShareManager;
    private int messageId;
    private String mUrl;
    private MessageBean mMessageBean;

    /**
     * 跳转页面
     */
    public static void startAty(Context context, int messageId) {
        // The int is stored boxed as an Integer, which is the type that getIntExtra in initData
        // reads back.
        Intent intent = new Intent(context, OperateMsgDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(MESSAGE_ID, messageId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        return View.inflate(this, R.layout.activity_operatemsg_detail, null);
    }

    @Override
    protected void initData() {
        super.initData();
        mTitleView.setTitleText(getString(R.string.msgDetail));
        mTitleView.setRightOnClickListener(v -> {
            if (mShareManager != null) {
                mShareManager.showShareDialog();
            } else {
                CommonToast.showToast(OperateMsgDetailActivity.this, getString(R.string.share_fail));
            }
        },R.mipmap.share);

        // Without the extra, messageId is 0, and both the page URL and the detail request use 0.
        messageId = getIntent().getIntExtra(MESSAGE_ID, 0);

        // The page loads whatever the detail request returns, and only sharing depends on that
        // reply.
        initWebView();
        //获取详细信息
        MessageApi.getInstance().get(messageId)
                .subscribe(s -> {
                    // A reply with a non-zero code or no data leaves mShareManager null, so the
                    // share button keeps showing the failure toast.
                    if (s != null && s.getCode() == 0) {
                        mMessageBean = s.getData();
                        if(mMessageBean != null){
                            initShareManager();
                        }
                    }
                }, e -> {
                    e.printStackTrace();
                });
    }

    /**
     * 初始化webView
     */
    private void initWebView() {
        WebView mWebView = (WebView) findViewById(R.id.webview);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Mixed-content mode exists only from API 21, and older versions keep their default
        // behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0以上开启兼容混合模式
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Example: with messageId 42 the query becomes messageId=42&appId=… followed by
        // &accessToken= and the current token. initShareManager uses buildPageUrl without the
        // token.
        mUrl = buildPageUrl() + "&" + "accessToken=" + TokenManager.getInstance().getAuthModel().getAccessToken();
        mWebView.loadUrl(mUrl);

        WebViewClient mWebViewClient = new WebViewClient(){
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Any certificate error cancels the load rather than proceeding with the page.
                    handler.cancel();
                }
        };
        mWebView.setWebViewClient(mWebViewClient);
    }

    /**
     * The URL is rebuilt on each call from the current messageId, so it reflects the value only
     * after initData has set it.
     */
    private String buildPageUrl() {
        return "https://cms.example/manages/mobile/cHousehold/cOperation/page/index.html" + "?" + "messageId=" + messageId + "&" + "appId=" + "YOUR_APP_ID";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded only once initShareManager has run, and results that arrive
        // earlier are dropped.
        if (mShareManager != null) {
            mShareManager.getShareProxy().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the field makes the title-bar listener fall back to the failure toast instead of
        // calling a destroyed manager.
        if (mShareManager != null) {
            mShareManager.onDestroy();
            mShareManager = null;
        }
    }

    private void initShareManager() {
        mShareManager = new ShareManager(OperateMsgDetailActivity.this);
        // Both link arguments are the token-free page URL plus an appSchemes parameter. An empty
        // picture URL falls back to a fixed logo image.
        ShareWebpageModel shareWebpageModel = new ShareWebpageModel(mMessageBean.getTitle(),
                mMessageBean.getDescription(),getString(R.string.app_name),
                buildPageUrl() +  "&appSchemes=" + "HETcappliances",
                buildPageUrl() +  "&appSchemes=" + "HETcappliances",
                TextUtils.isEmpty(mMessageBean.getPictureUrl())?"https://cms.example/manages/mobile/cLife/appliances/logo.png":mMessageBean.getPictureUrl());
        // All three outcomes close the share dialog and pass the message returned with them to
        // tips.
        mShareManager.init(new ShareManager.OnShareListener() {
            @Override
            public void onShareSuccess(CommonSharePlatform sharePlatform, String msg) {

                mShareManager.hideShareDialog();
                tips(msg);


            }

            @Override
            public void onShareFailure(CommonSharePlatform sharePlatform, String msg) {

                mShareManager.hideShareDialog();
                tips(msg);


            }

            @Override
            public void onShareCancel(CommonSharePlatform sharePlatform, String msg) {

                mShareManager.hideShareDialog();
                tips(msg);

            }
        }, shareWebpageModel);
    }
}
