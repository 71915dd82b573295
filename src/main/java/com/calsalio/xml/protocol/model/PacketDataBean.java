package com.calsalio.xml.protocol.model;

/**
 * One packet to encode (json set) or decode (body set); the device type, subtype, data version and
 * command choose the definition.
 */
public class PacketDataBean {

    /**
     * Set only to decode. The definition is chosen by deviceType, deviceSubType, dataVersion and
     * command together.
     */
    private byte[] body;
    private short command;
    private String deviceMac;
    private short deviceType;
    private byte deviceSubType;
    /** The product version of the protocol; 0 takes any version. */
    private int dataVersion;
    /**
     * Set only to encode: the command's JSON to be turned into packet bytes by the chosen
     * definition.
     */
    private String json;

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public short getCommand() {
        return command;
    }

    public void setCommand(short command) {
        this.command = command;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public short getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(short deviceType) {
        this.deviceType = deviceType;
    }

    public byte getDeviceSubType() {
        return deviceSubType;
    }

    public void setDeviceSubType(byte deviceSubType) {
        this.deviceSubType = deviceSubType;
    }

    public int getDataVersion() {
        return dataVersion;
    }

    public void setDataVersion(int dataVersion) {
        this.dataVersion = dataVersion;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
