/*
 * Carries a CmdInfo together with the Pipe, android Message, callback, tag and time limit used
 * while the command is handled; every field is a plain get/set with no checks. Its limitTime and
 * bleTaskCallback are separate from those inside the wrapped CmdInfo, so setting one does not
 * change the other.
 */
package com.calsalio.bluetoothoperate.mode;

import android.os.Message;

import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothoperate.pipe.Pipe;

public class CmdPacket {

    /**
     * 指令对象
     */
    private CmdInfo cmdInfo;

    /**
     * 蓝牙异步回调
     */
    private IBleCallback bleTaskCallback;

    /**
     * 管道
     */
    private Pipe pipe;

    /**
     * 消息
     */
    private Message message;

    /**
     * 标签
     */
    private Object tag;
    /**
     * limit time for a bluetooth command transportation
     */
    private int limitTime;

    public CmdPacket() {
    }

    /**
     * Only the CmdInfo is set; callback, pipe, message and tag start null and limitTime 0.
     */
    public CmdPacket(CmdInfo cmdInfo) {
        this.cmdInfo = cmdInfo;
    }

    public int getLimitTime() {
        return limitTime;
    }

    public void setLimitTime(int limitTime) {
        this.limitTime = limitTime;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Pipe getPipe() {
        return pipe;
    }

    public void setPipe(Pipe pipe) {
        this.pipe = pipe;
    }

    public CmdInfo getCmdInfo() {
        return cmdInfo;
    }

    public void setCmdInfo(CmdInfo cmdInfo) {
        this.cmdInfo = cmdInfo;
    }

    public IBleCallback getBleTaskCallback() {
        return bleTaskCallback;
    }

    public void setBleTaskCallback(IBleCallback bleTaskCallback) {
        this.bleTaskCallback = bleTaskCallback;
    }


}
