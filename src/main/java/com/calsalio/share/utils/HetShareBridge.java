/*
 * A single shared instance connects share callers with result listeners. It holds the
 * HetThirdDelegate, the registered ICommonShareListener list, the current platform, an optional
 * loading dialog and a WeChat finish callback. Callers get it with init(), register listeners and
 * set the platform before sharing. wxOnResp turns a WeChat SDK BaseResp into success, cancel or
 * failure calls on every listener, tagged with the stored platform, and then asks the callback to
 * close its activity. Unregistering a listener also releases the delegate's resources.
 */
package com.calsalio.share.utils;

import android.app.Dialog;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.util.Log;

import com.calsalio.share.R;
import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.share.manager.HetThirdDelegate;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.List;

/**
 * 桥:嵌套接口
 * <p>
 * 接口与其实现类解耦吧
 */

public class HetShareBridge {

    /**
     * Created on the first init() call and returned by every later call.
     */
    private static HetShareBridge mInstance;
    private HetThirdDelegate mShareManager;
    /**
     * 是否加载提示框，默认true
     */
    private boolean isShowLoading = true;
    private List<ICommonShareListener> mShareListeners;
    private Dialog mLoadingDialog;
    /**
     * Set by setSharePlatform and reported unchanged in wxOnResp, so it must be set before the
     * response arrives; otherwise listeners get the previous platform or null.
     */
    private CommonSharePlatform mSharePlatform;
    private WXCallback mWXCallback;


    /**
     * Takes the delegate from HetThirdDelegate.getInstance and starts with an empty listener list.
     */
    private HetShareBridge() {
        if (this.mShareManager == null) {
            mShareManager = HetThirdDelegate.getInstance();
        }
        if (this.mShareListeners == null) {
            mShareListeners = new ArrayList<>();
        }
        mShareListeners.clear();
    }

    /**
     * Lets wxOnResp ask the holder to close its activity after every listener has been told the
     * result.
     */
    public interface WXCallback {
        void finishActivity();
    }

    public void setWXCallback(WXCallback WXCallback) {
        mWXCallback = WXCallback;
    }

    public Dialog getLoadingDialog() {
        return mLoadingDialog;
    }

    public void setLoadingDialog(Dialog loadingDialog) {
        mLoadingDialog = loadingDialog;
    }

    public boolean isShowLoading() {
        return isShowLoading;
    }

    public void setSharePlatform(CommonSharePlatform sharePlatform) {
        mSharePlatform = sharePlatform;
    }

    public static HetShareBridge init() {
        if (mInstance == null) {
            synchronized (HetShareBridge.class) {
                mInstance = new HetShareBridge();
            }
        }
        return mInstance;
    }

    public HetThirdDelegate getShareManager() {
        return mShareManager;
    }

    public List<ICommonShareListener> getShareListeners() {
        return mShareListeners;
    }

    /**
     * 注册分享监听
     *
     * @param shareListener
     */
    public void registerShareListener(@NonNull ICommonShareListener shareListener) {
        // A listener is added only once, so registering it twice still gives one callback per
        // result.
        if (!mShareListeners.contains(shareListener)) {
            mShareListeners.add(shareListener);
        }
    }

    /*取消注册分享监听*/
    public void unRegisterShareListener(@NonNull ICommonShareListener shareListener) {
        // The listener must already be registered; otherwise this throws IllegalArgumentException
        // and releases nothing.
        if (!mShareListeners.contains(shareListener))
            throw new IllegalArgumentException("the shareListener not be registered,please register first!");

        mShareListeners.remove(shareListener);

        /*释放资源*/
        if (mShareManager != null) {
            // Resources are released on every unregister, even while other listeners remain
            // registered.
            mShareManager.releaseResource();
        }
    }

    public void wxOnResp(BaseResp resp) {
        Log.e("===============","wxOnResp");
        // Maps the code to a callback: ERR_OK calls onShareSuccess with share_result_success,
        // ERR_USER_CANCEL calls onShareCancel, and any other code calls onShareFialure with
        // share_result_refused.
        int code = resp.errCode;
        // With no listeners nothing is reported and the finish callback is skipped, so the
        // activity stays open.
        if (mShareListeners != null && mShareListeners.size() > 0) {//为空判断
            for (ICommonShareListener listener : mShareListeners) {//回调分享结果
                switch (code) {
                    case BaseResp.ErrCode.ERR_OK:
                        listener.onShareSuccess(mSharePlatform, getString(R.string.share_result_success));
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        listener.onShareCancel(mSharePlatform, getString(R.string.share_result_cancel));
                        break;
                    default:
                        listener.onShareFialure(mSharePlatform, getString(R.string.share_result_refused));
                        break;
                }
            }
            /*分享完毕，返回*/
            if (mWXCallback != null) {
                // Runs once, after all listeners have been notified.
                mWXCallback.finishActivity();
            }

        }
    }

    private String getString(@StringRes int resId) {
        // Message text comes through the delegate's Context, so that context must be available
        // when a response arrives.
        return this.mShareManager.getContext().getResources().getString(resId);
    }

}
