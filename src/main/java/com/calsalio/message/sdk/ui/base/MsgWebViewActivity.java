/*
 * Shows a message's web page. startMsgWebViewActivity passes the title and URL as extras. initView
 * sets the bar title from the title extra, puts the WebViewManager's view into the layout's frame,
 * copies each page title into the bar and then loads the URL. Back presses go to the manager.
 */
package com.calsalio.message.sdk.ui.base;

import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.calsalio.message.sdk.R;
import com.calsalio.message.sdk.constant.MessageConstant;
import com.calsalio.message.sdk.manager.WebViewManager;

/**
 * The page of a system message, in the message module's web view; back walks the page's history
 * first.
 */
public class MsgWebViewActivity extends BaseHetMessageActivity {
    private WebViewManager webViewManager;

    public static void startMsgWebViewActivity(Context context, String title, String url) {
        Intent intent = new Intent(context, MsgWebViewActivity.class);
        intent.putExtra(MessageConstant.WebView.TITLE, title);
        intent.putExtra(MessageConstant.WebView.URL, url);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.het_setting_activity_webview;
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getIntent().getStringExtra(MessageConstant.WebView.TITLE));
        setUpNavigateMode();
        webViewManager = new WebViewManager();
        // The manager builds its view with this activity and the progress bar, and the returned
        // view is added to the frame.
        ProgressBar progress = (ProgressBar) findViewById(R.id.webview_progress);
        ((FrameLayout) findViewById(R.id.webview)).addView(webViewManager.getInstance(this, progress));
        // Each title the page reports replaces the title taken from the extra.
        webViewManager.registTitleListener((view, title) -> setTopTitle(title));
        webViewManager.loadUrl(getIntent().getStringExtra(MessageConstant.WebView.URL));
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so whether the screen closes depends on
        // webViewGoBack.
        webViewManager.webViewGoBack(this, 0, 0);
    }
}
