/*
 * Drives one BLE device over a custom command protocol and the standard Battery and Device
 * Information services. The constructor registers a read, write or notify/indicate pipe for each
 * characteristic under a string key. send() and read() turn numeric command codes into either
 * framed, encoded writes on the data-out pipe or plain characteristic reads. While the device is
 * disconnected, both are parked in caches that init() drains after reconnection. Replies arrive on
 * the indicate pipe, flow through onSuccess and the parser into parseCmd, and are matched against
 * pending tasks, whose timeouts writeCallback arms only after the write itself succeeds.
 */
package com.calsalio.bluetoothoperate.device;

import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothbase.callback.parser.Crypt;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.exception.InitiatedException;
import com.calsalio.bluetoothbase.exception.TimeoutException;
import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothbase.utils.HookManager;
import com.calsalio.bluetoothbase.utils.permission.PermissionCheck;
import com.calsalio.bluetoothoperate.assemble.HetCmdAssemble;
import com.calsalio.bluetoothoperate.common.CmdConstant;
import com.calsalio.bluetoothoperate.listener.IReceiveCallback;
import com.calsalio.bluetoothoperate.manager.BluetoothDeviceManager;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.bluetoothoperate.mode.CmdPacket;
import com.calsalio.bluetoothoperate.mode.HetOpenPlatformCmdInfo;
import com.calsalio.bluetoothoperate.parser.HetOpenPlatformEncrypt;
import com.calsalio.bluetoothoperate.parser.HetOpenPlatformParser;
import com.calsalio.bluetoothoperate.pipe.NotifyIndicatePipe;
import com.calsalio.bluetoothoperate.pipe.Pipe;
import com.calsalio.bluetoothoperate.pipe.ReadPipe;
import com.calsalio.bluetoothoperate.pipe.UuidPacket;
import com.calsalio.bluetoothoperate.pipe.WritePipe;
import com.calsalio.bluetoothoperate.proxy.HetHistoryProxy;
import com.calsalio.bluetoothoperate.proxy.IHetHistoryListener;
import com.calsalio.bluetoothoperate.utils.Encrypt;
import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.functions.Action1;

/**
 * 设备管理 openplatform
 */

public class HetOpenPlatformBluetoothDevice extends BaseBluetoothDevice implements IBleCallback<byte[]> {

    /**
     * Keys under which the constructor registers each pipe in the inherited devicePipes map; the
     * read and write helpers look pipes up again by these keys.
     */
    public static final String KEY_PNP_ID = "pnpId";
    public static final String KEY_CERTIFICATION = "certification";
    public static final String KEY_MANUFACTURE_NAME = "manufactureName";
    public static final String KEY_SOFTWARE_REVISION = "softwareRevision";
    public static final String KEY_HARDWARE_REVISION = "hardwareRevision";
    public static final String KEY_FIRMWARE_REVISION = "firmwareRevision";
    public static final String KEY_SERIAL_NUMBER = "serialNumber";
    public static final String KEY_MODEL_NUMBER = "modelNumber";
    public static final String KEY_SYSTEM_ID = "systemId";
    public static final String KEY_BATTERY = "battery";
    public static final String KEY_DATA_NOTIFY = "dataNotify";
    public static final String KEY_POWER_NOTIFY = "powerNotify";
    public static final String KEY_DATA_INDICATE = "dataIndicate";
    public static final String KEY_DATA_OUT = "dataOut";

    /**
     * The what value of timeout messages on handlerOpenPlatform; their obj is the CmdPacket that
     * timed out.
     */
    private static final int MSG_TIME_OUT = 1;

    /**
     * Optional history reader. parseCmd feeds it replies only while no task is pending, and
     * write(CmdPacket) pauses it while it is operating the device.
     */
    private HetHistoryProxy historyDataProxy;

    /**
     * Listeners that each get their own clone of every parsed reply; addDataCallback keeps out
     * nulls and duplicates.
     */
    private ArrayList<IReceiveCallback<HetOpenPlatformCmdInfo>> dataCallbacks = new ArrayList<>();

    /**
     * Packets that have a callback and a positive time limit and still wait for their reply. A
     * copy-on-write list lets parseCmd, the handler and writeCallback remove entries while
     * iterating without a ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<CmdPacket> tasks = new CopyOnWriteArrayList<>();

    /**
     * Packets issued while disconnected. init() replays them once the pipe cache queue is empty,
     * and cleanTask() fails them with InitiatedException.
     */
    private ArrayList<CmdPacket> writeCache = new ArrayList<>();
    private ArrayList<CmdPacket> readCache = new ArrayList<>();

