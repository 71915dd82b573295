/*
 * Routes each share request to a platform handler chosen by the bean's CommonSharePlatform, and
 * casts the caller's SDK object to IWXAPI, Tencent or IWeiboShareAPI to match. When built with a
 * delegate IShareOperate, shareText and sharePic forward to it unchanged, while shareWebPage,
 * shareMusic and shareVideo always use the built-in routing. Each routed path calls
 * CommonShareUtils.isSupport first, but only the Weixin branches act on the result: they report
 * failure through the bean's listener instead of sharing. A ClassCastException raised in a routing
 * block is rethrown as IllegalArgumentException. initParams builds the WeiXin, QQ and SinaWeibo
 * helpers once per instance, and every call reuses them.
 */
package com.calsalio.share.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.calsalio.share.R;
import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.listener.IShareOperate;
import com.calsalio.share.model.CommonShareBaseBean;
import com.calsalio.share.model.CommonShareImage;
import com.calsalio.share.model.CommonShareMusic;
import com.calsalio.share.model.CommonSharePicText;
import com.calsalio.share.model.CommonShareTextOnly;
import com.calsalio.share.model.CommonShareVideo;
import com.calsalio.share.model.CommonShareWebpage;
import com.calsalio.share.model.QQ;
import com.calsalio.share.model.SinaWeibo;
import com.calsalio.share.model.WeiXin;
import com.calsalio.share.utils.ShareSDKUtils;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

/**
 * 分享管理类，封装了不同平台的分享逻辑<br/>
 * \functional 不同平台分享
 */
public class CommonShareOperate implements IShareOperate {

    /**
     * With a non-null shareOperate, shareText and sharePicOnly pass the whole request to it,
     * including the raw object argument, and skip isSupport and all internal routing.
     */
    public CommonShareOperate(Context context, IShareOperate shareOperate) {
        this.mShareOperate = shareOperate;
        this.mContext = context;
        initParams();
    }

    /**
     * mShareOperate stays null here, so every entry point takes the built-in platform routing.
     */
    public CommonShareOperate(Context context) {
        this.mContext = context;
        initParams();
    }

    /**
     * The same context feeds the helpers, the isSupport checks, string resources and the package
     * name used for the saved QQ thumbnail path.
     */
    public Context mContext;
    private IShareOperate mShareOperate;

    private WeiXin mWeixin;
    private QQ mQQ;
    private SinaWeibo mSinaWeibo;
    /**
     * Edge length in pixels of the square QQ thumbnail in shareWebPage; a 640x480 bitmap becomes
     * 120x120, so its aspect ratio is not kept.
     */
    private static final int THUMB_SIZE = 120;

    /**
     * Runs from both constructors, so the helpers exist before any share method can be called.
     */
    private void initParams() {
        mWeixin = new WeiXin(mContext);
        mQQ = new QQ(mContext);
        // The cast means either constructor needs an Activity as its context; an Application or
        // Service context throws ClassCastException here, during construction.
        mSinaWeibo = new SinaWeibo((Activity) mContext);
    }


