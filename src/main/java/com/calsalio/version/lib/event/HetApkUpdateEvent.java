/*
 * Carries either download progress or an outcome message for the APK update. The first constructor
 * sets progress and total, the second sets msg, and eventType tells which kind it is.
 */
package com.calsalio.version.lib.event;

public class HetApkUpdateEvent {
    public long progress = 0;
    public long total = 0;

    public ApkUpdateEventType eventType;
    public String msg;

    public HetApkUpdateEvent(long progress, long total, ApkUpdateEventType eventType) {
        this.progress = progress;
        this.total = total;
        this.eventType = eventType;
    }

    public HetApkUpdateEvent(String msg, ApkUpdateEventType eventType) {
        this.msg = msg;
        this.eventType = eventType;
    }

    public enum ApkUpdateEventType {
        DOWNLOADING,         //  正在下载中
        DOWNLOAD_SUCCESS,   // 下载成功
        DOWNLOAD_FAIL       //  下载失败
    }
}
