/*
 * Holds one process-wide set of WeChat, QQ and Weibo SDK handles and app keys, and forwards each
 * share call to an IShareOperate together with the handle that matches the bean's platform. Setup
 * goes through the nested Builder: its constructor stores the context and starts
 * HetShareSDKConfigUtils parsing, each register method creates an SDK handle and pushes it into
 * the singleton at once, and create copies the keys across and into ThirdPlatformKey. The share
 * methods read mShareOperate directly, so setShareOperate must be called before any share.
 * releaseResource tears down whichever handles were registered.
 */
package com.calsalio.share.manager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.calsalio.share.listener.IShareOperate;
import com.calsalio.share.model.CommonShareBaseBean;
import com.calsalio.share.model.CommonShareMusic;
import com.calsalio.share.model.CommonShareTextOnly;
import com.calsalio.share.model.CommonShareVideo;
import com.calsalio.share.model.CommonShareWebpage;
import com.calsalio.share.model.ThirdPlatformKey;
import com.calsalio.share.utils.HetShareSDKConfigUtils;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

/**
 * <p>
 * 分享第三方代理实现类
 */
public class HetThirdDelegate {

	/**
	 * Set only by Builder.registerWeixin; returned by getShareObject for both Weixin platforms and
	 * unregistered in releaseResource.
	 */
	private IWXAPI mIWeixinApi;
	/**
	 * Set only by Builder.registerQQ; handed out for all three QQ platforms.
	 */
	public Tencent mTencent;
	/**
	 * Set only by Builder.registerSinaWeibo; handed out for SinaWeibo.
	 */
	public IWeiboShareAPI mWeibo;
	public SsoHandler mSsoHandler;

	public String SCOPE = "email,direct_messages_read,"
			+ "direct_messages_write," + "friendships_groups_read,"
			+ "friendships_groups_write," + "statuses_to_me_read,"
			+ "follow_app_official_microblog," + "invitation_write";

	private Context mContext;

	/**
	 * Bound to ThirdPlatformKey.getInstance() the first time initThirdPlatformKey runs and reused
	 * after that.
	 */
	private ThirdPlatformKey mPlatformKey;
	
	/**
	 * The key fields stay null for any platform the Builder never registered; create overwrites
	 * all of them on every call.
	 */
	private String mSinaAppKey;
	private String mQQAppId;
	private String mQQAppSecret;
	private String mWXAppSecret;
	private String mWXAppId;
	private String mSinaAppSecret;
	private String mSinaRedirectUrl;

	/**
	 * Private, so the only instance comes from getInstance.
	 */
	private HetThirdDelegate() {
	}

	public void setSsoHandler(SsoHandler mSsoHandler) {
		this.mSsoHandler = mSsoHandler;
	}

	public void setSinaAppKey(String mSinaAppKey) {
		this.mSinaAppKey = mSinaAppKey;
	}

	public void setSinaRedirectUrl(String mSinaRedirectUrl) {
		this.mSinaRedirectUrl = mSinaRedirectUrl;
	}

	public String getSinaAppKey() {
		return mSinaAppKey;
	}

	public String getSinaRedirectUrl() {
		return mSinaRedirectUrl;
	}

	public String getWXAppId() {
		return mWXAppId;
	}

	public void setWXAppId(String WXAppId) {
		mWXAppId = WXAppId;
	}

	public String getWXAppSecret() {
		return mWXAppSecret;
	}

	public void setWXAppSecret(String WXAppSecret) {
		mWXAppSecret = WXAppSecret;
	}

	public String getSinaAppSecret() {
		return mSinaAppSecret;
	}

	public void setSinaAppSecret(String sinaAppSecret) {
		mSinaAppSecret = sinaAppSecret;
	}

	public String getQQAppId() {
		return mQQAppId;
	}

	public void setQQAppId(String QQAppId) {
		mQQAppId = QQAppId;
	}

	public String getQQAppSecret() {
		return mQQAppSecret;
	}

	public void setQQAppSecret(String QQAppSecret) {
		mQQAppSecret = QQAppSecret;
	}

	/**
	 * Private, yet reachable from the nested Builder, which is how SDK handles are attached.
	 */
	private void setIWeixinApi(IWXAPI mIWeixinApi) {
		this.mIWeixinApi = mIWeixinApi;
	}

	private void setTencent(Tencent mTencent) {
		this.mTencent = mTencent;
	}