    /**
     * 分享文字（无需排版）<br/>
     *
     * @param shareTextBean 分享文字只有bean <br/>
     * @param object        分享类型对象,eg:微信:IWXAPI/QQ:Tencent/微博:IWeiboShareAPI
     *
     * */
    @Override
    public void shareText(CommonShareTextOnly shareTextBean, Object object) {
        // 开发者调用
        if (mShareOperate != null) {
            // The delegate gets the object exactly as passed, with no cast and no install check.
            mShareOperate.shareText(shareTextBean, object);
        } else { // 内部调用
            // A platform that matches none of the branches below leads to no share and no listener
            // call; the method just returns.
            CommonSharePlatform sharePlatform = shareTextBean.getSharePlatform();
            // 微信、QQ判断此分享平台app是否存在或者分享后找不到回调
            boolean isInstalled = CommonShareUtils.isSupport(mContext, sharePlatform, object);
            // Only ClassCastException is caught. This includes failures thrown inside the helper
            // calls, so they all surface with the same object-type message.
            try {

                if (sharePlatform == CommonSharePlatform.WeixinFriend
                        || sharePlatform == CommonSharePlatform.WeixinFriendCircle) { // 微信
                    // The install result matters only for Weixin; the QQ and Sina branches below
                    // proceed whatever isSupport returned.
                    if (!isInstalled) {
                        // The not-supported text comes from the share_not_supported string
                        // resource, and nothing is sent to Weixin in this case.
                        shareTextBean.getUiListener().onShareFialure(sharePlatform,
                                mContext.getResources().getString(R.string.share_not_supported));
                    } else {
                        // Only the content text is passed to Weixin; title, description, URLs and
                        // image on the bean are not used on this path.
                        mWeixin.shareTextToWeixin(shareTextBean.getContent(),
                                sharePlatform, (IWXAPI) object);
                    }
                } else if (sharePlatform == CommonSharePlatform.QQ_Friend
                        || sharePlatform == CommonSharePlatform.QQ_Weibo
                        || sharePlatform == CommonSharePlatform.QQ_Zone) { // QQ
                    // QQ text sharing does not pass getContent; shareTextToTencent sends title,
                    // description, appName, a single image URL and the target URL.
                    shareTextToTencent(shareTextBean, (Tencent) object, shareTextBean.getUiListener());
                } else if (sharePlatform == CommonSharePlatform.SinaWeibo) { // 新浪微博
                    // The whole bean goes to the Sina helper, which picks out its own fields.
                    mSinaWeibo.shareTextToSina(shareTextBean, (IWeiboShareAPI) object);
                }

            } catch (ClassCastException e) {
                // The message lists the SDK type each platform expects, which is the usual cause
                // of the cast failure.
                throw new IllegalArgumentException(
                        "object必须传分享目标对象，eg:微信(IWXAPI),QQ(Tencent),微博(IWeiboShareAPI)");
            }
        }
    }


    /** 分享图片-无链接
     * @param sharePicBean 分享图片bean<br/>
     * @param object      分享类型对象,eg:微信:IWXAPI/QQ:Tencent/微博:IWeiboShareAPI
     */
    @Override
    public void sharePic(CommonShareBaseBean sharePicBean, Object object) {
        // Delegation is decided inside sharePicOnly, so overriding this method alone does not
        // change the delegate check.
        sharePicOnly(sharePicBean, object);
    }

