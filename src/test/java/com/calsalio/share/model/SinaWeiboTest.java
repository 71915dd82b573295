/*
 * Sends five kinds of Weibo share (text, image, webpage, music and video) through SinaWeibo and
 * checks the request each one produces. An anonymous IWeiboShareAPI replaces the SDK: it records
 * every request in a shared list and completes authorisation on the spot. Its assertions index
 * that list by send order, so the five calls must stay in this sequence. One Recorder listener is
 * set on all five beans, so its events pile up across the shares and the last one belongs to the
 * video.
 */
package com.calsalio.share.model;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.calsalio.share.ShareTestSupport;
import com.calsalio.share.manager.CommonSharePlatform;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MusicObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.calsalio.test.CloudTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(CloudTestRunner.class)
public class SinaWeiboTest {

    @Test
    public void textImageWebpageMusicAndVideoGoOutAsWeiboRequests() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<SendMultiMessageToWeiboRequest> sent = new ArrayList<>();
        // registerApp always succeeds, and sendRequest never contacts Weibo: it keeps the request
        // and completes authorisation before it returns, so each share finishes within its own
        // call.
        IWeiboShareAPI weibo = new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return true;
            }

            @Override
            public boolean sendRequest(Activity a, SendMultiMessageToWeiboRequest request, AuthInfo authInfo,
                                       String token, WeiboAuthListener listener) {
                // Requests are kept in call order, which gives text index 0, image 1, webpage 2,
                // music 3 and video 4 below.
                sent.add(request);
                Bundle values = new Bundle();
                values.putString("access_token", "token");
                values.putString("expires_in", "60");
                // The listener is the one SinaWeibo passed in; it gets a token bundle with
                // access_token and expires_in filled in, as a finished login would hand it back.
                listener.onComplete(values);
                return true;
            }
        };
        ShareTestSupport.Recorder listener = new ShareTestSupport.Recorder();
        SinaWeibo sinaWeibo = new SinaWeibo(activity);

        // bean sets the title "Title" and the description "Description", which the TextObject
        // checks below read back.
        CommonShareTextOnly text = bean(new CommonShareTextOnly(CommonSharePlatform.SinaWeibo), listener);
        sinaWeibo.shareTextToSina(text, weibo);
        CommonShareImage image = bean(new CommonShareImage(CommonSharePlatform.SinaWeibo), listener);
        image.setImgUrl(ShareTestSupport.imageFile(activity));
        sinaWeibo.sharePicToSina(image, weibo);
        CommonShareWebpage webpage = bean(new CommonShareWebpage(CommonSharePlatform.SinaWeibo), listener);
        webpage.setWebpageUrl("http://127.0.0.1/page.html");
        // The 300 by 200 bitmap is what the webpage's thumbData is built from; the music share
        // gets one too.
        webpage.setBm(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
        sinaWeibo.shareWebpageToSina(webpage, weibo);
        CommonShareMusic music = bean(new CommonShareMusic(CommonSharePlatform.SinaWeibo), listener);
        music.setMusicDataUrl("http://127.0.0.1/song.mp3");
        music.setBm(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
        sinaWeibo.shareMusicToSina(music, weibo);
        CommonShareVideo video = bean(new CommonShareVideo(CommonSharePlatform.SinaWeibo), listener);
        // The video bean gets no bitmap, yet the assertions expect thumbData on its VideoObject,
        // so SinaWeibo must supply a thumbnail of its own.
        video.setVideoUrl("http://127.0.0.1/clip.mp4");
        sinaWeibo.shareVideoToSina(video, weibo);

        // Each cast assumes the send order above; if that order changes, these lines throw
        // ClassCastException rather than failing an assertion.
        assertEquals("Title", ((TextObject) sent.get(0).multiMessage.mediaObject).title);
        assertEquals("Description", ((TextObject) sent.get(0).multiMessage.mediaObject).text);
        assertNotNull(((ImageObject) sent.get(1).multiMessage.mediaObject).imageData);
        WebpageObject page = (WebpageObject) sent.get(2).multiMessage.mediaObject;
        assertEquals("http://127.0.0.1/page.html", page.actionUrl);
        assertNotNull(page.thumbData);
        assertEquals("http://127.0.0.1/song.mp3", ((MusicObject) sent.get(3).multiMessage.mediaObject).dataUrl);
        VideoObject clip = (VideoObject) sent.get(4).multiMessage.mediaObject;
        assertEquals("http://127.0.0.1/clip.mp4", clip.dataUrl);
        assertNotNull(clip.thumbData);
        // Exactly five requests means no share was sent twice, and the five events mean each share
        // reported back exactly once.
        assertEquals(5, sent.size());
        assertEquals(5, listener.events.size());
        assertEquals("success SinaWeibo: Shared", listener.events.get(4));
    }

    /**
     * Being generic, bean returns the subclass it was given, so type-specific setters such as
     * setImgUrl still apply afterwards.
     */
    private static <T extends CommonShareBaseBean> T bean(T bean, ShareTestSupport.Recorder listener) {
        bean.setTitle("Title");
        bean.setDescription("Description");
        bean.setUiListener(listener);
        return bean;
    }
}
