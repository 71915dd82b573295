/*
 * Serializable holder for one firmware upgrade's progress report: a device version id, a progress
 * value and an upgrade status, each an int that is set and read through plain accessors with no
 * checks or ranges enforced.
 */
package com.calsalio.device.logic.detail.bean;

import java.io.Serializable;

public class FirewareUpdateProgressBean implements Serializable {

    private int deviceVersionId;
    private int progress;
    private int upgradeStatus;

    public void setDeviceVersionId(int deviceVersionId) {
        this.deviceVersionId = deviceVersionId;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setUpgradeStatus(int upgradeStatus) {
        this.upgradeStatus = upgradeStatus;
    }

    public int getDeviceVersionId() {
        return deviceVersionId;
    }

    public int getProgress() {
        return progress;
    }

    public int getUpgradeStatus() {
        return upgradeStatus;
    }
}