    /** 分享图片-无链接<br/>
     * @param object 分享类型对象,eg:微信:IWXAPI/QQ:Tencent/微博:IWeiboShareAPI
     * @param sharePicBean 分享图片bean<br/>
     *                     1.只分享图片可以不添加标题，描述，
     *                     链接地址<br/>
     *                     2.分享网络图片 <em>网址</em>，分享本地图片地址必须设置顺序根据平台区分<br/>
     * @exception ClassCastException 类型转换异常 <br/>
     */
    public void sharePicOnly(CommonShareBaseBean sharePicBean, Object object) {
        // 开发者调用
        if (mShareOperate != null) {
            // The delegate's sharePic is called, not sharePicOnly, so a delegate only needs to
            // implement the interface method.
            mShareOperate.sharePic(sharePicBean, object);
        } else { // 内部调用
            // Same routing as shareText, but the QQ platforms are checked in a different order;
            // order does not matter because the checks are plain equality tests.
            CommonSharePlatform sharePlatform = sharePicBean.getSharePlatform();
            // 微信、QQ判断此分享平台app是否安装或者分享后找不到回调
            boolean isInstalled = CommonShareUtils.isSupport(mContext, sharePlatform, object);
            try {
                // The Weixin and Sina branches cast the bean to CommonShareImage. A plain
                // CommonShareBaseBean here fails that cast and ends in the
                // IllegalArgumentException below, whose message names the object.
                if (sharePlatform == CommonSharePlatform.WeixinFriend
                        || sharePlatform == CommonSharePlatform.WeixinFriendCircle) { // 微信-分享图片(仅图片)
                    if (!isInstalled) {
                        sharePicBean.getUiListener().onShareFialure(sharePlatform,
                                mContext.getResources().getString(R.string.share_not_supported));
                    } else {
                        // sharePicToWeixin2 is the variant used for picture-only Weixin shares.
                        mWeixin.sharePicToWeixin2((CommonShareImage) sharePicBean, sharePlatform,
                                (IWXAPI) object);
                    }
                } else if (sharePlatform == CommonSharePlatform.QQ_Friend
                        || sharePlatform == CommonSharePlatform.QQ_Zone
                        || sharePlatform == CommonSharePlatform.QQ_Weibo) {// QQ-分享图片(仅图片)
                    // The QQ branch accepts any CommonShareBaseBean without a subtype cast and
                    // without an install check.
                    mQQ.sharePicJust(sharePicBean, (Tencent) object,
                            sharePicBean.getUiListener());
                } else if (sharePlatform == CommonSharePlatform.SinaWeibo) { // 新浪微博-分享图片
                    // Needs a CommonShareImage just like the Weixin branch.
                    mSinaWeibo.sharePicToSina((CommonShareImage) sharePicBean, (IWeiboShareAPI) object);
                }
            } catch (ClassCastException e) {
                // Also reached when the bean, not the object, has the wrong type.
                throw new IllegalArgumentException(
                        "object必须传分享目标对象，eg:微信(IWXAPI),QQ(Tencent),微博(IWeiboShareAPI)");
            }
        }

    }


