/*
 * Builds one WebView per manager on first request, with JavaScript, DOM storage, database and app
 * cache turned on. It sends page progress to a ProgressBar given by the caller and page titles to
 * an optional listener. getInstance must run before loadUrl or webViewGoBack, since both use the
 * field it fills. Link clicks load in the view only for URLs on the app's own host. Back presses
 * step through the page history and finish the activity with the given animations once no history
 * is left.
 */
package com.calsalio.hetloginbizsdk.manager;

import android.annotation.SuppressLint;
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

/**
 * WebView管理类，缓存并复用同一个WebView
 */

@SuppressLint("SetJavaScriptEnabled")
public class LoginWebViewManager {

    /**
     * Created by getInstance and kept for the life of this manager, so the same view and its
     * history are reused.
     */
    private WebView webView;
    /**
     * Set only when the view is first built; a ProgressBar passed to later getInstance calls is
     * ignored.
     */
    private ProgressBar mProgressBar;
    private OnReceivedTitleListener mTitleListener;


    /**
     * 获取WebView单例
     *
     * @param context
     * @param mProgressBar
     * @return
     */
    public WebView getInstance(Context context, ProgressBar mProgressBar) {
        // The lock is on the class, so creation is serialised across all managers, though each
        // manager still holds its own WebView.
        if (webView == null) {
            synchronized (LoginWebViewManager.class) {
                if (webView == null) {
                    webView = new WebView(context);
                    webView.setWebViewClient(new HetWebViewClient());
                    webView.setWebChromeClient(new WebChromeClient());
                    webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
                    WebSettings settings = webView.getSettings();
                    settings.setJavaScriptEnabled(true);
                    // Uses cached resources even when expired, and goes to the network only when
                    // nothing is cached.
                    settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                    settings.setDomStorageEnabled(true);
                    settings.setDatabaseEnabled(true);
                    // App cache files go to the app's private files directory.
                    final String cacheDirPath = context.getFilesDir().getAbsolutePath();
                    settings.setAppCachePath(cacheDirPath);
                    settings.setAppCacheEnabled(true);
                    this.mProgressBar = mProgressBar;
                }
            }
        }
        return webView;
    }

    /**
     * 加载Url
     *
     * @param url
     */
    public void loadUrl(String url) {
        // getInstance must have run first; otherwise webView is null.
        webView.loadUrl(url);
    }

    /**
     * WebView在Activity中使用时，按返回键调用
     *
     * @param activity
     */
    public void webViewGoBack(Activity activity, int inAnim, int outAnim) {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            activity.finish();
            // Called right after finish so this transition replaces the default exit animation.
            activity.overridePendingTransition(inAnim, outAnim);
        }
    }

    /**
     * 注册一个WebViewTitle监听
     *
     * @param mTitleListener
     */
    public void registTitleListener(OnReceivedTitleListener mTitleListener) {
        this.mTitleListener = mTitleListener;
    }

    /**
     * 获取到title的时候回调
     */
    public interface OnReceivedTitleListener{
        void onReceivedTitle(WebView webView, String title);
    }

    /**
     * Static, so it holds no reference to the manager; it only filters links and otherwise keeps
     * the default behaviour.
     */
    public static class HetWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 只在本应用域名下加载链接
            if (AppGlobalHost.getHost().equals(Uri.parse(url).getHost())) {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * An inner class rather than a static one so it can reach its manager's mProgressBar and
     * mTitleListener.
     */
    public class WebChromeClient extends android.webkit.WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            // At 100 the bar is hidden; for any lower value it is shown again if hidden and set to
            // that value, e.g. 40 partway through a new page load.
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);
            } else {
                if (mProgressBar.getVisibility() == View.GONE)
                    mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(newProgress);
                mProgressBar.postInvalidate();
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Forwards the title only when a listener is registered; a later registration replaces
            // the earlier one.
            if (mTitleListener != null)
                mTitleListener.onReceivedTitle(view, title);
            super.onReceivedTitle(view, title);
        }
    }
}
