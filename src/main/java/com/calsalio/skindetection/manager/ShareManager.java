/*
 * Wraps the third-party share SDK for one activity, sharing either a webpage or a single image.
 * init (or setPic) stores the caller's listener and builds an SDK listener around the given model.
 * When a platform is picked in the share dialog, that listener hides the dialog, builds the
 * payload from the model and hands it to the shared HetThirdDelegate, then relays success, failure
 * or cancel to OnShareListener on the UI thread. init or setPic must run before showShareDialog,
 * which uses the delegate without a null check; the activity forwards onActivityResult and
 * onDestroy here.
 */
package com.calsalio.skindetection.manager;

import android.app.Activity;
import android.content.Intent;

import com.calsalio.share.dialog.CommonShareDialog;
import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.manager.CommonShareOperate;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.share.manager.HetThirdDelegate;
import com.calsalio.share.model.CommonShareImage;
import com.calsalio.share.model.CommonShareWebpage;
import com.calsalio.share.utils.CommonShareProxy;
import com.calsalio.skindetection.model.ShareImageModel;
import com.calsalio.skindetection.model.ShareWebpageModel;

/**
 * 第三方分享SDK
 */
public class ShareManager {
    /**
     * Used to build the SDK objects and to post results to the UI thread, so it must be non-null
     * before init and before any result arrives; cleared by onDestroy.
     */
    Activity mContext;
    /**
     * Process-wide instance from HetThirdDelegate.getInstance(), reassigned on every
     * initShareParams call.
     */
    HetThirdDelegate mShareManager;
    /**
     * Built per initShareParams call and captures that call's model, so the dialog shares whatever
     * the latest init or setPic supplied.
     */
    private ICommonShareListener mICommonShareListener;
    private CommonShareDialog mShareDialog;
    private CommonShareProxy mShareProxy;
    /**
     * Read at the moment each result is relayed, so clearing it in onDestroy drops results that
     * arrive later.
     */
    OnShareListener mOnShareListener;

    /**
     * Leaves mContext null; the callbacks call mContext.runOnUiThread, so the field must be set
     * before use.
     */
    public ShareManager() {
    }

    public ShareManager(Activity context) {
        mContext = context;
    }

    /**
     * 平台统一接口
     */
    public CommonShareProxy getShareProxy() {
        // Null until init or setPic has run, and again after onDestroy.
        return mShareProxy;
    }

    /**
     * activity调用
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The proxy exists only between init and onDestroy, so results outside that window are
        // ignored.
        if (mShareProxy != null) {
            mShareProxy.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 初始化
     */
    public void init(OnShareListener onShareListener, ShareWebpageModel shareWebpageModel) {
        // Calling init again replaces the dialog, proxy and SDK listener with ones built from the
        // new model.
        mOnShareListener = onShareListener;
        initShareParams(shareWebpageModel);
    }

    /**
     * 初始化
     */
    public void init(OnShareListener onShareListener, ShareImageModel shareImageModel) {
        mOnShareListener = onShareListener;
        initShareParams(shareImageModel);
    }

    /**
     * 网页分享
     */
    private void initShareParams(final ShareWebpageModel shareWebpageModel) {
        // Re-binds the shared delegate to this activity, since other screens may hold the same
        // instance.
        mShareManager = HetThirdDelegate.getInstance();
        mShareManager.setShareOperate(new CommonShareOperate(mContext));
        mICommonShareListener = new ICommonShareListener() {
            @Override
            public void onStartShare(CommonSharePlatform sharePlatform) {
                // hideShareDialog also nulls mShareDialog, so the next showShareDialog creates a
                // fresh dialog.
                hideShareDialog();
                CommonShareWebpage shareWebpage = new CommonShareWebpage(sharePlatform);
                // Routes the SDK's result back into this same listener, whose three result methods
                // below relay it.
                shareWebpage.setUiListener(this);
                shareWebpage.setTitle(shareWebpageModel.getTitle());
                shareWebpage.setDescription(shareWebpageModel.getDescription());
                shareWebpage.setAppName(shareWebpageModel.getAppName());
                shareWebpage.setTargetUrl(shareWebpageModel.getTargetUrl());
                shareWebpage.setWebpageUrl(shareWebpageModel.getWebpageUrl());
                shareWebpage.setImgUrl(shareWebpageModel.getImgUrl());
                shareWebpage.setSharePlatform(sharePlatform);
                mShareManager.shareWebpage(shareWebpage);
            }

            @Override
            public void onShareSuccess(CommonSharePlatform sharePlatform, String message) {
                // runOnUiThread makes the caller's listener run on the activity's main thread
                // whichever thread reports the result.
                mContext.runOnUiThread(() -> {

                    if (null != mOnShareListener) {
                        mOnShareListener.onShareSuccess(sharePlatform, message);
                    }

                });
            }

            @Override
            public void onShareFialure(CommonSharePlatform sharePlatform, String message) {
                // The SDK's failure callback is relayed as OnShareListener.onShareFailure.
                mContext.runOnUiThread(() -> {

                    if (null != mOnShareListener) {
                        mOnShareListener.onShareFailure(sharePlatform, message);
                    }

                });
            }

            @Override
            public void onShareCancel(CommonSharePlatform sharePlatform, String message) {
                mContext.runOnUiThread(() -> {

                    if (null != mOnShareListener) {
                        mOnShareListener.onShareCancel(sharePlatform, message);
                    }

                });
            }
        };
        // The dialog calls onStartShare with the platform the user picks.
        mShareDialog = new CommonShareDialog(mContext, mICommonShareListener);
        // Kept only so onActivityResult has something to forward to.
        mShareProxy = new CommonShareProxy(mContext);
    }

