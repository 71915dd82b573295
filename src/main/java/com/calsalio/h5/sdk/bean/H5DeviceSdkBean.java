/*
 * Serializable record of one product's hybrid H5 package, kept as plain strings: product sign,
 * name, package, status, main and external versions, download URL, release note and MD5 value.
 * Each field is read and written through its own accessor with no checks or conversion, so any
 * field may be null and versions stay as text.
 */
package com.calsalio.h5.sdk.bean;

import java.io.Serializable;

/**
 * @Description 设备model版本
 */

public class H5DeviceSdkBean  implements Serializable {
    /**
     * Fixed serialization id; changing it makes copies serialized with the old id fail to load.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 产品标志
     */
    private String appSign;
    /**
     * 产品名称
     */
    private String appName;
    /**
     * 包名
     */
    private String appPackage;
    /**
     * 状态
     */
    private String status;
    /**
     * hybrid主版本
     */
    private String mainVersion;
    /**
     * Hybrid支持的外版本
     */
    private String externalVersion;
    /**
     * h5下载地址
     */
    private String url;
    /**
     * release记录
     */
    private String releaseNote;
    /**
     * md5效验
     */
    private String fileMd5;

    public String getAppSign() {
        return appSign;
    }

    public void setAppSign(String appSign) {
        this.appSign = appSign;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The version is kept as a String here, so a caller that compares versions must parse it
     * first.
     */
    public String getMainVersion() {
        return mainVersion;
    }

    public void setMainVersion(String mainVersion) {
        this.mainVersion = mainVersion;
    }

    public String getExternalVersion() {
        return externalVersion;
    }

    public void setExternalVersion(String externalVersion) {
        this.externalVersion = externalVersion;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public void setReleaseNote(String releaseNote) {
        this.releaseNote = releaseNote;
    }

    /**
     * Returned exactly as stored; nothing in this class computes or checks the hash.
     */
    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    @Override
    public String toString() {
        // Prints all nine fields in declaration order, each wrapped in single quotes; string
        // concatenation prints a null field as the text null, so this never throws on unset
        // fields.
        return "H5DeviceSdkBean{" +
                "appSign='" + appSign + '\'' +
                ", appName='" + appName + '\'' +
                ", appPackage='" + appPackage + '\'' +
                ", status='" + status + '\'' +
                ", mainVersion='" + mainVersion + '\'' +
                ", externalVersion='" + externalVersion + '\'' +
                ", url='" + url + '\'' +
                ", releaseNote='" + releaseNote + '\'' +
                ", fileMd5='" + fileMd5 + '\'' +
                '}';
    }
}
