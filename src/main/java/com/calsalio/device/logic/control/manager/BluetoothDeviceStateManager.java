/*
 * Drives one BLE device through the shared BluetoothDeviceManager and reports its events to
 * DeviceObservable observers. startBleService copies mac, type and subtype from the device bean
 * into the config, then config subscribes a report channel and a power channel and hands the
 * device state to the manager. send encodes JSON through ProtocolManager when it is loaded and
 * routes a command to read or write. Replies come back through writeCallback, which decodes them
 * to JSON, dispatches them to observers and settles matching pending SendListeners. Connection
 * callbacks update isConnected and notify observers. bleConfig and mac are shared by every path,
 * so a config must be applied before sending.
 */
package com.calsalio.device.logic.control.manager;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.os.Build;
import android.text.TextUtils;

import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothbase.callback.IDeviceConnectCallback;
import com.calsalio.bluetoothbase.common.BleExceptionCode;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothoperate.device.HetOpenPlatformBluetoothDevice;
import com.calsalio.bluetoothoperate.manager.BluetoothDeviceManager;
import com.calsalio.bluetoothoperate.manager.model.BluetoothDeviceState;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.device.logic.control.bean.BleConfig;
import com.calsalio.device.logic.control.callback.SendListener;
import com.calsalio.device.logic.control.manager.ob.DeviceObservable;
import com.calsalio.log.Logc;
import com.calsalio.xml.protocol.ProtocolManager;
import com.calsalio.xml.protocol.model.PacketDataBean;

import java.util.ArrayList;
import java.util.Iterator;

public class BluetoothDeviceStateManager extends DeviceObservable implements IDeviceConnectCallback    {

    private BluetoothDeviceManager bluetoothDeviceManager;

    /**
     * Listeners still waiting for a reply. Each is removed once a reply matches it in
     * writeCallback or a failure matches it in onFailure.
     */
    private ArrayList<SendListener> sendListeners = new ArrayList<>();

    private BleConfig bleConfig;

    /**
     * Stays empty until config runs; while it is empty, send reports a failure instead of sending.
     */
    private String mac = "";

    /**
     * Set to true only in onConnectSuccess and to false in every other connection callback.
     */
    private boolean isConnected;

    public boolean getConnected(){
       return isConnected;
    }


    public BluetoothDeviceStateManager() {
        bluetoothDeviceManager = BluetoothDeviceManager.getInstance();
    }

    /**
     * Requires a non-null bleConfig that passes checkValidity; otherwise it throws
     * IllegalArgumentException and nothing is subscribed or monitored.
     */
    public void config() {
        if (bleConfig != null && bleConfig.checkValidity()) {
            this.mac = bleConfig.getMac();
            BluetoothDeviceState bluetoothDeviceState
                    = new BluetoothDeviceState(new HetOpenPlatformBluetoothDevice(bleConfig.getMac())
                    .setMaxReconnectTimes(bleConfig.getMaxReconnect())).setConnectCallback(this);

            CmdInfo subNotify = new CmdInfo()
                    .setMac(bleConfig.getMac());

            //设置上报回调
            subNotify.setBleTaskCallback(writeCallback);
            // The report subscription uses writeCallback, so unsolicited reports go through the
            // same decode, dispatch and listener matching as replies to sends.
            subNotify.setCmd(0XA001);
            bluetoothDeviceState.getBaseBluetoothDevice().subscribe(subNotify);

            //设置电量回调
            CmdInfo power = new CmdInfo()
                    .setMac(bleConfig.getMac());
            power.setBleTaskCallback(powerCallback);
            // Power notifications use their own callback, which passes raw bytes straight to power
            // observers without decoding.
            power.setCmd(0X3F3);
            bluetoothDeviceState.getBaseBluetoothDevice().subscribe(power);

            bluetoothDeviceManager.monitor(bluetoothDeviceState);

        } else {
            throw new IllegalArgumentException("try a invalid config !");
        }
    }

