/*
 * Keeps the host Application in a static field so the message module can reach a Context. It also
 * writes caller-supplied display settings into shared preferences, under keys from
 * MessageConstant. init must run before the setters, because they fetch the context through
 * getAppContext, which yields null until then. Blank arguments are skipped, so values stored
 * earlier survive.
 */
package com.calsalio.message.sdk;

import android.app.Application;
import android.content.Context;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.utils.StringUtils;
import com.calsalio.message.sdk.constant.MessageConstant;

/**
 * 消息模块入口
 */
public class MessageDelegate {
    /**
     * Shared by all callers; only init assigns it, and nothing in this class clears it.
     */
    private static Application app = null;

    /**
     * 初始化
     */
    public static void init(Application application) {
        app = application;
    }

    /**
     * 获取上下文，未初始化时返回null
     */
    public static Context getAppContext() {
        // Returns the application-level context rather than the Application itself; the null
        // branch returns app, which is null there.
        return app == null ? app : app.getApplicationContext();
    }

    /**
     * 设置自定义的消息操作文字
     */
    public static void setCustomOperationText(String text) {
        // Blank text is ignored, so a previously stored operation label is kept.
        if(StringUtils.isBlank(text))return;
        SharePreferencesUtil.putString(MessageDelegate.getAppContext(), MessageConstant.SYS_MSG_OPERATION_TEXT, text);
    }

    /**
     * 设置自定义消息的图标和名称，空白参数不保存
     */
    public static void setCustomMessage(String sysTitleIcon,String sysTitleName,String friendTitleIcon,String friendTitleName,
                                        String deviceTitleIcon,String deviceTitleName,String postTitleIcon,String postTitleName) {
        // Each of the eight arguments is checked and stored on its own. For example, passing only
        // sysTitleName updates just that key and leaves the other seven stored values untouched.
        if(!StringUtils.isBlank(sysTitleIcon)) {
            SharePreferencesUtil.putString(MessageDelegate.getAppContext(), MessageConstant.SYS_MSG_TITLE_ICON, sysTitleIcon);
        }
        if(!StringUtils.isBlank(sysTitleName)) {
            SharePreferencesUtil.putString(MessageDelegate.getAppContext(), MessageConstant.SYS_MSG_TITLE_NAME, sysTitleName);
        }
        if(!StringUtils.isBlank(friendTitleIcon)) {
            SharePreferencesUtil.putString(MessageDelegate.getAppContext(), MessageConstant.FRIEND_MSG_TITLE_ICON, friendTitleIcon);
        }
        if(!StringUtils.isBlank(friendTitleName)) {
            SharePreferencesUtil.putString(MessageDelegate.getAppContext(), MessageConstant.FRIEND_MSG_TITLE_NAME, friendTitleName);
        }
        if(!StringUtils.isBlank(deviceTitleIcon)) {
            SharePreferencesUtil.putString(MessageDelegate.getAppContext(), MessageConstant.DEVICED_MSG_TITLE_ICON, deviceTitleIcon);
        }
        if(!StringUtils.isBlank(deviceTitleName)) {
            SharePreferencesUtil.putString(MessageDelegate.getAppContext(), MessageConstant.DEVICED_MSG_TITLE_NAME, deviceTitleName);
        }
        if(!StringUtils.isBlank(postTitleIcon)) {
            SharePreferencesUtil.putString(MessageDelegate.getAppContext(), MessageConstant.POSTS_MSG_TITLE_ICON, postTitleIcon);
        }
        if(!StringUtils.isBlank(postTitleName)) {
            SharePreferencesUtil.putString(MessageDelegate.getAppContext(), MessageConstant.POSTS_MSG_TITLE_NAME, postTitleName);
        }
    }
}
