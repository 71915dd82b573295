/*
 * Owns one WebView per manager instance, configures it on the first getInstance call, and handles
 * its navigation and progress events. getInstance must run before loadUrl or webViewGoBack, since
 * both use the field directly. HetWebViewClient intercepts link loads and follows a link only when
 * its host matches AppGlobalHost's host. The inner WebChromeClient drives the progress bar
 * captured at creation and forwards page titles to the listener set through registTitleListener.
 * Back navigation walks the WebView history and finishes the activity once that history is empty.
 */
package com.calsalio.message.sdk.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.message.sdk.constant.MessageConstant;

/**
 * 该类是webView的管理类所有和webView有关的操作都在此类中
 *
 */
public class WebViewManager {
    private WebView webView;
    private ProgressBar mProgressBar;
    private OnReceivedTitleListener mTitleListener;

    /**
     * 获取WebView，首次调用时创建并配置
     */
    public WebView getInstance(Context context, ProgressBar progressBar) {
        // Later calls return the existing view and ignore both context and progressBar, so the bar
        // passed on the first call stays the one that gets updated.
        if (webView == null) {
            synchronized (WebViewManager.class) {
                if (webView == null) {
                    webView = new WebView(context);

                    //设置浏览器属性
                    webView.setWebViewClient(new HetWebViewClient());
                    // Inner, non-static class, so it can reach this manager's mProgressBar and
                    // mTitleListener.
                    webView.setWebChromeClient(new WebChromeClient());
                    webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_INSET);
                    WebSettings webSettings = webView.getSettings();
                    webSettings.setJavaScriptEnabled(true);
                    // Cached copies are used even when expired; the network is used only when no
                    // cached copy exists.
                    webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                    webSettings.setDomStorageEnabled(true);
                    webSettings.setDatabaseEnabled(true);
                    // 设置Application caches缓存目录
                    String cacheDirPath = context.getFilesDir().getAbsolutePath() + "/" + MessageConstant.WEBVIEW_CACHE_PATH;
                    // The cache directory sits under the app's private files directory, for
                    // example filesDir/c_life_webview_cache.
                    webSettings.setAppCachePath(cacheDirPath);
                    webSettings.setAppCacheEnabled(true);

                    // The progress bar is assigned only in this first-creation branch, which is
                    // why later arguments have no effect.
                    mProgressBar = progressBar;
                }
            }
        }

        return webView;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * 提示：判断webView是否回退到该app的第一个页面，即回退无历史记录时finish该activity
     * 注意：需要设定回退动画
     */
    public void webViewGoBack(Activity activity, int resId, int anotherResId){
        if(webView.canGoBack()) {
            webView.goBack();
        } else {
            activity.finish();
            // Applies resId and anotherResId as the enter and exit animations for the finish.
            activity.overridePendingTransition(resId, anotherResId);
        }
    }

    public static class HetWebViewClient extends WebViewClient {

        /**
         * 处理url，拒绝本app以外的页面跳转
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String urlHost = Uri.parse(url).getHost();
            /**
             * 判断是否是本app的页面
             */
            if (Uri.parse(AppGlobalHost.getHost()).getHost().equals(urlHost)) {
                view.loadUrl(url);
            }
            return true;
        }

        /**
         * 在页面加载开始时调用
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * 在页面加载结束时调用
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }


    }

    public class WebChromeClient extends android.webkit.WebChromeClient{
        //重写onProgressChanged方法，使之显示网页加载过程的进度
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // A value of 100 means loading is complete. Any lower value re-shows a bar hidden by
            // an earlier load; for example, a new page starting at 10 after the previous one
            // reached 100 makes the bar visible again.
            if (newProgress == 100) {
                //加载完毕隐藏进度条
                mProgressBar.setVisibility(View.GONE);
            } else {
                //更新进度
                if (mProgressBar.getVisibility() == View.GONE){
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                mProgressBar.setProgress(newProgress);
                // Schedules a redraw of the bar so the new progress value is shown.
                mProgressBar.postInvalidate();
            }
            super.onProgressChanged(view, newProgress);
        }

        /**
         * 重写onReceivedTitle方法，获取网页的title
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            //设置网页title
            if(mTitleListener != null) {
                // A title is forwarded only while a listener is registered; titles that arrive
                // before registration are not replayed.
                mTitleListener.onReceivedTitle(view, title);
            }
            super.onReceivedTitle(view, title);
        }
    }

    /**
     * 获取到网页title事件监听
     */
    public interface OnReceivedTitleListener{
        public void onReceivedTitle(WebView view, String title);
    }

    /**
     * 注册title刷新事件监听
     */
    public void registTitleListener(OnReceivedTitleListener listener){
        // Replaces any earlier listener, since only one is held at a time; passing null stops
        // title forwarding.
        this.mTitleListener = listener;
    }



}