    /**
     * Overwrites mac, type and subtype from the device bean before configuring. The casts keep the
     * low bits, so a subtype id of 300 becomes the byte 44. Any exception, including
     * IllegalArgumentException from config, is printed and swallowed, so the caller is given no
     * failure signal.
     */
    public void startBleService(BleConfig bleConfig) {

        try {
            this.bleConfig = bleConfig;
            this.bleConfig.setMac(bleConfig.getDeviceBean().getMacAddress());
            this.bleConfig.setDeviceType((short) bleConfig.getDeviceBean().getDeviceTypeId());
            this.bleConfig.setDeviceSubType((byte) bleConfig.getDeviceBean().getDeviceSubtypeId());
            config();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Disconnects the mac stored by the last config; errors are printed and swallowed.
     */
    public void stopBleService() {
        //断开连接
        try {
            disconnect(mac);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The listener is matched later by whatever cmd it already holds, because this overload does
     * not set it.
     */
    public void send(String mac, int cmd, byte[] body, SendListener onSendListener) throws Exception {

        addSendListener(onSendListener);

        CmdInfo cmdInfo = new CmdInfo(writeCallback);
        cmdInfo.setCmd(cmd);
        cmdInfo.setSendParameter(body);
        cmdInfo.setMac(mac);
        send(cmdInfo);
    }

    /**
     * 向设备发数据
     *
     * @param cmd 操作命令
     * @param obj 发送数据
     */
    public <T> void send(int cmd, T obj, String mac, SendListener listener) throws Exception {

        addSendListener(listener);
        CmdInfo cmdInfo = new CmdInfo(writeCallback);
        cmdInfo.setCmd(cmd);
        listener.setCmd(cmd);
        // For command 0x31 the payload is also stored as the receive packet. writeCallback
        // replaces that value only when it decodes a reply or converts it to JSON.
        if (cmd == 0X31) {
            cmdInfo.setReceivePacket(obj);

        }
        cmdInfo.setSendParameter(obj);
        cmdInfo.setMac(mac);
        //蓝牙发数
        try {
            send(cmdInfo);
        } catch (Exception e) {
            // A send that never went out waits for no reply.
            sendListeners.remove(listener);
            throw e;
        }
    }

    /**
     * 分发消息
     */
    public void dispatch(CmdInfo cmdInfo) {

        if (cmdInfo != null) {
            int cmd = cmdInfo.getCmd();
            if (cmdInfo.getReceivePacket() instanceof String) {
                notifyBleDataObserver(cmd, mac, cmdInfo.getRawData(), (String) cmdInfo.getReceivePacket());
            } else {
                if (cmdInfo.getCmd() == 0X3F3) {
                    String command = commandReceive((byte[]) cmdInfo.getReceivePacket());
                    notifyBleDataObserver(cmd, mac, cmdInfo.getRawData(), command);
                } else {
                    notifyBleDataObserver(cmd, mac, cmdInfo.getRawData(), null);
                }

            }
        }
    }

    private IBleCallback<CmdInfo> writeCallback = new IBleCallback<CmdInfo>() {
        @Override
        public void onSuccess(CmdInfo cmdInfo, int status) {
            // Decoding prefers ProtocolManager when it is loaded and raw data exists; otherwise it
            // uses the config's data converter, if one is set. Decode errors are printed and
            // dispatch still runs with whatever receive packet is present.
            if (cmdInfo != null) {
                try {
                    if (ProtocolManager.getInstance().isLoad() && cmdInfo.getRawData() != null) {
                        PacketDataBean packetDataBean = getPackDataBean(mac, cmdInfo);
                        String json = ProtocolManager.getInstance().decode(packetDataBean);
                        cmdInfo.setReceivePacket(json);
                        Logc.i(Logc.HetLogRecordTag.INFO_WIFI, "小循环设备返回JSON:" + json);
                    } else {
                        if (bleConfig.getDataConverter() != null) {
                            String json = bleConfig.getDataConverter().convertToJson(cmdInfo.getCmd(), cmdInfo.getRawData());
                            cmdInfo.setReceivePacket(json);
                            Logc.i(Logc.HetLogRecordTag.INFO_WIFI, "小循环设备返回JSON:" + json);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                dispatch(cmdInfo);
                for (Iterator<SendListener> it = sendListeners.iterator(); it.hasNext(); ) {
                    SendListener sendListener = it.next();
                    // A listener matches when its cmd equals the reply's or differs by exactly
                    // 0xA000; for example, a listener for 0x0001 is settled by a 0xA001 report.
                    // Every matching listener is notified with the raw bytes and removed through
                    // the iterator.
                    if (Math.abs(sendListener.getCmd() - cmdInfo.getCmd()) == 0XA000 || sendListener.getCmd() == cmdInfo.getCmd()) {
                        sendListener.onSendSuccess( sendListener.getCmd(),cmdInfo.getRawData());
                        it.remove();
                    }
                }
            }
        }

        @Override
        public void onFailure(BleException e) {
            // The tag is the CmdInfo that failed. Only the first listener with an equal cmd is
            // notified; the 0xA000 offset rule does not apply here. The loop breaks right after
            // removing from the list, so the iterator is never advanced past that change.
            CmdInfo cmdInfo = (CmdInfo) e.getTag();
            for (Iterator<SendListener>  it = sendListeners.iterator(); it.hasNext(); ) {
                SendListener sendListener = it.next();
                if (sendListener.getCmd() == cmdInfo.getCmd()) {
                    sendListener.onSendFailed(sendListener.getCmd(), cmdInfo, new Throwable(e.getDescription()));
                    sendListeners.remove(sendListener);
                    break;
                }
            }
        }

    };

    private IBleCallback<CmdInfo> powerCallback = new IBleCallback<CmdInfo>() {
        @Override
        public void onSuccess(CmdInfo cmdInfo, int status) {
            if (cmdInfo != null) {
                // Failures on this channel are only logged and reach no observer.
                notifyBlePowerObserver(mac, cmdInfo.getRawData());
            }
        }

        @Override
        public void onFailure(BleException e) {
            Logc.e(Logc.HetLogRecordTag.INFO_BLUETOOTH, "电量更新" + e.getDescription());
        }
    };


    /**
     * Joins the signed decimal value of each byte with no separator, so {1, -2, 30} gives "1-230";
     * null or empty input gives "".
     */
    private String commandReceive(byte[] a) {
        int iLen = 0;
        String strValue = "";
        if (a == null) {
            iLen = 0;
        } else {
            iLen = a.length;
        }
        for (int i = 0; i < iLen; i++) {
            strValue += a[i];
        }
        return strValue;
    }

    /**
     * Builds the packet used for decoding a reply. It needs bleConfig to be non-null and casts the
     * cmd to short.
     */
    public PacketDataBean getPackDataBean(String mac, CmdInfo cmdInfo) {
        PacketDataBean packetDataBean = new PacketDataBean();
        packetDataBean.setBody(cmdInfo.getRawData());
        packetDataBean.setCommand((short) cmdInfo.getCmd());
        packetDataBean.setDeviceMac(mac);
        packetDataBean.setDeviceType(bleConfig.getDeviceType());
        packetDataBean.setDeviceSubType(bleConfig.getDeviceSubType());
        packetDataBean.setDataVersion(bleConfig.getDataVersion());

        return packetDataBean;
    }

    /**
     * send之前必须先连接
     * 必须传递mac地址int cmd,Object command以及回调
     *
     * @param cmdInfo CmdInfo
     * @throws Exception exception
     */
    public void send(CmdInfo cmdInfo) throws Exception {
        if (cmdInfo == null) {
            throw new Exception("cmdInfo can't be null !");
        }

        // The failure is reported and the send stops with the empty mac.
        if (TextUtils.isEmpty(mac)) {
            cmdInfo.getBleTaskCallback().onFailure(new BleException(BleExceptionCode.INITIATED_ERR, "mac can`t be null!").setTag(cmdInfo));
            return;
        }


        if (cmdInfo.getSendParameter() instanceof String) {
            // Reports the failure and stops before encoding.
            if (!ProtocolManager.getInstance().isLoad()) {
                cmdInfo.getBleTaskCallback().onFailure(new BleException(BleExceptionCode.INITIATED_ERR, "ProtocolManager is not init...").setTag(cmdInfo));
                return;
            }

            short cmd = (short) cmdInfo.getCmd();

            PacketDataBean packetDataBean = getPackDataBean(mac, (String) cmdInfo.getSendParameter(), cmd);
            byte[] bytBody = ProtocolManager.getInstance().encode(packetDataBean);
            cmdInfo.setSendParameter(bytBody);
        }

        // A zero or negative operation time leaves the CmdInfo's own time limit unchanged.
        if (bleConfig.getOperationTime() > 0) {
            cmdInfo.setLimitTime(bleConfig.getOperationTime());
        }

        // Commands 0x3F3 through 0x3FC are read from the device; every other command is written.
        switch (cmdInfo.getCmd()) {
            case 0X3F3:
            case 0X3F4:
            case 0X3F5:
            case 0X3F6:
            case 0X3F7:
            case 0X3F8:
            case 0X3F9:
            case 0X3FA:
            case 0X3FB:
            case 0X3FC:
                bluetoothDeviceManager.read(cmdInfo);
                break;
            default:
                bluetoothDeviceManager.write(cmdInfo);
                break;
        }

    }


    /**
     * With a null bleConfig it returns an empty packet, with no json, command or mac set.
     */
    public PacketDataBean getPackDataBean(String mac, String json, short cmd) {

        PacketDataBean packetDataBean = new PacketDataBean();
        if (bleConfig != null) {
            packetDataBean.setJson(json);
            packetDataBean.setCommand(cmd);
            packetDataBean.setDeviceMac(mac);
            packetDataBean.setDeviceType(bleConfig.getDeviceType());
            packetDataBean.setDeviceSubType(bleConfig.getDeviceSubType());
            packetDataBean.setDataVersion(bleConfig.getDataVersion());
        }

        return packetDataBean;
    }


    /**
     * @param mac 蓝牙mac地址
     */

    public void disconnect(String mac) {
        bluetoothDeviceManager.disconnect(mac);


    }


    /**
     * Reports the address from the GATT device, not the stored mac.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onConnectSuccess(BluetoothGatt gatt, int status) {
        isConnected = true;

        notifyDeviceOnLineObserver(true, gatt.getDevice().getAddress());
    }

    /**
     * Disconnects the callback's mac argument, then reports offline for the config's mac.
     */
    @Override
    public void onConnectFailure(BleException exception) {
        isConnected = false;

        disconnect(mac);
        notifyDeviceOnLineObserver(false, bleConfig.getMac());


    }

    /**
     * Disconnects the stored mac, then passes both the stored mac and the denied mac to the error
     * observers.
     */
    @Override
    public void onDenied(String mac) {
        isConnected = false;

        disconnect(this.mac);
        notifyBleDeviceErrorObserver(this.mac, mac);
    }

    /**
     * Disconnects and reports the mac passed in, not the stored one.
     */
    @Override
    public void onDisconnect(String mac) {

        isConnected = false;

        disconnect(mac);
        notifyDeviceOnLineObserver(false, mac);


    }

    /**
     * Disconnects the stored mac, but reports the reconnect for the mac passed in.
     */
    @Override
    public void onReconnect(String mac) {
        isConnected = false;


        //断开连接
        disconnect(this.mac);
        notifyDeviceReconnectObserver(mac);



    }

    @Override
    public void onReady() {
        //通知已经准备好
        notifyDeviceReadyObserver(mac);

    }


    /**
     * Null listeners are ignored, and a listener already present by equals is not added again, so
     * one listener reused across sends is held only once.
     */
    private void addSendListener(SendListener sendListener) {
        if (sendListener != null) {
            if (!sendListeners.contains(sendListener)) {
                sendListeners.add(sendListener);
            }
        }
    }
}