    public HetOpenPlatformBluetoothDevice(@NonNull String macAddress) {
        super(macAddress);
        // No crypt is set here; parseCmd installs one through setCrypt when the device asks for an
        // encrypted session, and later encode calls use it.
        parser = new HetOpenPlatformParser(null);
        // Standard Battery Service 0x180F, Battery Level characteristic 0x2A19, read on demand for
        // command 1011.
        Pipe batteryPipe = new ReadPipe(new UuidPacket()
                .setService("0000180f-0000-1000-8000-00805f9b34fb")
                .setCharacteristic("00002a19-0000-1000-8000-00805f9b34fb"));
        registerPipe(KEY_BATTERY, batteryPipe);

        // This and the pipes below read Device Information Service (0x180A) characteristics, one
        // key per characteristic, matching read() codes 1012 to 1020.
        Pipe systemIdPipe = new ReadPipe(new UuidPacket().setService("0000180a-0000-1000-8000-00805f9b34fb").setCharacteristic("00002a23-0000-1000-8000-00805f9b34fb"));
        registerPipe(KEY_SYSTEM_ID, systemIdPipe);

        Pipe modelNumberPipe = new ReadPipe(new UuidPacket().setService("0000180a-0000-1000-8000-00805f9b34fb").setCharacteristic("00002a24-0000-1000-8000-00805f9b34fb"));
        registerPipe(KEY_MODEL_NUMBER, modelNumberPipe);

        Pipe serialNumberPipe = new ReadPipe(new UuidPacket().setService("0000180a-0000-1000-8000-00805f9b34fb").setCharacteristic("00002a25-0000-1000-8000-00805f9b34fb"));
        registerPipe(KEY_SERIAL_NUMBER, serialNumberPipe);

        Pipe fmPipe = new ReadPipe(new UuidPacket().setService("0000180a-0000-1000-8000-00805f9b34fb").setCharacteristic("00002a26-0000-1000-8000-00805f9b34fb"));
        registerPipe(KEY_FIRMWARE_REVISION, fmPipe);

        Pipe hdPipe = new ReadPipe(new UuidPacket().setService("0000180a-0000-1000-8000-00805f9b34fb").setCharacteristic("00002a27-0000-1000-8000-00805f9b34fb"));
        registerPipe(KEY_HARDWARE_REVISION, hdPipe);

        Pipe swPipe = new ReadPipe(new UuidPacket().setService("0000180a-0000-1000-8000-00805f9b34fb").setCharacteristic("00002a28-0000-1000-8000-00805f9b34fb"));
        registerPipe(KEY_SOFTWARE_REVISION, swPipe);

        Pipe manufacturePipe = new ReadPipe(new UuidPacket().setService("0000180a-0000-1000-8000-00805f9b34fb").setCharacteristic("00002a29-0000-1000-8000-00805f9b34fb"));
        registerPipe(KEY_MANUFACTURE_NAME, manufacturePipe);

        Pipe certificationPipe = new ReadPipe(new UuidPacket().setService("0000180a-0000-1000-8000-00805f9b34fb").setCharacteristic("00002a2a-0000-1000-8000-00805f9b34fb"));
        registerPipe(KEY_CERTIFICATION, certificationPipe);

        Pipe pnpPipe = new ReadPipe(new UuidPacket().setService("0000180a-0000-1000-8000-00805f9b34fb").setCharacteristic("00002a50-0000-1000-8000-00805f9b34fb"));
        registerPipe(KEY_PNP_ID, pnpPipe);

        // Every framed command, whether from write() or from the history helpers, goes out through
        // this pipe.
        Pipe writePipe = new WritePipe(new UuidPacket().setService("0000ff12-0000-1000-8000-00805f9b34fb").setCharacteristic("0000ff01-0000-1000-8000-00805f9b34fb"));
        registerPipe(KEY_DATA_OUT, writePipe);

        // Each notify/indicate pipe names descriptor 0x2902, the standard Client Characteristic
        // Configuration descriptor used to enable updates. No listener is registered on this one
        // in the constructor.
        Pipe notifyPipe = new NotifyIndicatePipe(new UuidPacket().setService("0000ff12-0000-1000-8000-00805f9b34fb")
                .setCharacteristic("0000ff02-0000-1000-8000-00805f9b34fb")
                .setDescriptor("00002902-0000-1000-8000-00805f9b34fb"), false);
        registerPipe(KEY_DATA_NOTIFY, notifyPipe);

        NotifyIndicatePipe powerNotify = new NotifyIndicatePipe(new UuidPacket().setService("0000180f-0000-1000-8000-00805f9b34fb")
                .setCharacteristic("00002a19-0000-1000-8000-00805f9b34fb")
                .setDescriptor("00002902-0000-1000-8000-00805f9b34fb"), false);
        // Battery Level changes pushed by the device go to powerCallback rather than through the
        // parser, since they are a single raw byte.
        powerNotify.registerListener(powerCallback);
        registerPipe(KEY_POWER_NOTIFY, powerNotify);

        NotifyIndicatePipe indicatePipe = new NotifyIndicatePipe(new UuidPacket().setService("0000ff12-0000-1000-8000-00805f9b34fb")
                .setCharacteristic("0000ff03-0000-1000-8000-00805f9b34fb")
                .setDescriptor("00002902-0000-1000-8000-00805f9b34fb"), true);

        // Replies to framed commands arrive on this pipe and are routed to onSuccess, then
        // parseCmd.
        indicatePipe.registerListener(this);
        registerPipe(KEY_DATA_INDICATE, indicatePipe);
    }

