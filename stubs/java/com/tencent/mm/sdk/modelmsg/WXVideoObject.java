package com.tencent.mm.sdk.modelmsg;

/** Stand-in for the old WeChat SDK: a video to share. */
public class WXVideoObject implements WXMediaMessage.IMediaObject {
    public String videoUrl;
}
