package com.calsalio.version.lib.bean;

import java.io.Serializable;

/**
 * The newest app version the cloud offers: mainVersion is the version code (a number), the
 * external version its name, url the APK.
 */
public class AppVersionBean implements Serializable {

    private String mainVersion;
    private String externalVersion;
    private String releaseNote;
    private String appName;
    private String appPackage;
    private String url;

    /**
     * A string; parse it before comparing, since as text "10" sorts before "9".
     */
    public String getMainVersion() {
        return mainVersion;
    }

    public String getExternalVersion() {
        return externalVersion;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public String getUrl() {
        return url;
    }
}
