package com.sina.weibo.sdk.api;

/** Stand-in for the Sina Weibo SDK: a video to share. */
public class VideoObject extends BaseMediaObject {
    public String dataUrl;
    public String dataHdUrl;
    public int duration;
    public String defaultText;
}
