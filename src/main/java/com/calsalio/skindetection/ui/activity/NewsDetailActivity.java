/*
 * Shows one news article in an embedded WebView and lets the user like it, bookmark it ("collect")
 * and share it. startNewsDetailActivity passes a FindNewsBean in the launch Intent. initData reads
 * that bean, builds the article address and loads it. initEvent then calls getNews to fetch the
 * user's current like and bookmark state from FindApi. Clicks on the two buttons go through
 * onClick to getNewsOpe, which sends the opposite state and updates the icons only after the
 * server answers. Sharing is handled by a CommonShareDialog, whose result callbacks come back to
 * this activity; a successful share is reported to the server through newsShare.
 */
package com.calsalio.skindetection.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.hetsettingsdk.manager.WebViewManager;
import com.calsalio.share.dialog.CommonShareDialog;
import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.manager.CommonShareOperate;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.share.manager.HetThirdDelegate;
import com.calsalio.share.model.CommonShareWebpage;
import com.calsalio.share.utils.CommonShareProxy;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.api.FindApi;
import com.calsalio.skindetection.model.FindNewsBean;
import com.calsalio.skindetection.model.FindNewsDetailBean;
import com.calsalio.ui.sdk.CommonToast;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

import java.util.Calendar;

public class NewsDetailActivity extends BaseActivity implements View.OnClickListener, IWeiboHandler.Response, ICommonShareListener {

    private static final String FIND_NEWS_BEAN = "FindNewsBean";
    private WebView mWebView;

    private FrameLayout mLayoutWebview;

    private ProgressBar webview_progress;

    private LinearLayout shareLin;
    private LinearLayout supportLin;
    private ImageView supportImg;
    private TextView supportTv;

    /**
     * Holds the final article address, after createCLifeUrl has added the isapp flag; onStartShare
     * reuses it as the shared link.
     */
    private String url = "";
    /**
     * Shared by the like and bookmark buttons, so one throttle window covers both of them.
     */
    private long lastClickTime = 0;
    // 1 = collected, -1 = not collected
    private int collectOpe = -1;
    // 3 = supported, -3 = not supported
    private int supportOpe = -3;
    /**
     * Shown as "(n)" by refreshSupportView; it starts from the bean's count and is replaced by the
     * server's count in getNews.
     */
    private int supportCount = 0;
    /**
     * Is false while a getNewsOpe request is in flight, so repeated taps cannot send a second
     * toggle before the first one is answered.
     */
    private boolean isCanClick = true;

    private FindNewsBean mFindNewsBean;

    private CommonShareProxy mShareProxy;
    private HetThirdDelegate mShareManager;
    private CommonShareDialog mShareDialog;

