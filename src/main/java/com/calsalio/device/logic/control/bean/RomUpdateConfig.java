/*
 * Mutable holder for the inputs of a ROM update: an Android context, the ROM file path, the target
 * device mac, the OTA manager, a file name, an OTA type and a url. Each field starts null and is
 * read and written only through its plain getter and setter, with no checks.
 */
package com.calsalio.device.logic.control.bean;

import android.content.Context;

import com.calsalio.hetbleotasdk.manager.IOtaManager;
import com.calsalio.hetbleotasdk.model.OtaType;

/**
 * UpdatedRom需要的参数
 */
public class RomUpdateConfig {

    /**
     * Android context handed to whoever runs the update.
     */
    private Context context;

    /**
     * ROM文件
     */
    private String romPath;

    /**
     * 需要更新的Mac
     */
    private String mac;

    /**
     * OTA manager that the update is run through.
     */
    private IOtaManager otaManager;

    private String fileName;

    private OtaType otaType;

    private String url;
    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getRomPath() {
        return romPath;
    }

    public void setRomPath(String romPath) {
        this.romPath = romPath;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public IOtaManager getOtaManager() {
        return otaManager;
    }

    public void setOtaManager(IOtaManager otaManager) {
        this.otaManager = otaManager;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public OtaType getOtaType() {
        return otaType;
    }

    public void setOtaType(OtaType otaType) {
        this.otaType = otaType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
