/*
 * Callbacks that report when a share starts and how it ends: success, failure or cancel. Each
 * callback names the platform, and the outcome callbacks add its message.
 */
package com.calsalio.share.listener;

import com.calsalio.share.manager.CommonSharePlatform;

/**
 * 分享回调：开始分享，以及平台返回的成功、失败、取消
 */
public interface ICommonShareListener {

    void onStartShare(CommonSharePlatform sharePlatform);

    void onShareSuccess(CommonSharePlatform sharePlatform, String msg);

    void onShareFialure(CommonSharePlatform sharePlatform, String msg);

    void onShareCancel(CommonSharePlatform sharePlatform, String msg);
}
