/*
 * Runs an older device protocol over Bluetooth Low Energy. Requests are built by HetCmdAssemble or
 * HetOldCmdAssemble and written after selecting characteristic ff01 of service ff12. Replies
 * arrive through receiveBleCallback once setNotify has registered it on ff02. parse joins those
 * chunks in the inherited buffer into frames that start with 0xF2, checks their length field and
 * 0xF3 tail, then sends the two command bytes and the payload to parseCmd, which uses
 * IBleModelParse to turn them into JSON for the IReceiveCallback. Device-information and battery
 * reads use their own one-off callbacks instead of the shared sendCallback field.
 */
package com.calsalio.bluetoothoperate.device;

import android.annotation.TargetApi;
import android.os.Build;

import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.utils.BleLog;
import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothbase.utils.HexUtil;
import com.calsalio.bluetoothoperate.assemble.HetCmdAssemble;
import com.calsalio.bluetoothoperate.assemble.HetOldCmdAssemble;
import com.calsalio.bluetoothoperate.common.CmdConstant.HetCmdConstant;
import com.calsalio.bluetoothoperate.common.CmdConstant.HetOldCmdConstant;
import com.calsalio.bluetoothoperate.listener.IBleModelParse;
import com.calsalio.bluetoothoperate.listener.IReceiveCallback;
import com.calsalio.bluetoothoperate.listener.ISendCallback;

import java.util.Arrays;

