package com.calsalio.skindetection.model;

/** A picture to share: the app's name and the picture's path. */
public class ShareImageModel {
    private String appName;
    /**
     * The picture's path; the result of shotBitmap fits here.
     */
    private String imgUrl;

    public ShareImageModel() {
    }

    public ShareImageModel(String appName, String imgUrl) {
        this.appName = appName;
        this.imgUrl = imgUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
