/*
 * Turns share requests into parameter bundles for the Tencent SDK and sends them to QQ friends or
 * Qzone. Most public methods start from newParams, which fills title, summary, app name and target
 * address. Each then adds its own image or audio keys and hands the bundle to share. share wraps
 * the caller's ICommonShareListener in an IUiListener and picks the Tencent call by platform. The
 * context given at construction supplies the result strings and is cast to Activity for every
 * send, so it has to be an Activity.
 */
package com.calsalio.share.model;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.calsalio.share.R;
import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.manager.CommonSharePlatform;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * QQ分享：QQ_Zone 分享到QQ空间，其余分享给QQ好友。结果交给 ICommonShareListener。
 */
public class QQ {

    /**
     * These are the bundle keys passed to the Tencent share calls; each method sets only the keys
     * its kind of share uses.
     */
    private static final String TITLE = "title";
    private static final String SUMMARY = "summary";
    private static final String APP_NAME = "appName";
    private static final String IMAGE_URL = "imageUrl";
    private static final String TARGET_URL = "targetUrl";
    private static final String AUDIO_URL = "audioUrl";

    /**
     * This is cast to Activity in share, and it also resolves the success and cancel strings.
     */
    private Context mContext;

    public QQ(Context context) {
        this.mContext = context;
    }

    /** 纯图片分享 */
    public void sharePicJust(CommonShareBaseBean shareBean, Tencent tencent, ICommonShareListener uiListener) {
        // A picture-only share skips newParams: only the image address and app name go in, with no
        // title, summary or target.
        Bundle params = new Bundle();
        params.putString(IMAGE_URL, shareBean.getImgUrl());
        params.putString(APP_NAME, shareBean.getAppName());
        share(params, shareBean.getSharePlatform(), tencent, uiListener);
    }

    /** 图文分享 */
    public void sharePicText(String title, String description, String appName, String[] imageUrls, String targetUrl,
                             CommonSharePlatform sharePlatform, Tencent tencent, ICommonShareListener uiListener) {
        Bundle params = newParams(title, description, appName, targetUrl);
        // Only here does the image key hold a string array rather than a single string, so several
        // images travel under one key.
        params.putStringArray(IMAGE_URL, imageUrls);
        share(params, sharePlatform, tencent, uiListener);
    }

    /** 音乐分享：targetUrl 是可播放的网页，musicUrl 是其中的音频地址 */
    public void shareMusic(String title, String description, String appName, String imgUrl, String targetUrl,
                           String musicUrl, CommonSharePlatform sharePlatform, Tencent tencent,
                           ICommonShareListener uiListener) {
        Bundle params = newParams(title, description, appName, targetUrl);
        params.putString(IMAGE_URL, imgUrl);
        // The audio address sits next to the target page address that newParams has already set.
        params.putString(AUDIO_URL, musicUrl);
        share(params, sharePlatform, tencent, uiListener);
    }

    /** 应用分享 */
    public void shareApp(String title, String description, String appName, String imgUrl, String targetUrl,
                         CommonSharePlatform sharePlatform, Tencent tencent, ICommonShareListener uiListener) {
        Bundle params = newParams(title, description, appName, targetUrl);
        params.putString(IMAGE_URL, imgUrl);
        share(params, sharePlatform, tencent, uiListener);
    }

    /**
     * This is shared by the picture-text, music and app shares; any null argument is stored as
     * null under its key.
     */
    private Bundle newParams(String title, String description, String appName, String targetUrl) {
        Bundle params = new Bundle();
        params.putString(TITLE, title);
        params.putString(SUMMARY, description);
        params.putString(APP_NAME, appName);
        params.putString(TARGET_URL, targetUrl);
        return params;
    }

    /**
     * Each outcome goes to uiListener with the same platform. Success and cancel take their text
     * from string resources, while an error passes the SDK's own message through.
     */
    private void share(Bundle params, final CommonSharePlatform sharePlatform, Tencent tencent,
                       final ICommonShareListener uiListener) {
        IUiListener listener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                uiListener.onShareSuccess(sharePlatform, mContext.getString(R.string.share_result_success));
            }

            @Override
            public void onError(UiError error) {
                uiListener.onShareFialure(sharePlatform, error.errorMessage);
            }

            @Override
            public void onCancel() {
                uiListener.onShareCancel(sharePlatform, mContext.getString(R.string.share_result_cancel));
            }
        };
        // Only QQ_Zone goes to shareToQzone; every other platform value falls to shareToQQ.
        if (sharePlatform == CommonSharePlatform.QQ_Zone) {
            tencent.shareToQzone((Activity) mContext, params, listener);
        } else {
            tencent.shareToQQ((Activity) mContext, params, listener);
        }
    }
}
