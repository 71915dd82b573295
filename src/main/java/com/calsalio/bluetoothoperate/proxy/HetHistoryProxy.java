/*
 * Downloads a device's stored history records one by one, appends each record's payload to a
 * private cache file, and hands the combined bytes to the listener when the last record arrives.
 * start registers this proxy with the device, clears the cache and requests the record count. The
 * count reply (41008) triggers the first record request. Each record reply (41009) is appended,
 * reported as progress and confirmed, which advances historyDataCurrentCount. While paused,
 * onReceive drops replies; resume re-requests the record at the current index once the count is
 * known, and stop resets counters, deletes the cache and unregisters.
 */
package com.calsalio.bluetoothoperate.proxy;

import android.content.Context;

import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothbase.utils.HexUtil;
import com.calsalio.bluetoothbase.utils.permission.PermissionCheck;
import com.calsalio.bluetoothoperate.device.HetOpenPlatformBluetoothDevice;
import com.calsalio.bluetoothoperate.listener.IReceiveCallback;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.bluetoothoperate.mode.HetOpenPlatformCmdInfo;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * <p> 描述： 用于处理拿离线数据操作的代理类. <p/>
 */
public class HetHistoryProxy implements IReceiveCallback<HetOpenPlatformCmdInfo> {
    /**
     * Name of the file in the app's private files directory that collects record payloads until
     * completion.
     */
    public static final String HISTORY_CACHE = "HISTORY_DATA";
    private boolean isNeedGetHistoryDataAllCount;
    private int historyDataAllCount;
    /**
     * Total payload size reported by the device; caps how many cached bytes reach the listener.
     */
    private int allDataInByte;
    private Context context;

    private IHetHistoryListener listener;
    /**
     * 1-based index of the record being requested or confirmed; it runs from 1 up to one past
     * historyDataAllCount.
     */
    private int historyDataCurrentCount;
    private HetOpenPlatformBluetoothDevice hetPubBleDevice;
    private boolean operatingDevice;
    private final static int HISTORY_COUNT = 41008;
    private final static int HISTORY_DATA = 41009;
    /**
     * Send successes are ignored because replies arrive through onReceive; a failed send is
     * forwarded with its description.
     */
    private IBleCallback<CmdInfo> sendCallback = new IBleCallback<CmdInfo>() {
        @Override
        public void onSuccess(CmdInfo o, int success) {
        }

        @Override
        public void onFailure(BleException exception) {
            listener.onFail(exception.getDescription());
        }
    };

    public HetHistoryProxy(Context context, HetOpenPlatformBluetoothDevice hetPubBleDevice, IHetHistoryListener listener) {
        this.context = context.getApplicationContext();
        this.hetPubBleDevice = hetPubBleDevice;
        this.listener = listener;
    }

    /**
     * do start operate bluetooth device.
     */
    public void start() {
        hetPubBleDevice.setHistoryDataProxy(this);
        // Removes any cache from an earlier run so appending starts from an empty file.
        context.deleteFile(HISTORY_CACHE);
        operatingDevice = true;
        isNeedGetHistoryDataAllCount = true;
        historyDataCurrentCount = 1;
        getHistoryCount();
    }

    /**
     * do pause operate bluetooth device.
     */
    public void pause() {
        operatingDevice = false;
    }

    /**
     * do resume operate bluetooth .
     */
    public void resume() {
        operatingDevice = true;
        // With no known count there is nothing to resume, so only onReceive is re-enabled.
        if (historyDataAllCount > 0) {
            getHistoryData();
        }
    }

    /**
     * do stop operate bluetooth device.
     */
    public void stop() {
        operatingDevice = false;
        isNeedGetHistoryDataAllCount = true;
        historyDataAllCount = 0;
        allDataInByte = 0;
        historyDataCurrentCount = 0;
        context.deleteFile(HISTORY_CACHE);
        hetPubBleDevice.removeHistoryDataProxy(this);
    }

