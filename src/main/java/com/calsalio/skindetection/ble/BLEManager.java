package com.calsalio.skindetection.ble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.bluetoothbase.utils.BleUtil;
import com.calsalio.device.logic.control.BleControlDelegate;
import com.calsalio.device.logic.control.bean.BleConfig;
import com.calsalio.device.logic.control.callback.ICtrlCallback;
import com.calsalio.device.logic.control.callback.OnUpdateBleDataInView;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.h5.sdk.manager.HtmlFiveManager;

/**
 * The BLE device of the device page the app shows (the page's "device_bean"), over the Bluetooth
 * stack: connected by its MAC, its reports handed to the page as run data and its battery as
 * config, its being online (1) or offline (2) posted as "online_status", and the page's commands
 * sent to it as configuration.
 */
public class BLEManager {
    /** The configuration command word (CmdConstant.HetCmdConstant.HET_COMMAND_CONFIG_DATA_APP). */
    private static final int CONFIG = 0x40;
    private static BLEManager instance;
    private Activity mActivity;
    private HtmlFiveManager mHtmlFiveManager;
    private BleControlDelegate mDelegate;
    private final BLEBean mBleBean = new BLEBean();

    public static synchronized BLEManager getInstance() {
        if (instance == null) {
            instance = new BLEManager();
        }
        return instance;
    }

    public void init(Activity activity) {
        mActivity = activity;
    }

    public void refreshAty(Activity activity) {
        mActivity = activity;
    }

    public boolean isBlueToothEnable(Activity activity) {
        return BleUtil.isBleEnable(activity);
    }

    /** Asks the user to turn Bluetooth on; the answer comes to the activity's onActivityResult. */
    public void enableBlueTooth(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), requestCode);
    }

    public void connDeviceByMac(String mac, HtmlFiveManager htmlFiveManager) {
        mHtmlFiveManager = htmlFiveManager;
        // The device to connect is the one in the current activity's "device_bean" extra, so init
        // or refreshAty must have set mActivity.
        DeviceBean deviceBean = (DeviceBean) mActivity.getIntent().getSerializableExtra("device_bean");
        // Any earlier link is torn down first, so at most one delegate is live at a time.
        stopConnDevice();
        mDelegate = new BleControlDelegate();
        mDelegate.setOnUpdateBleDataInView(new OnUpdateBleDataInView() {
            @Override
            protected void onUpdateData(int type, byte[] value) {
            }

            @Override
            protected void onUpdateJson(int type, String json) {
                // Reports are dropped while no page manager is attached, as after clear().
                if (mHtmlFiveManager != null && json != null) {
                    mHtmlFiveManager.updateRunData(json);
                }
            }

            @Override
            protected void onDeviceOffline() {
                // 2 means offline and 1 online, the values the page reads from "online_status".
                RxManage.getInstance().post("online_status", 2);
            }

            @Override
            protected void onDeviceError(String errorMsg) {
            }

            @Override
            protected void onDeviceOk(String mac) {
            }

            @Override
            protected void onDeviceOnline() {
                RxManage.getInstance().post("online_status", 1);
            }

            @Override
            protected void onDeviceReconnect() {
            }

            @Override
            protected void onPowerChange(int value) {
                // The latest level is kept, and the whole bean goes to the page as config JSON.
                mBleBean.power = value;
                if (mHtmlFiveManager != null) {
                    mHtmlFiveManager.updateConfigData(GsonUtil.getInstance().toJson(mBleBean));
                }
            }
        });
        mDelegate.onCreate(new BleConfig(deviceBean, null));
    }

    /** Connects the page's device again, after it was let go for a firmware upgrade. */
    public void conncetBle(Activity activity) {
        mActivity = activity;
        DeviceBean deviceBean = (DeviceBean) activity.getIntent().getSerializableExtra("device_bean");
        // Reuses the page manager of the last connect. After clear() that is null, and reports are
        // then not passed on.
        connDeviceByMac(deviceBean.getMacAddress(), mHtmlFiveManager);
    }

    /** The device is connected to by its MAC, without a scan: there is none to stop. */
    public void stopScan() {
    }

    public void disconnect() {
        stopConnDevice();
    }

    /** Ends the link to the device and its reconnecting. */
    public void stopConnDevice() {
        if (mDelegate != null) {
            // Clearing the field makes setConfigData fail at once and stopConnect report no link.
            mDelegate.onDestroy();
            mDelegate = null;
        }
    }

    public void clear() {
        mActivity = null;
        // The device link stays up; only the references to the activity and the page are dropped.
        mHtmlFiveManager = null;
    }

    public void setConfigData(String json, IMethodCallBack callBack) {
        if (mDelegate == null) {
            // Without a live link the command fails at once. The codes passed are always 0, so the
            // page learns only success or failure.
            callBack.onFailed(0, 0);
            return;
        }
        mDelegate.send(json, CONFIG, new ICtrlCallback() {
            @Override
            public void onSucess() {
                callBack.onSucess(0, 0);
            }

            @Override
            public void onFailed(Throwable throwable) {
                callBack.onFailed(0, 0);
            }

            @Override
            public void onProtocolError(Throwable throwable) {
                // A protocol error is reported to the page as an ordinary failure.
                callBack.onFailed(0, 0);
            }
        });
    }

    /** Lets the device go, so that another link (a firmware upgrade) may take it; @return whether it was linked */
    public boolean stopConnect() {
        // Must be read before stopConnDevice clears the delegate.
        boolean linked = mDelegate != null;
        stopConnDevice();
        return linked;
    }
}
