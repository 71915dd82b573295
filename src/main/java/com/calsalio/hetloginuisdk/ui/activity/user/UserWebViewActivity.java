/*
 * Shows a bundled HTML agreement page from the app assets in a WebView. The WebView comes from
 * LoginWebViewManager and is added into a FrameLayout container. The manager's title listener
 * keeps the top-bar title in step with the page. The asset URL carries the app name and company
 * name as Base64 query values. Back presses walk the WebView history before closing, and closing
 * always reports RESULT_OK to the caller.
 */
package com.calsalio.hetloginuisdk.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.calsalio.basic.utils.StringUtils;
import com.calsalio.hetloginbizsdk.manager.LoginWebViewManager;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;

public class UserWebViewActivity extends GeneralBaseActivity {
    private WebView mWebView;
    private FrameLayout mLayoutWebview;
    private ProgressBar webview_progress;
    private String mTitle;

    public static void startWebViewActivity(Context context, String appTitleNAme){
        Intent targetIntent = new Intent(context,UserWebViewActivity.class);
        targetIntent.putExtra("",appTitleNAme);
        context.startActivity(targetIntent);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    public void initView() {
        super.initView();
        setUpNavigateMode();
        mLayoutWebview = (FrameLayout) findViewById(R.id.webview);
        webview_progress = (ProgressBar) findViewById(R.id.webview_progress);
    }

    @Override
    public void initParams() {
        super.initParams();
        iniData();
    }

    public void iniData(){

        Intent mIntent = getIntent();

        LoginWebViewManager mWebViewManager = new LoginWebViewManager();

        // The manager creates the WebView and is given the progress bar, so loading progress can
        // be shown without code in this class.
        mWebView = mWebViewManager.getInstance(mContext, webview_progress);

        if (mWebView !=null)
        mLayoutWebview.addView(mWebView);
        // Links are routed through CircleWebViewClient so they load inside this WebView.
        CircleWebViewClient mWebViewClient = new CircleWebViewClient(this);

        mWebView.requestFocus();
        mWebView.setWebViewClient(mWebViewClient);

        mWebViewManager.registTitleListener(new LoginWebViewManager.OnReceivedTitleListener() {
            @Override
            public void onReceivedTitle(WebView view, String title) {

                // An empty page title falls back to a fixed default title, so the top bar is never
                // left blank.
                if (TextUtils.isEmpty(title)){
                    mTitle = "C-Life";
                }else{

                    mTitle = title ;
                }

                setTopTitle(mTitle);
            }
        });

        if(mIntent!=null){
            String mDataUrl = mIntent.getStringExtra("");

            setTopTitle(mTitle);
            String uri = "file:///android_asset/HETAgreement.html?";

            String mLinkUrl="";
            String refer = getString(R.string.het_common_company);

            if(StringUtils.isNull(mLinkUrl)) {
                refer = getString(R.string.app_name);
            }


            // Each name is Base64-encoded with DEFAULT flags, which wrap lines and add a newline
            // at the end. For example, "Abc" becomes "QWJj" followed by a newline.
            String titleurl = Base64.encodeToString(getString(R.string.app_name).getBytes(), Base64.DEFAULT);//标题链接
            String compnameUrl = Base64.encodeToString(getString(R.string.het_common_company).getBytes(), Base64.DEFAULT);//公司名称
            refer = "titleurl=" + titleurl + "&cmpnameUrl=" + compnameUrl;
            // The result is the asset path followed by titleurl=<encoded app
            // name>&cmpnameUrl=<encoded company name>.
            uri = uri + refer;

            mWebViewManager.loadUrl(uri);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to the previous page while history exists, and only closes the screen once the
        // first page is reached.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        // The result is set before super.finish so the caller sees RESULT_OK whether the screen
        // closes by back navigation or any other path.
        setResult(RESULT_OK);
        super.finish();
    }

    public class CircleWebViewClient extends LoginWebViewManager.HetWebViewClient {

        private Context mContext;

        public CircleWebViewClient(Context context) {
            this.mContext = context;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Each link is loaded into the same view after passing through createCLifeUrl.
            // Returning true stops the system from handling the URL itself.
            view.loadUrl(createCLifeUrl(url));
            return true;
        }

        public String createCLifeUrl(String url) {

            // The URL is returned unchanged, so links load exactly as clicked.
            return url;
        }
    }
}
