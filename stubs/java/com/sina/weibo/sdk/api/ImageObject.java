package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

/** Stand-in for the Sina Weibo SDK: an image to share. */
public class ImageObject extends BaseMediaObject {
    public byte[] imageData;

    public void setImageObject(Bitmap bitmap) {
        imageData = toBytes(bitmap);
    }
}