    /**
     * 图片分享
     */
    private void initShareParams(final ShareImageModel shareImageModel) {
        mShareManager = HetThirdDelegate.getInstance();
        mShareManager.setShareOperate(new CommonShareOperate(mContext));
        // Same flow as the webpage variant, but the payload carries only the image URL and goes
        // through sharePicOnly.
        mICommonShareListener = new ICommonShareListener() {
            @Override
            public void onStartShare(CommonSharePlatform sharePlatform) {
                hideShareDialog();
                CommonShareImage commonShareImage = new CommonShareImage(sharePlatform);
                commonShareImage.setUiListener(this);
                commonShareImage.setImgUrl(shareImageModel.getImgUrl());
                commonShareImage.setAppName(shareImageModel.getImgUrl());
                commonShareImage.setSharePlatform(sharePlatform);
                mShareManager.sharePicOnly(commonShareImage);
            }

            @Override
            public void onShareSuccess(CommonSharePlatform sharePlatform, String message) {
                mContext.runOnUiThread(() -> {

                    if (null != mOnShareListener) {
                        mOnShareListener.onShareSuccess(sharePlatform, message);
                    }

                });
            }

            @Override
            public void onShareFialure(CommonSharePlatform sharePlatform, String message) {
                mContext.runOnUiThread(() -> {

                    if (null != mOnShareListener) {
                        mOnShareListener.onShareFailure(sharePlatform, message);
                    }

                });
            }

            @Override
            public void onShareCancel(CommonSharePlatform sharePlatform, String message) {
                mContext.runOnUiThread(() -> {

                    if (null != mOnShareListener) {
                        mOnShareListener.onShareCancel(sharePlatform, message);
                    }

                });
            }
        };
        mShareDialog = new CommonShareDialog(mContext, mICommonShareListener);
        mShareProxy = new CommonShareProxy(mContext);

    }

    /**
     * Rebuilds the dialog, proxy and SDK listener for a new image while keeping the
     * OnShareListener set by an earlier init.
     */
    public void setPic(final ShareImageModel shareImageModel) {
        initShareParams(shareImageModel);
    }


    /**
     * 打开弹框
     */
    public void showShareDialog() {
        // Null after hideShareDialog or onDestroy; a new dialog is built from the current SDK
        // listener, which is null if init never ran.
        if (mShareDialog == null) {
            mShareDialog = new CommonShareDialog(mContext, mICommonShareListener);
        }
        // The delegate is attached again on every show, and given this screen's share handler,
        // since another screen may have replaced it in the meantime.
        mShareManager.setShareOperate(new CommonShareOperate(mContext));
        mShareDialog.setShareManager(mShareManager);
        // Skips show() while the dialog is already visible, so repeated taps don't show it twice.
        if (!mShareDialog.isShowing()) {
            mShareDialog.show();
        }
    }

    /**
     * 关闭弹框
     */
    public void hideShareDialog() {
        // Only a visible dialog is dismissed and dropped; a hidden one is kept and reused by
        // showShareDialog.
        if (mShareDialog != null && mShareDialog.isShowing()) {
            mShareDialog.dismiss();
            mShareDialog = null;
        }
    }

    /**
     * activity调用
     */
    public void onDestroy() {
        // References are cleared only when the delegate was set, i.e. after init or setPic;
        // otherwise every field is left as it is.
        if (null != mShareManager) {
            mShareManager.releaseResource();
            mContext = null;
            mICommonShareListener = null;
            mOnShareListener = null;
            mShareDialog = null;
            mShareManager = null;
            mShareProxy = null;
        }
    }

    /**
     * Every method is called on the UI thread through runOnUiThread, with the platform and message
     * the SDK reported.
     */
    public interface OnShareListener {
        /**
         * 分享成功回调
         */
        void onShareSuccess(CommonSharePlatform sharePlatform, String shareMessage);

        /**
         * 分享失败回调
         */
        void onShareFailure(CommonSharePlatform sharePlatform, String shareMessage);

        /**
         * 分享取消回调
         */
        void onShareCancel(CommonSharePlatform sharePlatform, String shareMessage);


    }
}
