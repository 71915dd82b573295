/*
 * Holds an array of image addresses for a picture-and-text share; only a getter is defined.
 */
package com.calsalio.share.model;

/**
 * 分享图文（多张网络图片）
 */
public class CommonSharePicText extends CommonShareBaseBean {

    private String[] imgUrls;

    public String[] getImgUrls() {
        return imgUrls;
    }
}
