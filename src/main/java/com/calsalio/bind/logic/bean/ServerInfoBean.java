package com.calsalio.bind.logic.bean;

/**
 * The server a Wi-Fi device is told to report to, with the key it uses there; a LAN server (gateway)
 * also has its address on the LAN.
 */
public class ServerInfoBean {
    private String serverIp;
    private int serverPort;
    private int productId;
    /**
     * Null until setUserKey; the constructor does not take it.
     */
    private String userKey;
    private String localServerIp;

    /**
     * The port arrives as a short and is widened with its sign: 8080 stays 8080, and a short of -1
     * reads back as -1.
     */
    public ServerInfoBean(String serverIp, short serverPort, int productId) {
        this.serverIp = serverIp;
        this.serverPort = serverPort;
        this.productId = productId;
    }

    public String getServerIp() {
        return serverIp;
    }

    public int getServerPort() {
        return serverPort;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public String getLocalServerIp() {
        return localServerIp;
    }

    public void setLocalServerIp(String localServerIp) {
        this.localServerIp = localServerIp;
    }
}
