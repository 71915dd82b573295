package com.calsalio.h5.sdk.bean;

import java.io.Serializable;

/**
 * The newest H5 plug-in of a product, as the cloud offers it: version, zip URL and release note.
 */
public class H5DevicePlugBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String productId;
    /** An integer string. */
    private String mainVersion;
    private String url;
    private String releaseNote;

    public String getProductId() {
        return productId;
    }

    public String getMainVersion() {
        return mainVersion;
    }

    public String getUrl() {
        return url;
    }

    public String getReleaseNote() {
        return releaseNote;
    }
}
