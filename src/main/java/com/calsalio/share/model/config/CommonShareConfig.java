/*
 * Holds five on/off switches, one each for WeChat chat, Weibo, WeChat Moments, QQ and QQ Zone
 * sharing. A config made with the no-argument constructor has every switch on; callers pass all
 * five at once or flip single ones with the setters.
 */
package com.calsalio.share.model.config;

/**
 * 分享配置类
 */

public class CommonShareConfig {

    /**
     * Every switch starts true, so only targets that are explicitly set false get turned off.
     */
    private boolean isShowWeChat = true;
    private boolean isShowWeibo = true;
    private boolean isShowWechatMoments = true;
    private boolean isShowQQ = true;
    private boolean isShowQQZone = true;

    public CommonShareConfig() {
    }

    /**
     * Argument order is WeChat, Weibo, Moments, QQ, QQ Zone; swapping two booleans still compiles,
     * so check the order at call sites.
     */
    public CommonShareConfig(boolean isShowWeChat, boolean isShowWeibo, boolean isShowWechatMoments, boolean isShowQQ, boolean isShowQQZone) {
        this.isShowWeChat = isShowWeChat;
        this.isShowWeibo = isShowWeibo;
        this.isShowWechatMoments = isShowWechatMoments;
        this.isShowQQ = isShowQQ;
        this.isShowQQZone = isShowQQZone;
    }

    public boolean isShowWeChat() {
        return isShowWeChat;
    }

    public void setShowWeChat(boolean showWeChat) {
        isShowWeChat = showWeChat;
    }

    public boolean isShowWeibo() {
        return isShowWeibo;
    }

    public void setShowWeibo(boolean showWeibo) {
        isShowWeibo = showWeibo;
    }

    public boolean isShowWechatMoments() {
        return isShowWechatMoments;
    }

    public void setShowWechatMoments(boolean showWechatMoments) {
        isShowWechatMoments = showWechatMoments;
    }

    public boolean isShowQQ() {
        return isShowQQ;
    }

    public void setShowQQ(boolean showQQ) {
        isShowQQ = showQQ;
    }

    public boolean isShowQQZone() {
        return isShowQQZone;
    }

    public void setShowQQZone(boolean showQQZone) {
        isShowQQZone = showQQZone;
    }
}
