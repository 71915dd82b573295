/*
 * Serializable description of an available firmware update, with old and new version strings, a
 * release note, a status, and two download paths with their ids. In the shown upgrade code, a
 * non-empty pcbFilePath becomes an MCU download step and a non-empty filePath a second step, run
 * in that order. deviceVersionId is the id confirmed after an MCU flash, and deviceBleFirmId is
 * the id confirmed after any other image.
 */
package com.calsalio.device.logic.detail.bean;

import java.io.Serializable;

public class FirmwareUpdateBean implements Serializable {

    private String oldDeviceVersion;
    /**
     * Download URL of the non-MCU image; its text after the last path separator becomes the saved
     * file name.
     */
    private String filePath;
    /**
     * Download URL of the MCU image; null or empty means no MCU step is queued.
     */
    private String pcbFilePath;
    private int deviceVersionId;
    private String newDeviceVersion;
    private String releaseNote;
    private int deviceBleFirmId;
    private int status;

    public void setOldDeviceVersion(String oldDeviceVersion) {
        this.oldDeviceVersion = oldDeviceVersion;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setDeviceVersionId(int deviceVersionId) {
        this.deviceVersionId = deviceVersionId;
    }

    public void setNewDeviceVersion(String newDeviceVersion) {
        this.newDeviceVersion = newDeviceVersion;
    }

    public void setReleaseNote(String releaseNote) {
        this.releaseNote = releaseNote;
    }

    public void setDeviceBleFirmId(int deviceBleFirmId) {
        this.deviceBleFirmId = deviceBleFirmId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getOldDeviceVersion() {
        return oldDeviceVersion;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getDeviceVersionId() {
        return deviceVersionId;
    }

    public String getNewDeviceVersion() {
        return newDeviceVersion;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public int getDeviceBleFirmId() {
        return deviceBleFirmId;
    }

    public int getStatus() {
        return status;
    }

    public String getPcbFilePath() {
        return pcbFilePath;
    }

    public void setPcbFilePath(String pcbFilePath) {
        this.pcbFilePath = pcbFilePath;
    }

    @Override
    public String toString() {
        // The text is labelled FirewareUpdateBean and lists every field, printing null for unset
        // strings.
        return "FirewareUpdateBean{" +
                "oldDeviceVersion='" + oldDeviceVersion + '\'' +
                ", filePath='" + filePath + '\'' +
                ", pcbFilePath='" + pcbFilePath + '\'' +
                ", deviceVersionId=" + deviceVersionId +
                ", newDeviceVersion='" + newDeviceVersion + '\'' +
                ", releaseNote='" + releaseNote + '\'' +
                ", deviceBleFirmId=" + deviceBleFirmId +
                ", status=" + status +
                '}';
    }
}
