package com.calsalio.udp.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calsalio.log.Logc;
import com.calsalio.udp.core.keepalive.OnDeviceOnlineListener;
import com.calsalio.udp.core.observer.IObserver;
import com.calsalio.udp.core.observer.Observable;
import com.calsalio.udp.wifi.callback.OnSendListener;
import com.calsalio.udp.wifi.model.PacketModel;
import com.calsalio.udp.wifi.model.UdpDeviceDataBean;
import com.calsalio.udp.wifi.packet.PacketUtils;
import com.calsalio.udp.wifi.packet.factory.vopen.GenerateOpenPacket;
import com.calsalio.udp.wifi.utils.ByteUtils;
import com.calsalio.xml.protocol.ProtocolManager;
import com.calsalio.xml.protocol.coder.exception.EncodeException;
import com.calsalio.xml.protocol.model.PacketDataBean;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The LAN (UDP) service: one socket, a keep-alive that asks the devices on the LAN to answer
 * (CMD_DISCOVER, broadcast each period), and commands to a device under its key.
 * Settings (system properties): udp.host, the devices' (broadcast) address, 255.255.255.255 by
 * default; udp.port, their port, 49999; udp.keepalive, the period in ms, 1000. A device that has
 * not been heard from for three periods is off the LAN, and a command that it has not answered in
 * that time has failed.
 */
public class UdpDataManager {

    /** Config data: from a device its config, to a device (encrypted) a new config, or none to ask for it. */
    public static final short CMD_CONFIG = 1;
    /**
     * CMD_RUN, CMD_ERROR and CMD_CONFIG are the received commands whose body is decoded with the
     * product protocol.
     */
    public static final short CMD_RUN = 2;
    public static final short CMD_ERROR = 4;
    /**
     * Broadcast by keepAlive each period; devices answer with CMD_DEVICE_INFO.
     */
    public static final short CMD_DISCOVER = 0x0400;
    /** A device's answer to CMD_DISCOVER: just the frame header. */
    public static final short CMD_DEVICE_INFO = 0x0200;

    /**
     * Created eagerly; every caller shares one socket and one keep-alive.
     */
    private static final UdpDataManager instance = new UdpDataManager();

    /**
     * Online listeners and packet observers are called through this, on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<OnDeviceOnlineListener> onlineListeners = new CopyOnWriteArraySet<>();
    /** The devices heard from, and when, by MAC (PacketUtils.normalMac). */
    private final Map<String, UdpDeviceDataBean> devices = new ConcurrentHashMap<>();
    /**
     * Time in ms of the last valid frame from each MAC. isLanOnline compares it with three
     * periods.
     */
    private final Map<String, Long> lastHeard = new ConcurrentHashMap<>();
    /** Sends waiting for the device's answer, by frame number. */
    private final Map<Integer, OnSendListener> pending = new ConcurrentHashMap<>();
    private DatagramSocket socket;
    private ScheduledExecutorService timer;

    public static UdpDataManager getInstance() {
        return instance;
    }