    /**
     * @param object         分享类型对象,eg:微信:IWXAPI/QQ:Tencent/微博:IWeiboShareAPI
     * @param shareWebpageBean 分享图文混排-网页分享时调用 <br/>
     *                         1.微信朋友圈需要将图文合并成一张图片,链接在文字后面 <br/>
     *                         2.QQ(接入wap网页情况下分享不能为localUrl类型，必须为网络图片)(接入web网页情况可分享网页图文) <br/>
     *                         3.微博:可带链接<br/>
     * @exception ClassCastException 类型转换异常 <br/>
     */
    @Override
    public void shareWebPage(CommonShareWebpage shareWebpageBean, Object object) {
        // No mShareOperate check here, so even an instance built with a delegate routes web pages
        // internally; sharePicText also arrives here.
        CommonSharePlatform sharePlatform = shareWebpageBean.getSharePlatform();
        // 微信、QQ判断此分享平台app是否安装或者分享后找不到回调
        boolean isInstalled = CommonShareUtils.isSupport(mContext, sharePlatform, object);
        try {
            if (sharePlatform == CommonSharePlatform.WeixinFriend
                    || sharePlatform == CommonSharePlatform.WeixinFriendCircle) { // 微信
                if (!isInstalled) {
                    shareWebpageBean.getUiListener().onShareFialure(sharePlatform,
                            mContext.getResources().getString(R.string.share_not_supported));
                } else {
                    mWeixin.shareWebPageToWeixin(shareWebpageBean, (IWXAPI) object);
                }
            } else if (sharePlatform == CommonSharePlatform.QQ_Friend
                    || sharePlatform == CommonSharePlatform.QQ_Zone
                    || sharePlatform == CommonSharePlatform.QQ_Weibo) { // QQ

                // The QQ path turns a bitmap into a saved file; imgUrl is used only when no bitmap
                // is set.
                Bitmap bitmap = shareWebpageBean.getBm();
                Bitmap bm = null;
                if (bitmap != null) {
                    // createScaledBitmap can return the same instance when the source is already
                    // 120x120, which is why the identity check guards the recycle below.
                    bm = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
                    // 缩放结果可能就是原图，此时不能回收
                    if (bm != bitmap) {
                        // Once recycled, the bitmap held by the bean can no longer be drawn, so
                        // callers must not reuse getBm() after a QQ web share.
                        bitmap.recycle();
                    }
                }
                // Choice of image: bitmap and URL both set means the saved file is used; only the
                // URL set means the URL is used; neither set means an exception.
                String url = shareWebpageBean.getImgUrl();
                // QQ receives exactly one image entry from this path.
                String[] imageUrls = new String[1];
                if (bm == null && !TextUtils.isEmpty(url)) {
                    imageUrls[0] = url;
                    // bitmap类型转换为上传文件
                } else if (bm != null) {
                    // The folder is the external storage root plus the app's package name, for
                    // example <root>/com.example.app, and the return value of savePhoto becomes
                    // the image entry.
                    String localUrl = Environment.getExternalStorageDirectory() + "/"
                            + mContext.getApplicationContext().getPackageName();
                    String sd = ShareSDKUtils.savePhoto(localUrl, bm);
                    imageUrls[0] = sd;
                } else if (bm == null && TextUtils.isEmpty(url)) {
                    // This exception is not a ClassCastException, so it reaches the caller
                    // unchanged, before anything is sent to QQ.
                    throw new IllegalArgumentException(
                            "you must invoke one of method between setBm() and setImgUrl()!");
                }

                // appName and webpageUrl are forwarded here, together with the one-entry image
                // array built above.
                mQQ.sharePicText(shareWebpageBean.getTitle(), shareWebpageBean.getDescription(),
                                shareWebpageBean.getAppName(), imageUrls,
                                shareWebpageBean.getWebpageUrl(),
                                sharePlatform, (Tencent) object, shareWebpageBean.getUiListener());
            } else if (sharePlatform == CommonSharePlatform.SinaWeibo) { // 新浪微博-分享网页图文
                // Sina gets the untouched bean, including its original bitmap, because the scaling
                // above runs only on the QQ branch.
                mSinaWeibo.shareWebpageToSina(shareWebpageBean, (IWeiboShareAPI) object);
            }
        } catch (ClassCastException e) {
            throw new IllegalArgumentException(
                    "object必须传分享目标对象，eg:微信(IWXAPI),QQ(Tencent),微博(IWeiboShareAPI)");
        }
    }

