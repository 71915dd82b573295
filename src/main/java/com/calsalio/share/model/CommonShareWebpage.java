/*
 * Holds a web page share: the page address plus the base bean's title, description and image,
 * bound to a platform when constructed.
 */
package com.calsalio.share.model;

import com.calsalio.share.manager.CommonSharePlatform;

/**
 * 分享网页图文
 */
public class CommonShareWebpage extends CommonShareBaseBean {

    private String webpageUrl;

    /**
     * The platform goes through the base bean's setter; the page address stays null until
     * setWebpageUrl.
     */
    public CommonShareWebpage(CommonSharePlatform sharePlatform) {
        setSharePlatform(sharePlatform);
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public void setWebpageUrl(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }
}