    @Override
    public void send(CmdInfo bleCmdInfo) {
        // Codes not listed fall through to default and send nothing, with no callback or error.
        switch (bleCmdInfo.getCmd()) {
            case 35:
                setDeviceTime(bleCmdInfo);
                break;
            case 55:
                getRealData(bleCmdInfo);
                break;
            case 49:
                // The history request starts only when the receive packet is an
                // IHetHistoryListener; otherwise case 49 silently does nothing.
                if (bleCmdInfo.getReceivePacket() instanceof IHetHistoryListener) {
                    getHistoryData(BluetoothDeviceManager.getInstance().getContext(),
                            (IHetHistoryListener) bleCmdInfo.getReceivePacket());
                }
                break;
            case 53:
                cleanHistoryData(bleCmdInfo);
                break;
            case 50:
                bind(bleCmdInfo);
                break;
            case 64:
                sendConfigData(bleCmdInfo);
                break;
            case 34:
                getDeviceTime(bleCmdInfo);
                break;
            default:
                break;
        }
    }

    @Override
    public void read(CmdInfo bleCmdInfo) {
        // The hook dump runs before dispatch. With hooking on and no byte[] send parameter, it
        // throws inside its own try and only logs. Codes outside 1011 to 1020 read nothing.
        printReadData(bleCmdInfo);
        switch (bleCmdInfo.getCmd()) {
            case 1011:
                bleCmdInfo.setCmd(1011);
                getBatteryLevel(bleCmdInfo);
                break;
            case 1012:
                bleCmdInfo.setCmd(1012);
                getSystemId(bleCmdInfo);
                break;
            case 1013:
                bleCmdInfo.setCmd(1013);
                getModelNumber(bleCmdInfo);
                break;
            case 1014:
                bleCmdInfo.setCmd(1014);
                getSerialNumber(bleCmdInfo);
                break;
            case 1015:
                bleCmdInfo.setCmd(1015);
                getFirmwareRevision(bleCmdInfo);
                break;
            case 1016:
                bleCmdInfo.setCmd(1016);
                getHardwareRevision(bleCmdInfo);
                break;
            case 1017:
                bleCmdInfo.setCmd(1017);
                getSoftwareRevision(bleCmdInfo);
                break;
            case 1018:
                bleCmdInfo.setCmd(1018);
                getManufactureName(bleCmdInfo);
                break;
            case 1019:
                bleCmdInfo.setCmd(1019);
                getCertification(bleCmdInfo);
                break;
            case 1020:
                bleCmdInfo.setCmd(1020);
                getPnpId(bleCmdInfo);
                break;
            default:
                break;
        }
    }

    /**
     * 读取标准的BLE BatteryLevel
     */
    public void getBatteryLevel(CmdInfo bleCmdInfo) {
        read(bleCmdInfo, KEY_BATTERY);
    }

    /**
     * 获取扩展的BLE System ID
     */
    public void getSystemId(CmdInfo bleCmdInfo) {
        read(bleCmdInfo, KEY_SYSTEM_ID);
    }

    /**
     * 获取BLE System Model Number String
     */
    public void getModelNumber(CmdInfo bleCmdInfo) {
        read(bleCmdInfo, KEY_MODEL_NUMBER);
    }

    /**
     * 获取BLE System Serial Number String
     */
    public void getSerialNumber(CmdInfo bleCmdInfo) {
        read(bleCmdInfo, KEY_SERIAL_NUMBER);
    }

    /**
     * 获取BLE System Firmware Revision String
     */
    public void getFirmwareRevision(CmdInfo bleCmdInfo) {
        read(bleCmdInfo, KEY_FIRMWARE_REVISION);
    }

    /**
     * 获取BLE System Hardware Revision String
     */
    public void getHardwareRevision(CmdInfo bleCmdInfo) {
        read(bleCmdInfo, KEY_HARDWARE_REVISION);
    }

    /**
     * 获取BLE System Software Revision String
     */
    public void getSoftwareRevision(CmdInfo bleCmdInfo) {
        read(bleCmdInfo, KEY_SOFTWARE_REVISION);
    }

    /**
     * 获取BLE System Manufacturer Name String
     */
    public void getManufactureName(CmdInfo bleCmdInfo) {
        read(bleCmdInfo, KEY_MANUFACTURE_NAME);
    }

    /**
     * 获取BLE System IEEE 11073-20601 Regulatory Certification Data List
     */
    public void getCertification(CmdInfo bleCmdInfo) {
        read(bleCmdInfo, KEY_CERTIFICATION);
    }

    /**
     * 读取標準藍牙PNP ID
     */
    public void getPnpId(CmdInfo bleCmdInfo) {
        read(bleCmdInfo, KEY_PNP_ID);
    }

    /**
     * Each call builds a new HetHistoryProxy around this device and the given listener, then
     * starts it; the context is checked up front so a null fails before any work.
     */
    public void getHistoryData(Context context, IHetHistoryListener sendCallback) {
        if (context == null) throw new NullPointerException("context  must not be null!");

        HetHistoryProxy proxy = new HetHistoryProxy(context, this, sendCallback);
        proxy.start();
    }