	private void setWeibo(IWeiboShareAPI mWeibo) {
		this.mWeibo = mWeibo;
	}

	/** 设置分享回调接口，由开发者对各平台差异性处理 */
	public void setShareOperate(IShareOperate mShareOperate) {
		// Null is ignored, so once a delegate is set this method cannot clear it.
		if (mShareOperate != null) {
			this.mShareOperate = mShareOperate;
		}
	}

	public void setContext(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	public IShareOperate mShareOperate;

	public IShareOperate getShareOperate() {
		// Throws instead of returning null; the share methods below read the field directly and do
		// not go through this check.
		if (mShareOperate == null) {
			throw new NullPointerException(
					"you must invoke the setShareOperate() by the HetThirdDelegate Object!");
		}
		return mShareOperate;
	}
	
	// 初始化sdk是的数据（包括app_id/key,app_secret）
	private void initThirdPlatformKey(){
		// A later call keeps the same ThirdPlatformKey and passes the current values to it again.
		if(mPlatformKey == null){
			mPlatformKey = ThirdPlatformKey.getInstance();
		}
		// Passes each current value, including null for platforms that were not registered.
		mPlatformKey.setQQAppId(getQQAppId());
		mPlatformKey.setQQAppSecret(getQQAppSecret());
		mPlatformKey.setSinaAppSecret(getSinaAppSecret());
		mPlatformKey.setSinaAppKey(getSinaAppKey());
		mPlatformKey.setSinaDirectUrl(getSinaRedirectUrl());
		mPlatformKey.setWeixinAppId(getWXAppId());
		mPlatformKey.setWeixinAppSecret(getWXAppSecret());
	}

	/**
     * 分享文字（无需排版）带链接
     *
     * @param shareTextBean 分享文字bean <br/>
     */
	public void shareTextOnly(CommonShareTextOnly shareTextBean) {
		 // Null when the bean's platform was not registered or matches no branch, and that null is
		 // passed on to the operate.
		 Object shareType = getShareObject(shareTextBean.getSharePlatform());
        // Logs the bean's toString at error level on every text share.
        Log.e("===========","shareBean:" + shareTextBean.toString());
		// A NullPointerException occurs here if setShareOperate was never given a non-null
		// delegate.
		mShareOperate.shareText(shareTextBean, shareType);
	}

	/**
     * 分享图片-无链接
     *
     * @param sharePicBean 分享图片(支持分享网络图片 或者本地图片)<br/>
	 *                     1.只分享图片可以不添加标题，描述，
	 *                         链接地址<br/>
	 *                     2.分享网络图片或本地文件 <em>网址</em>，分享本地图片地址必须设置顺序根据平台区分<br/>
     */
	public void sharePicOnly(CommonShareBaseBean sharePicBean) {
        // Looks up the handle by the bean's platform and passes it to sharePic.
        mShareOperate.sharePic(sharePicBean, getShareObject(sharePicBean.getSharePlatform()));
	}

    /**
     * 分享图文混排-网页分享时调用 <br/>
     *         1.微信朋友圈需要将图文合并成一张图片,链接在文字后面 <br/>
     *         2.QQ(接入wap网页情况下分享不能为localUrl类型，必须为网络图片)(接入web网页情况可分享网页图文) <br/>
     *         3.微博:可带链接<br/>
     *         4.分享图片本地或者网络图片文件 <br/>
     *         该方法内部调用shareWebPage
     * @param sharePicTextBean 分享图文混排 <br/>
     */
	public void sharePicText(CommonShareWebpage sharePicTextBean) {
        // Routes the same way as shareWebpage below; both end in shareWebPage on the delegate.
        mShareOperate.shareWebPage(sharePicTextBean, getShareObject(sharePicTextBean.getSharePlatform()));
	}

    /**
     *  分享图文混排-网页分享时调用 <br/>
     *         1.微信朋友圈需要将图文合并成一张图片,链接在文字后面 <br/>
     *         2.QQ(接入wap网页情况下分享不能为localUrl类型，必须为网络图片)(接入web网页情况可分享网页图文) <br/>
     *         3.微博:可带链接<br/>
     *         4.分享图片本地或者网络图片文件 <br/>
     *
     * @param webPageBean 分享图文混排<br/>
     *                         1.微信朋友圈:图片和标题混合成图，微博没有标题
     *                         2.QQ：接入wap网页情况下分享不能为localUrl类型，必须为http网络图片
     *                         (wap以ActivitY形式分享默认包名作为根路径存储在手机)<br/>
     *
     */
    public void shareWebpage(CommonShareWebpage webPageBean){
        // Same lookup and call as sharePicText.
        mShareOperate.shareWebPage(webPageBean, getShareObject(webPageBean.getSharePlatform()));
    }

    /**
     * 音乐分享
     * @param shareBean 分享音乐<br/>
     *                  1.微信分享音乐无描述,微信分享音乐bm、imgUrl任填其中一个即可,<br/>音乐视频若只设置imgUrl，利用ImageLoad下载成bitmap上传微信服务器时间不受控可能会延长 <br/>
     *                  QQ分享音乐，targetUrl是网页（网页可播放音乐在线视频等资源）的地址，
     *                  musicURL是网页里面包含的音频资源（音乐，视频等）的地址,imgUrl是分享给好友的时候显示的缩略图,接入wap网页情况图片url必须为http://连接 <br/>
     *                  新浪微博分享音频，必须是网络图片 <br/>
     *                  2.<strong>注意</strong>:添加分享歌曲到微信收藏功能（则是歌曲保存在收藏夹）
     *                  3.微信音乐链接必须为http连接<br/>
     */
    public void shareMusic(CommonShareMusic shareBean){
        // Passes the platform's handle to the delegate's shareMusic.
        mShareOperate.shareMusic(shareBean, getShareObject(shareBean.getSharePlatform()));
    }
    
    /**
     * 视频分享<br/>
     * @param shareVideo 分享视频<br/>
     *                  1.微信分享视频无描述,微信分享音乐bm、imgUrl任填其中一个即可,<br/>音乐视频若只设置imgUrl，利用ImageLoad下载
     * <br/>
     *
     * - weixin: mediaUrl指的是视频地址 <p>
     */
    public void shareVideo(CommonShareVideo shareVideo){
    	// With CommonShareOperate as the delegate, a QQ platform here shares nothing.
    	mShareOperate.shareVideo(shareVideo, getShareObject(shareVideo.getSharePlatform()));
    }
    
    
    /**
     * 资源释放---注销app
     */
    public void releaseResource(){
    	// Each handle is checked because only the platforms passed to the Builder are set; the
    	// fields keep their references afterwards.
    	if(mIWeixinApi != null) 
    		mIWeixinApi.unregisterApp();
    	if(mTencent != null)
    		mTencent.releaseResource();
    	if(mWeibo != null){
    	}
    }
    


	private static HetThirdDelegate mInstance;

	/**
	 * Creates the instance lazily; the lock is taken only while the field is still null.
	 */
	public static HetThirdDelegate getInstance() {
		if (mInstance == null) {
			synchronized (HetThirdDelegate.class) {
				if (mInstance == null) {
					mInstance = new HetThirdDelegate();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Maps both Weixin platforms to the IWXAPI, the three QQ platforms to Tencent and SinaWeibo to
	 * the Weibo API; any other value gives null.
	 */
	public Object getShareObject(CommonSharePlatform sharePlatform) {
		Object object = null;
		if (sharePlatform == CommonSharePlatform.SinaWeibo) { // 微博
			object = mWeibo;
		} else if (sharePlatform == CommonSharePlatform.WeixinFriendCircle
				|| sharePlatform == CommonSharePlatform.WeixinFriend) {// 微信
			object = mIWeixinApi;
		} else if (sharePlatform == CommonSharePlatform.QQ_Friend
				|| sharePlatform == CommonSharePlatform.QQ_Weibo
				|| sharePlatform == CommonSharePlatform.QQ_Zone) { // QQ
			object = mTencent;
		}
		return object;
	}

	/**
	 * Every Builder writes into the same singleton, so building twice replaces the handles and
	 * keys set the first time.
	 */
	public static class Builder {

		private Context context;
        /**
         * The singleton is fetched when the Builder is created, so register calls change it at
         * once, even if create is never called.
         */
        private HetThirdDelegate mShareManger = HetThirdDelegate.getInstance();

		private  IWXAPI mIWeixinApi;
		private Tencent mTencent;
		private IWeiboShareAPI mWeibo;
		private String mSinaAppKey;
		private String mQQAppId;
		private String mQQAppSecret;
		private String mWXAppSecret;
		private String mWXAppId;
		private String mSinaAppSecret;
		private String mSinaRedirectUrl;


        /**
         * 分享管理者
         * @param cxt 上下文资源
         */
		public Builder(Context cxt) {
			// Register methods need this context to create each SDK handle.
			this.context = cxt;
            mShareManger.setContext(cxt);
            // 解析分享继承的配置第三方apikey
            HetShareSDKConfigUtils.getInstance(cxt).startParse();
		}


        /**
         * 微信配置
         * @param weixinAppId 微信appId（开放平台获取）
         * @param wxSeceret 微信密钥（开放平台获取）
         * @return 实例<br/>
         */
		public Builder registerWeixin(@NonNull String weixinAppId, @NonNull String wxSeceret) {
			// Unlike QQ and Weibo, a new IWXAPI is created and registered on every call.
			this.mWXAppId = weixinAppId;
			this.mWXAppSecret = wxSeceret;
			// 通过WXAPIFactory工厂，获取IWXAPI的实例
			this.mIWeixinApi = WXAPIFactory.createWXAPI(context, weixinAppId, false);
			// 将应用的appId注册到微信
			mIWeixinApi.registerApp(weixinAppId);
            mShareManger.setIWeixinApi(mIWeixinApi);
			return this;
		}


        /**
         * QQ配置
         * @param tencentAppId   QQ appId(开放平台获取)
         * @param qqAppSeceret   QQ 密钥（开放平台获取）
         * @return 实例
         */
		public Builder registerQQ(@NonNull String tencentAppId, @NonNull String qqAppSeceret) {
			// Only stored in the Builder; they reach the singleton when create runs.
			this.mQQAppId = tencentAppId;
			this.mQQAppSecret = qqAppSeceret;
			// 首先使用调用授权登录同一个对象
			if (mTencent == null) {
				// Created only on this Builder's first registerQQ; a later call with another app
				// id keeps the first Tencent instance.
				mTencent = Tencent.createInstance(tencentAppId, context);
			}
            // Pushed to the singleton right away, before create.
            mShareManger.setTencent(mTencent);
			return this;
		}

		/**
		 * 新浪微博 注册唤起微博的token信息，授权信息
		 * 
		 * @param sinaAppKey
		 *            微博appKey
		 * @param sinaAppSecret
		 *            微博密钥
		 * @param redicrectUrl
		 *            微博回调地址（开发者代码+获取用户个人信息使用）
		 */
		public Builder registerSinaWeibo(@NonNull String sinaAppKey, @NonNull String sinaAppSecret, @NonNull String redicrectUrl) {
			// The secret waits for create, while the key and redirect URL are also pushed right
			// away below.
			this.mSinaAppKey = sinaAppKey;
			this.mSinaAppSecret = sinaAppSecret;
			this.mSinaRedirectUrl = redicrectUrl;
			// Guarded like QQ, so a second call with another app key reuses the first API object.
			if (mWeibo == null) {
				mWeibo = WeiboShareSDK.createWeiboAPI(context, sinaAppKey);
			}
			// 将应用注册到微博
			mWeibo.registerApp();
            // registerApp has already run before the handle is shared, so any share after this
            // sees a registered API.
            mShareManger.setWeibo(mWeibo);
            mShareManger.setSinaAppKey(sinaAppKey);
            mShareManger.setSinaRedirectUrl(redicrectUrl);
			return this;
		}

		/** 获取配置好的{@link HetThirdDelegate}对象 */
		public HetThirdDelegate create() {
            // 保存key 为第三方获取用户信息时初始化
            mShareManger.setQQAppId(mQQAppId);
            // Copies every Builder key, so values for platforms not registered on this Builder
            // become null on the singleton.
            mShareManger.setQQAppSecret(mQQAppSecret);
            mShareManger.setWXAppId(mWXAppId);
            mShareManger.setWXAppSecret(mWXAppSecret);
            mShareManger.setSinaAppKey(mSinaAppKey);
            mShareManger.setSinaAppSecret(mSinaAppSecret);
            mShareManger.setSinaRedirectUrl(mSinaRedirectUrl);
            // Runs after all setters so ThirdPlatformKey receives the values just copied.
            mShareManger.initThirdPlatformKey();
            // Returns the singleton itself, the same object getInstance gives.
            return mShareManger;
		}
	}
}
