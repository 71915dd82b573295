/*
 * Drives an MCU upgrade link over one GATT service. Outgoing commands are framed by
 * HetCmdAssemble, usually encoded by the parser, and written through a registered pipe. Frames
 * arriving on the notify or indicate pipes are parsed back into command objects. Each write that
 * carries a callback and a positive time limit is tracked in tasks: its write acknowledgement arms
 * a timeout, and a reply whose command is 0xA000 above it completes it. The device's handshake
 * frame starts the key exchange, and the acknowledged app handshake write calls onReady. Writes
 * issued while disconnected are cached and then flushed from init once the link is back.
 */
package com.calsalio.mcuota.manager;

import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.exception.InitiatedException;
import com.calsalio.bluetoothbase.exception.TimeoutException;
import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothoperate.assemble.HetCmdAssemble;
import com.calsalio.bluetoothoperate.common.CmdConstant;
import com.calsalio.bluetoothoperate.device.BaseBluetoothDevice;
import com.calsalio.bluetoothoperate.listener.IReceiveCallback;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.bluetoothoperate.mode.CmdPacket;
import com.calsalio.bluetoothoperate.mode.HetOpenPlatformCmdInfo;
import com.calsalio.bluetoothoperate.parser.HetOpenPlatformEncrypt;
import com.calsalio.bluetoothoperate.parser.HetOpenPlatformParser;
import com.calsalio.bluetoothoperate.pipe.NotifyIndicatePipe;
import com.calsalio.bluetoothoperate.pipe.Pipe;
import com.calsalio.bluetoothoperate.pipe.ReadPipe;
import com.calsalio.bluetoothoperate.pipe.UuidPacket;
import com.calsalio.bluetoothoperate.pipe.WriteNoResponsePipe;
import com.calsalio.bluetoothoperate.pipe.WritePipe;
import com.calsalio.bluetoothoperate.utils.Encrypt;
import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @desc MCU OTA使用的功能集
 */
public class McuBluetoothDevice extends BaseBluetoothDevice implements IBleCallback<byte[]> {


    /**
     * Map keys for the pipes registered in the constructor; send, auth and sureStatusData look
     * their pipe up by these names.
     */
    public static final String KEY_WRITE_RESPONSE = "writeWithResponse";

    public static final String KEY_DATA_NOTIFY = "dataNotify";

    public static final String KEY_DATA_INDICATE = "dataIndicate";

    /**
     * Registered only when fast mode is on.
     */
    public static final String KEY_DATA_OUT = "dataOut";

    private static final int DEFUALT_SUPERVISION_TIME = 10;//默认超时时间


    /**
     * 超时消息
     */
    private static final int MSG_TIME_OUT = 1;
    /**
     * Built on the looper of the constructing thread, so timeouts are handled there. A timed-out
     * packet fails with a TimeoutException tagged with its command info and leaves tasks, so a
     * late reply can no longer complete it.
     */
    private Handler handlerOpenPlatform = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TIME_OUT://超时
                    CmdPacket cmdPacket = (CmdPacket) msg.obj;
                    cmdPacket.getBleTaskCallback().onFailure(new TimeoutException().setTag(cmdPacket.getCmdInfo()));
                    tasks.remove(cmdPacket);
                    break;

