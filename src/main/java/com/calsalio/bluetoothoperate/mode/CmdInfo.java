/*
 * Describes one Bluetooth command: target MAC, cmd code, a callback for the asynchronous result,
 * send and receive payloads, a data type, retry count, time limit and a timestamp taken at
 * construction. The setters for MAC, cmd and payloads return this for chaining. checkSendPacket
 * and checkReadPacket are the preconditions BluetoothDeviceManager runs before write and read.
 * clone makes a field-by-field copy, so the copy shares the callback, payload objects, rawData
 * array and isBlock flag with the original.
 */
package com.calsalio.bluetoothoperate.mode;

import com.calsalio.bluetoothbase.callback.IBleCallback;

import java.util.concurrent.atomic.AtomicBoolean;

public class CmdInfo implements Cloneable {

    /**
     * Unlike DataInfo.DataType, this enum also has SEND_WITHOUT_RESPONSE.
     */
    public enum DataType {/*
        * here define four type
        * SEND : the API send data to device
        * SEND_WITHOUT_RESPONSE: the API send data to device without response
        * RECEIVE: the device sends data to API
        * FEEDBACK: the API have received data from device
        * */
        SEND, SEND_WITHOUT_RESPONSE, RECEIVE, FEEDBACK
    }

    /**
     * 时间戳
     */
    private long when = System.currentTimeMillis();
    /**
     * 重发次数
     */
    private int retry = 0;
    /**
     * 蓝牙异步回调
     */
    private IBleCallback bleTaskCallback;
    /**
     * 单线程同步
     */
    private AtomicBoolean isBlock = new AtomicBoolean(false);

    /**
     * 数据类型
     */
    private DataType dataType;

    /**
     * 发送参数
     */
    private Object sendParameter;

    /**
     * 接收包
     */
    private Object receivePacket;

    /**
     * 指令，0表示不校验指令
     */
    private int cmd = 0;

    /**
     * mac地址
     */
    private String mac;

    /**
     * 原始数据（仅用于read数据）
     */
    private byte[] rawData;

    /**
     * limit time for a bluetooth command transportation
     */
    private int limitTime;

    public CmdInfo() {
    }

    /**
     * Besides setBleTaskCallback, this is the only way to supply the callback that both check
     * methods require.
     */
    public CmdInfo(IBleCallback bleTaskCallback) {
        this.bleTaskCallback = bleTaskCallback;
    }

    public long getWhen() {
        return when;
    }

    public void setWhen(long when) {
        this.when = when;
    }

    public int getRetry() {
        return retry;
    }

    public void setRetry(int retry) {
        this.retry = retry;
    }

    public IBleCallback getBleTaskCallback() {
        return bleTaskCallback;
    }

    public void setBleTaskCallback(IBleCallback bleTaskCallback) {
        this.bleTaskCallback = bleTaskCallback;
    }

    /**
     * Returns the live AtomicBoolean, not a snapshot, so callers can test-and-set it; setBlock
     * changes its value, while setIsBlock swaps in another object.
     */
    public AtomicBoolean isBlock() {
        return isBlock;
    }

    public void setBlock(boolean block) {
        isBlock.set(block);
    }

    public String getMac() {
        return mac;
    }

    public CmdInfo setMac(String mac) {
        this.mac = mac;
        return this;
    }

    @Override
    public CmdInfo clone() {
        CmdInfo o = null;

        try {
            // Object.clone succeeds because the class implements Cloneable, so the catch path
            // returning null is not reached.
            o = (CmdInfo) super.clone();

            return o;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return o;
    }

    public Object getSendParameter() {
        return sendParameter;
    }

    public CmdInfo setSendParameter(Object sendParameter) {
        this.sendParameter = sendParameter;
        return this;
    }

    public Object getReceivePacket() {
        return receivePacket;
    }

    public CmdInfo setReceivePacket(Object receivePacket) {
        this.receivePacket = receivePacket;
        return this;
    }

    public AtomicBoolean getIsBlock() {
        return isBlock;
    }

    public void setIsBlock(AtomicBoolean block) {
        isBlock = block;
    }

    public DataType getDataType() {
        return dataType;
    }

    public void setDataType(DataType dataType) {
        this.dataType = dataType;
    }

    public int getCmd() {
        return cmd;
    }

    public CmdInfo setCmd(int cmd) {
        this.cmd = cmd;
        return this;
    }

    public byte[] getRawData() {
        // Copies on the way out, and setRawData copies on the way in, so outside code cannot
        // change the stored bytes; the getter returns null when unset, but setRawData throws
        // NullPointerException on null.
        return rawData == null ? null : rawData.clone();
    }

    public void setRawData(byte[] rawData) {
        this.rawData = rawData.clone();
    }

    public int getLimitTime() {
        return limitTime;
    }

    public void setLimitTime(int limitTime) {
        this.limitTime = limitTime;
    }

    /**
     * Sending needs only MAC and callback; cmd may stay 0. Each failure is a NullPointerException
     * naming the field.
     */
    public void checkSendPacket() {
        if (mac == null)
            throw new NullPointerException("mac address in CmdInfo can`t be null!");
        if (bleTaskCallback == null)
            throw new NullPointerException("callback in CmdInfo can`t be null!");
    }

    public void checkReadPacket() {
        if (mac == null)
            throw new NullPointerException("mac address in CmdInfo can`t be null!");
        // For reads a cmd of 0 is rejected; e.g. a CmdInfo with MAC and callback but cmd 0 passes
        // checkSendPacket and fails here.
        if (cmd == 0)
            throw new NullPointerException("cmd in CmdInfo should be assigned!");
        if (bleTaskCallback == null)
            throw new NullPointerException("callback in CmdInfo can`t be null!");
    }
}
