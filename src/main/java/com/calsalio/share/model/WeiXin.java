/*
 * Builds WeChat media messages for text, image, web page, music and video shares and sends them
 * through the IWXAPI passed with each call. Each share method fills a WXMediaMessage, and every
 * send ends in sendReq, which stamps a transaction and picks the scene from the platform. Images
 * arrive as a Bitmap or an address, and loadImage resolves them. It answers either at once or
 * later on the main thread through ShareSDKUtils, so a send may happen after the share method has
 * returned. A missing thumbnail never blocks a web page, music or video share. A picture share
 * whose image fails to load reports failure to the image's listener instead of sending.
 */
package com.calsalio.share.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.calsalio.share.listener.ILoadNetImage;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.share.utils.ShareSDKUtils;
import com.sina.weibo.sdk.api.BaseMediaObject;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * 微信分享：文字、图片、网页、音乐、视频。WeixinFriendCircle 发到朋友圈，其余发给好友。
 * The result comes back through the app's wxapi.WXEntryActivity.
 */
public class WeiXin {

    /**
     * Thumbnails are scaled to 120 by 120 whatever the source shape, so a 1920x1080 image is
     * squeezed to 120x120 with filtering.
     */
    private static final int THUMB_SIZE = 120;

    /**
     * This is only used to reach ShareSDKUtils for network images.
     */
    private Context mContext;

    public WeiXin(Context context) {
        this.mContext = context;
    }

    public void shareTextToWeixin(String text, CommonSharePlatform sharePlatform, IWXAPI api) {
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;
        WXMediaMessage msg = new WXMediaMessage(textObject);
        // The text also serves as the message description.
        msg.description = text;
        sendReq(msg, sharePlatform, api);
    }

    /**
     * The loaded bitmap becomes the image object and a scaled copy becomes its thumbnail. Nothing
     * is sent when loading fails.
     */
    public void sharePicToWeixin2(final CommonShareImage image, final CommonSharePlatform sharePlatform, final IWXAPI api) {
        loadImage(image.getImgUrl(), image.getBm(), new ILoadNetImage() {
            @Override
            public void loadImageSuccess(Bitmap bm, BaseMediaObject baseMediaObject) {
                WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bm));
                msg.setThumbImage(Bitmap.createScaledBitmap(bm, THUMB_SIZE, THUMB_SIZE, true));
                sendReq(msg, sharePlatform, api);
            }

            @Override
            public void loadImageFailure() {
                // Of all the paths, only this failure reaches a listener; a sent message gets no
                // callback here.
                image.getUiListener().onShareFialure(sharePlatform, "loadImageFailure , please check imgUrl !");
            }
        });
    }

    public void shareWebPageToWeixin(CommonShareWebpage webpage, IWXAPI api) {
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = webpage.getWebpageUrl();
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = webpage.getTitle();
        msg.description = webpage.getDescription();
        // The web page may name its thumbnail by address or by bitmap; either one is resolved
        // through sendWithThumb.
        sendWithThumb(msg, webpage.getImgUrl(), webpage.getBm(), webpage.getSharePlatform(), api);
    }

    public void shareMusicToWeixin(String musicUrl, String musicDataUrl, String title, String description, Bitmap bm,
                                   CommonSharePlatform sharePlatform, IWXAPI api) {
        WXMusicObject musicObject = new WXMusicObject();
        musicObject.musicUrl = musicUrl;
        musicObject.musicDataUrl = musicDataUrl;
        WXMediaMessage msg = new WXMediaMessage(musicObject);
        msg.title = title;
        msg.description = description;
        // Music and video pass no address, so only a supplied bitmap can become their thumbnail;
        // with bm null the message is sent without one.
        sendWithThumb(msg, null, bm, sharePlatform, api);
    }

    public void shareVideoToWeixin(String videoUrl, Bitmap bm, String title, String description,
                                   CommonSharePlatform sharePlatform, IWXAPI api) {
        WXVideoObject videoObject = new WXVideoObject();
        videoObject.videoUrl = videoUrl;
        WXMediaMessage msg = new WXMediaMessage(videoObject);
        msg.title = title;
        msg.description = description;
        sendWithThumb(msg, null, bm, sharePlatform, api);
    }

    /**
     * The thumbnail is optional: a message whose image can't be loaded goes out without one.
     */
    private void sendWithThumb(final WXMediaMessage msg, String imgUrl, Bitmap bm,
                               final CommonSharePlatform sharePlatform, final IWXAPI api) {
        // With neither a bitmap nor an address there is nothing to load, so the message goes out
        // directly.
        if (bm == null && TextUtils.isEmpty(imgUrl)) {
            sendReq(msg, sharePlatform, api);
            return;
        }
        loadImage(imgUrl, bm, new ILoadNetImage() {
            @Override
            public void loadImageSuccess(Bitmap bitmap, BaseMediaObject baseMediaObject) {
                msg.setThumbImage(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true));
                sendReq(msg, sharePlatform, api);
            }

            @Override
            public void loadImageFailure() {
                // A load failure still sends the message, just without a thumbnail.
                sendReq(msg, sharePlatform, api);
            }
        });
    }

    /**
     * A bitmap is used as it is; otherwise the image is downloaded (http/https) or read from a
     * local path.
     */
    private void loadImage(String imgUrl, Bitmap bm, ILoadNetImage loadNetImage) {
        if (bm == null && !TextUtils.isEmpty(imgUrl) && (imgUrl.contains("http://") || imgUrl.contains("https://"))) {
            ShareSDKUtils.getInstance(mContext).getNetBitmap(imgUrl, loadNetImage);
            return;
        }
        // A supplied bitmap always wins over the address. Otherwise a non-empty address is decoded
        // as a file path, and an unreadable path makes decodeFile return null, which leads to
        // loadImageFailure.
        Bitmap bitmap = bm != null ? bm : TextUtils.isEmpty(imgUrl) ? null : BitmapFactory.decodeFile(imgUrl);
        if (bitmap != null) {
            loadNetImage.loadImageSuccess(bitmap, null);
        } else {
            loadNetImage.loadImageFailure();
        }
    }

    private void sendReq(WXMediaMessage msg, CommonSharePlatform sharePlatform, IWXAPI api) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction tag.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // WeixinFriendCircle posts to the timeline; every other platform value sends to a chat
        // session.
        req.scene = sharePlatform == CommonSharePlatform.WeixinFriendCircle
                ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
