/*
 * Result of loading an image: the bitmap with the Weibo media object it belongs to, or failure.
 */
package com.calsalio.share.listener;

import android.graphics.Bitmap;

import com.sina.weibo.sdk.api.BaseMediaObject;

/**
 * 图片加载回调
 */
public interface ILoadNetImage {

    void loadImageSuccess(Bitmap bm, BaseMediaObject baseMediaObject);

    void loadImageFailure();
}
