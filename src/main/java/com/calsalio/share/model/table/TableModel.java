/*
 * Groups key strings by platform and inherits the shared _ID and DoShare keys from BaseTable. Most
 * values equal field names in the share models, but doWXLogin and doSinaLogin differ from the
 * doLogin field that the WeChat and Weibo models use.
 */
package com.calsalio.share.model.table;

public class TableModel extends BaseTable {

    /**
     * Moments sharing has its own key here, while plain WeChat sharing uses the inherited DoShare
     * key.
     */
    public static class WX {
        public static final String WXLoginId = "wxLoginId";//微信登录的Id
        public static final String WXId = "wxOrderId";//微信表:微信Id
        public static final String MomentsId = "momentsOrderId";//微信表:微信朋友圈Id
        public static final String DoWxLogin = "doWXLogin";//微信表:是否做微信登录
        public static final String DoMomentsShare = "doMomentsShare";//分享到微信朋友圈

    }

    public static class QQ {
        public static final String QqLoginId = "qqLoginId";//qq登录的Id
        public static final String QQID = "qqOrderId";//QQ表:QQ Id
        public static final String QZoneId = "qqZoneOrderId";//QQ表:qq空间Id
        public static final String DoQQLogin = "doQQLogin";//QQ表:是否做QQ登录
        public static final String DoQZoneShare = "doQQZoneShare";//QQ表:是否分享到QQ空间
    }

    public static class Sina {
        public static final String SinaLoginId = "sinaLoginId";//新浪登录的Id
        public static final String ShareId = "shareId";//新浪表:微博Id
        public static final String DoSinaLogin = "doSinaLogin";//新浪表:是否是做新浪登录
    }

}
