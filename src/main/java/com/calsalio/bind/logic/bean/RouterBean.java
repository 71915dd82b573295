package com.calsalio.bind.logic.bean;

/**
 * A device behind a gateway (router), as the gateway or the cloud describes it.
 */
public class RouterBean {
    private int deviceTypeId;
    private int deviceSubtypeId;
    private int productId;
    /**
     * The MAC as the gateway or the cloud reports it; its format is not checked here.
     */
    private String deviceMacAddr;

    public int getDeviceTypeId() {
        return deviceTypeId;
    }

    public int getDeviceSubtypeId() {
        return deviceSubtypeId;
    }

    public int getProductId() {
        return productId;
    }

    public String getDeviceMacAddr() {
        return deviceMacAddr;
    }
}
