/*
 * Mutable holder for what one share sends. It holds text, an image given as an address or as a
 * bitmap, a target link, the app name, the chosen platform and the listener told of the result.
 * Every field starts null and is set through a plain setter, and CommonShareImage presets the
 * platform in its constructor. The bitmap and listener are left out of toString.
 */
package com.calsalio.share.model;

import android.graphics.Bitmap;

import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.manager.CommonSharePlatform;

/**
 * 分享内容基类：标题、描述、图片（网络/本地地址或bitmap）、链接、平台和结果回调
 */
public class CommonShareBaseBean {

    private String title;
    private String description;
    private String imgUrl;
    /**
     * Another way to give the image, for one already in memory; the setter stores the reference it
     * is given.
     */
    private Bitmap bm;
    private String appName;
    private String targetUrl;
    private CommonSharePlatform sharePlatform;
    /**
     * The listener for the share's result; it stays null until set.
     */
    private ICommonShareListener uiListener;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public Bitmap getBm() {
        return bm;
    }

    public void setBm(Bitmap bm) {
        this.bm = bm;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public CommonSharePlatform getSharePlatform() {
        return sharePlatform;
    }

    public void setSharePlatform(CommonSharePlatform sharePlatform) {
        this.sharePlatform = sharePlatform;
    }

    public ICommonShareListener getUiListener() {
        return uiListener;
    }

    public void setUiListener(ICommonShareListener uiListener) {
        this.uiListener = uiListener;
    }

    @Override
    public String toString() {
        // getClass gives the runtime type, so a CommonShareImage prints as CommonShareImage{...}.
        // Unset fields print as the text null, for example description='null'.
        return getClass().getSimpleName() + "{title='" + title + "', description='" + description
                + "', imgUrl='" + imgUrl + "', appName='" + appName + "', targetUrl='" + targetUrl
                + "', sharePlatform=" + sharePlatform + '}';
    }
}
