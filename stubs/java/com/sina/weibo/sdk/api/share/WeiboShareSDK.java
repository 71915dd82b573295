package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * Stand-in for the Sina Weibo SDK (no registry serves it). The share API it makes plays the Weibo
 * share page as well: the user signs in and posts, and the answer comes back through the listener
 * the way SsoHandler answers (SsoHandler.userAgrees picks agree or cancel).
 */
public class WeiboShareSDK {

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return true;
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request,
                    AuthInfo authInfo, String token, WeiboAuthListener listener) {
                new SsoHandler(activity, authInfo).authorize(listener);
                return true;
            }
        };
    }
}
