package com.calsalio.xml.protocol.model;

/**
 * One protocol definition of a product, as the cloud lists it: which devices it is for and its XML
 * (content).
 */
public class ProtocolBean {

    private int productId;
    private int deviceTypeId;
    private int deviceSubtypeId;
    private String deviceCode;
    private int productVersion;
    private long protocolDate;
    /**
     * The protocol XML itself; the other fields only say which product, devices and version it
     * belongs to.
     */
    private String content;

    public int getProductId() {
        return productId;
    }

    public int getDeviceTypeId() {
        return deviceTypeId;
    }

    public int getDeviceSubtypeId() {
        return deviceSubtypeId;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public int getProductVersion() {
        return productVersion;
    }

    public long getProtocolDate() {
        return protocolDate;
    }

    public String getContent() {
        return content;
    }
}