    @Override
    public void onReceive(HetOpenPlatformCmdInfo o, int count) {
        if (!isOperatingDevice()) {
            // Replies arriving while paused are discarded rather than cached, and a
            // "pause_history" event is posted instead.
            PermissionCheck.getInstance().mRxManage.post("pause_history", null);
            return;
        }
        if (o == null) {
            listener.onFail("receive error!");
            return;
        }
        switch (o.getCmd()) {
            case HISTORY_COUNT:
                // The reply must be at least 12 bytes, or the copies below throw.
                byte[] receiveByte = (byte[]) o.getReceivePacket();

                byte[] count1 = new byte[2];
                System.arraycopy(receiveByte, 10, count1, 0, count1.length);//截取历史数据总条数 占两个字节
                historyDataAllCount = ConvertUtil.bytesToIntHigh(count1);
                byte[] dataInByte = new byte[4];
                System.arraycopy(receiveByte, 6, dataInByte, 0, dataInByte.length);//截取所有历史数据量大小 占四个字节
                allDataInByte = ConvertUtil.bytesToIntHigh(dataInByte);
                isNeedGetHistoryDataAllCount = false;
                // A count of zero finishes at once with a null result, and no record is requested.
                if (historyDataAllCount > 0) {
                    getHistoryData();
                } else {
                    if (listener != null) {
                        listener.receiveFinish(null);
                    }
                }
                break;
            case HISTORY_DATA:
                byte[] bytes = (byte[]) o.getReceivePacket();
                // Drops the first 8 bytes and the last byte: a 30-byte reply yields the 21 bytes
                // at indices 8 to 28. Replies of 9 bytes or fewer add nothing but are still
                // counted and confirmed.
                if (bytes.length > 9) {
                    byte[] msg = new byte[bytes.length - 9];
                    System.arraycopy(bytes, 8, msg, 0, msg.length);
                    // The payload is hex-encoded here and decoded again before writing.
                    doReceiveHistoryData(HexUtil.encodeHexStr(msg));
                }
                // Integer percentage of records received: record 3 of 12 gives 25.
                listener.onProgress(historyDataCurrentCount * 100 / historyDataAllCount);
                sureHistoryData();
                break;
        }
    }

    @Override
    public void onReceiveFail(String date, int code) {

    }

    /**
     * do handle history data, appending it to the cache file.
     *
     * @param json
     */
    public void doReceiveHistoryData(String json) {
        // Null or empty input is rejected with NullPointerException.
        if (json == null || json.isEmpty()) {
            throw new NullPointerException("this json is null or empty!");
        }
        FileOutputStream outputStream = null;
        try {
            // Append mode keeps earlier records, so the file holds payloads in arrival order. An
            // IOException is only logged, leaving that record out of the cache.
            outputStream = context.openFileOutput(HISTORY_CACHE, Context.MODE_PRIVATE | Context.MODE_APPEND);
            outputStream.write(HexUtil.decodeHex(json.toCharArray()));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * get history data count
     */
    private void getHistoryCount() {
        if (isNeedGetHistoryDataAllCount) {
            hetPubBleDevice.getHistoryDataCount(sendCallback);
        }
    }

    /**
     * get data
     */
    private void getHistoryData() {
        // Requests the record at the current index, sent as two bytes from
        // ConvertUtil.intToBytesHigh.
        byte[] bytes = ConvertUtil.intToBytesHigh(historyDataCurrentCount, 2);
        byte[] cmd = {bytes[0], bytes[1]};
        hetPubBleDevice.getHistoryData(sendCallback, cmd);
    }

    /**
     * sure it has been received
     */
    private void sureHistoryData() {
        // Completion is checked before confirming: the last record's data is delivered, the cache
        // deleted and the proxy unregistered, and only then is its confirmation sent.
        if (historyDataCurrentCount == historyDataAllCount) {
            FileInputStream inputStream = null;
            try {
                inputStream = context.openFileInput(HISTORY_CACHE);
                int available = inputStream.available();
                // Hands over at most allDataInByte bytes even if the cache holds more.
                if (available > allDataInByte) {
                    available = allDataInByte;
                }
                byte[] json = new byte[available];
                int read = inputStream.read(json);
                if (read > 0 && listener != null) {
                    listener.receiveFinish(json);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                context.deleteFile(HISTORY_CACHE);
                hetPubBleDevice.removeHistoryDataProxy(this);
            }
        }
        // Confirms the current index with a trailing zero byte, then advances it, and only while
        // operating. With a count of 3, confirmations go out for 1, 2 and 3 and the index ends at
        // 4, after which none are sent.
        if (historyDataCurrentCount < historyDataAllCount + 1 && isOperatingDevice()) {
            byte[] bytes = ConvertUtil.intToBytesHigh(historyDataCurrentCount, 2);
            byte[] cmd = {bytes[0], bytes[1], 0};
            hetPubBleDevice.sureHistoryData(sendCallback, cmd);
            historyDataCurrentCount++;
        }
    }

    /**
     * currently operating the device
     *
     * @return
     */
    public boolean isOperatingDevice() {
        return operatingDevice;
    }

}
