package com.tencent.mm.sdk.modelmsg;

/** Stand-in for the old WeChat SDK: a piece of music to share (its page and its data stream). */
public class WXMusicObject implements WXMediaMessage.IMediaObject {
    public String musicUrl;
    public String musicDataUrl;
}