                default:
                    break;

            }
        }
    };

    /**
     * Fixed at construction; in send it picks the no-response pipe for data packets.
     */
    private boolean isFastModel = false;

    /**
     * Each listener gets its own clone of every parsed incoming frame, before pending tasks are
     * matched against it.
     */
    private ArrayList<IReceiveCallback<HetOpenPlatformCmdInfo>> dataCallbacks = new ArrayList<>();

    /**
     * 任务包集合
     */
    private CopyOnWriteArrayList<CmdPacket> tasks = new CopyOnWriteArrayList<CmdPacket>();

    /**
     * 未初始化完成前的指令包缓存
     */
    private ArrayList<CmdPacket> writeCache = new ArrayList<>();
    /**
     * Drained in init and failed in cleanTask together with writeCache.
     */
    private ArrayList<CmdPacket> readCache = new ArrayList<>();

    /**
     * 单线程执行器
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();

    /**
     * Exposes the single-thread executor; nothing in this class submits work to it.
     */
    public ExecutorService getExecutorService() {
        return executorService;
    }

    @Override
    public void send(CmdInfo cmdInfo) {
        // Maps the numeric command of cmdInfo to a command flag and a pipe; codes other than 67,
        // 66 and 68 are ignored. Code 68 goes through the no-response pipe in fast mode and
        // through the acknowledged write pipe otherwise.
        switch (cmdInfo.getCmd()) {
            case 67:
                write(cmdInfo, CmdConstant.HetCmdConstant.HET_COMMAND_MCU_COUNT_UPGRADE_APP, devicePipes.get(KEY_WRITE_RESPONSE));
                break;
            case 66:
                write(cmdInfo, CmdConstant.HetCmdConstant.HET_COMMAND_MCU_SURE_UPGRADE_APP, devicePipes.get(KEY_WRITE_RESPONSE));
                break;
            case 68:
                if (isFastModel) {
                    write(cmdInfo, CmdConstant.HetCmdConstant.HET_COMMAND_MCU_DATA_UPGRADE_APP, devicePipes.get(KEY_DATA_OUT));
                } else {
                    write(cmdInfo, CmdConstant.HetCmdConstant.HET_COMMAND_MCU_DATA_UPGRADE_APP, devicePipes.get(KEY_WRITE_RESPONSE));
                }
                break;
        }
    }

    @Override
    public void read(CmdInfo cmdInfo) {

    }

    public McuBluetoothDevice(@NonNull String mac, boolean isIndication, boolean isFastModel) {
        super(mac);
        // The parser starts with no crypt object; parseCmd installs one during the device
        // handshake.
        parser = new HetOpenPlatformParser(null);
        this.isFastModel = isFastModel;
        //注册OTA发送对象（无响应）
        if (isFastModel) {
            // Fast mode adds a write-without-response pipe on the same characteristic as the
            // acknowledged pipe, and send uses it only for code 68.
            Pipe pipeF = new WriteNoResponsePipe(
                    new UuidPacket().setService("0000ff12-0000-1000-8000-00805f9b34fb")
                            .setCharacteristic("0000ff01-0000-1000-8000-00805f9b34fb"), 10);//提升传输速度
            registerPipe(KEY_DATA_OUT, pipeF);

        }

        //注册OTA发送对象（有响应）
        Pipe pipeW = new WritePipe(
                new UuidPacket().setService("0000ff12-0000-1000-8000-00805f9b34fb")
                        .setCharacteristic("0000ff01-0000-1000-8000-00805f9b34fb"));
        registerPipe(KEY_WRITE_RESPONSE, pipeW);

        //注册OTA接收对象
        NotifyIndicatePipe pipeN = new NotifyIndicatePipe(
                new UuidPacket().setService("0000ff12-0000-1000-8000-00805f9b34fb")
                        .setCharacteristic("0000ff02-0000-1000-8000-00805f9b34fb")
                        .setDescriptor("00002902-0000-1000-8000-00805f9b34fb"), false);
        // Every notification reaches this class through onSuccess(byte[], int).
        pipeN.registerListener(this);
        registerPipe(KEY_DATA_NOTIFY, pipeN);
        // The optional indication pipe on a third characteristic feeds the same onSuccess.
        if (isIndication) {
            NotifyIndicatePipe pipeI = new NotifyIndicatePipe(
                    new UuidPacket().setService("0000ff12-0000-1000-8000-00805f9b34fb")
                            .setCharacteristic("0000ff03-0000-1000-8000-00805f9b34fb")
                            .setDescriptor("00002902-0000-1000-8000-00805f9b34fb"), true);
            pipeI.registerListener(this);
            registerPipe(KEY_DATA_INDICATE, pipeI);
        }
    }

    /**
     * 发送握手协议
     */
    private void auth(byte[] rawKey) {
        // Called with null when the device handshake frame is 7 bytes or shorter or its byte at
        // offset 6 is zero.
        CmdInfo cmdInfo = new CmdInfo();
        cmdInfo.setSendParameter(rawKey);
        // In write, handshake frames skip parser encoding, and their acknowledgement triggers
        // onReady.
        write(cmdInfo, CmdConstant.HetCmdConstant.HET_COMMAND_AUTH_APP, devicePipes.get(KEY_WRITE_RESPONSE));
    }

    /**
     * Acknowledges a device status frame by writing back its clone under command 65.
     */
    private void sureStatusData(CmdInfo cmdInfo) {
        write(cmdInfo, CmdConstant.HetCmdConstant.HET_COMMAND_RUN_DATA_APP, devicePipes.get(KEY_WRITE_RESPONSE));
    }

    /**
     * 指令处理
     */
    private void parseCmd(HetOpenPlatformCmdInfo cmdInfo) {
        if (cmdInfo == null) {
            return;
        }
        // The MAC is stamped first so the listeners and tasks that get clones of this object see
        // it.
        cmdInfo.setMac(mac);
        byte[] data = (byte[]) cmdInfo.getReceivePacket();
        if (cmdInfo.getCmd() == ConvertUtil.bytesToIntHigh(CmdConstant.HetCmdConstant.HET_COMMAND_AUTH_DEV)) {
            // A frame longer than 7 bytes with a nonzero byte at offset 6 makes the parser use an
            // encrypt object built on the raw key, then sends that key transformed by rc4ByMac
            // with this MAC. Otherwise the handshake reply carries no key.
            if (data.length > 7 && data[6] != 0) {
                try {
                    byte[] rawKey = Encrypt.getRawByString();
                    HetOpenPlatformEncrypt encrypt = new HetOpenPlatformEncrypt();
                    encrypt.setKey(rawKey);
                    ((HetOpenPlatformParser) parser).setCrypt(encrypt);
                    rawKey = Encrypt.rc4ByMac(mac, rawKey);
                    auth(rawKey);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                auth(null);
            }
        } else if (cmdInfo.getCmd() == ConvertUtil.bytesToIntHigh(CmdConstant.HetCmdConstant.HET_COMMAND_RUN_DATA_DEV)) {
            sureStatusData(cmdInfo.clone().setCmd(65));
        }
        for (IReceiveCallback<HetOpenPlatformCmdInfo> callBack : dataCallbacks) {
            HetOpenPlatformCmdInfo inCmdInfo = cmdInfo.clone();
            callBack.onReceive(inCmdInfo, 0);
        }

        try {
            for (CmdPacket cmdPacket : tasks) {
                Logc.i("aaron:-list-" + cmdPacket.getCmdInfo().getCmd());
                // A reply completes a pending packet when its command is exactly 0xA000 above the
                // packet's command. For a packet command of 0x1234, only reply 0xB234 matches.
                // Every matching packet is completed, not just the first.
                if ((cmdInfo.getCmd() - cmdPacket.getCmdInfo().getCmd()) == (0xA << 12)) {
                    CmdInfo inCmdInfo = cmdInfo.clone();
                    if (cmdPacket.getMessage() != null) {
                        // The armed timeout is cancelled first so the callback cannot also receive
                        // a TimeoutException.
                        handlerOpenPlatform.removeMessages(MSG_TIME_OUT, cmdPacket.getMessage().obj);
                    }
                    cmdPacket.getBleTaskCallback().onSuccess(inCmdInfo, inCmdInfo.getCmd());
                    Logc.i("aaron:remove" + inCmdInfo.getCmd());
                    // CopyOnWriteArrayList allows removal inside this loop without disturbing the
                    // iteration snapshot.
                    tasks.remove(cmdPacket);

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onSuccess(byte[] data, int dataType) {
        try {
            // Entry point for notify and indicate data. Frames the parser rejects, or that fail to
            // cast, are logged and dropped.
            HetOpenPlatformCmdInfo cmdInfo = (HetOpenPlatformCmdInfo) parser.parse(data);
            parseCmd(cmdInfo);
        } catch (Exception e) {
            e.printStackTrace();
            Logc.e("can't convert to CmdInfo");
        }
    }

    @Override
    public void onFailure(BleException exception) {

    }

    /**
     * Builds the frame and wraps it in a CmdPacket that keeps the caller's callback. It then puts
     * writeCallback on cmdInfo so pipe results come back to this class.
     */
    private void write(CmdInfo cmdInfo, byte[] cmd, Pipe pipe) {
        byte[] data = (byte[]) cmdInfo.getSendParameter();
        data = new HetCmdAssemble.Builder()
                .setCommandFlag(cmd)
                .setData(data)
                .assembleCommand();

        CmdPacket cmdPacket = new CmdPacket();
        // A limit of zero means the default of 5000 ms.
        if (cmdInfo.getLimitTime() == 0) {
            cmdPacket.setLimitTime(5 * 1000);
        } else {
            cmdPacket.setLimitTime(cmdInfo.getLimitTime());
        }
        cmdPacket.setBleTaskCallback(cmdInfo.getBleTaskCallback());
        cmdPacket.setCmdInfo(cmdInfo);
        cmdPacket.setPipe(pipe);
        cmdInfo.setBleTaskCallback(writeCallback);
        // From here cmdInfo carries the command flag as an int and the assembled frame, which is
        // what task matching and writeCallback read.
        cmdInfo.setCmd(ConvertUtil.bytesToIntHigh(cmd));
        cmdInfo.setSendParameter(data);
        // Every command except the app handshake is encoded by the parser before it is written.
        if (!Arrays.equals(cmd, CmdConstant.HetCmdConstant.HET_COMMAND_AUTH_APP)) {
            ((HetOpenPlatformParser) parser).encode(cmdInfo);
        }
        // While disconnected, the packet is kept for init to write after reconnecting.
        if (!isConnected()) {
            writeCache.add(cmdPacket);
            reConnect();
        } else {
            write(cmdPacket);
        }
    }


    private void write(CmdPacket cmdPacket) {
        WritePipe writePipe = (WritePipe) cmdPacket.getPipe();
        if (writePipe != null) {
            // Only packets with a caller callback and a positive time limit are tracked. Other
            // packets are written without any timeout or reply matching.
            if (cmdPacket.getBleTaskCallback() != null && cmdPacket.getLimitTime() > 0) {//添加到任务队列
                tasks.add(cmdPacket);
            }
            writePipe.write(cmdPacket.getCmdInfo());
        } else {
            throw new NullPointerException("write pipe can't be null!");
        }
    }

    private void read(CmdPacket cmdPacket) {
        ReadPipe readPipe = (ReadPipe) cmdPacket.getPipe();
        // A packet without a pipe is skipped here, whereas a write without a pipe throws.
        if (readPipe != null) {
            readPipe.read(cmdPacket.getCmdInfo());
        }
    }

    /**
     * 指令发送结果回调
     */
    private IBleCallback<CmdInfo> writeCallback = new IBleCallback<CmdInfo>() {

        @Override
        public void onSuccess(CmdInfo cmdInfo, int dataType) {
            // Reads the command flag back from bytes 4 and 5 of the sent frame; frames under 7
            // bytes are ignored.
            byte[] cmd = new byte[2];
            byte[] bytesFull = (byte[]) cmdInfo.getSendParameter();
            if (bytesFull.length < 7) {//长度不足时忽略
                return;
            }
            System.arraycopy(bytesFull, 4, cmd, 0, 2);
            if (Arrays.equals(cmd, CmdConstant.HetCmdConstant.HET_COMMAND_AUTH_APP)) {
                onReady();
            }
            int cmdInt = ConvertUtil.bytesToIntHigh(cmd);
            // Arms a timeout for every tracked packet with the same command, so the limit is
            // counted from the write acknowledgement, not from the call to write. The scan stops
            // at the first packet with a negative limit.
            for (CmdPacket cmdPacket : tasks) {
                if (cmdPacket.getLimitTime() >= 0) {
                    if (cmdPacket.getCmdInfo().getCmd() == cmdInt) {//同类型指令监测
                        Message message = new Message();
                        message.what = MSG_TIME_OUT;
                        message.obj = cmdPacket;
                        cmdPacket.setMessage(message);
                        handlerOpenPlatform.sendMessageDelayed(message, cmdPacket.getLimitTime());
                    }
                } else {
                    break;
                }
            }
        }

        @Override
        public void onFailure(BleException exception) {
            // The failure's tag must be the CmdInfo of the failed write. Only the first tracked
            // packet with that command gets the failure and is removed.
            int cmdInt = ((CmdInfo) exception.getTag()).getCmd();
            for (CmdPacket cmdPacket : tasks) {
                if (cmdPacket.getCmdInfo().getCmd() == cmdInt) {
                    cmdPacket.getBleTaskCallback().onFailure(exception);
                    tasks.remove(cmdPacket);
                    break;
                }
            }
        }
    };

    @Override
    protected void init(BluetoothGatt bluetoothGatt) {
        // When the base class has no queued pipes, writes and then reads cached while disconnected
        // are sent in insertion order, before super.init runs.
        if (pipeCacheQueue.isEmpty()) {
            Iterator<CmdPacket> it = writeCache.iterator();
            while (it.hasNext()) {
                CmdPacket cp = it.next();
                write(cp);
                it.remove();
            }
            it = readCache.iterator();
            while (it.hasNext()) {
                CmdPacket cp = it.next();
                read(cp);
                it.remove();
            }
        }
        super.init(bluetoothGatt);

    }

    @Override
    public void onInitFail(String reason) {
        super.onInitFail(reason);
        // After the base handling, queued and cached work is failed so that callers are not left
        // waiting.
        cleanTask();
    }

    private void cleanTask() {
        // Each pipe drops its own queued work first. Then every cached packet that has a callback
        // fails with an InitiatedException tagged with its command info, and both caches end
        // empty. Packets already in tasks are left there.
        for (Pipe pipe : pipeQueue) {
            pipe.cleanTask();
        }

        Iterator<CmdPacket> it = writeCache.iterator();
        while (it.hasNext()) {
            CmdPacket cp = it.next();
            IBleCallback bleCallback = cp.getBleTaskCallback();
            if (bleCallback != null) {
                bleCallback.onFailure(new InitiatedException().setTag(cp.getCmdInfo()));
            }
            it.remove();
        }

        it = readCache.iterator();
        while (it.hasNext()) {
            CmdPacket cp = it.next();
            IBleCallback bleCallback = cp.getBleTaskCallback();
            if (bleCallback != null) {
                cp.getBleTaskCallback().onFailure(new InitiatedException().setTag(cp.getCmdInfo()));
            }
            it.remove();
        }
    }
}