    /**
     * 分享音乐
     * @param shareBean 分享音乐<br/>
     *                  1.微信分享音乐无描述,微信分享音乐bm、imgUrl任填其中一个即可,<br/>音乐视频若只设置imgUrl，利用ImageLoad下载成bitmap上传微信服务器时间不受控可能会延长 <br/>
     *                  QQ分享音乐，targetUrl是网页（网页可播放音乐在线视频等资源）的地址，
     *                  musicURL是网页里面包含的音频资源（音乐，视频等）的地址,imgUrl是分享给好友的时候显示的缩略图,接入wap网页情况图片url必须为http://连接 <br/>
     *                  新浪微博分享音频，必须是网络图片 <br/>
     *                  2.<strong>注意</strong>:添加分享歌曲到微信收藏功能（则是歌曲保存在收藏夹）
     *                  3.微信音乐链接必须为http连接<br/>
     * @param object    <em>微信分享微信好友type="music"（未开放）,QQ分享好友type="news"(四种分享格式)</em> <br/>
     * @exception ClassCastException 类型转换异常 <br/>
     */
    @Override
    public void shareMusic(CommonShareMusic shareBean, Object object) {
        // Like shareWebPage, this always routes internally, even when a delegate was given.
        CommonSharePlatform sharePlatform = shareBean.getSharePlatform();
        boolean isInstalled = CommonShareUtils.isSupport(mContext, sharePlatform, object);
        try {
            if (sharePlatform == CommonSharePlatform.WeixinFriend
                    || sharePlatform == CommonSharePlatform.WeixinFriendCircle) {
                if (!isInstalled) {
                    shareBean.getUiListener().onShareFialure(sharePlatform,
                            mContext.getResources().getString(R.string.share_not_supported));
                } else {
                    // Weixin receives the bitmap from getBm, not imgUrl, along with both music
                    // URLs.
                    mWeixin.shareMusicToWeixin(shareBean.getMusicUrl(),
                            shareBean.getMusicDataUrl(), shareBean.getTitle(),
                            shareBean.getDescription(), shareBean.getBm(), sharePlatform,
                            (IWXAPI) object);
                }
            } else if (sharePlatform == CommonSharePlatform.QQ_Friend
                    || sharePlatform == CommonSharePlatform.QQ_Weibo
                    || sharePlatform == CommonSharePlatform.QQ_Zone) {
                // QQ receives imgUrl instead of the bitmap, plus musicUrl and musicDataUrl in the
                // two URL slots; the private shareMusicToQQ fills those same slots with targetUrl
                // and musicUrl.
                mQQ.shareMusic(shareBean.getTitle(), shareBean.getDescription(),
                        shareBean.getAppName(), shareBean.getImgUrl(),
                        shareBean.getMusicUrl(), shareBean.getMusicDataUrl(), sharePlatform,
                        (Tencent) object, shareBean.getUiListener());
            } else if (sharePlatform == CommonSharePlatform.SinaWeibo) {
                // The Sina helper takes the whole bean.
                mSinaWeibo.shareMusicToSina(shareBean, (IWeiboShareAPI) object);
            }
        } catch (ClassCastException e) {
            throw new IllegalArgumentException(
                    "object必须传分享目标对象，eg:微信(IWXAPI),QQ(Tencent),微博(IWeiboShareAPI)");
        }
    }


    /**
     * 分享视频
     * @param shareVideo 分享视频<br/>
     *                  1.微信分享视频无描述,微信分享音乐bm、imgUrl任填其中一个即可,<br/>音乐视频若只设置imgUrl，利用ImageLoad下载成bitmap上传微信服务器时间不受控可能会延长 <br/>
     *                  QQ分享音乐，targetUrl是网页（网页可播放音乐在线视频等资源）的地址，
     *                  musicURL是网页里面包含的音频资源（音乐，视频等）的地址,imgUrl是分享给好友的时候显示的缩略图,接入wap网页情况图片url必须为http://连接 <br/>
     *                  新浪微博分享音频，必须是网络图片 <br/>
     *                  2.<strong>注意</strong>:添加分享歌曲到微信收藏功能（则是歌曲保存在收藏夹）
     *                  3.微信音乐链接必须为http连接<br/>
     * @param object    <em>微信分享微信好友type="music"（未开放）,QQ分享好友type="news"(四种分享格式)</em> <br/>
     * @exception ClassCastException 类型转换异常 <br/>
     */
    @Override
    public void shareVideo(CommonShareVideo shareVideo, Object object) {
        // There is no QQ branch, so a QQ platform matches nothing and the call returns without
        // sharing or invoking the listener.
        CommonSharePlatform sharePlatform = shareVideo.getSharePlatform();
        boolean isInstalled = CommonShareUtils.isSupport(mContext, sharePlatform, object);
        try {
            if (sharePlatform == CommonSharePlatform.WeixinFriend
                    || sharePlatform == CommonSharePlatform.WeixinFriendCircle) {
                if (!isInstalled) {
                    shareVideo.getUiListener().onShareFialure(sharePlatform,
                            mContext.getResources().getString(R.string.share_not_supported));
                } else {
                    // Weixin gets videoUrl and the bitmap; any imgUrl on the bean is not passed.
                    mWeixin.shareVideoToWeixin(shareVideo.getVideoUrl(),
                             shareVideo.getBm(),shareVideo.getTitle(),
                            shareVideo.getDescription(), sharePlatform,
                            (IWXAPI) object);
                }
                // 注意：QQ平台没有分享视频的地方
            } else if (sharePlatform == CommonSharePlatform.SinaWeibo) {
                // The whole video bean goes to the Sina helper.
                mSinaWeibo.shareVideoToSina(shareVideo, (IWeiboShareAPI) object);
            }
        } catch (ClassCastException e) {
            throw new IllegalArgumentException(
                    "object必须传分享目标对象，eg:微信(IWXAPI),QQ(Tencent),微博(IWeiboShareAPI)");
        }
    }


