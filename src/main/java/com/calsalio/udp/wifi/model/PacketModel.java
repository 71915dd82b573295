package com.calsalio.udp.wifi.model;

/**
 * One LAN packet: its command, device MAC, frame number and body, and for a received one the
 * sender (ip, port, deviceInfo) and the body as JSON when the product protocol knows it.
 */
public class PacketModel {

    private short command;
    private String macAddr;
    private int frameNo;
    /**
     * Starts empty, not null, so a packet with no body set still frames.
     */
    private byte[] body = new byte[0];
    private String json;
    /**
     * A null ip means the frame is sent to udp.host.
     */
    private String ip;
    /**
     * A port of 0 means the frame is sent to udp.port.
     */
    private int port;
    /**
     * When null, out() writes version 0x0B and zero type, subtype and customer id.
     */
    private UdpDeviceDataBean deviceInfo;

    public short getCommand() {
        return command;
    }

    public void setCommand(short command) {
        this.command = command;
    }

    public String getMacAddr() {
        return macAddr;
    }

    public void setMacAddr(String macAddr) {
        this.macAddr = macAddr;
    }

    public int getFrameNo() {
        return frameNo;
    }

    public void setFrameNo(int frameNo) {
        this.frameNo = frameNo;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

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

    public UdpDeviceDataBean getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(UdpDeviceDataBean deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
}
