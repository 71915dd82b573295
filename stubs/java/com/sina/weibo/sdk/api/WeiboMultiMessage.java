package com.sina.weibo.sdk.api;

/** Stand-in for the Sina Weibo SDK: the message a share request carries. */
public class WeiboMultiMessage {
    public BaseMediaObject mediaObject;
}
