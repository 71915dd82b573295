/*
 * Shows a web page inside an activity. startWebViewActivity passes a title and a URL as extras.
 * initView builds the layout, and initParams then gets a WebView from WebViewManager, puts it in
 * the frame, installs CircleWebViewClient and loads the URL. Both the start URL and every link
 * followed inside the page go through createCLifeUrl, which appends an isapp=true query flag at
 * most once. A title reported by the page replaces the intent title, and the back key walks the
 * page history before closing with RESULT_OK.
 */
package com.calsalio.hetsettingsdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.calsalio.hetsettingsdk.R;
import com.calsalio.hetsettingsdk.manager.WebViewManager;

public class HetSettingBaseWebViewActivity extends HetSettingBaseActivity {
    private ProgressBar webview_progress;
    private FrameLayout mLayoutWebview;
    private String mTitle;
    private String mLinkUrl;
    private WebView mWebView;
    public static final String QUESTIONS = "http://cms.vendor.example/mobile/faq/questions.html";
    public static final String ABOUT_CLIFE = "http://cms.vendor.example/home-online/app/about.html?from=singlemessage&isappinstalled=1";

    @Override
    public int getLayoutId() {
        return R.layout.het_setting_activity_webview;
    }

    @Override
    public void initView() {
        super.initView();
        setUpNavigateMode();
        mLayoutWebview = (FrameLayout) findViewById(R.id.webview);
        webview_progress = (ProgressBar) findViewById(R.id.webview_progress);
        // initParams runs only after both views are looked up, because it adds the WebView into
        // mLayoutWebview and hands the progress bar to the manager.
        initParams();
    }

    /**
     * 开始webView Activity
     *
     * @param context
     * @param titleId
     * @param url
     */
    public static void startWebViewActivity(Context context, int titleId, String url) {
        // The extras use the keys "title" and "url", the same keys initParams reads. The title is
        // resolved from the resource id here, so the started activity receives plain text.
        Intent intent = new Intent(context, HetSettingBaseWebViewActivity.class);
        intent.putExtra("title", context.getResources().getString(titleId));
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public void initParams() {
        Intent mIntent = getIntent();
        WebViewManager mWebViewManager = new WebViewManager();
        mWebView = mWebViewManager.getInstance(mContext, webview_progress);
        if (mWebView != null) {
            mLayoutWebview.addView(mWebView);
        }
        CircleWebViewClient mWebViewClient = new CircleWebViewClient(this);
        mWebView.requestFocus();
        mWebView.setWebViewClient(mWebViewClient);
        // When the page reports its title, that title replaces the one from the intent. An empty
        // title falls back to the fixed text "Vendor".
        mWebViewManager.registTitleListener(new WebViewManager.OnReceivedTitleListener() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (TextUtils.isEmpty(title)) {
                    mTitle = "Vendor";
                } else {
                    mTitle = title;
                }
                setTopTitle(mTitle);
            }
        });
        // The intent title is shown first, until the page reports one. The start URL is tagged by
        // createCLifeUrl and loaded through the manager rather than through the WebView directly.
        if (mIntent != null) {
            mTitle = mIntent.getStringExtra("title");
            mLinkUrl = mIntent.getStringExtra("url");
            setTopTitle(mTitle);
            String newUrl = mWebViewClient.createCLifeUrl(mLinkUrl);
            mWebViewManager.loadUrl(newUrl);
        }
    }

    /**
     * 网页可回退时回退，否则关闭页面
     */
    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    /**
     * Keeps the isapp flag on every navigation inside the page by rewriting each URL before it is
     * loaded.
     */
    public class CircleWebViewClient extends WebViewManager.HetWebViewClient {
        private Context mContext;

        public CircleWebViewClient(Context context) {
            this.mContext = context;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Returning true tells the WebView that the client has handled the navigation itself,
            // so only the rewritten URL is loaded in this view.
            String newUrl = createCLifeUrl(url);
            view.loadUrl(newUrl);
            return true;
        }


        /**
         * A null URL becomes the fixed home address with no flag. Otherwise the flag is added only
         * when neither "&isapp=true" nor "?isapp=true" is present: "a.html" becomes
         * "a.html?isapp=true", "a.html?x=1" becomes "a.html?x=1&isapp=true", and an already tagged
         * URL comes back unchanged, so flags never stack.
         */
        public String createCLifeUrl(String url) {
            if (url == null) {
                url = "http://www.vendor.example/";
            } else if (!url.contains("&isapp=true") && !url.contains("?isapp=true")) {
                if (url.contains("?")) {
                    url += "&isapp=true";
                } else {
                    url += "?isapp=true";
                }
            }
            return url;
        }
    }

    @Override
    public void finish() {
        // Every way of closing reports RESULT_OK, including the back key when there is no page
        // history, to a caller that started this activity for a result.
        setResult(RESULT_OK);
        super.finish();
    }
}
