/*
 * Shared constant table for the module. It holds the preference keys under which MessageDelegate
 * stores custom icons, names and operation text. It also holds message type codes kept both as
 * strings and as ints, numeric result codes for list, friend and device operations, and WebView
 * cache and parameter names. Each string/int type pair carries the same number, so code comparing
 * a string type and code switching on an int type agree.
 */
package com.calsalio.message.sdk.constant;

public class MessageConstant {

    //系统消息icon
    public static final String SYS_MSG_TITLE_ICON = "sys_msg_title_icon";
    //系统消息名称
    public static final String SYS_MSG_TITLE_NAME = "sys_msg_title_name";
    //系统消息操作按钮文字
    public static final String SYS_MSG_OPERATION_TEXT = "sys_msg_operation_text";

    //系统消息
    public static final String MSG_TYPE_SYS = "0";
    /**
     * Int twin of MSG_TYPE_SYS; the four type pairs run from 0 to 3, and each int must equal its
     * string's number.
     */
    public static final int MSG_TYPE_SYS_INT = 0;

    //好友消息icon
    public static final String FRIEND_MSG_TITLE_ICON = "friend_msg_title_icon";
    //好友消息名称
    public static final String FRIEND_MSG_TITLE_NAME = "friend_msg_title_name";
    //好友消息
    public static final String MSG_TYPE_FRI = "1";
    public static final int MSG_TYPE_FRI_INT = 1;

    /**
     * Unlike the neighbouring icon and name keys, this key is not written by MessageDelegate's
     * setters.
     */
    public static final String DEV_MSG_CONTENT_TEXT = "deveice_msg_content_text";
    //设备消息icon
    public static final String DEVICED_MSG_TITLE_ICON = "deviced_msg_title_icon";
    //设备消息名称
    public static final String DEVICED_MSG_TITLE_NAME = "deviced_msg_title_name";
    //设备消息
    public static final String MSG_TYPE_DEV = "2";
    public static final int MSG_TYPE_DEV_INT = 2;

    //帖子消息icon
    public static final String POSTS_MSG_TITLE_ICON = "posts_msg_title_icon";
    //帖子消息名称
    public static final String POSTS_MSG_TITLE_NAME = "posts_msg_title_name";
    //帖子消息
    public static final String MSG_TYPE_INV = "3";
    public static final int MSG_TYPE_INV_INT = 3;

    /**
     * Result codes 1001 to 1012 are all distinct, and each success code is followed by its failure
     * code, so one handler can tell every outcome apart.
     */
    public static final int MSG_TYPE_LIST_REFRESH_SUCCESS = 1001;//刷新列表成功
    public static final int MSG_TYPE_LIST_REFRESH_FAIL = 1002;//刷新列表失败
    public static final int MSG_TYPE_LIST_LOAD_SUCCESS = 1003;//加载更多列表成功
    public static final int MSG_TYPE_LIST_LOAD_FAIL= 1004;//加载更多列表失败
    public static final int MSG_TYPE_LIST_DELETE_SUCCESS = 1005;//删除消息成功
    public static final int MSG_TYPE_LIST_DELETE_FAIL = 1006;//删除消息失败

    public static final int MSG_FRIEND_ACCEPT_SUCCESS = 1007;//好友模块同意添加好友成功
    public static final int MSG_FRIEND_ACCEPT_FAIL = 1008;//好友模块同意添加好友失败

    public static final int MSG_TYPE_LIST_UPDATE_SUCCESS = 1009;//更新消息成功
    public static final int MSG_TYPE_LIST_UPDATE_FAIL = 1010;//更新消息失败

    public static final int MSG_DEVICE_ACCEPT_SUCCESS = 1011;//设备模块同意添加设备成功
    public static final int MSG_DEVICE_ACCEPT_FAIL = 1012;//设备模块同意添加设备失败



    /**
     * 缓存相关
     */
    public static final String WEBVIEW_CACHE_PATH= "c_life_webview_cache";


    /**
     * WebView参数相关
     */
    public static class WebView {
        /**
         * Key names for a page's URL and title among the WebView parameters.
         */
        public static final String URL = "url";
        public static final String TITLE = "title";
    }


}
