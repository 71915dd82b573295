/*
 * Holds the RxManage key under which APK download events are registered and received.
 */
package com.calsalio.version.lib.event;

public class HetVersionEvent {

    /**
     * 消息类型
     */
    public static final String HET_EVENT_UPDATE_DOWNLOAD = "het_event_update_download";



}