    /**
     * Unlike write(), this skips CmdPacket, the tasks list, timeouts and the disconnected cache.
     * The caller's callback stays on the CmdInfo, so it receives the write pipe's result directly,
     * and the frame is always encoded.
     */
    public void getHistoryDataCount(IBleCallback<CmdInfo> sendCallback) {
        if (sendCallback == null) throw new NullPointerException("this sendCallback is null!");

        WritePipe writePipe = (WritePipe) devicePipes.get(KEY_DATA_OUT);

        byte[] origin = new HetCmdAssemble.Builder()
                .setCommandFlag(CmdConstant.HetCmdConstant.HET_COMMAND_GET_HISTORY_DATA_COUNT_APP)
                .setData(new byte[]{})
                .assembleCommand();

        HetOpenPlatformCmdInfo cmdInfo = new HetOpenPlatformCmdInfo();
        cmdInfo.setBleTaskCallback(sendCallback);
        cmdInfo.setSendParameter(origin);
        ((HetOpenPlatformParser) parser).encode(cmdInfo);

        printWriteData(cmdInfo, CmdConstant.HetCmdConstant.HET_COMMAND_GET_HISTORY_DATA_COUNT_APP);
        writePipe.write(cmdInfo);
    }

    /**
     * Same direct path as getHistoryDataCount, but the caller's bytes become the frame payload.
     */
    public void getHistoryData(IBleCallback<CmdInfo> sendCallback, byte[] data) {
        if (sendCallback == null) throw new NullPointerException("this sendCallback is null!");
        WritePipe writePipe = (WritePipe) devicePipes.get(KEY_DATA_OUT);

        byte[] origin = new HetCmdAssemble.Builder()
                .setCommandFlag(CmdConstant.HetCmdConstant.HET_COMMAND_GET_HISTORY_DATA_APP)
                .setData(data)
                .assembleCommand();

        HetOpenPlatformCmdInfo cmdInfo = new HetOpenPlatformCmdInfo();
        cmdInfo.setBleTaskCallback(sendCallback);
        cmdInfo.setSendParameter(origin);
        ((HetOpenPlatformParser) parser).encode(cmdInfo);

        printWriteData(cmdInfo, CmdConstant.HetCmdConstant.HET_COMMAND_GET_HISTORY_DATA_APP);
        writePipe.write(cmdInfo);
    }

    /**
     * Same direct path again, carrying the caller's payload with the history-confirm command flag.
     */
    public void sureHistoryData(IBleCallback<CmdInfo> sendCallback, byte[] data) {
        if (sendCallback == null) throw new NullPointerException("this sendCallback is null!");
        WritePipe writePipe = (WritePipe) devicePipes.get(KEY_DATA_OUT);

        byte[] origin = new HetCmdAssemble.Builder()
                .setCommandFlag(CmdConstant.HetCmdConstant.HET_COMMAND_SURE_HISTORY_DATA_APP)
                .setData(data)
                .assembleCommand();

        HetOpenPlatformCmdInfo cmdInfo = new HetOpenPlatformCmdInfo();
        cmdInfo.setBleTaskCallback(sendCallback);
        cmdInfo.setSendParameter(origin);
        ((HetOpenPlatformParser) parser).encode(cmdInfo);

        printWriteData(cmdInfo, CmdConstant.HetCmdConstant.HET_COMMAND_SURE_HISTORY_DATA_APP);
        writePipe.write(cmdInfo);
    }

    /**
     * Thin wrappers that choose a command flag; write() does framing, encoding, timeout
     * bookkeeping and queueing.
     */
    public void cleanHistoryData(CmdInfo cmdInfo) {
        write(cmdInfo, CmdConstant.HetCmdConstant.HET_COMMAND_CLEAR_HISTORY_DATA_APP);
    }

    public void bind(CmdInfo cmdInfo) {
        write(cmdInfo, CmdConstant.HetCmdConstant.HET_COMMAND_BIND_APP);
    }

    public void getDeviceTime(CmdInfo cmdInfo) {
        write(cmdInfo, CmdConstant.HetCmdConstant.HET_COMMAND_GET_TIME_APP);
    }

    /**
     * Whole hours of the zone's raw offset, truncated toward zero and excluding daylight saving.
     * For example, 28800000 ms gives 8; 19800000 ms gives 5, dropping the half hour; a minus five
     * hour zone gives -5 as a signed byte.
     */
    private byte getGmtTimeZone(GregorianCalendar calendar) {

        byte result = 0;

        result = (byte) (calendar.getTimeZone().getRawOffset() / 3600000);

        return result;
    }

    public void setGmtTime(CmdInfo cmdInfo) {

        GregorianCalendar gregorianCalendar = new GregorianCalendar();
        // The zone byte is taken before the calendar is switched to GMT, so it still holds the
        // local offset while every date field below is in GMT.
        byte timeZone = getGmtTimeZone(gregorianCalendar);
        gregorianCalendar.setTimeZone(TimeZone.getTimeZone("GMT"));
        // The year is sent as years since 2000, and the month is shifted by one because Calendar
        // months start at zero.
        byte year = (byte) (gregorianCalendar.get(GregorianCalendar.YEAR) - 2000);
        byte month = (byte) (gregorianCalendar.get(GregorianCalendar.MONTH) + 1);
        byte day = (byte) gregorianCalendar.get(GregorianCalendar.DAY_OF_MONTH);

        byte hour = (byte) gregorianCalendar.get(GregorianCalendar.HOUR_OF_DAY);
        byte minute = (byte) gregorianCalendar.get(GregorianCalendar.MINUTE);
        byte sencond = (byte) gregorianCalendar.get(GregorianCalendar.SECOND);
        // DAY_OF_WEEK runs Sunday=1 to Saturday=7. Subtracting one gives Monday=1 to Saturday=6,
        // and Sunday's 0 is then mapped to 7, so the device sees Monday=1 to Sunday=7.
        byte week = (byte) gregorianCalendar.get(GregorianCalendar.DAY_OF_WEEK);
        week -= 1;
        if (week == 0) {
            week = 7;
        }

        // Payload layout: mode byte (0 for GMT), year, month, day, hour, minute, second, weekday,
        // zone hours.
        byte[] date = new byte[]{0, year, month, day, hour, minute, sencond, week, timeZone};

        cmdInfo.setSendParameter(date);
        write(cmdInfo, CmdConstant.HetCmdConstant.HET_COMMAND_SET_TIME_APP);
    }

