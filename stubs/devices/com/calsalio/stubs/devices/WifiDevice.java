package com.calsalio.stubs.devices;

import com.calsalio.cloud.BindEndpoints;
import com.calsalio.udp.core.UdpDataManager;
import com.calsalio.udp.core.smartlink.BindDataInteractions;
import com.calsalio.udp.wifi.model.PacketModel;
import com.calsalio.udp.wifi.model.UdpDeviceDataBean;
import com.calsalio.udp.wifi.packet.PacketUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;

/**
 * Stand-in for a Wi-Fi appliance on the LAN, for the tests and the start. It listens at the
 * address of the settings udp.host (127.0.0.1 here) and udp.port, speaks the LAN frame of
 * com.calsalio.udp (PacketUtils), answers the keep-alive, takes config commands sent under its key
 * and reports config, run and error data made from them:
 * config: power (1 byte), mode (1 byte); run: power, mode, commands taken (2 bytes);
 * error: fault (1 byte), 1 while mode is above 3.
 * A device waiting for its router (waitForRouter) takes only the router (0x8100: a bind code of 8
 * bytes when given, SSID and password, see bind.logic.utils.Utils), answers 0x8200, joins the LAN and
 * comes online at the cloud stand-in with the bind code; told its server and key (0x8300) it comes
 * online with the key. A LAN gateway (type 74) answers the app's search (0x9400) with 0x9200: its
 * address and port (IPv4 4 bytes, port 2) and its product (4 bytes, content.json "bind"."devices").
 */
public class WifiDevice {
    private static final short GATEWAY_SEARCH = (short) 0x9400;
    private static final short GATEWAY_FOUND = (short) 0x9200;

    private final byte[] key;
    private final UdpDeviceDataBean info = new UdpDeviceDataBean();
    private final DatagramSocket socket;
    private volatile boolean online = true;
    private volatile byte[] config = {0, 0};
    private int commands;
    private SocketAddress app;
    private volatile boolean waiting;
    private volatile String router;
    private volatile String serverKey;

    public WifiDevice(String mac, String key, int deviceType, int deviceSubType) throws IOException {
        this.key = key.getBytes();
        info.setDeviceMac(mac);
        info.setDeviceType(deviceType);
        info.setDeviceSubType(deviceSubType);
        info.setOpenProtocol(true);
        socket = new DatagramSocket(new InetSocketAddress(System.getProperty("udp.host", "127.0.0.1"), Integer.getInteger("udp.port", 49999)));
        new Thread(new Runnable() {
            @Override
            public void run() {
                serve();
            }
        }, "wifi-device-" + mac).start();
    }

    /** Off line, the device answers nothing. */
    public void setOnline(boolean online) {
        this.online = online;
    }

    /** Waits for a router before it answers on the LAN. */
    public WifiDevice waitForRouter() {
        waiting = true;
        return this;
    }

    /** The router taken, as "ssid/password", or null. */
    public String getRouter() {
        return router;
    }

    /** The key its server was given with, or null. */
    public String getServerKey() {
        return serverKey;
    }

    public byte[] getConfig() {
        return config;
    }

    /** Sends the config, run and error data to the app that last spoke to the device. */
    public synchronized void report() throws IOException {
        byte[] c = config;
        send(UdpDataManager.CMD_RUN, 0, new byte[]{c[0], c[1], (byte) (commands >> 8), (byte) commands});
        send(UdpDataManager.CMD_ERROR, 0, new byte[]{(byte) (c[1] > 3 ? 1 : 0)});
    }

    public void close() {
        socket.close();
    }

    private void serve() {
        byte[] buffer = new byte[2048];
        while (!socket.isClosed()) {
            DatagramPacket datagram = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(datagram);
                PacketModel packet = PacketUtils.in(Arrays.copyOf(datagram.getData(), datagram.getLength()));
                if (packet == null || !online) {
                    continue;
                }
                app = datagram.getSocketAddress();
                if (packet.getCommand() == BindDataInteractions.CMD_SSID) {
                    takeRouter(packet);
                } else if (waiting) {
                    continue;
                } else if (packet.getCommand() == BindDataInteractions.CMD_SERVER) {
                    byte[] key = Arrays.copyOfRange(packet.getBody(), 6, packet.getBody().length);
                    serverKey = new String(key, StandardCharsets.UTF_8);
                    BindEndpoints.online(info.getDeviceMac(), serverKey);
                } else if (packet.getCommand() == GATEWAY_SEARCH && info.getDeviceType() == 74) {
                    send(GATEWAY_FOUND, packet.getFrameNo(), ByteBuffer.allocate(10).put(socket.getLocalAddress().getAddress())
                            .putShort((short) socket.getLocalPort()).putInt(BindEndpoints.made.get(BindEndpoints.mac(info.getDeviceMac()))).array());
                } else if (packet.getCommand() == UdpDataManager.CMD_DISCOVER) {
                    send(UdpDataManager.CMD_DEVICE_INFO, packet.getFrameNo(), new byte[0]);
                } else if (packet.getCommand() == UdpDataManager.CMD_CONFIG) {
                    command(packet);
                }
            } catch (IOException e) {
                return;
            }
        }
    }

    private void takeRouter(PacketModel packet) throws IOException {
        byte[] body = packet.getBody();
        int code = 2 + body[0] + body[1] == body.length ? 0 : 8;
        String bindCode = code == 0 ? "" : new String(body, 0, 8, StandardCharsets.US_ASCII);
        router = new String(body, code + 2, body[code], StandardCharsets.UTF_8) + "/"
                + new String(body, code + 2 + body[code], body[code + 1], StandardCharsets.UTF_8);
        send(BindDataInteractions.CMD_SSID_RECEIVED, packet.getFrameNo(), new byte[0]);
        waiting = false;
        BindEndpoints.online(info.getDeviceMac(), bindCode);
    }

    private synchronized void command(PacketModel packet) throws IOException {
        byte[] body;
        try {
            body = PacketUtils.decrypt(key, packet.getBody());
        } catch (GeneralSecurityException e) {
            return;
        }
        if (body.length == config.length) {
            config = body;
            commands++;
        }
        send(UdpDataManager.CMD_CONFIG, packet.getFrameNo(), config);
        if (body.length > 0) {
            report();
        }
    }

    private void send(short command, int frameNo, byte[] body) throws IOException {
        PacketModel packet = new PacketModel();
        packet.setCommand(command);
        packet.setMacAddr(info.getDeviceMac());
        packet.setFrameNo(frameNo);
        packet.setBody(body);
        packet.setDeviceInfo(info);
        byte[] frame = PacketUtils.out(packet);
        socket.send(new DatagramPacket(frame, frame.length, app));
    }
}
