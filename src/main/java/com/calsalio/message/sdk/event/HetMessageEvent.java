/*
 * String identifiers for three message events: agreeing to a device invite succeeded, fetching the
 * main list, and fetching device details.
 */
package com.calsalio.message.sdk.event;

public class HetMessageEvent {
    public static final String HET_EVENT_MSG_AGREE_DEVICE_INVITE_SUCCESS = "het_event_msg_agree_device_invite_success";//同意添加设备成功事件

    public static final String HET_EVENT_MSG_GET_MAIN_LIST = "het_event_msg_get_main_list";//获取主列表消息

    public static final String HET_EVENT_MSG_GET_DEVICE_DETAIL = "het_event_msg_get_device_detail";//获取设备详情


}
