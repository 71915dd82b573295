/*
 * Tracks a resumable history download, appending each received record to a private cache file and
 * handing the whole file to the listener once the last record is reached. onStart sets the
 * starting index, clearing the cache when it is 1, and calls getHistoryCount. getHistoryCount
 * requests the record count when needed and re-schedules itself on a main-thread handler every
 * second until onDestroy. The count callback either requests the first record or, when resuming,
 * confirms the current one, and each confirmation advances historyDataCurrentCount.
 * parseByteToJson learns the record count from cmd 5 replies and caches cmd 6 records;
 * parseJsonToByte builds index payloads for cmd 6 and 7.
 */
package com.calsalio.bluetoothoperate.proxy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothbase.utils.HexUtil;
import com.calsalio.bluetoothoperate.device.HetPubBleDevice;
import com.calsalio.bluetoothoperate.listener.ISendCallback;
import com.calsalio.log.Logc;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * <p> 描述：处理拿数据操作的代理类. <p/>
 */
public class HistoryDataProxy {
    /**
     * File name in the app's private files directory.
     */
    public static final String HISTORY_DATA = "HISTORY_DATA";
    private boolean isNeedGetHistoryDataAllCount;
    private int historyDataAllCount;
    private Context context;

    private IHistoryDataListener listener;
    private int historyDataCurrentCount;
    private HetPubBleDevice hetPubBleDevice;
    /**
     * onStart, onPause and onResume set this false; only setOperateDevice and doReceiveHistoryData
     * set it true.
     */
    private boolean isOperateDevice;
    /**
     * Cleared by onPause; sureHistoryData confirms records only while it is set.
     */
    private boolean isStartGetHistoryData;
    /**
     * True only for a fresh download from index 1; the count callback then requests the first
     * record instead of confirming one.
     */
    private boolean isFirstFrameData;
    /**
     * Every message, whatever its code, runs getHistoryCount, which posts the next one, so polling
     * repeats each second.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            getHistoryCount();
        }
    };

    public HistoryDataProxy(Context context, HetPubBleDevice hetPubBleDevice, IHistoryDataListener listener) {
        this.context = context.getApplicationContext();
        this.hetPubBleDevice = hetPubBleDevice;
        this.listener = listener;
    }

    /**
     * do start operate bluetooth device.
     *
     * @param startIndex start get data position
     *                   <p>if startIndex == 1, delete last cache</>
     */
    public void onStart(int startIndex) {
        // A startIndex above 1 keeps the cache, so new records are appended after those already
        // saved.
        isOperateDevice = false;
        if (startIndex == 1) {
            isFirstFrameData = true;
            context.deleteFile(HISTORY_DATA);
        } else {
            isFirstFrameData = false;
        }
        isNeedGetHistoryDataAllCount = true;
        isStartGetHistoryData = true;
        historyDataCurrentCount = startIndex;
        getHistoryCount();
    }

    /**
     * do pause operate bluetooth device.
     */
    public void onPause() {
        isOperateDevice = false;
        isFirstFrameData = false;
        // With the flag cleared, the ongoing one-second polls send nothing until onResume sets it
        // again.
        isNeedGetHistoryDataAllCount = false;
        isStartGetHistoryData = false;
    }

    /**
     * do resume operate bluetooth device.
     */
    public void onResume() {
        isOperateDevice = false;
        isFirstFrameData = false;
        // The next poll re-requests the count. Its callback then confirms the current record,
        // since isFirstFrameData is now false.
        isNeedGetHistoryDataAllCount = true;
        isStartGetHistoryData = true;
    }