    /**
     * 分享图文混排-网页分享时调用 <br/>
     * 微信朋友圈需要将图文合并成一张图片,链接在文字后面 <br/>
     * QQ(接入wap网页情况下分享不能为localUrl类型，必须为http网络ur)(接入web网页情况可分享网页图文) <br/>
     * 微博:可带链接
     *
     * @param object           分享类型对象,eg:微信:IWXAPI/QQ:Tencent/微博:IWeiboShareAPI
     * @param sharePicTextBean 分享图文混排，包含bitmap or url <br/>
     *                         1.只分享图片可以不添加标题，描述，
     *                         链接地址<br/>
     *                         2.分享网络图片 <em>网址</em>，分享本地图片地址必须设置顺序根据平台区分<br/>
     * @exception ClassCastException 类型转换异常 <br/>
     */
    public void sharePicText(CommonShareWebpage sharePicTextBean, Object object) {
        // Pure alias, so it shares shareWebPage's exceptions and its recycling of the bean's
        // bitmap.
        shareWebPage(sharePicTextBean, object);
    }


    /**
     * QQ分享文字封装类
     */
    public void shareTextToTencent(CommonShareTextOnly shareBaseBean, Tencent tencent,
            ICommonShareListener uiListener) {
        // The single imgUrl is wrapped in a one-element array; a null imgUrl becomes an array
        // holding null, not an empty array.
        mQQ.sharePicText(shareBaseBean.getTitle(), shareBaseBean.getDescription(),
                shareBaseBean.getAppName(), new String[]{shareBaseBean.getImgUrl()},
                shareBaseBean.getTargetUrl(), shareBaseBean.getSharePlatform(), tencent,
                uiListener);
    }

    /**
     * 单张图片图文分享
     */
    private void sharePicTextToTencent(CommonSharePicText sharePicText, Tencent tencent,
            ICommonShareListener uiListener) {
        // Unlike the text variant, this passes the bean's whole image URL array unchanged.
        mQQ.sharePicText(sharePicText.getTitle(), sharePicText.getDescription(),
                sharePicText.getAppName(), sharePicText.getImgUrls(),
                sharePicText.getTargetUrl(), sharePicText.getSharePlatform(), tencent, uiListener);
    }

    /**
     * QQ分享APP
     */
    private void shareAppToQQ(CommonShareBaseBean shareBaseBean, Tencent tencent,
            ICommonShareListener uiListener) {
        // Forwards the base bean's title, description, appName, imgUrl and targetUrl to
        // mQQ.shareApp, with no install check.
        mQQ.shareApp(shareBaseBean.getTitle(), shareBaseBean.getDescription(),
                shareBaseBean.getAppName(), shareBaseBean.getImgUrl(),
                shareBaseBean.getTargetUrl(), shareBaseBean.getSharePlatform(),
                tencent, uiListener);
    }


    /**
     * QQ分享音频封装
     */
    private void shareMusicToQQ(CommonShareMusic shareMusic, Tencent tencent,
            ICommonShareListener uiListener) {
        // 分享音乐
        mQQ.shareMusic(shareMusic.getTitle(), shareMusic.getDescription(), shareMusic.getAppName(),
                shareMusic.getImgUrl(), shareMusic.getTargetUrl(), shareMusic.getMusicUrl(),
                shareMusic.getSharePlatform(), tencent, uiListener);
    }

}
