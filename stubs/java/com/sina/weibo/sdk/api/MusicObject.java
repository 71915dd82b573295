package com.sina.weibo.sdk.api;

/** Stand-in for the Sina Weibo SDK: a piece of music to share. */
public class MusicObject extends BaseMediaObject {
    public String dataUrl;
    public String dataHdUrl;
    public int duration;
    public String defaultText;
}
