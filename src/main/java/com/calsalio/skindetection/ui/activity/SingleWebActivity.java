/*
 * Shows one web page under a title taken from the starting intent. startSingleWebActivity packs
 * the title and address as extras, and initData reads them back; BaseActivity runs initData after
 * initView, so mView already holds the web view.
 */
package com.calsalio.skindetection.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calsalio.skindetection.R;

/** One web page under a title, such as a shop's page a device page links to. */
public class SingleWebActivity extends BaseActivity {
    /**
     * Extra keys shared by startSingleWebActivity and initData; if one side changes alone, the
     * other reads null.
     */
    private static final String TITLE = "title";
    private static final String URL = "url";

    public static void startSingleWebActivity(Context context, String title, String url) {
        context.startActivity(new Intent(context, SingleWebActivity.class).putExtra(TITLE, title).putExtra(URL, url));
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_single_web, null);
    }

    @Override
    protected void initData() {
        super.initData();
        mTitleView.setTitleText(getIntent().getStringExtra(TITLE));
        WebView webView = (WebView) mView.findViewById(R.id.single_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(URL));
    }
}
