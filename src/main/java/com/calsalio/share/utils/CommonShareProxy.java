/*
 * Hands an Activity's result to the Weibo single-sign-on handler held by HetThirdDelegate, but
 * only when one exists.
 */
package com.calsalio.share.utils;

import android.app.Activity;
import android.content.Intent;

import com.calsalio.share.manager.HetThirdDelegate;

/**
 * 第三方平台结果统一入口：Activity 的 onActivityResult 交给微博授权
 */
public class CommonShareProxy {

    public CommonShareProxy(Activity activity) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When no handler is set, for instance before any Weibo authorization has started, the
        // result is simply dropped.
        if (HetThirdDelegate.getInstance().mSsoHandler != null) {
            HetThirdDelegate.getInstance().mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