    /**
     * A one-byte parameter is a selector: 1 sends local time, 0 sends GMT, and any other single
     * byte sends nothing. A longer parameter is sent unchanged as the time payload. A null or
     * non-byte[] parameter throws inside the try, so it is only printed.
     */
    public void setDeviceTime(CmdInfo cmdInfo) {
        try {
            byte[] parameter = (byte[]) cmdInfo.getSendParameter();
            if (parameter.length == 1) {
                if (parameter[0] == 1) {
                    setLocalTime(cmdInfo);
                } else if (parameter[0] == 0) {
                    setGmtTime(cmdInfo);
                }
            } else {
                write(cmdInfo, CmdConstant.HetCmdConstant.HET_COMMAND_SET_TIME_APP);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same layout as setGmtTime, but the calendar stays in the default zone and the mode byte is
     * 1.
     */
    public void setLocalTime(CmdInfo cmdInfo) {

        GregorianCalendar gregorianCalendar = new GregorianCalendar();
        byte timeZone = getGmtTimeZone(gregorianCalendar);
        byte year = (byte) (gregorianCalendar.get(GregorianCalendar.YEAR) - 2000);
        byte month = (byte) (gregorianCalendar.get(GregorianCalendar.MONTH) + 1);
        byte day = (byte) gregorianCalendar.get(GregorianCalendar.DAY_OF_MONTH);

        byte hour = (byte) gregorianCalendar.get(GregorianCalendar.HOUR_OF_DAY);
        byte minute = (byte) gregorianCalendar.get(GregorianCalendar.MINUTE);
        byte sencond = (byte) gregorianCalendar.get(GregorianCalendar.SECOND);
        byte week = (byte) gregorianCalendar.get(GregorianCalendar.DAY_OF_WEEK);
        week -= 1;

        if (week == 0) {
            week = 7;
        }

        byte[] date = new byte[]{1, year, month, day, hour, minute, sencond, week, timeZone};


        cmdInfo.setSendParameter(date);
        write(cmdInfo, CmdConstant.HetCmdConstant.HET_COMMAND_SET_TIME_APP);
    }

    public void getRealData(CmdInfo cmdInfo) {
        write(cmdInfo, CmdConstant.HetCmdConstant.HET_COMMAND_GET_REAL_TIME_DATA_APP);
    }

    //设置配置
    public void sendConfigData(CmdInfo cmdInfo) {
        write(cmdInfo, CmdConstant.HetCmdConstant.HET_COMMAND_CONFIG_DATA_APP);
    }

    //配置回来后的参数

    private void sureStatusData(CmdInfo cmdInfo) {
        // Acknowledges a device run-data report; only parseCmd calls it.
        write(cmdInfo, CmdConstant.HetCmdConstant.HET_COMMAND_RUN_DATA_APP);
    }

    /**
     * The auth frame is the one command write() leaves unencoded. No callback is set, so it never
     * enters tasks; writeCallback still calls onReady once this frame is written.
     */
    private void auth(byte[] auth) {
        CmdInfo cmdInfo = new CmdInfo();
        cmdInfo.setSendParameter(auth);
        write(cmdInfo, CmdConstant.HetCmdConstant.HET_COMMAND_AUTH_APP);
    }

    /**
     * Central reply handler. Its steps, in order: answer auth and run-data requests, fan out to
     * listeners, subscribers and the history proxy, complete matching tasks, then resume history
     * if nothing is pending.
     */
    private void parseCmd(HetOpenPlatformCmdInfo cinfo) {
        if (cinfo == null) return;
        cinfo.setMac(mac);
        byte[] packet = (byte[]) cinfo.getReceivePacket();


        // A clone goes to the hook so it cannot change the packet that the checks below read.
        printReceivedData(packet.clone());
        // Auth request from the device: a packet longer than 7 bytes with a nonzero byte 6 starts
        // an encrypted session, and anything else is answered with auth(null).
        if (cinfo.getCmd() == ConvertUtil.bytesToIntHigh(CmdConstant.HetCmdConstant.HET_COMMAND_AUTH_DEV)) {
            if (packet.length > 7 && packet[6] != 0) {
                try {
                    byte[] rawByString = null;
                    // A fresh key is installed in the parser before auth() is sent, so every
                    // encoded command after the handshake uses it. The device receives the key as
                    // returned by Encrypt.rc4ByMac for this MAC. Any failure here is printed and
                    // no auth reply is sent.
                    rawByString = Encrypt.getRawByString();
                    HetOpenPlatformEncrypt encrypt = new HetOpenPlatformEncrypt();
                    encrypt.setKey(rawByString);

                    ((HetOpenPlatformParser) parser).setCrypt(encrypt);

                    byte[] auth = Encrypt.rc4ByMac(mac, rawByString);
                    auth(auth);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                auth(null);
            }
        } else if (cinfo.getCmd() == ConvertUtil.bytesToIntHigh(CmdConstant.HetCmdConstant.HET_COMMAND_RUN_DATA_DEV)) {
            // The acknowledgement goes out on a clone, so cinfo reaches the listeners below
            // unmodified; write() then replaces the clone's cmd with the run-data flag.
            CmdInfo sendInfo = cinfo.clone().setCmd(65);
            sureStatusData(sendInfo);
        }

        // Each listener gets a separate clone, so one listener's changes cannot leak into
        // another's copy.
        for (IReceiveCallback<HetOpenPlatformCmdInfo> dataCallback : dataCallbacks) {
            HetOpenPlatformCmdInfo info = cinfo.clone();
            dataCallback.onReceive(info, 0);
        }

        pushCustomer(cinfo);

        // Checking that tasks is empty keeps replies to app-issued requests out of the history
        // flow.
        if (historyDataProxy != null && tasks.isEmpty()) {
            HetOpenPlatformCmdInfo info = cinfo.clone();
            historyDataProxy.onReceive(info, 0);
        }

        Logc.i("trace:size" + tasks.size() + "----");
        Logc.i("trace:-tag-" + cinfo.getCmd());
        try {
            // Iteration runs on a snapshot, so removing during the loop is allowed. Every pending
            // task with a matching code completes from the same reply. For example, a task with
            // cmd 0x0123 is matched by a reply whose cmd is 0xA123.
            for (final CmdPacket cmdPacket : tasks) {
                Logc.i("trace:-list-" + cmdPacket.getCmdInfo().getCmd());
                // a device response carries the request command plus 0xA000
                if (cinfo.getCmd() - cmdPacket.getCmdInfo().getCmd() == 0xA000) {
                    final CmdInfo info = cinfo.clone();
                    // msg.obj is the packet itself, so this removes exactly the timeout armed for
                    // this packet in writeCallback before success is posted.
                    handlerOpenPlatform.removeMessages(MSG_TIME_OUT, cmdPacket.getMessage().obj);
                    handlerOpenPlatform.post(new Runnable() {
                        @Override
                        public void run() {
                            // Success is delivered on the handler's thread with a clone, not on
                            // the thread that parsed the reply.
                            cmdPacket.getBleTaskCallback().onSuccess(info, info.getCmd());
                        }
                    });
                    Logc.i("trace:remove" + info.getCmd());
                    tasks.remove(cmdPacket);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // History reading continues only once every pending request is answered and the proxy is
        // not already working the device.
        if (historyDataProxy != null && tasks.isEmpty() && !historyDataProxy.isOperatingDevice()) {
            historyDataProxy.resume();
            Logc.i("trace:history resume");
        }
    }

    @Override
    public void onSuccess(byte[] data, int requestCode) {
        try {

            HetOpenPlatformCmdInfo cmdInfo = (HetOpenPlatformCmdInfo) parser.parse(data);
            parseCmd(cmdInfo);

        } catch (Exception e) {
            e.printStackTrace();
            Logc.e("can't convert to CmdInfo");
        }
    }

    @Override
    public void onFailure(BleException exception) {
        Logc.e("onFailure:" + exception.getDescription());
    }


    /**
     * Battery notifications are accepted only as single-byte payloads and are published under code
     * 1011, the same code read() uses for the battery read, so subscribers for 1011 receive pushed
     * levels too.
     */
    private IBleCallback<byte[]> powerCallback = new IBleCallback<byte[]>() {
        @Override
        public void onSuccess(byte[] data, int requestCode) {
            if (data.length == 1) {
                final CmdInfo cmdInfo = new CmdInfo();
                cmdInfo.setRawData(data.clone());
                cmdInfo.setReceivePacket(data.clone());
                cmdInfo.setCmd(1011);
                pushCustomer(cmdInfo);
                printReceivedData(data);
            }
        }

        @Override
        public void onFailure(BleException exception) {

        }
    };

    /**
     * The raw parameter type lets any IReceiveCallback in. contains() uses equals, so adding the
     * same callback twice keeps one entry.
     */
    public void addDataCallback(IReceiveCallback callBack) {
        if (callBack != null && !dataCallbacks.contains(callBack)) {
            dataCallbacks.add(callBack);
        }
    }

    /**
     * Frames the caller's payload with the command flag and wraps it in a CmdPacket that tracks
     * the reply. A limit time of 0 becomes a 5000 ms default; any other value, negative included,
     * is kept.
     */
    private void write(CmdInfo cmdInfo, byte[] cmd) {

        WritePipe writePipe = (WritePipe) devicePipes.get(KEY_DATA_OUT);
        byte[] origin = (byte[]) cmdInfo.getSendParameter();
        origin = new HetCmdAssemble.Builder()
                .setCommandFlag(cmd)
                .setData(origin)
                .assembleCommand();


        CmdPacket cmdPacket = new CmdPacket();
        if (cmdInfo.getLimitTime() == 0) {
            cmdPacket.setLimitTime(5000);
        } else {
            cmdPacket.setLimitTime(cmdInfo.getLimitTime());
        }
        // The caller's callback moves to the packet before cmdInfo's callback is replaced, so the
        // pipe's result goes to writeCallback while the reply still reaches the caller.
        cmdPacket.setBleTaskCallback(cmdInfo.getBleTaskCallback());
        cmdPacket.setCmdInfo(cmdInfo);
        cmdPacket.setPipe(writePipe);

        cmdInfo.setBleTaskCallback(writeCallback);
        // cmd becomes the integer form of the flag; parseCmd and writeCallback match tasks against
        // this value.
        cmdInfo.setCmd(ConvertUtil.bytesToIntHigh(cmd));
        cmdInfo.setSendParameter(origin);

        // Auth frames stay in plain form; every other frame goes through the parser's encode with
        // whatever crypt is set.
        if (!Arrays.equals(cmd, CmdConstant.HetCmdConstant.HET_COMMAND_AUTH_APP)) {
            ((HetOpenPlatformParser) parser).encode(cmdInfo);
        }
        printWriteData(cmdInfo, cmd);
        // While disconnected the packet waits in writeCache and a reconnect starts; init() sends
        // it later.
        if (!BluetoothDeviceManager.getInstance().isConnected(mac)) {
            writeCache.add(cmdPacket);
            reConnect();
        } else {
            write(cmdPacket);
        }
    }

    /**
     * Sends one packet. A packet enters tasks only when it has a callback and a positive limit,
     * and it is added before writing so a fast reply can still be matched.
     */
    private void write(final CmdPacket cmdPacket) {

        final WritePipe writePipe = (WritePipe) cmdPacket.getPipe();
        if (writePipe == null) throw new NullPointerException("write pipe can't be null!");

        // While the history proxy is using the device, it is paused and the write is deferred
        // until the "pause_history" event fires. The action unregisters itself first, so it runs
        // only once per registration.
        if (historyDataProxy != null && historyDataProxy.isOperatingDevice()) {
            historyDataProxy.pause();
            PermissionCheck.getInstance().mRxManage.register("pause_history", new Action1<Object>() {
                @Override
                public void call(Object o) {
                    PermissionCheck.getInstance().mRxManage.unregister("pause_history");
                    if (cmdPacket.getBleTaskCallback() != null && cmdPacket.getLimitTime() > 0) {
                        tasks.add(cmdPacket);
                    }
                    writePipe.write(cmdPacket.getCmdInfo());
                }
            });
        } else {
            if (cmdPacket.getBleTaskCallback() != null && cmdPacket.getLimitTime() > 0) {
                tasks.add(cmdPacket);
            }
            writePipe.write(cmdPacket.getCmdInfo());
        }
    }

    /**
     * Reads need a callback because the pipe reports the value straight to the CmdInfo's callback.
     * They never enter tasks and get no timeout here. While disconnected they wait in readCache.
     */
    private void read(CmdInfo cmdInfo, String key) {
        if (cmdInfo.getBleTaskCallback() == null)
            throw new NullPointerException("this sendCallback is null!");

        ReadPipe readPipe = (ReadPipe) devicePipes.get(key);
        CmdPacket readPacket = new CmdPacket(cmdInfo);
        readPacket.setPipe(readPipe);
        if (!isConnected()) {
            readCache.add(readPacket);
            reConnect();
        } else {
            read(readPacket);
        }
    }

    private void read(CmdPacket cmdPacket) {
        ReadPipe readPipe = (ReadPipe) cmdPacket.getPipe();
        if (readPipe != null) {
            readPipe.read(cmdPacket.getCmdInfo());
        }
    }

    @Override
    protected void init(BluetoothGatt bluetoothGatt) {

        if (pipeCacheQueue.isEmpty()) {
            Iterator iterator = writeCache.iterator();
            while (iterator.hasNext()) {
                CmdPacket cp = (CmdPacket) iterator.next();
                write(cp);
                iterator.remove();
            }

            iterator = readCache.iterator();
            while (iterator.hasNext()) {
                CmdPacket cp = (CmdPacket) iterator.next();
                read(cp);
                iterator.remove();
            }
        }
        super.init(bluetoothGatt);
    }

    @Override
    public void onInitFail(String msg) {
        super.onInitFail(msg);
        cleanTask();
    }

    /**
     * Tells each pipe to drop its tasks, then fails every cached write and read with an
     * InitiatedException tagged with its CmdInfo, and empties both caches.
     */
    private void cleanTask() {
        for (Pipe pipe : pipeQueue) {
            pipe.cleanTask();
        }
        Iterator iterator = writeCache.iterator();
        while (iterator.hasNext()) {
            CmdPacket cp = (CmdPacket) iterator.next();
            IBleCallback callback = cp.getBleTaskCallback();
            if (callback != null)
                callback.onFailure(new InitiatedException().setTag(cp.getCmdInfo()));
            iterator.remove();
        }
        iterator = readCache.iterator();
        while (iterator.hasNext()) {
            CmdPacket cp = (CmdPacket) iterator.next();
            IBleCallback callback = cp.getBleTaskCallback();
            if (callback != null)
                cp.getBleTaskCallback().onFailure(new InitiatedException().setTag(cp.getCmdInfo()));
            iterator.remove();
        }
    }

    public void setHistoryDataProxy(HetHistoryProxy historyDataProxy) {
        this.historyDataProxy = historyDataProxy;
    }

    /**
     * The proxy is cleared only if it is the one registered, so an older proxy cannot detach a
     * newer one.
     */
    public void removeHistoryDataProxy(HetHistoryProxy historyDataProxy) {

        if (this.historyDataProxy == historyDataProxy) {
            this.historyDataProxy = null;
        }
    }

    /**
     * Bound to the looper of the thread that builds the device; task successes, subscriber pushes
     * and timeouts all run on that thread.
     */
    private Handler handlerOpenPlatform = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case MSG_TIME_OUT:
                    CmdPacket cmdPacket = (CmdPacket) msg.obj;
                    // When the timeout fires, the caller gets a TimeoutException tagged with its
                    // CmdInfo and the packet leaves tasks, so a later reply finds no match.
                    cmdPacket.getBleTaskCallback().onFailure(new TimeoutException().setTag(cmdPacket.getCmdInfo()));
                    tasks.remove(cmdPacket);
                    break;
            }
        }
    };

    /**
     * Receives the written CmdInfo once the pipe reports the write done.
     */
    private IBleCallback<CmdInfo> writeCallback = new IBleCallback<CmdInfo>() {
        @Override
        public void onSuccess(CmdInfo data, int requestCode) {
            byte[] flag = new byte[2];
            byte[] packet = (byte[]) data.getSendParameter();
            // For frames of at least 7 bytes, bytes 4 and 5 of the sent frame are read as the
            // command flag. A written auth flag marks the device ready, and each task with the
            // same cmd gets its timeout armed now, counted from write completion rather than from
            // enqueue.
            if (packet.length >= 7) {
                System.arraycopy(packet, 4, flag, 0, 2);
                if (Arrays.equals(flag, CmdConstant.HetCmdConstant.HET_COMMAND_AUTH_APP)) {
                    onReady();
                }
                int tag = ConvertUtil.bytesToIntHigh(flag);

                for (final CmdPacket cmdPacket : tasks) {
                    if (cmdPacket.getLimitTime() < 0) {
                        break;
                    }
                    if (cmdPacket.getCmdInfo().getCmd() == tag) {
                        // The message is stored on the packet so parseCmd can cancel it by its obj
                        // when the reply arrives.
                        Message msg = new Message();
                        msg.what = MSG_TIME_OUT;
                        msg.obj = cmdPacket;
                        cmdPacket.setMessage(msg);
                        handlerOpenPlatform.sendMessageDelayed(msg, cmdPacket.getLimitTime());
                    }
                }
            }
        }

        @Override
        public void onFailure(BleException exception) {
            // The exception's tag must be the failed CmdInfo. Only the first task with that cmd is
            // failed and removed.
            CmdInfo cmdInfo = (CmdInfo) exception.getTag();
            int tag = cmdInfo.getCmd();
            for (CmdPacket cmdPacket : tasks) {
                if (cmdPacket.getCmdInfo().getCmd() == tag) {
                    cmdPacket.getBleTaskCallback().onFailure(exception);
                    tasks.remove(cmdPacket);
                    break;
                }
            }
        }
    };

    /**
     * Runs only while hooking is on. A copy of the send parameter goes through the current crypt's
     * decode, so the hook never touches the outgoing buffer; errors are only logged.
     */
    public void printReadData(CmdInfo cmdInfo) {
        if (HookManager.getInstance().isHook()) {
            try {
                byte[] datas = ((byte[]) cmdInfo.getSendParameter()).clone();
                if (parser != null) {
                    Crypt crypt = ((HetOpenPlatformParser) parser).getCrypt();
                    if (crypt != null) {
                        crypt.decode(datas);
                    }
                }
                HookManager.getInstance().onRead(datas);
            } catch (Exception e) {
                e.printStackTrace();
                Logc.e("hook data error");
            }
        }
    }

    /**
     * The auth flag skips decode here because write() never encodes auth frames.
     */
    public void printWriteData(CmdInfo cmdInfo, byte[] cmd) {
        if (HookManager.getInstance().isHook()) {
            try {
                byte[] datas = ((byte[]) cmdInfo.getSendParameter()).clone();
                if (!Arrays.equals(cmd, CmdConstant.HetCmdConstant.HET_COMMAND_AUTH_APP) && parser != null) {
                    Crypt crypt = ((HetOpenPlatformParser) parser).getCrypt();
                    if (crypt != null) {
                        crypt.decode(datas);
                    }
                }
                HookManager.getInstance().onWrite(datas);
            } catch (Exception e) {
                e.printStackTrace();
                Logc.e("hook data error");
            }
        }
    }

    /**
     * Unlike the read and write dumps, received data goes to the hook without checking isHook().
     */
    public void printReceivedData(byte[] datas) {
        HookManager.getInstance().onReceived(datas);
    }


    /**
     * Every subscriber whose cmd equals the reply's cmd gets the same CmdInfo instance, not a
     * clone, posted to the handler thread.
     */
    private void pushCustomer(final CmdInfo cmdInfo) {

        for (final CmdInfo info : subscribers) {
            if (info.getCmd() == cmdInfo.getCmd()) {
                handlerOpenPlatform.post(new Runnable() {
                    @Override
                    public void run() {
                        info.getBleTaskCallback().onSuccess(cmdInfo, 0);
                    }
                });
            }
        }
    }
}
