/*
 * Plain holder of one device's frame-header fields plus the address it last sent from.
 */
package com.calsalio.udp.wifi.model;

/**
 * A device as its packets describe it: where it sent from and what its frame header says.
 */
public class UdpDeviceDataBean {

    /**
     * Set from the datagram's sender in UdpDataManager.receive, not from the frame, and used as
     * the target of commands.
     */
    private String ip;
    private int port;
    /**
     * In the form PacketUtils.in writes it, twelve upper-case hex digits, which key
     * UdpDataManager's device maps.
     */
    private String deviceMac;
    /**
     * Read unsigned, so type runs 0 to 65535 and subtype 0 to 255; out writes back only those low
     * bits.
     */
    private int deviceType;
    private int deviceSubType;
    private int customerId;
    /**
     * True when the version byte is 0x0B; on sending, it picks 0x0B over 0x0A.
     */
    private boolean openProtocol;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getDeviceSubType() {
        return deviceSubType;
    }

    public void setDeviceSubType(int deviceSubType) {
        this.deviceSubType = deviceSubType;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public boolean isOpenProtocol() {
        return openProtocol;
    }

    public void setOpenProtocol(boolean openProtocol) {
        this.openProtocol = openProtocol;
    }
}