/**
 * 老设备对应的不同指令封装
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class HetPubOldBleDevice extends BaseBleDevice {
    /**
     * Shared by every request method and replaced on each call, so only the latest caller is told
     * of write failures (via writeBleCallback) and of the next complete frame parse accepts,
     * whichever command that frame carries.
     */
    private ISendCallback<String> sendCallback;
    private IReceiveCallback<String> receiveCallback;
    /**
     * Converts between payload bytes and JSON in both directions, keyed by the int codes below.
     * parseCmd skips all dispatch when it is null, and the JSON-taking senders throw instead.
     */
    private IBleModelParse bleModelParse;
    /**
     * Codes passed to IBleModelParse and echoed as the second argument of onReceive, so a receiver
     * can tell which reply a JSON string belongs to.
     */
    public static final int DEVICE_BIND = 0;//绑定返回
    public static final int DEVICE_CONFIG_DATA = 1;//配置数据返回
    public static final int DEVICE_RUN_DATA = 2;//运行数据返回
    public static final int GET_DEVICE_TIME = 3;//当前运行时间返回
    public static final int SET_DEVICE_TIME = 4;//设置服务器时间确认命令
    public static final int GET_HISTORY_DATA_COUNT = 5;//历史数据总包数
    public static final int GET_HISTORY_DATA = 6;//历史数据
    public static final int SURE_HISTORY_DATA = 7;//确认历史包下发
    public static final int GET_REAL_DATA = 8;//获取实时数据下发
    public static final int MCU_UPGRADE_DATA_COUNT = 9;//mcu升级数据包数
    public static final int MCU_UPGRADE_DATA = 10;//mcu升级数据
    /**
     * Read only when the device sends HET_COMMAND_AUTH_DEV: true makes parseCmd answer with
     * auth(), false leaves the request unanswered.
     */
    private boolean isAuth = true;//是否需要认证，默认需要认证

    public HetPubOldBleDevice(IBleModelParse bleModelParse) {
        this.bleModelParse = bleModelParse;
    }

    /**
     * 判断蓝牙连接后的认证操作是否需要，不用认证的设备在手机端直接做操作时，请调用此方法设置
     *
     * @param isNeedAuth 是否需要认证
     */
    public HetPubOldBleDevice setAuth(boolean isNeedAuth) {
        // Returns this so the call can be chained after the constructor.
        this.isAuth = isNeedAuth;
        return this;
    }

    /**
     * Must run after the connection exists: with a null viseBluetooth only the receiver is stored,
     * and no notification callback is attached.
     */
    public void setNotify(IReceiveCallback<String> receiveCallback) {
        this.receiveCallback = receiveCallback;
        if (null != viseBluetooth) {
            // Selects service ff12 and notify characteristic ff02 first, so that getCharacteristic
            // on the next line is asked after ff02 has been chosen. Later writes switch to ff01
            // through setWriteUUID.
            viseBluetooth.withUUIDString("0000ff12-0000-1000-8000-00805f9b34fb", "0000ff02-0000-1000-8000-00805f9b34fb", null);
            viseBluetooth.addDataCallBack(viseBluetooth.getCharacteristic(), receiveBleCallback);
            receive(writeBleCallback, false);
        }
    }

    /**
     * Used for every write and for the receive call in setNotify. Success is only logged; failures
     * go to the current sendCallback with code -1, and are dropped when no callback or exception
     * is present.
     */
    private IBleCallback writeBleCallback = new IBleCallback() {
        @Override
        public void onSuccess(Object data, int code) {
            BleLog.i("bleCallback onSuccess");
        }

        @Override
        public void onFailure(BleException exception) {
            if (null != sendCallback && null != exception) {
                sendCallback.onSendFail(exception.getDescription(), -1);
            }
        }
    };

    /**
     * Entry point for notification chunks. Chunks that arrive before setNotify has stored a
     * receiver, or that are null, are ignored rather than buffered.
     */
    private final IBleCallback<byte[]> receiveBleCallback = new IBleCallback<byte[]>() {
        @Override
        public void onSuccess(byte[] data, int code) {
            if (data != null && null != receiveCallback) {
                byte[] value = data;
                parse(value, receiveCallback);
            }
        }

        @Override
        public void onFailure(BleException exception) {
            if (null != receiveCallback && null != exception) {
                receiveCallback.onReceiveFail(exception.getDescription(), -1);
            }
        }
    };

    /**
     * 解析包
     *
     * @param value 一个包的数据
     */
    @Override
    public void parse(byte[] value, IReceiveCallback<String> receiveCallback) {
        if (value == null) {
            return;
        }
        // Single-byte notifications are dropped before they can reach the buffer.
        if (value.length == 1) {
            return;
        }

        BleLog.i("receive packet:" + HexUtil.encodeHexStr(value));
        int currLength = value.length;

        //超出缓冲区大小，丢弃并清0
        if (bufferIndex < 0 || currLength > buffer.length - bufferIndex) {
            // A negative index, or a chunk longer than the free space left in the buffer, discards
            // the partial frame. The next chunk must then begin a new frame with 0xF2.
            bufferIndex = 0;
            return;
        }

        //清0
        if (bufferIndex == 0) {
            //包头 0xF2
            if (value[0] == -14) {
                // A new frame is accepted only when its first chunk begins with the header byte.
                // Any other chunk arriving with an empty buffer is skipped, so a frame whose start
                // was lost is dropped piece by piece.
                System.arraycopy(value, 0, buffer, 0, value.length);
            } else {
                return;
            }
        } else {  //非清0
            // When exactly 20 bytes are held, the next chunk's bytes 2 and 3 will land at buffer
            // offsets 22 and 23, the length field isRightPacket reads. bufferLength is set to 25
            // plus that value; for example, if those bytes convert to 10, bufferLength becomes 35.
            if (bufferIndex == 20 && value.length >= 4) {
                byte[] temp = new byte[2];
                temp[0] = value[2];
                temp[1] = value[3];
                bufferLength = 25 + ConvertUtil.bytesToIntHigh(temp);
            }
            System.arraycopy(value, 0, buffer, bufferIndex, value.length);
        }
        // The index always advances by the whole chunk, so the total kept is the sum of the
        // accepted chunk sizes.
        bufferIndex += currLength;

        // Copies only the filled prefix, so isRightPacket's length and tail checks see exactly
        // what has arrived. After a 20-byte chunk and an 8-byte chunk, buff has 28 bytes.
        byte[] buff = new byte[bufferIndex];
        System.arraycopy(buffer, 0, buff, 0, buff.length);

        //检查包是否完整
        if (isRightPacket(buff)) {
            BleLog.i("receive data:" + HexUtil.encodeHexStr(buff));
            //清除掉延时清零
            if (handler != null) {
                // Message 0 on the inherited handler is removed only when a full frame is found; a
                // partial frame leaves it pending.
                handler.removeMessages(0);
            }
            //收到完整包，清0
            bufferIndex = 0;

            // The payload excludes the six leading bytes and the final tail byte. For a 28-byte
            // frame it is 21 bytes, copied from offset 6 through offset 26, and bytes 4 and 5 form
            // the command passed alongside it.
            byte[] data = new byte[buff.length - 7];
            System.arraycopy(buff, 6, data, 0, data.length);

            parseCmd(receiveCallback,data, new byte[]{buff[4], buff[5]});
            // Any complete frame counts as success for the pending request, including unsolicited
            // run-data reports. The caller receives the whole frame as hex, not the payload.
            if(sendCallback!=null){
                sendCallback.onSendSuccess(HexUtil.encodeHexStr(buff),0);
            }
        }

    }

    /**
     * 检查包是否完整
     */
    private boolean isRightPacket(byte[] data) {

        //判断包头包尾以及包长度
        if (data == null || data.length < 25) {
            return false;
        }
        // A frame is whole only when it begins with 0xF2 (-14), its size equals 25 plus the value
        // converted from bytes 22 and 23, and it ends with 0xF3 (-13). While the size is still too
        // small, parse keeps accumulating chunks.
        if (data[0] != -14
                || data.length != ConvertUtil.bytesToIntHigh(new byte[]{data[22], data[23]}) + 25
                || data[data.length - 1] != -13 ) {
            return false;
        }

        return true;
    }


    private void parseCmd(IReceiveCallback<String> receiveCallback, byte[] data, byte[] cmd) {
        // Compares the command bytes by value with Arrays.equals. A command that matches none of
        // the branches is ignored without any callback.
        if (receiveCallback == null || bleModelParse == null || data == null || cmd == null) {
            return;
        }
        //认证
        if (Arrays.equals(cmd, HetCmdConstant.HET_COMMAND_AUTH_DEV)) {
            if(isAuth){
                auth();
            }
        }
        //绑定
        else if (Arrays.equals(cmd, HetCmdConstant.HET_COMMAND_BIND_DEV)) {
            receiveCallback.onReceive(bleModelParse.parseByteToJson(DEVICE_BIND, data), DEVICE_BIND);
        }
        //上报运行数据
        else if (Arrays.equals(cmd, HetCmdConstant.HET_COMMAND_RUN_DATA_DEV)) {
            // The acknowledgement is written before the receiver is notified, so it goes out even
            // if onReceive throws.
            sureRunData();
            receiveCallback.onReceive(bleModelParse.parseByteToJson(DEVICE_RUN_DATA, data), DEVICE_RUN_DATA);
        }
        //获取手机设备时间
        else if (Arrays.equals(cmd, HetCmdConstant.HET_COMMAND_GET_TIME_DEV)) {
            receiveCallback.onReceive(bleModelParse.parseByteToJson(GET_DEVICE_TIME, data), GET_DEVICE_TIME);
        }
        //历史数据包数获取确认
        else if (Arrays.equals(cmd, HetCmdConstant.HET_COMMAND_GET_HISTORY_DATA_COUNT_DEV)) {
            receiveCallback.onReceive(bleModelParse.parseByteToJson(GET_HISTORY_DATA_COUNT, data), GET_HISTORY_DATA_COUNT);
        }
        //历史数据获取确认
        else if (Arrays.equals(cmd, HetCmdConstant.HET_COMMAND_GET_HISTORY_DATA_DEV)) {
            receiveCallback.onReceive(bleModelParse.parseByteToJson(GET_HISTORY_DATA, data), GET_HISTORY_DATA);
        }
        //实时数据获取确认
        else if (Arrays.equals(cmd, HetCmdConstant.HET_COMMAND_GET_REAL_TIME_DATA_DEV)) {
            receiveCallback.onReceive(bleModelParse.parseByteToJson(GET_REAL_DATA, data), GET_REAL_DATA);
        }
        //mcu升级数据确认
        else if (Arrays.equals(cmd, HetCmdConstant.HET_COMMAND_MCU_DATA_UPGRADE_DEV)) {
            receiveCallback.onReceive(bleModelParse.parseByteToJson(MCU_UPGRADE_DATA, data), MCU_UPGRADE_DATA);
        }
    }

    /**
     * Replies to the device's authentication request with an empty payload. It does not touch
     * sendCallback, so any outcome goes to whichever request set it last.
     */
    private void auth() {
        setWriteUUID();
        send(writeBleCallback, new HetCmdAssemble.Builder().setCommandFlag(HetCmdConstant.HET_COMMAND_AUTH_APP)
                .setData(new byte[]{}).assembleCommand());
    }

    /**
     * 发送绑定请求
     */
    public void bind(ISendCallback<String> sendCallback) {
        // Each plain request follows the same order: store the callback, point writes at ff01,
        // then send. The UUID step matters because the device-information and battery reads leave
        // a different characteristic selected.
        this.sendCallback = sendCallback;
        setWriteUUID();
        send(writeBleCallback, new HetCmdAssemble.Builder().setCommandFlag(HetCmdConstant.HET_COMMAND_BIND_APP)
                .setData(new byte[]{}).assembleCommand());
    }


    /**
     * 获取设备时间
     */
    public void getDeviceTime(ISendCallback<String> sendCallback) {
        this.sendCallback = sendCallback;
        setWriteUUID();
        send(writeBleCallback, new HetCmdAssemble.Builder().setCommandFlag(HetCmdConstant.HET_COMMAND_GET_TIME_APP)
                .setData(new byte[]{}).assembleCommand());
    }

    /**
     * 设置设备时间
     */
    public void setDeviceTime(ISendCallback<String> sendCallback,String json) {
        // The JSON-based senders validate before storing the callback, so a rejected call leaves
        // the previous sendCallback in place and sends nothing.
        if(bleModelParse==null){
            throw new NullPointerException("this IBleModelParse interface is must implement!");
        }

        if(json==null||json.isEmpty()){
            throw new NullPointerException("this json is null or empty!");
        }

        this.sendCallback = sendCallback;
        setWriteUUID();
        send(writeBleCallback, new HetCmdAssemble.Builder().setCommandFlag(HetCmdConstant.HET_COMMAND_SET_TIME_APP)
                .setData(bleModelParse.parseJsonToByte(SET_DEVICE_TIME,json)).assembleCommand());
    }

    /**
     * 获取历史数据包数
     */
    public void getHistoryDataCount(ISendCallback<String> sendCallback) {
        this.sendCallback = sendCallback;
        setWriteUUID();
        send(writeBleCallback, new HetCmdAssemble.Builder().setCommandFlag(HetCmdConstant.HET_COMMAND_GET_HISTORY_DATA_COUNT_APP)
                .setData(new byte[]{}).assembleCommand());
    }

    /**
     * 获取历史数据
     */
    public void getHistoryData(ISendCallback<String> sendCallback,String json) {
        if(bleModelParse==null){
            throw new NullPointerException("this IBleModelParse interface is must implement!");
        }

        if(json==null||json.isEmpty()){
            throw new NullPointerException("this json is null or empty!");
        }

        this.sendCallback = sendCallback;
        setWriteUUID();
        send(writeBleCallback, new HetCmdAssemble.Builder().setCommandFlag(HetCmdConstant.HET_COMMAND_GET_HISTORY_DATA_APP)
                .setData(bleModelParse.parseJsonToByte(GET_HISTORY_DATA,json)).assembleCommand());
    }

    /**
     * 确认收到历史数据
     */
    public void sureHistoryData(String json) {
        // Unlike the other senders, this one keeps the existing sendCallback, so its result is
        // reported to whoever issued the last request.
        if(bleModelParse==null){
            throw new NullPointerException("this IBleModelParse interface is must implement!");
        }

        if(json==null||json.isEmpty()){
            throw new NullPointerException("this json is null or empty!");
        }
        setWriteUUID();
        send(writeBleCallback, new HetCmdAssemble.Builder().setCommandFlag(HetCmdConstant.HET_COMMAND_SURE_HISTORY_DATA_APP)
                .setData(bleModelParse.parseJsonToByte(SURE_HISTORY_DATA,json)).assembleCommand());
    }

    /**
     * 清除历史数据
     */
    public void cleanHistoryData(ISendCallback<String> sendCallback) {
        this.sendCallback = sendCallback;
        setWriteUUID();
        send(writeBleCallback, new HetCmdAssemble.Builder().setCommandFlag(HetCmdConstant.HET_COMMAND_CLEAR_HISTORY_DATA_APP)
                .setData(new byte[]{}).assembleCommand());
    }

    /**
     * 获取实时数据
     */
    public void getRealData(ISendCallback<String> sendCallback,byte[] deviceId, byte timeZone, byte[] timeGMT) {
        // Uses the older assembler, which also carries the device id, a single-byte time zone and
        // a GMT time array. The payload itself stays empty.
        this.sendCallback = sendCallback;
        setWriteUUID();
        send(writeBleCallback, new HetOldCmdAssemble.Builder().setCommandFlag(HetOldCmdConstant.HET_COMMAND_GET_REAL_TIME_DATA_APP)
                .setDeviceId(deviceId).setTimeZone(timeZone).setTimeGMT(timeGMT).setData(new byte[]{}).assembleCommand());
    }

    /**
     * 配置设备
     */
    public void sendConfigData(ISendCallback<String> sendCallback,byte[] deviceId, byte timeZone, byte[] timeGMT) {
        this.sendCallback = sendCallback;
        setWriteUUID();
        send(writeBleCallback, new HetOldCmdAssemble.Builder().setCommandFlag(HetOldCmdConstant.HET_COMMAND_CONFIG_DATA_APP)
                .setDeviceId(deviceId).setTimeZone(timeZone).setTimeGMT(timeGMT).setData(new byte[]{}).assembleCommand());
    }

    /**
     * 确认收到运行数据
     */
    public void sureRunData(byte[] data) {
        // Public counterpart of the private acknowledgement that parseCmd sends automatically; the
        // caller supplies the payload, and sendCallback is not changed.
        setWriteUUID();
        send(writeBleCallback, new HetCmdAssemble.Builder().setCommandFlag(HetCmdConstant.HET_COMMAND_RUN_DATA_APP)
                .setData(data).assembleCommand());
    }

    /**
     * 确认收到运行数据
     */
    private void sureRunData() {
        setWriteUUID();
        send(writeBleCallback, new HetCmdAssemble.Builder().setCommandFlag(HetCmdConstant.HET_COMMAND_RUN_DATA_APP)
                .setData(new byte[]{}).assembleCommand());
    }


    /**
     * Only changes the selection when a connection object exists; send is still called afterwards
     * either way.
     */
    private void setWriteUUID() {
        if(null!=viseBluetooth){
            viseBluetooth.withUUIDString("0000ff12-0000-1000-8000-00805f9b34fb", "0000ff01-0000-1000-8000-00805f9b34fb", null);
        }
    }

    /**
     * 读取系统Id
     */
    public void getSystemId(ISendCallback<String> sendCallback) {
        // 0x2A23 to 0x2A29 and 0x2A50 are standard characteristics of the Device Information
        // service, 0x180A, which getDeviceInfo selects.
        getDeviceInfo(sendCallback, "00002a23-0000-1000-8000-00805f9b34fb");
    }

    /**
     * 读取型号
     */
    public void getModelNumber(ISendCallback<String> sendCallback) {
        getDeviceInfo(sendCallback, "00002a24-0000-1000-8000-00805f9b34fb");
    }

    /**
     * 读取序列号
     */
    public void getSerialNumber(ISendCallback<String> sendCallback) {
        getDeviceInfo(sendCallback, "00002a25-0000-1000-8000-00805f9b34fb");
    }

    /**
     * 读取固件版本
     */
    public void getFirmwareRevision(ISendCallback<String> sendCallback) {
        getDeviceInfo(sendCallback, "00002a26-0000-1000-8000-00805f9b34fb");
    }

    /**
     * 读取硬件版本
     */
    public void getHardwareRevision(ISendCallback<String> sendCallback) {
        getDeviceInfo(sendCallback, "00002a27-0000-1000-8000-00805f9b34fb");
    }

    /**
     * 读取软件版本
     */
    public void getSoftwareRevision(ISendCallback<String> sendCallback) {
        getDeviceInfo(sendCallback, "00002a28-0000-1000-8000-00805f9b34fb");
    }

    /**
     * 读取厂商
     */
    public void getManufactureName(ISendCallback<String> sendCallback) {
        getDeviceInfo(sendCallback, "00002a29-0000-1000-8000-00805f9b34fb");
    }

    /**
     * 读取pnp ID
     */
    public void getPnpId(ISendCallback<String> sendCallback) {
        getDeviceInfo(sendCallback, "00002a50-0000-1000-8000-00805f9b34fb");
    }

    /**
     * 获取历史数据
     */
    public void getHistoryData(ISendCallback<String> sendCallback, byte[] deviceId, byte timeZone, byte[] timeGMT) {
        this.sendCallback = sendCallback;
        setWriteUUID();
        send(writeBleCallback, new HetOldCmdAssemble.Builder().setCommandFlag(HetOldCmdConstant.HET_COMMAND_GET_HISTORY_DATA_APP)
                .setData(new byte[]{}).setDeviceId(deviceId).setTimeZone(timeZone).setTimeGMT(timeGMT).assembleCommand());
    }

    /**
     * 设备信息读取
     */
    private void getDeviceInfo(ISendCallback<String> sendCallback, String characterId) {
        // A null callback throws at once; a missing connection returns without ever calling the
        // callback.
        if(sendCallback==null){
            throw new NullPointerException("this sendCallback is null!");
        }
        if(null!=viseBluetooth){
            // This replaces the ff12 selection, which is why every write first calls setWriteUUID
            // again.
            viseBluetooth.withUUIDString("0000180a-0000-1000-8000-00805f9b34fb", characterId, null);

            read(new IBleCallback<byte[]>() {
                @Override
                public void onSuccess(byte[] data, int code) {

                    if(null!=data){
                        // The bytes are turned into a hex string and then passed to
                        // ConvertUtil.convertHexToString, so the caller receives the converted
                        // text rather than hex.
                        String datahex = HexUtil.encodeHexStr(data);
                        String dataString = ConvertUtil.convertHexToString(datahex);
                        sendCallback.onSendSuccess(dataString, 0);
                    }else{
                        // A null value and a read failure are reported in the same way:
                        // an empty message with code -1.
                        sendCallback.onSendFail("",-1);
                    }

                }

                @Override
                public void onFailure(BleException exception) {
                    sendCallback.onSendFail("",-1);
                }
            });

        }
    }

    /**
     * 获取电池电量
     */
    public void getBatteryLevel(ISendCallback<String> sendCallback) {
        // Follows the same rules as getDeviceInfo for a null callback and a missing connection.
        if(sendCallback==null){
            throw new NullPointerException("this sendCallback is null!");
        }
        if(null!=viseBluetooth){
            // Battery Service 0x180F with Battery Level 0x2A19, read the same way as the
            // information characteristics and converted through the same hex step.
            viseBluetooth.withUUIDString("0000180f-0000-1000-8000-00805f9b34fb", "00002a19-0000-1000-8000-00805f9b34fb", null);

            read(new IBleCallback<byte[]>() {
                @Override
                public void onSuccess(byte[] data, int code) {

                    if(null!=data){
                        String datahex = HexUtil.encodeHexStr(data);
                        String dataString = ConvertUtil.convertHexToString(datahex);
                        sendCallback.onSendSuccess(dataString, 0);
                    }else{
                        sendCallback.onSendFail("",-1);
                    }

                }

                @Override
                public void onFailure(BleException exception) {
                    sendCallback.onSendFail("",-1);
                }
            });

        }

    }

    /**
     * 确认升级，用于开启升级
     */
    public void sureMcuUpgrade(ISendCallback<String> sendCallback) {
        // Empty-payload command that starts the MCU upgrade. It is expected to be followed by the
        // packet count and then the data, although the code itself does not enforce this order.
        this.sendCallback = sendCallback;
        setWriteUUID();
        send(writeBleCallback, new HetCmdAssemble.Builder().setCommandFlag(HetCmdConstant.HET_COMMAND_MCU_SURE_UPGRADE_APP)
                .setData(new byte[]{}).assembleCommand());
    }

    /**
     * 发送升级数据包数
     */
    public void sendMcuUpgradeDataCount(ISendCallback<String> sendCallback,String json) {
        // The parser encodes the JSON under code MCU_UPGRADE_DATA_COUNT before the
        // HET_COMMAND_MCU_COUNT_UPGRADE_APP frame is assembled.
        if(bleModelParse==null){
            throw new NullPointerException("this IBleModelParse interface is must implement!");
        }

        if(json==null||json.isEmpty()){
            throw new NullPointerException("this json is null or empty!");
        }
        this.sendCallback = sendCallback;
        setWriteUUID();
        send(writeBleCallback, new HetCmdAssemble.Builder().setCommandFlag(HetCmdConstant.HET_COMMAND_MCU_COUNT_UPGRADE_APP)
                .setData(bleModelParse.parseJsonToByte(MCU_UPGRADE_DATA_COUNT,json)).assembleCommand());
    }

    /**
     * 发送升级数据
     */
    public void sendMcuUpgradeData(ISendCallback<String> sendCallback, String json) {
        if(bleModelParse==null){
            throw new NullPointerException("this IBleModelParse interface is must implement!");
        }
        if(json==null||json.isEmpty()){
            throw new NullPointerException("this json is null or empty!");
        }
        // Each data chunk replaces sendCallback. Success is reported when the next complete frame
        // arrives, so callers sending many chunks in a row should wait for that report before
        // sending the next one.
        this.sendCallback = sendCallback;
        setWriteUUID();
        send(writeBleCallback, new HetCmdAssemble.Builder().setCommandFlag(HetCmdConstant.HET_COMMAND_MCU_DATA_UPGRADE_APP)
                .setData(bleModelParse.parseJsonToByte(MCU_UPGRADE_DATA,json)).assembleCommand());
    }
}
