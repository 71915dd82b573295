/*
 * Holds a text-only share: one content string plus the base bean's fields, bound to a platform
 * when constructed.
 */
package com.calsalio.share.model;

import com.calsalio.share.manager.CommonSharePlatform;

/**
 * 分享文字
 */
public class CommonShareTextOnly extends CommonShareBaseBean {

    private String content;

    /**
     * The platform goes through the base bean's setter; content stays null until setContent.
     */
    public CommonShareTextOnly(CommonSharePlatform sharePlatform) {
        setSharePlatform(sharePlatform);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
