/*
 * Drives one BLE device over a framed command protocol: outgoing commands are built with
 * HetCmdAssemble and written to the device, and incoming notification chunks are put back
 * together, checked and routed by command type to user callbacks. Every send method first points
 * viseBluetooth at the write characteristic, while setNotify points it at a notify or indicate
 * characteristic and registers receiveBleCallback, which feeds parse. parse rebuilds a frame from
 * chunks in buffer and bufferIndex, validates it with isRightPacket, and hands the command bytes
 * and payload to parseCmd. parseCmd answers authentication and run-data frames itself and turns
 * the rest into JSON through bleModelParse, or through historyDataProxy first when the
 * three-argument constructor created one. sendCallback is shared by all send methods, so the most
 * recent command's callback also receives write failures and every valid frame that arrives after
 * it.
 */
package com.calsalio.bluetoothoperate.device;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothbase.callback.parser.Crypt;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.utils.BleLog;
import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothbase.utils.HexUtil;
import com.calsalio.bluetoothbase.utils.HookManager;
import com.calsalio.bluetoothoperate.assemble.HetCmdAssemble;
import com.calsalio.bluetoothoperate.common.CmdConstant;
import com.calsalio.bluetoothoperate.listener.IBleModelParse;
import com.calsalio.bluetoothoperate.listener.IReceiveCallback;
import com.calsalio.bluetoothoperate.listener.ISendCallback;
import com.calsalio.bluetoothoperate.mode.HetOpenPlatformCmdInfo;
import com.calsalio.bluetoothoperate.parser.HetOpenPlatformEncrypt;
import com.calsalio.bluetoothoperate.parser.HetOpenPlatformParser;
import com.calsalio.bluetoothoperate.proxy.HistoryDataProxy;
import com.calsalio.bluetoothoperate.proxy.IHistoryDataListener;
import com.calsalio.bluetoothoperate.utils.CRCUtil;
import com.calsalio.bluetoothoperate.utils.Encrypt;
import com.calsalio.log.Logc;

import java.util.Arrays;

