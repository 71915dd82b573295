package com.sina.weibo.sdk.api;

/** Stand-in for the Sina Weibo SDK: a web page to share. */
public class WebpageObject extends BaseMediaObject {
    public String defaultText;
}
