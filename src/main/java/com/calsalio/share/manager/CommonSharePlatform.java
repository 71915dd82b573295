/*
 * The six targets a share can name; the share listener receives one with each callback.
 */
package com.calsalio.share.manager;

/**
 * 分享平台
 */
public enum CommonSharePlatform {
    WeixinFriend,
    WeixinFriendCircle,
    QQ_Friend,
    QQ_Zone,
    QQ_Weibo,
    SinaWeibo
}
