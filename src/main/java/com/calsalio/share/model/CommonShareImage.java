/*
 * Share content for an image, created with its platform already set; the title, image and other
 * fields come from the base setters.
 */
package com.calsalio.share.model;

import com.calsalio.share.manager.CommonSharePlatform;

/**
 * 分享图片（网络/本地地址或bitmap）
 */
public class CommonShareImage extends CommonShareBaseBean {

    public CommonShareImage(CommonSharePlatform sharePlatform) {
        setSharePlatform(sharePlatform);
    }
}
