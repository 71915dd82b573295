/*
 * Holds app IDs, keys, secrets and a redirect URL for QQ, Weixin and Sina in one lazily created
 * shared instance, read through getters and written by init or chainable setters.
 */
package com.calsalio.share.model;

public final class ThirdPlatformKey {

    /**
     * Created on the first getInstance call and never cleared afterwards.
     */
    private static ThirdPlatformKey mInstance;

    private String mQQAppId;
    private String mQQAppSecret;

    private String mWeixinAppId;

    private String mWeixinAppSecret;

    private String mSinaAppKey;

    private String mSinaAppSecret;

    private String mSinaDirectUrl;


    public static ThirdPlatformKey getInstance() {
        // The second check inside the lock stops two threads that both saw null from each building
        // an instance.
        if (mInstance == null) {
            synchronized (ThirdPlatformKey.class) {
                if (mInstance == null) {
                    mInstance = new ThirdPlatformKey();
                }
            }
        }
        return mInstance;
    }

    /**
     * Sets only the Weixin and Sina key and secret pairs; the QQ values and the Sina redirect URL
     * keep their current values and come only from their setters.
     */
    public void init(String weixinAppId, String weixinAppSecret, String sinaAppkey, String sinaAppSecret) {
        this.mWeixinAppId = weixinAppId;
        this.mWeixinAppSecret = weixinAppSecret;
        this.mSinaAppKey = sinaAppkey;
        this.mSinaAppSecret = sinaAppSecret;
    }

    public String getQQAppId() {
        return mQQAppId;
    }

    /**
     * Each setter returns this, so values can be chained, as in
     * getInstance().setQQAppId(a).setQQAppSecret(b).
     */
    public ThirdPlatformKey setQQAppId(String QQAppId) {
        mQQAppId = QQAppId;
        return this;
    }

    public String getQQAppSecret() {
        return mQQAppSecret;
    }

    public ThirdPlatformKey setQQAppSecret(String QQAppSecret) {
        mQQAppSecret = QQAppSecret;
        return this;
    }

    public String getWeixinAppId() {
        return mWeixinAppId;
    }

    public ThirdPlatformKey setWeixinAppId(String mWeixinAppId) {
        this.mWeixinAppId = mWeixinAppId;
        return this;
    }

    public String getWeixinAppSecret() {
        return mWeixinAppSecret;
    }

    public ThirdPlatformKey setWeixinAppSecret(String mWeixinAppSecret) {
        this.mWeixinAppSecret = mWeixinAppSecret;
        return this;

    }

    public String getSinaAppKey() {
        return mSinaAppKey;
    }

    public ThirdPlatformKey setSinaAppKey(String mSinaAppKey) {
        this.mSinaAppKey = mSinaAppKey;
        return this;
    }

    public String getSinaAppSecret() {
        return mSinaAppSecret;
    }

    public ThirdPlatformKey setSinaAppSecret(String mSinaAppSecret) {
        this.mSinaAppSecret = mSinaAppSecret;
        return this;
    }

    public String getSinaDirectUrl() {
        return mSinaDirectUrl;
    }

    public ThirdPlatformKey setSinaDirectUrl(String mDirectUrl) {
        this.mSinaDirectUrl = mDirectUrl;
        return this;
    }
}
