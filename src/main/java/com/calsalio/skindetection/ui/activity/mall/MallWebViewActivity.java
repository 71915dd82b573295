/*
 * Shows one product's web page inside the app. startWebViewActivity puts the MallBean into the
 * intent. initData reads it back to set the title, and initEvent builds the WebView, reports a
 * view of the product to the presenter and loads the product link. URLs that are not http or https
 * are handed to other apps through an ACTION_VIEW intent. The back key steps back through the page
 * history before it closes the screen.
 */
package com.calsalio.skindetection.ui.activity.mall;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.calsalio.hetsettingsdk.manager.WebViewManager;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.model.mall.MallBean;
import com.calsalio.skindetection.ui.activity.BaseActivity;

public class MallWebViewActivity extends BaseActivity<MallPersenter,FindMallModel> implements View.OnClickListener,
        MallConstract.View {

    private WebView mWebView;
    private WebViewManager mWebViewManager;
    private ProgressBar mProgressBar;
    private FrameLayout mLayoutWebview;
    private MallBean mMallBean;

    /**
     * Stores the bean under the key mall_bean, which initData reads back with
     * getSerializableExtra.
     */
    public static void startWebViewActivity(Context mContext, MallBean mallModel){
        Intent intent = new Intent(mContext, MallWebViewActivity.class);
        intent.putExtra("mall_bean", mallModel);
        mContext.startActivity(intent);
    }

    @Override
    protected void initData() {
        super.initData();
        // Null when the activity is started without the extra; the title and loading steps check
        // for that.
        mMallBean = (MallBean)getIntent().getSerializableExtra("mall_bean");
        initTitle();
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        mView = View.inflate(this, R.layout.activity_mall_webview, null);
        mLayoutWebview = (FrameLayout) mView.findViewById(R.id.webview);
        mProgressBar = (ProgressBar) mView.findViewById(R.id.activity_webview_progress);
        return mView;
    }

    private void initTitle(){
        // Falls back to a generic title when no product was passed.
        mTitleView.setTitleText(mMallBean != null ? mMallBean.getProductName()
                    : getString(R.string.mall_detail));
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        initWebview();
        MallWebViewClient mWebViewClient = new MallWebViewClient(this);
        mWebView.requestFocus();
        // The client is set before loading, so links and redirects from the first page already go
        // through MallWebViewClient.
        mWebView.setWebViewClient(mWebViewClient);
        if(mMallBean != null) {
            // The view is reported only when a product was passed. success and Failed are empty
            // here, so the result has no effect on this screen.
            addViewCount(mMallBean.getProductId());
            mWebViewManager.loadUrl(mMallBean.getLinkAddress());
        }
    }

    private void initWebview(){
        mWebViewManager = new WebViewManager();
        mWebView = mWebViewManager.getInstance(this,mProgressBar);
        mWebView.getSettings().setJavaScriptEnabled(true);
        if(mWebView != null){
            mLayoutWebview.addView(mWebView);
        }
    }

    @Override
    public void onClick(View view) {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack(){
        // Back first walks the WebView's history; the activity closes only when there is no
        // earlier page.
        if(mWebView.canGoBack()){
            mWebView.goBack();
        }else{
            super.finish();
        }
    }

    private void addViewCount(int productId){
        mPresenter.addViewCount(productId);
    }

    @Override
    public void success(int type, Object content, int postion) {

    }

    @Override
    public void Failed(int type, String msg) {

    }

    public class MallWebViewClient extends WebViewManager.HetWebViewClient {
        private Context mContext;

        public MallWebViewClient(Context context) {
            mContext = context;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String Url) {
            boolean result = false;
            // Returning false lets the WebView load http and https itself. Any other scheme, such
            // as tel:, is opened with ACTION_VIEW, and true stops the WebView from trying to load
            // it.
            if (Url.startsWith("http:") || Url.startsWith("https:")) {
                result = false;
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Url));
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    // If no app handles the scheme, startActivity throws, the error is printed,
                    // and the URL still counts as handled.
                    e.printStackTrace();
                }
                result = true;
            }
            return result;
        }
    }


}