    /**
     * Entry point for other screens; the bean is passed as a Serializable extra under
     * FIND_NEWS_BEAN and read back in initData.
     */
    public static void startNewsDetailActivity(Context context, FindNewsBean findNewsBean) {
        Intent targetIntent = new Intent(context, NewsDetailActivity.class);
        targetIntent.putExtra(FIND_NEWS_BEAN, findNewsBean);
        context.startActivity(targetIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mShareProxy = new CommonShareProxy(this);
        initShareParmas(savedInstanceState);

    }

    @Override
    protected View initView(LayoutInflater inflater) {
        mView = View.inflate(this, R.layout.activity_news_detail, null);

        mLayoutWebview = (FrameLayout) mView.findViewById(R.id.webview);
        webview_progress = (ProgressBar) mView.findViewById(R.id.webview_progress);

        shareLin = (LinearLayout) mView.findViewById(R.id.share_ll);
        supportLin = (LinearLayout) mView.findViewById(R.id.support_ll);
        supportImg = (ImageView) mView.findViewById(R.id.support_iv);
        supportTv = (TextView) mView.findViewById(R.id.support_tv);

        return mView;
    }

    @Override
    protected void initData() {
        super.initData();
        initTitle();

        WebViewManager mWebViewManager = new WebViewManager();
        mWebView = mWebViewManager.getInstance(mContext, webview_progress);

        if (mWebView != null) {
            mLayoutWebview.addView(mWebView);
        }

        // The client rewrites each link the user follows through createCLifeUrl; the same instance
        // also builds the first address, further below.
        CircleWebViewClient mWebViewClient = new CircleWebViewClient(this);

        mWebView.requestFocus();
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        Intent mIntent = getIntent();
        if (mIntent != null) {
            mFindNewsBean = (FindNewsBean) mIntent.getSerializableExtra(FIND_NEWS_BEAN);
            // The article address is built from the bean's newsId; this line needs mFindNewsBean
            // to be set.
            url = "https://cms.clife.cn/manages/mobile/cHousehold/cHouse/page/index.html?appId=30649&newsId=" + mFindNewsBean.getNewsId();
            supportCount = mFindNewsBean.getSupportCount();
            refreshSupportView();

            // Adds the isapp flag; because this address already contains "?", the flag is appended
            // as "&isapp=true".
            url = mWebViewClient.createCLifeUrl(url);
            mWebViewManager.loadUrl(url);
        }


    }

    private void initTitle() {
        mTitleView.setTitleText(getString(R.string.find_news_detail));
        mTitleView.setRightOnClickListener(this, R.mipmap.news_title_no_collect_icon);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        shareLin.setOnClickListener(this);
        supportLin.setOnClickListener(this);

        getNews();
    }

    @Override
    public void onClick(View v) {
        Calendar cal = Calendar.getInstance();
        long currentTime = cal.getTimeInMillis();
        switch (v.getId()) {
            case R.id.share_ll:
                if (null != mFindNewsBean) {
                    showShareDialog();
                }
                break;
            case R.id.support_ll:
                // Example: the last accepted tap was at 5000 ms and this one is at 5800 ms. The
                // gap is 800, which is not over 1000, so a toast is shown and lastClickTime stays
                // at 5000. A gap of exactly 1000 is also rejected.
                if (currentTime - lastClickTime > 1000) {
                    lastClickTime = currentTime;
                    if (TokenManager.getInstance().isLogin()) {
                        if (isCanClick) {
                            // Sends the opposite of the current state: -3 if the article is
                            // already liked, otherwise 3.
                            getNewsOpe(false, supportOpe == 3 ? -3 : 3);
                        }
                    } else {
                        // A user who is not logged in is sent to the login screen; nothing is sent
                        // to the server.
                        HetLoginActivity.startHetLoginActy(this, null, null, 0);
                    }
                } else {
                    CommonToast.showShortToast(this, getString(R.string.operating_too_fast));
                }

                break;
            // Handles the title bar's right button, whose listener initTitle and getNews set to
            // this activity, with the same throttle and login checks as the like button.
            case R.id.rl_right:
                if (currentTime - lastClickTime > 1000) {
                    lastClickTime = currentTime;
                    if (TokenManager.getInstance().isLogin()) {
                        if (isCanClick) {
                            // Sends the opposite bookmark state: -1 if the article is bookmarked,
                            // otherwise 1.
                            getNewsOpe(true, collectOpe == 1 ? -1 : 1);
                        }
                    } else {
                        HetLoginActivity.startHetLoginActy(this, null, null, 0);
                    }
                } else {
                    CommonToast.showShortToast(this, getString(R.string.operating_too_fast));
                }
                break;
        }
    }

    /**
     * Gives the delegate returned by HetThirdDelegate.getInstance() a CommonShareOperate for this
     * activity, and creates the dialog with this activity as its listener.
     */
    private void initShareParmas(Bundle savedInstanceState) {
        mShareManager = HetThirdDelegate.getInstance();
        mShareManager.setShareOperate(new CommonShareOperate(this));
        mShareDialog = new CommonShareDialog(this, this);
        mShareProxy = new CommonShareProxy(this);
    }

    private void showShareDialog() {
        // hideShareDialog sets the dialog to null after dismissing it, so a later share has to
        // create a new one.
        if (null == mShareDialog) {
            mShareDialog = new CommonShareDialog(this, this);
        }

        // The delegate is set again before each show, because the dialog may have just been
        // recreated.
        mShareDialog.setShareManager(mShareManager);

        if (!mShareDialog.isShowing()) {
            mShareDialog.show();
        }
    }

    private void hideShareDialog() {
        if (null != mShareDialog) {
            // The dialog is released only if it was showing; a dialog that is already closed is
            // kept and reused.
            if (mShareDialog.isShowing()) {
                mShareDialog.dismiss();
                mShareDialog = null;
            }
        }
    }


    /**
     * Builds the shared webpage from the bean's title, summary and cover, plus the loaded url.
     * Because this activity is set as the UI listener, the success, failure and cancel callbacks
     * below all come back here.
     */
    @Override
    public void onStartShare(CommonSharePlatform sharePlatform) {
        CommonShareWebpage webpage = new CommonShareWebpage(sharePlatform);

        webpage.setUiListener(this);
        webpage.setTitle(mFindNewsBean.getTitle());
        webpage.setDescription(mFindNewsBean.getSummary());
        webpage.setAppName(getString(R.string.app_name));

        String path = url;
        webpage.setWebpageUrl(path);
        webpage.setSharePlatform(sharePlatform);

        webpage.setImgUrl(mFindNewsBean.getCover());

        mShareManager.shareWebpage(webpage);
    }

    @Override
    public void onShareSuccess(CommonSharePlatform commonSharePlatform, String msg) {
        // These callbacks touch the dialog and show toasts, so the work is posted to the UI
        // thread.
        runOnUiThread(() -> {
            Log.e("qq:", "onShareSuccess" + commonSharePlatform);
            // Only a successful share is reported to the server; failure and cancel just close the
            // dialog and show the message.
            newsShare();
            hideShareDialog();
            tips(msg);
        });

    }

    @Override
    public void onShareFialure(CommonSharePlatform commonSharePlatform, String msg) {
        runOnUiThread(() -> {
            Log.e("qq:", "onShareFialure" + commonSharePlatform);
            hideShareDialog();
            tips(msg);
        });
    }

    @Override
    public void onShareCancel(CommonSharePlatform commonSharePlatform, String msg) {
        runOnUiThread(() -> {
            Log.e("qq:", "onShareCancel" + commonSharePlatform);
            hideShareDialog();
            tips(msg);
        });
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        // A Weibo response is passed to the dialog's static handler only while this activity still
        // holds a dialog.
        if (mShareDialog != null) {
            CommonShareDialog.sinaOnResp(baseResponse);
        }
    }

    /**
     * Reports the share to the server without waiting for the result; the response is ignored and
     * errors are only printed.
     */
    private void newsShare() {
        if (null != mFindNewsBean) {
            FindApi.getInstance().getNewsShare(mFindNewsBean.getNewsId()).
                    subscribe((s) -> {

                    }, (e) -> {
                        e.printStackTrace();
                    });
        }
    }


    /**
     * Brings the local state in line with the server. An isCollect or isSupport value of 0 maps to
     * -1 or -3 with the empty icon; any other value maps to 1 or 3 with the filled icon. Nothing
     * changes unless the response code is 0.
     */
    private void getNews() {
        if (null != mFindNewsBean) {
            FindApi.getInstance().getNews(mFindNewsBean.getNewsId()).
                    subscribe((s) -> {
                        if (s.getCode() == 0) {
                            FindNewsDetailBean findNewsDetailBean = s.getData();

                            if (findNewsDetailBean.getIsCollect() == 0) {
                                collectOpe = -1;
                                mTitleView.setRightOnClickListener(this, R.mipmap.news_title_no_collect_icon);
                            } else {
                                collectOpe = 1;
                                mTitleView.setRightOnClickListener(this, R.mipmap.news_title_collect_icon);
                            }

                            if (findNewsDetailBean.getIsSupport() == 0) {
                                supportOpe = -3;
                                supportImg.setImageResource(R.mipmap.news_no_support_icon);
                            } else {
                                supportOpe = 3;
                                supportImg.setImageResource(R.mipmap.news_support_icon);
                            }

                            // Replaces the count taken from the bean, because the server's figure
                            // may have changed since the list was loaded.
                            supportCount = findNewsDetailBean.getSupportCount();
                            refreshSupportView();
                        }
                    }, (e) -> {
                        e.printStackTrace();
                    });
        }
    }

    /**
     * The sign of opeValue gives the new state and its size picks the action: ±1 bookmarks, ±3
     * likes. Example: the count is 5 and 3 succeeds, so supportOpe becomes 3 and the text shows
     * "(6)". With a non-zero response code nothing changes, but clicking is still enabled again.
     */
    private void getNewsOpe(boolean isCollect, int opeValue) {
        if (null != mFindNewsBean) {
            // Is set back to true on success, on a non-zero code and on error, so the buttons do
            // not stay locked.
            isCanClick = false;
            FindApi.getInstance().getNewsOpe(opeValue, mFindNewsBean.getNewsId()).
                    subscribe((s) -> {
                        if (s.getCode() == 0) {
                            if (isCollect) {
                                collectOpe = opeValue;
                            } else {
                                supportOpe = opeValue;
                            }


                            if (opeValue == 1) {
                                mTitleView.setRightOnClickListener(this, R.mipmap.news_title_collect_icon);
                                CommonToast.showToast(this, getString(R.string.collect_suc));
                            } else if (opeValue == -1) {
                                mTitleView.setRightOnClickListener(this, R.mipmap.news_title_no_collect_icon);
                                CommonToast.showToast(this, getString(R.string.un_collect_suc));
                            } else if (opeValue == 3) {
                                supportCount += 1;
                                refreshSupportView();
                                supportImg.setImageResource(R.mipmap.news_support_icon);
                                CommonToast.showToast(this, getString(R.string.support_suc));
                            } else if (opeValue == -3) {
                                supportCount -= 1;
                                refreshSupportView();
                                supportImg.setImageResource(R.mipmap.news_no_support_icon);
                                CommonToast.showToast(this, getString(R.string.un_support_suc));
                            }
                        }
                        isCanClick = true;
                    }, (e) -> {
                        isCanClick = true;
                        e.printStackTrace();
                    });
        }
    }


    /**
     * Clamps the count at zero, so a count of 0 followed by removing a like (-1) shows "(0)".
     */
    private void refreshSupportView() {
        if (supportCount < 0) {
            supportCount = 0;
        }

        supportTv.setText(getString(R.string.support) + "(" + supportCount + ")");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes results on to the share proxy, so the share SDKs opened from the dialog receive
        // their replies.
        mShareProxy.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        if (mShareManager != null) {
            mShareManager.releaseResource();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the pages visited inside the WebView, and leaves the screen
        // only when there is no page history left.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        // Both the back button and any other finish return RESULT_OK to the screen that opened
        // this one.
        setResult(RESULT_OK);
        super.finish();
    }

    public class CircleWebViewClient extends WebViewManager.HetWebViewClient {

        public CircleWebViewClient(Context context) {
            super();
            // Writes the given context into the outer activity's mContext; initData passes the
            // activity itself.
            NewsDetailActivity.this.mContext = context;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link followed inside the article is reloaded in this same view, with the isapp
            // flag added.
            view.loadUrl(createCLifeUrl(url));
            return true;
        }

        /**
         * With null, a fixed default address is returned. An address that already has the flag as
         * "?isapp=true" or "&isapp=true" is left unchanged. "a?b=1" becomes "a?b=1&isapp=true",
         * and "a" becomes "a?isapp=true".
         */
        public String createCLifeUrl(String url) {
            if (url == null) {
                url = "http://www.clife.net/";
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
}