    /**
     * do stop operate bluetooth device.
     */
    public void onStop() {
        // Only clears flags; the polling handler keeps running until onDestroy.
        onPause();
    }

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * do handle history data, appending it to the cache file.
     *
     * @param json
     */
    public void doReceiveHistoryData(String json) {
        // A record that arrives while no download is started is still cached, and marks the device
        // as operated.
        if (!isStartGetHistoryData) {
            isOperateDevice = true;
        }
        if (json == null) {
            throw new NullPointerException("this json is null!");
        }
        Logc.i("HISTORY_DATA:" + json);
        FileOutputStream outputStream = null;
        try {
            // Append mode keeps records from earlier runs unless onStart(1) deleted the file; an
            // IOException is only logged and that record is not cached.
            outputStream = context.openFileOutput(HISTORY_DATA, Context.MODE_PRIVATE | Context.MODE_APPEND);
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
     * parse json to byte[].
     *
     * @param cmd
     * @param json
     * @return
     */
    public byte[] parseJsonToByte(int cmd, String json) {
        byte[] bytes = null;
        // Payloads carry the current index as two bytes: cmd 6 sends just the index, cmd 7 adds a
        // trailing zero byte, and any other cmd returns null.
        byte[] count2 = ConvertUtil.intToBytesHigh(historyDataCurrentCount, 2);
        if (cmd == 6) {
            bytes = new byte[]{count2[0], count2[1]};
        } else if (cmd == 7) {
            bytes = new byte[]{count2[0], count2[1], 0};
        }
        return bytes;
    }

    /**
     * parse byte to json.
     *
     * @param cmd
     * @param bytes
     * @return
     */
    public String parseByteToJson(int cmd, byte[] bytes) {
        String result = "";
        // For cmd 5, bytes 4 and 5 give the record count used by the completion check, so the
        // reply must be at least 6 bytes. For cmd 6 the hex text is appended to the cache. Other
        // cmds return an empty string.
        if (cmd == 5) {
            byte[] count1 = new byte[2];
            System.arraycopy(bytes, 4, count1, 0, count1.length);
            historyDataAllCount = ConvertUtil.bytesToIntHigh(count1);
            result = HexUtil.encodeHexStr(bytes);
        } else if (cmd == 6) {
            result = HexUtil.encodeHexStr(bytes);
            doReceiveHistoryData(result);
        }
        return result;
    }

    /**
     * get history data all count.
     *
     * @return
     */
    public int getHistoryDataAllCount() {
        return historyDataAllCount;
    }

    /**
     * get history data current count.
     *
     * @return
     */
    public int getHistoryDataCurrentCount() {
        return historyDataCurrentCount;
    }

    /**
     * operate device when true.
     *
     * @return the operate state.
     */
    public boolean isOperateDevice() {
        return isOperateDevice;
    }

    /**
     * custom operate device.
     * <p>if you custom operate, please call this method first.
     *
     * @param isOperateDevice
     * @return
     */
    public HistoryDataProxy setOperateDevice(boolean isOperateDevice) {
        this.isOperateDevice = isOperateDevice;
        return this;
    }

    /**
     * get history data count
     */
    private void getHistoryCount() {
        if (hetPubBleDevice != null) {
            if (isNeedGetHistoryDataAllCount) {
                // Cleared before sending so later polls do not resend while the reply is pending.
                isNeedGetHistoryDataAllCount = false;
                hetPubBleDevice.getHistoryDataCount(new ISendCallback<String>() {
                    @Override
                    public void onSendSuccess(String o, int cmd) {
                        // historyDataAllCount is set only by parseByteToJson with cmd 5. Until
                        // that runs it holds 0 or an earlier value, and with 0 a fresh download
                        // ends with a null result.
                        if (isFirstFrameData) {
                            if (historyDataAllCount > 0) {
                                getHistoryData();
                            } else {
                                if (listener != null) {
                                    listener.receiveFinish(null);
                                }
                            }
                        } else {
                            sureHistoryData();
                        }
                    }

                    @Override
                    public void onSendFail(String msg, int cmd) {
                        if (listener != null) {
                            listener.onFail(msg, cmd);
                        }
                    }
                });
            }
        }
        // poll again after one second
        handler.sendEmptyMessageDelayed(2, 1000);
    }

    /**
     * get data
     */
    private void getHistoryData() {
        if (hetPubBleDevice != null) {
            hetPubBleDevice.getHistoryData(new ISendCallback<String>() {
                @Override
                public void onSendSuccess(String o, int cmd) {
                    // Each successful record request is followed directly by its confirmation.
                    sureHistoryData();
                }

                @Override
                public void onSendFail(String msg, int cmd) {
                    if (listener != null) {
                        listener.onFail(msg, cmd);
                    }
                }
            }, "json");
        }
    }

    /**
     * sure it has been received
     */
    private void sureHistoryData() {

        if (hetPubBleDevice != null) {
            // When the index reaches the count, the whole cache is read and delivered. It is
            // deleted only if the read succeeded.
            if (historyDataCurrentCount == historyDataAllCount) {
                FileInputStream inputStream = null;
                try {
                    inputStream = context.openFileInput(HISTORY_DATA);
                    int available = inputStream.available();
                    byte[] json = new byte[available];
                    inputStream.read(json);
                    if (listener != null) {
                        listener.receiveFinish(json);
                    }
                    context.deleteFile(HISTORY_DATA);
                } catch (IOException e) {
                    e.printStackTrace();
                    // The cache is kept, so the records downloaded so far are not lost.
                    if (listener != null) {
                        listener.onFail(e.getMessage(), HetPubBleDevice.GET_HISTORY_DATA);
                    }
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Confirms and then advances the index, so with a count of 4 confirmations stop once
            // it reaches 5. No index is passed here, and the increment happens only after
            // sureHistoryData returns, so a parseJsonToByte call during it still encodes the
            // record being confirmed.
            if (historyDataCurrentCount < historyDataAllCount + 1 && isStartGetHistoryData) {
                hetPubBleDevice.sureHistoryData("json");
                historyDataCurrentCount++;
            }
        }
    }

}
