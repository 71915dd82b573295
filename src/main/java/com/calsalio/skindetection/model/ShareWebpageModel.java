/*
 * Immutable share request. All six fields are final and set once by the constructor, so a
 * different link or title means building a new instance.
 */
package com.calsalio.skindetection.model;

/** A web page to share, with its title, description, link and picture. */
public class ShareWebpageModel {
    private final String title;
    private final String description;
    private final String appName;
    /**
     * targetUrl and webpageUrl are kept apart. The constructor takes targetUrl before webpageUrl,
     * so passing the two arguments in the wrong order still compiles but swaps the links.
     */
    private final String targetUrl;
    private final String webpageUrl;
    private final String imgUrl;

    /**
     * Stores each argument as given, nulls included; nothing is checked.
     */
    public ShareWebpageModel(String title, String description, String appName, String targetUrl, String webpageUrl, String imgUrl) {
        this.title = title;
        this.description = description;
        this.appName = appName;
        this.targetUrl = targetUrl;
        this.webpageUrl = webpageUrl;
        this.imgUrl = imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getAppName() {
        return appName;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