/**
 * JELLY_BEAN_MR2 is API level 18, the level at which Android added its BLE APIs that the inherited
 * send, read and receive helpers rely on.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class HetPubBleDevice extends BaseBleDevice implements IHistoryDataListener, IBleModelParse{

    /**
     * 配置（绑定）设备
     */
    public static final int DEVICE_BIND = 0;
    /**
     * 发送设备配置数据
     */
    public static final int DEVICE_CONFIG_DATA = 1;

    /**
     * 设备运行数据
     */
    public static final int DEVICE_RUN_DATA = 2;
    
    /**
     * 获取设备时间
     */
    public static final int GET_DEVICE_TIME = 3;
    
    /**
     * 设置设备时间
     */
    public static final int SET_DEVICE_TIME = 4;

    /**
     * 获取历史数据的总个数
     */
    public static final int GET_HISTORY_DATA_COUNT = 5;

    /**
     * 获取历史数据包
     */
    public static final int GET_HISTORY_DATA = 6;

    /**
     * 确认历史数据接收完毕
     */
    public static final int SURE_HISTORY_DATA = 7;

    /**
     * 获取实时数据
     */
    public static final int GET_REAL_DATA = 8;
    
    /**
     * mcu升级数据个数
     */
    public static final int MCU_UPGRADE_DATA_COUNT = 9;
    
    /**
     * mcu升级数据包
     */
    public static final int MCU_UPGRADE_DATA = 10;
    
    /**
     * Not a command code like 0 to 10: it is the type passed to receiveCallback when enabling
     * notification or indication succeeds.
     */
    public static final int LISTEN_OK = 11;

    /**
     * Replaced by each command method, so only the latest caller gets failures from
     * writeBleCallback and the success echo at the end of parse.
     */
    private ISendCallback<String> sendCallback;
    /**
     * Set by setNotify; while it is null, receiveBleCallback drops incoming data and
     * initNotifyCallback reports nothing.
     */
    private IReceiveCallback<String> receiveCallback;
    private IBleModelParse bleModelParse;//数据解析接口，外部自己提供
    /**
     * Starts with a null argument; parseCmd later calls setCrypt on it during authentication, and
     * printWriteData reads that Crypt back.
     */
    private HetOpenPlatformParser parser = new HetOpenPlatformParser(null);
    /**
     * Stays null with the two-argument constructor, in which case parseJsonToByte and
     * parseByteToJson go straight to bleModelParse and getHistoryData() throws.
     */
    private HistoryDataProxy historyDataProxy;
    /**
     * Used as the input to Encrypt.rc4ByMac when the device asks for encrypted authentication, so
     * it must be set before that frame arrives.
     */
    protected String mac;
    /**
     * Leaves historyDataProxy null, so the history-proxy path cannot be used with this
     * constructor.
     */
    public HetPubBleDevice(IBleModelParse bleModelParse,String mac){
        this.bleModelParse = bleModelParse;
        this.mac = mac;
    }
    public HetPubBleDevice(Context context,IBleModelParse bleModelParse,String mac){
        this(bleModelParse,mac);
        // Passes this as both the listener, receiving receiveFinish and onFail, and the model
        // parser, so the proxy's parse calls come back through this class.
        this.historyDataProxy = new HistoryDataProxy(context.getApplicationContext(), this, this);
    }

    /**
     * Returns this so it can be chained after construction.
     */
    public HetPubBleDevice setMac(String mac){
    	this.mac = mac;
    	return this;
    }
    /**
     * Behaves like setNotify(callback, true): it selects the ff03 characteristic and enables it
     * with the indicate flag.
     */
    public void setNotify(IReceiveCallback<String> callback){
        this.receiveCallback = callback;
        if(viseBluetooth !=null){
            // The third UUID is the descriptor written to turn updates on; this call changes the
            // characteristic that viseBluetooth currently targets, so it must come before
            // getCharacteristic below.
            viseBluetooth.withUUIDString("0000ff12-0000-1000-8000-00805f9b34fb", "0000ff03-0000-1000-8000-00805f9b34fb", "00002902-0000-1000-8000-00805f9b34fb");
            receive(initNotifyCallback,true);
            // Registers receiveBleCallback on the characteristic just selected, which is how
            // device frames reach parse.
            viseBluetooth.addDataCallBack(viseBluetooth.getCharacteristic(),receiveBleCallback);
        }

    }

    /**
     * isIndicate picks characteristic ff03 with indication or ff02 with plain notification; both
     * routes register the same receiveBleCallback.
     */
    public void setNotify(IReceiveCallback<String> callback, boolean isIndicate) {
        this.receiveCallback = callback;
        if (viseBluetooth != null) {
            if (isIndicate) {
                viseBluetooth.withUUIDString("0000ff12-0000-1000-8000-00805f9b34fb", "0000ff03-0000-1000-8000-00805f9b34fb", "00002902-0000-1000-8000-00805f9b34fb");
                receive(initNotifyCallback, true);
                viseBluetooth.addDataCallBack(viseBluetooth.getCharacteristic(), receiveBleCallback);
            } else {
                viseBluetooth.withUUIDString("0000ff12-0000-1000-8000-00805f9b34fb", "0000ff02-0000-1000-8000-00805f9b34fb", "00002902-0000-1000-8000-00805f9b34fb");
                receive(initNotifyCallback, false);
                viseBluetooth.addDataCallBack(viseBluetooth.getCharacteristic(), receiveBleCallback);
            }
        }
    }

    /**
     * Synchronized because buffer, bufferIndex and bufferLength persist between chunks. A frame
     * starts with ':' and its total length is the length field plus 3. Example: a first chunk of
     * 20 bytes with length field 25 gives bufferLength 28 and bufferIndex 20; the check fails with
     * bufferIndex below 28, so it waits. The next 8-byte chunk fits, bufferIndex becomes 28, and
     * the full frame is checked.
     */
    @Override
    public synchronized void parse(byte[] data, IReceiveCallback<String> callback) {

            if (data != null && data.length > 0) {
                if (bufferIndex != 0) {
                    // A continuation chunk that would overflow the allocated frame resets
                    // reassembly and is discarded; the next chunk must then start a new frame.
                    if (buffer == null || data.length > buffer.length - bufferIndex) {
                        bufferIndex = 0;
                        return;
                    }
                    System.arraycopy(data, 0, buffer, bufferIndex, data.length);
                } else if (data[0] == 58 && data.length >= 3) {//包头':'，长度字段不含包头和长度字段本身的3个字节
                    // Length bytes are combined by ConvertUtil.bytesToIntHigh; the +3 adds back
                    // the header and the two length bytes.
                    bufferLength = ConvertUtil.bytesToIntHigh(new byte[]{data[1], data[2]}) + 3;
                    // A first chunk longer than the announced frame is dropped without starting
                    // reassembly.
                    if (data.length > bufferLength) {
                        return;
                    }
                    buffer = new byte[bufferLength];
                    System.arraycopy(data, 0, buffer, 0, data.length);
                } else {
                    return;
                }
                // Counts bytes gathered so far; the frame is tested after every chunk rather than
                // only when bufferLength is reached.
                bufferIndex = bufferIndex + data.length;

                byte[] receiveData = new byte[bufferIndex];
                System.arraycopy(buffer, 0, receiveData, 0, receiveData.length);

                // A partial frame fails here because its length does not match the length field,
                // so reassembly goes on.
                if (isRightPacket(receiveData)) {

                    if (parser != null) {
                        // Swaps the raw frame for the packet the parser returns; once
                        // authentication has set a Crypt on the parser, that parser handles this
                        // step.
                        HetOpenPlatformCmdInfo baseCmdInfo = (HetOpenPlatformCmdInfo) parser.parse(receiveData);
                        receiveData = (byte[]) baseCmdInfo.getReceivePacket();
                    }
                    printReceivedData(receiveData);
                    BleLog.i("receive data:"+ HexUtil.encodeHexStr(receiveData));
                    // Clears any queued what-0 message from the inherited handler once a valid
                    // frame has arrived.
                    if (handler != null) {
                        handler.removeMessages(0);
                    }
                    // Reset before dispatch so that frames sent from inside parseCmd, such as the
                    // auth or run-data replies, start with a clean buffer.
                    bufferIndex = 0;

                    // Checked again because the packet from the parser replaces the validated
                    // frame.
                    if (receiveData == null || receiveData.length < 7) {
                        return;
                    }
                    //命令字位于第4、5字节，数据从第6字节开始，最后一个字节为校验
                    byte[] cmdData = new byte[receiveData.length - 7];
                    // Payload length is total minus 7: header, two length bytes, byte 3, two
                    // command bytes and the final check byte. A 28-byte frame gives a 21-byte
                    // payload taken from index 6.
                    System.arraycopy(receiveData, 6, cmdData, 0, cmdData.length);
                    byte[] cmdType = new byte[]{receiveData[4], receiveData[5]};
                    parseCmd(callback, cmdData, cmdType);
                    // Fires for every valid frame, whatever its command, with the hex of the whole
                    // packet.
                    if (sendCallback != null) {
                        sendCallback.onSendSuccess(HexUtil.encodeHexStr(receiveData), 0);
                    }
                } else if (bufferIndex >= buffer.length) {
                    bufferIndex = 0;
                }

            }

    }

    /**
     * 校验数据正确性
     * @param data
     * @return
     */
    private boolean isRightPacket(byte[] data) {
        boolean b = false;
        if (data != null && data.length >= 7) {

            // The CRC covers bytes 1 to length-2, i.e. everything except the ':' header and the
            // check byte itself.
            byte[] check_data = new byte[data.length - 2];
            System.arraycopy(data, 1, check_data, 0, data.length - 2);

            // All three must hold: ':' header, length field equal to total minus 3, and last byte
            // equal to CRCUtil.calcCrc8 of the covered bytes.
            if (data[0] == 58 &&
                    data.length - 3 == ConvertUtil.bytesToIntHigh(new byte[]{data[1], data[2]}) &&
                    data[data.length - 1] == CRCUtil.calcCrc8(check_data)) {
                b = true;

            }
        }
        return b;
    }


    /**
     * Does nothing, not even authentication, unless callback, bleModelParse and both arrays are
     * non-null. Command types not matched below are silently ignored.
     */
    private void parseCmd(IReceiveCallback<String> callback, byte[] cmdData, byte[] cmdType) {

        if (callback != null
                && bleModelParse != null
                && cmdData != null
                && cmdType != null) {

            if (Arrays.equals(cmdType, CmdConstant.HetCmdConstant.HET_COMMAND_AUTH_DEV)) {
                // The device's first payload byte selects the mode: nonzero asks for encryption
                // and an encrypted password, zero asks for an empty auth reply.
                if (cmdData.length > 0 && cmdData[0] != 0){//需要加密

                    try {
                        byte[] keyByte = Encrypt.getRawByString();
                        HetOpenPlatformEncrypt hetOpenPlatformEncrypt = new HetOpenPlatformEncrypt();
                        hetOpenPlatformEncrypt.setKey(keyByte);
                        // Setting the Crypt on the shared parser affects how later received frames
                        // are parsed and how printWriteData decodes written ones.
                        parser.setCrypt(hetOpenPlatformEncrypt);
                        // The password is the MAC processed by Encrypt.rc4ByMac with the same key
                        // given to the parser.
                        byte[] enpassword = Encrypt.rc4ByMac(mac, keyByte);
                        auth(enpassword);
                    } catch (Exception e) {
                        // Any failure while building the key or password is only printed, and no
                        // auth reply is sent.
                        e.printStackTrace();
                    }
                }else {//不加密直接认证
                    auth(null);
                }
            } else if (Arrays.equals(cmdType, CmdConstant.HetCmdConstant.HET_COMMAND_BIND_DEV)){//绑定设备
            	callback.onReceive(bleModelParse.parseByteToJson(DEVICE_BIND, cmdData), DEVICE_BIND);
            } else if (Arrays.equals(cmdType, CmdConstant.HetCmdConstant.HET_COMMAND_RUN_DATA_DEV)){
                // The acknowledgement is sent before the run data is delivered to the callback.
                sureRunData();
            	callback.onReceive(bleModelParse.parseByteToJson(DEVICE_RUN_DATA, cmdData), DEVICE_RUN_DATA);
            } else if (Arrays.equals(cmdType, CmdConstant.HetCmdConstant.HET_COMMAND_GET_TIME_DEV)){//获取系统时间
            	// Time and both history commands go through this class's parseByteToJson so
            	// historyDataProxy can handle them first; the other commands call bleModelParse
            	// directly.
            	callback.onReceive(parseByteToJson(GET_DEVICE_TIME, cmdData), GET_DEVICE_TIME);
            } else if (Arrays.equals(cmdType, CmdConstant.HetCmdConstant.HET_COMMAND_GET_HISTORY_DATA_COUNT_DEV)){//获取历史数据个数
                callback.onReceive(parseByteToJson(GET_HISTORY_DATA_COUNT, cmdData), GET_HISTORY_DATA_COUNT);
            } else if (Arrays.equals(cmdType, CmdConstant.HetCmdConstant.HET_COMMAND_GET_HISTORY_DATA_DEV)){//获取历史数据包
                callback.onReceive(parseByteToJson(GET_HISTORY_DATA, cmdData), GET_HISTORY_DATA);
            } else if (Arrays.equals(cmdType, CmdConstant.HetCmdConstant.HET_COMMAND_GET_REAL_TIME_DATA_DEV)){//获取实时数据
            	callback.onReceive(bleModelParse.parseByteToJson(GET_REAL_DATA, cmdData), GET_REAL_DATA);
            } else if (Arrays.equals(cmdType, CmdConstant.HetCmdConstant.HET_COMMAND_MCU_DATA_UPGRADE_DEV)) {//MCU数据升级
            	callback.onReceive(bleModelParse.parseByteToJson(MCU_UPGRADE_DATA, cmdData), MCU_UPGRADE_DATA);
            }

        }
    }

    /**
     * A null password becomes an empty payload, so the auth command is always sent.
     */
    private void auth(byte[] enpassword) {
        setWriteUUID();
        if (enpassword != null){
            send(writeBleCallback, new HetCmdAssemble.Builder().setCommandFlag(CmdConstant.HetCmdConstant.HET_COMMAND_AUTH_APP).setData(enpassword).assembleCommand());
        }else {
            send(writeBleCallback, new HetCmdAssemble.Builder().setCommandFlag(CmdConstant.HetCmdConstant.HET_COMMAND_AUTH_APP).setData(new byte[0]).assembleCommand());
        }
    }

    /**
     * 配置（绑定）设备
     */
    public void bind(ISendCallback<String> sendCallback){
        // As with the other command methods, the reply comes back through receiveCallback as
        // DEVICE_BIND, while sendCallback gets the raw frame echo and write failures.
        this.sendCallback = sendCallback;
        setWriteUUID();
        send(writeBleCallback, new HetCmdAssemble.Builder().setCommandFlag(CmdConstant.HetCmdConstant.HET_COMMAND_BIND_APP).setData(new byte[0]).assembleCommand());
    }

    /**
     * 获取设备时间
     */
    public void getDeviceTime(ISendCallback<String> sendCallback) {
    	this.sendCallback = sendCallback;
    	setWriteUUID();
        send(writeBleCallback, new HetCmdAssemble.Builder().setCommandFlag(CmdConstant.HetCmdConstant.HET_COMMAND_GET_TIME_APP).setData(new byte[0]).assembleCommand());
    }

    /**
     * 设置设备时间
     */
    public void setDeviceTime(ISendCallback<String> sendCallback, String paramJson) {

        // Both checks throw before sendCallback or the write target change, so a rejected call
        // leaves the earlier state in place.
        if (bleModelParse == null) {
            throw new NullPointerException("this IBleModelParse interface is must implement!");
        }
        if (paramJson == null || paramJson.isEmpty()) {
            throw new NullPointerException("this json is null or empty!");
        }
        this.sendCallback = sendCallback;
        setWriteUUID();

        // Goes to bleModelParse directly, skipping historyDataProxy, unlike sendConfigData and the
        // history methods.
        byte[] data = bleModelParse.parseJsonToByte(SET_DEVICE_TIME, paramJson);
        send(writeBleCallback, new HetCmdAssemble.Builder().setCommandFlag(CmdConstant.HetCmdConstant.HET_COMMAND_SET_TIME_APP).setData(data).assembleCommand());
    }
    /**
     * 发送获取历史数据个数命令
     */
    public void getHistoryDataCount(ISendCallback<String> sendCallback) {
        this.sendCallback = sendCallback;
        setWriteUUID();
        send(writeBleCallback, new HetCmdAssemble.Builder().setCommandFlag(CmdConstant.HetCmdConstant.HET_COMMAND_GET_HISTORY_DATA_COUNT_APP).setData(new byte[0]).assembleCommand());
    }

    /**
     * 获取历史数据
     */
    public void getHistoryData() {
        // Requires the constructor that takes a Context.
        if (historyDataProxy == null) {
            throw new NullPointerException("historyDataProxy  must be init!");
        }
        // Hands the transfer to historyDataProxy; the assembled result comes back through
        // receiveFinish or onFail.
        historyDataProxy.onStart(1);
    }

    public void getHistoryData(ISendCallback<String> sendCallback, String paramJson) {
        if (bleModelParse == null) {
            throw new NullPointerException("this IBleModelParse interface is must implement!");
        }
        if (paramJson == null || paramJson.isEmpty()) {
            throw new NullPointerException("this json is null or empty!");
        }
        this.sendCallback = sendCallback;
        setWriteUUID();
        // Goes through parseJsonToByte so the proxy can encode the request first.
        byte[] data = parseJsonToByte(GET_HISTORY_DATA, paramJson);
        send(writeBleCallback, new HetCmdAssemble.Builder().setCommandFlag(CmdConstant.HetCmdConstant.HET_COMMAND_GET_HISTORY_DATA_APP).setData(data).assembleCommand());
    }

    /**
     * 确认获取历史数据完毕
     */
    public void sureHistoryData(String paramJson) {

        if (bleModelParse == null) {
            throw new NullPointerException("this IBleModelParse interface is must implement!");
        }
        if (paramJson == null || paramJson.isEmpty()) {
            throw new NullPointerException("this json is null or empty!");
        }
        // Does not set sendCallback, so write failures here go to whichever callback a previous
        // command set.
        setWriteUUID();

        byte[] data = parseJsonToByte(SURE_HISTORY_DATA, paramJson);
        send(writeBleCallback, new HetCmdAssemble.Builder().setCommandFlag(CmdConstant.HetCmdConstant.HET_COMMAND_SURE_HISTORY_DATA_APP).setData(data).assembleCommand());
    }


    /**
     * 发送清除历史（实时）数据命令
     */
    public void cleanHistoryData(ISendCallback<String> sendCallback) {
        // The command flag is the clear-history one, and it carries an empty payload.
        this.sendCallback = sendCallback;
        setWriteUUID();
        send(writeBleCallback, new HetCmdAssemble.Builder().setCommandFlag(CmdConstant.HetCmdConstant.HET_COMMAND_CLEAR_HISTORY_DATA_APP).setData(new byte[0]).assembleCommand());
    }

    /**
     * 设备获取实时数据
     */
    public void getRealData(ISendCallback<String> sendCallback) {
        this.sendCallback = sendCallback;
        setWriteUUID();
        send(writeBleCallback, new HetCmdAssemble.Builder().setCommandFlag(CmdConstant.HetCmdConstant.HET_COMMAND_GET_REAL_TIME_DATA_APP).setData(new byte[0]).assembleCommand());
    }

    /**
     * 发送设备配置数据给设备
     */
    public void sendConfigData(ISendCallback<String> sendCallback, String paramJson) {

        if (bleModelParse == null) {
            throw new NullPointerException("this IBleModelParse interface is must implement!");
        }
        if (paramJson == null || paramJson.isEmpty()) {
            throw new NullPointerException("this json is null or empty!");
        }
        this.sendCallback = sendCallback;
        setWriteUUID();
        byte[] data = parseJsonToByte(DEVICE_CONFIG_DATA, paramJson);
        send(writeBleCallback, new HetCmdAssemble.Builder().setCommandFlag(CmdConstant.HetCmdConstant.HET_COMMAND_CONFIG_DATA_APP).setData(data).assembleCommand());
    }

    /**
     * 对执行实例的回执
     */
    public void sureRunData(byte[] cupNetState) {
        // The public form lets the caller choose the payload; the private no-argument form below
        // is the one parseCmd sends automatically with an empty payload.
        setWriteUUID();
        send(writeBleCallback, new HetCmdAssemble.Builder().setCommandFlag(CmdConstant.HetCmdConstant.HET_COMMAND_RUN_DATA_APP).setData(cupNetState).assembleCommand());
    }
    
    /**
     * 对执行实例的回执
     */
    private void sureRunData() {
    	// Sent from inside parse for each run-data frame received.
    	setWriteUUID();
    	send(writeBleCallback, new HetCmdAssemble.Builder().setCommandFlag(CmdConstant.HetCmdConstant.HET_COMMAND_RUN_DATA_APP).setData(new byte[0]).assembleCommand());
    }
    
    /**
     * 开启升级后或者升级完成后都需要发送该命令
     */
    @Deprecated
    public void sureMcuUpgrade(ISendCallback<String> sendCallback) {
    	this.sendCallback = sendCallback;
    	setWriteUUID();
    	send(writeBleCallback, new HetCmdAssemble.Builder().setCommandFlag(CmdConstant.HetCmdConstant.HET_COMMAND_MCU_SURE_UPGRADE_APP).setData(new byte[0]).assembleCommand());
    }
    
    /**
     * 发送MCU升级数据个数
     */
    @Deprecated
    public void sendMcuUpgradeDataCount(ISendCallback<String> sendCallback, String paramJson) {

        if (bleModelParse == null) {
            throw new NullPointerException("this IBleModelParse interface is must implement!");
        }
        if (paramJson == null || paramJson.isEmpty()) {
            throw new NullPointerException("this json is null or empty!");
        }
        this.sendCallback = sendCallback;
        setWriteUUID();
        // The two deprecated MCU methods encode through bleModelParse directly.
        byte[] data = bleModelParse.parseJsonToByte(MCU_UPGRADE_DATA_COUNT, paramJson);
        send(writeBleCallback, new HetCmdAssemble.Builder().setCommandFlag(CmdConstant.HetCmdConstant.HET_COMMAND_MCU_COUNT_UPGRADE_APP).setData(data).assembleCommand());
    }
    
    /**
     * 发送MCU升级数据包
     */
    @Deprecated
    public void sendMcuUpgradeData(ISendCallback<String> sendCallback, String paramJson) {
        if (bleModelParse == null) {
            throw new NullPointerException("this IBleModelParse interface is must implement!");
        }
        if (paramJson == null || paramJson.isEmpty()) {
            throw new NullPointerException("this json is null or empty!");
        }
        this.sendCallback = sendCallback;
        setWriteUUID();
        byte[] data = bleModelParse.parseJsonToByte(MCU_UPGRADE_DATA, paramJson);
        send(writeBleCallback, new HetCmdAssemble.Builder().setCommandFlag(CmdConstant.HetCmdConstant.HET_COMMAND_MCU_DATA_UPGRADE_APP).setData(data).assembleCommand());
    }
    /**
     * Selects characteristic ff01 with no descriptor; every send calls it because setNotify and
     * the read methods point viseBluetooth at other UUIDs.
     */
    private void setWriteUUID(){
        if(viseBluetooth !=null){
            viseBluetooth.withUUIDString("0000ff12-0000-1000-8000-00805f9b34fb", "0000ff01-0000-1000-8000-00805f9b34fb", null);
        }

    }

    /**
     * 获取系统信息
     */
    public void getSystemId(ISendCallback<String> sendCallback) {
        // All of these readers share getDeviceInfo and differ only in the characteristic UUID they
        // pass.
        getDeviceInfo(sendCallback,"00002a23-0000-1000-8000-00805f9b34fb");
    }
    /**
     * 获取型号信息
     */
    public void getModelNumber(ISendCallback<String> sendCallback) {
        getDeviceInfo(sendCallback,"00002a24-0000-1000-8000-00805f9b34fb");
    }
    /**
     * 获取sn信息
     */

    public void getSerialNumber(ISendCallback<String> sendCallback) {
        getDeviceInfo(sendCallback,"00002a25-0000-1000-8000-00805f9b34fb");
    }
    /**
     * 获取固件版本
     */
    public void getFirmwareRevision(ISendCallback<String> sendCallback) {
        getDeviceInfo(sendCallback,"00002a26-0000-1000-8000-00805f9b34fb");
    }
    /**
     * 获取硬件版本
     */
    public void getHardwareRevision(ISendCallback<String> sendCallback) {
        getDeviceInfo(sendCallback,"00002a27-0000-1000-8000-00805f9b34fb");
    }
    /**
     * 获取软件版本
     */
    public void getSoftwareRevision(ISendCallback<String> sendCallback) {
        getDeviceInfo(sendCallback,"00002a28-0000-1000-8000-00805f9b34fb");
    }
    /**
     * 获取制造商
     */
    public void getManufactureName(ISendCallback<String> sendCallback) {
        getDeviceInfo(sendCallback,"00002a29-0000-1000-8000-00805f9b34fb");
    }
    /**
     * 获取Pnp标识
     */
    public void getPnpId(ISendCallback<String> sendCallback) {
        getDeviceInfo(sendCallback,"00002a50-0000-1000-8000-00805f9b34fb");
    }


    private void getDeviceInfo(final ISendCallback<String> sendCallback,String chatacteristicUUID){

        // Throws at once on a null callback; when viseBluetooth is null, nothing is read and the
        // callback is never called.
        if(sendCallback==null){
            throw new NullPointerException("this sendCallback is null!");
        }
        if(viseBluetooth !=null){
            // Moves viseBluetooth to another service, so the next send depends on setWriteUUID
            // pointing it back.
            viseBluetooth.withUUIDString("0000180a-0000-1000-8000-00805f9b34fb", chatacteristicUUID, null);
            read(new IBleCallback<byte[]>() {
                @Override
                public void onSuccess(byte[] data, int type) {
                    if(data!=null){
                        // The bytes go to hex and then back to text through
                        // ConvertUtil.convertHexToString before reaching onSendSuccess.
                        sendCallback.onSendSuccess(ConvertUtil.convertHexToString(HexUtil.encodeHexStr(data)),0);
                    }else {
                        // Null data and read failure both report an empty message with code -1.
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
     * 读取电池信息
     */
    public void getBatteryLevel(final ISendCallback<String> sendCallback){
        if(sendCallback==null){
            throw new NullPointerException("this sendCallback is null!");
        }
        // Same flow as getDeviceInfo, with a fixed battery characteristic.
        if(viseBluetooth !=null){
            viseBluetooth.withUUIDString("0000180f-0000-1000-8000-00805f9b34fb", "00002a19-0000-1000-8000-00805f9b34fb", null);
            read(new IBleCallback<byte[]>() {

                @Override
                public void onSuccess(byte[] data, int type) {
                    if(data!=null){
                        sendCallback.onSendSuccess(ConvertUtil.convertHexToString(HexUtil.encodeHexStr(data)), 0);
                    }else {
                        sendCallback.onSendFail("", -1);
                    }
                }

                @Override
                public void onFailure(BleException exception) {
                    sendCallback.onSendFail("", -1);
                }

            });
        }

    }
    /**
     * 发送到蓝牙写响应特征值的回执
     */
    private IBleCallback<byte[]> writeBleCallback = new IBleCallback<byte[]>() {
        @Override
        public void onSuccess(byte[] data, int type) {
            BleLog.i("bleCallback onSuccess");
        }

        @Override
        public void onFailure(BleException exception) {
            // Success only logs; a failure reaches the current sendCallback, and only when an
            // exception object is present.
            if(sendCallback !=null){
                if (exception != null) {
                    sendCallback.onSendFail(exception.getDescription(),-1);
                }
            }
        }
    };


    /**
     * 蓝牙特征值的数据解析及分发
     */
    private final IBleCallback<byte[]> receiveBleCallback = new IBleCallback<byte[]>() {

        @Override
        public void onSuccess(byte[] data, int type) {
            // Incoming data is dropped until setNotify has set receiveCallback.
            if(data!=null&&receiveCallback !=null){
            	parse(data, receiveCallback);
            }
        }

        @Override
        public void onFailure(BleException exception) {
            if(receiveCallback !=null) {
                if (exception != null) {

                    receiveCallback.onReceiveFail(exception.getDescription(), -1);
                }
            }
        }
    };

    /**
     * 开启监听结果的回调
     */
    private final IBleCallback<byte[]> initNotifyCallback = new IBleCallback<byte[]>() {

        @Override
        public void onSuccess(byte[] data, int type) {
            // Reports the descriptor-write result as hex with type LISTEN_OK.
            if(data!=null&&receiveCallback !=null){
                receiveCallback.onReceive(HexUtil.encodeHexStr(data),LISTEN_OK);
            }
        }
        @Override
        public void onFailure(BleException exception) {
            if(receiveCallback !=null) {
                if (exception != null) {
                    receiveCallback.onReceiveFail(exception.getDescription(), -1);
                }
            }
        }
    };


    /**
     * Part of IBleModelParse, so this class can serve as the model parser for historyDataProxy as
     * well.
     */
    @Override
    public byte[] parseJsonToByte(int cmd, String json) {
        byte[] data = null;
        if (bleModelParse == null) {
            //由用户来实现IBleModelParse接口，否则不能进行通讯
            throw new NullPointerException("this IBleModelParse interface is must implement!");
        }
        // The proxy gets the first chance; a null result falls through to the user's
        // bleModelParse.
        if (historyDataProxy != null) {
            data = historyDataProxy.parseJsonToByte(cmd, json);
        }
        if (data == null) {
            data = bleModelParse.parseJsonToByte(cmd, json);
        }
        return data;
    }

    @Override
    public String parseByteToJson(int cmd, byte[] data) {
        String json = "";
        if (bleModelParse == null) {
            //由用户来实现IBleModelParse接口，否则不能进行通讯
            throw new NullPointerException("this IBleModelParse interface is must implement!");
        }
        // Falls back to bleModelParse when the proxy gives an empty result.
        if (historyDataProxy != null) {
            json = historyDataProxy.parseByteToJson(cmd, data);
        }
        if (json.equals("")) {
            json = bleModelParse.parseByteToJson(cmd, data);
        }
        return json;
    }

    /**
     * Called by historyDataProxy with the gathered history bytes, which are parsed by
     * bleModelParse directly and delivered as GET_HISTORY_DATA.
     */
    @Override
    public void receiveFinish(byte[] data) {
        if (bleModelParse != null) {
            String json = bleModelParse.parseByteToJson(GET_HISTORY_DATA, data);
            if (receiveCallback != null) {
                receiveCallback.onReceive(json, GET_HISTORY_DATA);
            }
        }
    }

    /**
     * Forwards a proxy failure with its command code to receiveCallback.
     */
    @Override
    public void onFail(String msg, int cmd) {
        if(receiveCallback !=null){
            receiveCallback.onReceiveFail(msg,cmd);
        }
    }

    /**
     * Runs only while HookManager's hook is on, and gives it a copy of each written packet.
     */
    @Override
    public void printWriteData(byte[] data, int cmd) {
        if (HookManager.getInstance().isHook()) {
            try {
                // The copy keeps the decode below from touching the array being written.
                byte[] dest = data.clone();
                // Decoding happens only when cmd is nonzero and a Crypt has been set on the parser
                // by authentication.
                if (cmd != 0) {
                    if (parser != null) {
                        Crypt crypt = parser.getCrypt();
                        if (crypt != null) {
                            crypt.decode(dest);
                        }
                    }
                }
                HookManager.getInstance().onWrite(dest);
            } catch (Exception e) {
                // Errors are printed and logged so the write path never sees them.
                e.printStackTrace();
                Logc.e("hook data error");
            }
        }
    }
}
