/*
 * Drives the LAN steps of binding through the shared UdpDataManager. startUdpService registers
 * this object as packet observer and starts the socket. After that, receive gets each incoming
 * packet on the main thread and passes CMD_DEVICE_INFO to the discover listener and 0x8200 to the
 * SSID listener. The two senders build open-protocol frames and send them without waiting for an
 * answer. They log failures instead of throwing.
 */
package com.calsalio.udp.core.smartlink;

import android.content.Context;

import com.calsalio.log.Logc;
import com.calsalio.udp.core.UdpDataManager;
import com.calsalio.udp.core.observer.IObserver;
import com.calsalio.udp.core.observer.Observable;
import com.calsalio.udp.core.smartlink.bind.OnDeviceDiscoverListener;
import com.calsalio.udp.core.smartlink.bind.OnDeviceRecvSsidListener;
import com.calsalio.udp.wifi.model.PacketModel;
import com.calsalio.udp.wifi.model.UdpDeviceDataBean;
import com.calsalio.udp.wifi.packet.factory.vopen.GenerateOpenPacket;
import com.calsalio.udp.wifi.utils.ByteUtils;

import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * The LAN side of binding a Wi-Fi device: each device that answers the keep-alive is discovered,
 * and a device in AP mode is sent the router's SSID and password (0x8100) and answers 0x8200.
 */
public class BindDataInteractions implements IObserver {

    /**
     * Cast because 0x8100 exceeds Short.MAX_VALUE; as a short it equals the command read from a
     * frame.
     */
    public static final short CMD_SSID = (short) 0x8100;
    public static final short CMD_SSID_RECEIVED = (short) 0x8200;
    /** The server a bound device is to report to, and its key there: server IPv4(4) || port(2) || key. */
    public static final short CMD_SERVER = (short) 0x8300;

    private final OnDeviceDiscoverListener<UdpDeviceDataBean> discoverListener;
    private OnDeviceRecvSsidListener<UdpDeviceDataBean> recvSsidListener;

    public BindDataInteractions(OnDeviceDiscoverListener<UdpDeviceDataBean> discoverListener) {
        this.discoverListener = discoverListener;
    }

    public void startUdpService(Context context) throws Exception {
        // A repeat call adds no second observer, and init returns early once the socket exists.
        UdpDataManager.getInstance().init(context, this);
    }

    public void stopConfigDeviceModule(Context context) {
        // Only stops this object hearing packets; socket and keep-alive run on until
        // UdpDataManager.unBind.
        Observable.unregisterObserver(this);
    }

    public void setOnDeviceRecvSsidListener(OnDeviceRecvSsidListener<UdpDeviceDataBean> recvSsidListener) {
        this.recvSsidListener = recvSsidListener;
    }

    public void send8100Data(String ip, byte[] body) {
        GenerateOpenPacket generateOpenPacket = new GenerateOpenPacket();
        generateOpenPacket.setFrameNo(ByteUtils.calcFrameNumber());
        PacketModel packetModel = generateOpenPacket.generate(CMD_SSID);
        // With no port or device info set, the frame goes to the udp.port default with version
        // 0x0B and zero MAC, type and customer id.
        packetModel.setIp(ip);
        packetModel.setBody(body);
        try {
            UdpDataManager.getInstance().send(packetModel);
        } catch (Exception e) {
            Logc.e("0x8100 not sent: " + e);
        }
    }

    /** Tells a found device (at its LAN address) the server to report to and its key there (CMD_SERVER). */
    public void startConfigDeviceModule(String serverIp, short serverPort, String userKey, String deviceIp, boolean openProtocol, int devicePort) {
        GenerateOpenPacket generateOpenPacket = new GenerateOpenPacket();
        generateOpenPacket.setFrameNo(ByteUtils.calcFrameNumber());
        PacketModel packetModel = generateOpenPacket.generate(CMD_SERVER);
        UdpDeviceDataBean device = new UdpDeviceDataBean();
        // The blank device only picks version 0x0B or 0x0A; type, subtype and customer id go out
        // as 0.
        device.setOpenProtocol(openProtocol);
        packetModel.setDeviceInfo(device);
        packetModel.setIp(deviceIp);
        packetModel.setPort(devicePort);
        try {
            byte[] key = userKey.getBytes(StandardCharsets.UTF_8);
            packetModel.setBody(ByteBuffer.allocate(6 + key.length).put(InetAddress.getByName(serverIp).getAddress())
                    .putShort(serverPort).put(key).array());
            UdpDataManager.getInstance().send(packetModel);
        } catch (Exception e) {
            Logc.e("server info not sent: " + e);
        }
    }

    @Override
    public void receive(PacketModel packetModel) {
        if (packetModel.getCommand() == UdpDataManager.CMD_DEVICE_INFO && discoverListener != null) {
            discoverListener.onDiscover(packetModel.getDeviceInfo());
        } else if (packetModel.getCommand() == CMD_SSID_RECEIVED && recvSsidListener != null) {
            recvSsidListener.onResult(packetModel.getDeviceInfo());
        }
    }
}
