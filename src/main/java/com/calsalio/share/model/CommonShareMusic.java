/*
 * Holds a music share for one platform: the two addresses described above, plus the common share
 * fields from the base bean.
 */
package com.calsalio.share.model;

import com.calsalio.share.manager.CommonSharePlatform;

/**
 * 分享音乐：musicUrl 是音乐网页地址，musicDataUrl 是音频数据地址
 */
public class CommonShareMusic extends CommonShareBaseBean {

    private String musicUrl;
    private String musicDataUrl;

    /**
     * The platform is the only constructor input; both addresses stay null until their setters are
     * called.
     */
    public CommonShareMusic(CommonSharePlatform sharePlatform) {
        setSharePlatform(sharePlatform);
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public String getMusicDataUrl() {
        return musicDataUrl;
    }

    public void setMusicDataUrl(String musicDataUrl) {
        this.musicDataUrl = musicDataUrl;
    }
}
