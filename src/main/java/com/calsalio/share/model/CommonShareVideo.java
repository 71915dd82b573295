/*
 * Holds a video share: one video address plus the base bean's fields, bound to a platform when
 * constructed.
 */
package com.calsalio.share.model;

import com.calsalio.share.manager.CommonSharePlatform;

/**
 * 分享视频
 */
public class CommonShareVideo extends CommonShareBaseBean {

    private String videoUrl;

    /**
     * The platform goes through the base bean's setter; the address stays null until setVideoUrl.
     */
    public CommonShareVideo(CommonSharePlatform sharePlatform) {
        setSharePlatform(sharePlatform);
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