    public synchronized void init(Context context) throws IOException {
        if (socket != null) {
            return;
        }
        final DatagramSocket s = new DatagramSocket();
        s.setBroadcast(true);
        socket = s;
        // The thread is handed this socket, not the field, so after unBind and a new init the old
        // thread ends on its own closed socket.
        new Thread(new Runnable() {
            @Override
            public void run() {
                receive(s);
            }
        }, "udp-receive").start();
        timer = Executors.newSingleThreadScheduledExecutor();
        // The first discovery goes out at once, then each run follows the end of the previous one
        // by one period.
        timer.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                keepAlive();
            }
        }, 0, period(), TimeUnit.MILLISECONDS);
    }

    /** Starts the service with an observer of the packets. */
    public void init(Context context, IObserver observer) throws IOException {
        Observable.registerObserver(observer);
        init(context);
    }

    /** Stops the service; a context that observes packets stops observing. */
    public synchronized void unBind(Context context) {
        if (context instanceof IObserver) {
            Observable.unregisterObserver((IObserver) context);
        }
        // The timer stops first. Closing the socket makes receive throw, which ends the receive
        // thread. The maps are cleared so no device counts as online until it is heard again.
        if (socket != null) {
            timer.shutdownNow();
            socket.close();
            socket = null;
            devices.clear();
            lastHeard.clear();
        }
    }

    public void registerDeviceOnlineListener(OnDeviceOnlineListener listener) {
        onlineListeners.add(listener);
    }

    public void unregisterDeviceOnlineListener(OnDeviceOnlineListener listener) {
        onlineListeners.remove(listener);
    }

    /**
     * With the default 1000 ms period, a device heard within the last 3000 ms is online.
     */
    public boolean isLanOnline(String mac) {
        Long heard = lastHeard.get(PacketUtils.normalMac(mac));
        return heard != null && System.currentTimeMillis() - heard <= 3 * period();
    }

    /**
     * Sends a config command JSON, encoded with the product protocol; an encode failure reaches
     * the listener as the EncodeException.
     */
    public void send(String json, byte[] key, String mac, OnSendListener listener) throws Exception {
        // This checks only that the device was ever heard. The byte[] overload also checks that it
        // was heard recently. The failure reports frame number 0 because none has been taken yet.
        UdpDeviceDataBean device = devices.get(PacketUtils.normalMac(mac));
        if (device == null) {
            listener.onSendFailed(0, json, new IOException(mac + " is not on the LAN"));
            return;
        }
        PacketDataBean packet = new PacketDataBean();
        packet.setJson(json);
        packet.setCommand(CMD_CONFIG);
        packet.setDeviceMac(mac);
        // The narrowing casts match the frame, which has a 16-bit type field and an 8-bit subtype
        // field.
        packet.setDeviceType((short) device.getDeviceType());
        packet.setDeviceSubType((byte) device.getDeviceSubType());
        byte[] body;
        try {
            body = ProtocolManager.getInstance().encode(packet);
        } catch (EncodeException e) {
            listener.onSendFailed(0, json, e);
            return;
        }
        send(body, key, mac, listener);
    }

    /**
     * Sends a config body to the device under its key; the listener hears of the device's answer,
     * or of a failure when it is not on the LAN or does not answer.
     */
    public void send(final byte[] data, byte[] key, String mac, OnSendListener listener) throws Exception {
        final UdpDeviceDataBean device = devices.get(PacketUtils.normalMac(mac));
        // The frame number is taken before the check, so a failure also reports a non-zero number.
        final int frameNo = ByteUtils.calcFrameNumber();
        if (device == null || !isLanOnline(mac)) {
            listener.onSendFailed(frameNo, data, new IOException(mac + " is not on the LAN"));
            return;
        }
        // deviceInfo stays null, so out() writes version 0x0B and zero type, subtype and customer
        // id.
        PacketModel packetModel = generate(CMD_CONFIG, frameNo);
        packetModel.setMacAddr(mac);
        packetModel.setBody(PacketUtils.encrypt(key, data));
        packetModel.setIp(device.getIp());
        packetModel.setPort(device.getPort());
        // Both the listener and its timeout are set up before the frame leaves, so a quick answer
        // still finds its listener.
        pending.put(frameNo, listener);
        // The timeout is three periods, the same window as isLanOnline.
        timer.schedule(new Runnable() {
            @Override
            public void run() {
                OnSendListener waiting = pending.remove(frameNo);
                if (waiting != null) {
                    waiting.onSendFailed(frameNo, data, new TimeoutException(device.getDeviceMac() + " did not answer"));
                }
            }
        }, 3 * period(), TimeUnit.MILLISECONDS);
        send(packetModel);
    }

    /** Sends a packet to its ip and port, or to the devices' address when it has no ip. */
    public void send(PacketModel packetModel) throws IOException {
        // The socket is read once into a local, so a concurrent unBind cannot null it between the
        // check and the send.
        DatagramSocket s = socket;
        if (s == null) {
            throw new IOException("the UDP service is not started");
        }
        byte[] frame = PacketUtils.out(packetModel);
        String ip = packetModel.getIp() != null ? packetModel.getIp() : System.getProperty("udp.host", "255.255.255.255");
        // A port of 0 means unset.
        int port = packetModel.getPort() != 0 ? packetModel.getPort() : Integer.getInteger("udp.port", 49999);
        s.send(new DatagramPacket(frame, frame.length, InetAddress.getByName(ip), port));
    }

    /** Asks the device whose key this is for its config data. */
    public void requestConfigData(byte[] key) throws Exception {
        // With no ip and no MAC, this is broadcast to udp.host with MAC field 000000000000. The
        // encrypted empty body is 28 bytes: a 12-byte IV plus a 16-byte GCM tag.
        PacketModel packetModel = generate(CMD_CONFIG, ByteUtils.calcFrameNumber());
        packetModel.setBody(PacketUtils.encrypt(key, new byte[0]));
        send(packetModel);
    }

    public void tips(String msg) {
        Logc.i(msg);
    }

    private PacketModel generate(short command, int frameNo) {
        GenerateOpenPacket generateOpenPacket = new GenerateOpenPacket();
        generateOpenPacket.setFrameNo(frameNo);
        return generateOpenPacket.generate(command);
    }

    /**
     * The period is read on each call. A changed property affects isLanOnline and timeouts at
     * once, but the keep-alive keeps the period it was scheduled with in init.
     */
    private static long period() {
        return Long.getLong("udp.keepalive", 1000);
    }

    private void keepAlive() {
        // An exception thrown from a scheduled task would stop its repeats, so a failed send is
        // only logged.
        try {
            send(generate(CMD_DISCOVER, ByteUtils.calcFrameNumber()));
        } catch (IOException e) {
            Logc.e("keep-alive not sent: " + e);
        }
        for (final OnDeviceOnlineListener listener : onlineListeners) {
            for (final Map.Entry<String, Boolean> device : listener.getDevices().entrySet()) {
                // The new state is written into the listener's own map, so each change is posted
                // once.
                final boolean online = isLanOnline(device.getKey());
                if (online != device.getValue()) {
                    device.setValue(online);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onLine(online, device.getKey());
                        }
                    });
                }
            }
        }
    }

    private void receive(DatagramSocket s) {
        // A datagram over 2048 bytes is cut short, and in() then rejects it on the length field.
        byte[] buffer = new byte[2048];
        while (!s.isClosed()) {
            DatagramPacket datagram = new DatagramPacket(buffer, buffer.length);
            try {
                s.receive(datagram);
            } catch (IOException e) {
                break;
            }
            // The buffer is reused, so the datagram is copied to its exact length before parsing.
            final PacketModel packetModel = PacketUtils.in(Arrays.copyOf(datagram.getData(), datagram.getLength()));
            if (packetModel == null) {
                continue;
            }
            UdpDeviceDataBean device = packetModel.getDeviceInfo();
            // The datagram's source address is stored, so later commands go back to where the
            // device actually sent from.
            packetModel.setIp(datagram.getAddress().getHostAddress());
            packetModel.setPort(datagram.getPort());
            device.setIp(packetModel.getIp());
            device.setPort(packetModel.getPort());
            // The key is the upper-case hex MAC from in(), the same form normalMac gives callers.
            devices.put(device.getDeviceMac(), device);
            lastHeard.put(device.getDeviceMac(), System.currentTimeMillis());
            short command = packetModel.getCommand();
            // A decode failure is logged and json stays null; observers still get the packet.
            if ((command == CMD_CONFIG || command == CMD_RUN || command == CMD_ERROR) && ProtocolManager.getInstance().isLoad()) {
                PacketDataBean packet = new PacketDataBean();
                packet.setBody(packetModel.getBody());
                packet.setCommand(command);
                packet.setDeviceMac(device.getDeviceMac());
                packet.setDeviceType((short) device.getDeviceType());
                packet.setDeviceSubType((byte) device.getDeviceSubType());
                try {
                    packetModel.setJson(ProtocolManager.getInstance().decode(packet));
                } catch (RuntimeException e) {
                    Logc.e("udp packet not decoded: " + e);
                }
            }
            // A device's own reports carry frame number 0, which calcFrameNumber never hands out,
            // so they never match a pending send.
            OnSendListener listener = packetModel.getFrameNo() == 0 ? null : pending.remove(packetModel.getFrameNo());
            if (listener != null) {
                // This is called on the receive thread, not the main thread.
                listener.onSendSucess(packetModel.getFrameNo(), packetModel);
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Observable.notifyObservers(packetModel);
                }
            });
        }
    }
}
