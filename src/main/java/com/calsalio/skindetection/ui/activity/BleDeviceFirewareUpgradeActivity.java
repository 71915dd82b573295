/*
 * Runs a Bluetooth firmware upgrade for one device passed in through intent extras. During setup
 * it downloads the firmware file into the app cache directory, drops the app's own BLE connection
 * and prepares the shared OtaManager. Each onResume registers a new McuOtaManager for the MCU
 * type. Pressing the upgrade button gives OtaManager the downloaded file and the device, then
 * starts it with this activity as the callback. Download results and OTA callbacks are posted as
 * messages to MyHandler, which calls back into the activity to update the progress bar, animation,
 * texts and button. A finished upgrade is confirmed with the server before the screen closes.
 */
package com.calsalio.skindetection.ui.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.utils.Api;
import com.calsalio.basic.data.http.okhttp.listener.DownloadProgressListener;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.StringUtils;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.bluetoothoperate.listener.ISendCallback;
import com.calsalio.device.logic.detail.DetailApi;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;
import com.calsalio.hetbleotasdk.callback.IOtaProcedure;
import com.calsalio.hetbleotasdk.manager.OtaManager;
import com.calsalio.hetbleotasdk.model.OtaConfig;
import com.calsalio.hetbleotasdk.model.OtaType;
import com.calsalio.log.Logc;
import com.calsalio.mcuota.manager.McuOtaManager;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.ble.BLEManager;

import java.lang.ref.WeakReference;

public class BleDeviceFirewareUpgradeActivity extends BaseActivity implements View.OnClickListener, IOtaProcedure {
    /**
     * Message codes for MyHandler's what field. Each download outcome and OTA callback maps to one
     * of them.
     */
    private static final int START_CONNECT_BLE = 97;
    private static final int UPGRADE_FAIL = 98;
    private static final int UPGRADE_SUCCESS = 99;
    private static final int UPGRADE_PROGRESS = 100;
    private static final int UPGRADE_START = 101;
    private static final int DOWNLOAD_FILE_FAIL = 102;

    private TextView device_mac;
    private TextView device_code;
    private ProgressBar upgrade_progress;
    private FirmwareUpdateBean firewareUpdateBean;
    private AnimationDrawable animationDrawableStatus;
    private TextView text1, text2, text3;
    private ImageView xiaoc;
    private Button upgrade_btn;
    private DeviceBean deviceBean;
    private BluetoothDevice bluetoothInfo;
    private OtaManager manager;
    private MyHandler mHandler;
    private McuOtaManager mMcuOtaManager;

    /**
     * Local path of the downloaded firmware. It stays null until the download completes, and
     * startUpgrade treats null or empty as a failed download.
     */
    private String filePath = null;


    @Override
    protected View initView(LayoutInflater inflater) {
        return View.inflate(this, R.layout.activity_ble_device_fireware_upgrade, null);
    }

    @Override
    public void initData() {
        mTitleView.setTitleText(getString(R.string.device_fireware_top_title));
        // Both extras must be present, because deviceBean is dereferenced on the next line and
        // firewareUpdateBean is read below without a null check.
        deviceBean = (DeviceBean) this.getIntent().getSerializableExtra("DeviceBean");
        firewareUpdateBean = (FirmwareUpdateBean) getIntent().getSerializableExtra("FirewareUpdateBean");
        // getRemoteDevice takes a colon-separated address, so a MAC stored without separators is
        // converted first.
        bluetoothInfo = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(formatMac(deviceBean.getMacAddress()));

        device_mac = findViewById(R.id.device_prodect_mac);
        device_code = findViewById(R.id.device_prodect_code);
        upgrade_progress = findViewById(R.id.upgrade_progress);
        text1 = findViewById(R.id.text1);
        text2 = findViewById(R.id.text2);
        text3 = findViewById(R.id.text3);
        xiaoc = findViewById(R.id.xiaoc);
        upgrade_btn = findViewById(R.id.device_upgrade_btn);
        // The click runs startUpgrade with whatever path the download has delivered so far, then
        // drops the app's own BLE connection.
        upgrade_btn.setOnClickListener(v -> {
            startUpgrade(filePath);
            disConnectBle();
        });

        // Created before downloadSdk runs, so the download callbacks have a handler to post to
        // instead of dropping their result.
        mHandler = new MyHandler(this);

        if (deviceBean != null) {
            String text = String.format(getResources().getString(R.string.device_upgrade_text2), firewareUpdateBean.getNewDeviceVersion());
            text2.setText(text);
            device_mac.setText(deviceBean.getMacAddress());
            device_code.setText(deviceBean.getProductCode());
        }
        // Downloads the main firmware file when it has a path, otherwise the PCB file. When both
        // are empty nothing is downloaded and filePath stays null.
        if (!StringUtils.isNull(firewareUpdateBean.getFilePath()) || !StringUtils.isNull(firewareUpdateBean.getPcbFilePath())) {
            downloadSdk(!StringUtils.isNull(firewareUpdateBean.getFilePath()) ? firewareUpdateBean.getFilePath() : firewareUpdateBean.getPcbFilePath());
        }
        initManager();

        disConnectBle();

    }

    /**
     * Stops the app's BLE connection through BLEManager. Only when stopConnect returns true does
     * it broadcast an isDisconncetBle event through RxManage.
     */
    private void disConnectBle() {
        if (BLEManager.getInstance().stopConnect()) {
            RxManage.getInstance().post("isDisconncetBle", true);
        }
    }

    // Inserts ':' after every two characters of a MAC address given without separators
    private String formatMac(String mac) {
        StringBuilder sb = new StringBuilder(mac);
        // Input that already contains a colon is returned unchanged. Otherwise a colon follows
        // every odd index except the last: AABBCCDDEEFF gets colons after i = 1, 3, 5, 7, 9 but
        // not 11, giving AA:BB:CC:DD:EE:FF. An odd-length input such as ABC becomes AB:C.
        if (!(StringUtils.isNull(mac) || mac.contains(":"))) {
            sb.delete(0, mac.length());
            char[] macsb = mac.toCharArray();
            int length = mac.length();
            for (int i = 0; i < length; i++) {
                sb.append(macsb[i]);
                if (i % 2 == 1 && i != length - 1) {
                    sb.append(":");
                }
            }
        }
        return sb.toString();
    }


    /**
     * Saves into the app cache directory. The listener only posts to MyHandler: a completed path
     * is stored through START_CONNECT_BLE, and a failure shows a toast through DOWNLOAD_FILE_FAIL.
     * An empty URL does nothing.
     */
    private void downloadSdk(String downUrl) {
        String path = AppDelegate.getAppContext().getCacheDir().toString();
        if (!TextUtils.isEmpty(downUrl)) {
            Api.getInstance().download(downUrl, path, new DownloadProgressListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void update(long bytesRead, long contentLength, boolean done) {

                }

                @Override
                public void onFailed(Throwable e) {
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(DOWNLOAD_FILE_FAIL);
                    }
                }

                @Override
                public void onComplete(String path) {
                    Logc.e("downloadSdk, path is " + path);
                    if (mHandler != null) {
                        mHandler.obtainMessage(START_CONNECT_BLE, path).sendToTarget();
                    }
                }
            });
        }
    }

    private void initManager() {
        manager = OtaManager.getInstance();
        // OtaManager is a shared instance, initialised with the application context rather than
        // this activity.
        manager.init(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new McuOtaManager is built and registered for OtaType.MCU on every resume, and
        // onDestroy unregisters the one held last.
        mMcuOtaManager =  new McuOtaManager();
        mMcuOtaManager.setIndication(false);
        this.manager.registerManager(OtaType.MCU, mMcuOtaManager);
    }

    private void startUpgrade(String filePath) {
        Logc.d("upgrade filePath =>" + filePath);
        // With no downloaded file it retries the download using only the main file path and shows
        // the failure toast at once. The user must press again after that download finishes.
        if(TextUtils.isEmpty(filePath)) {
            if (!StringUtils.isNull(firewareUpdateBean.getFilePath())) {
                downloadSdk(firewareUpdateBean.getFilePath());
            }
            ToastUtil.showShortToast(BleDeviceFirewareUpgradeActivity.this, getString(R.string.download_firmware_fail));
        }else {
            // The config must be set before start. Start then reports back through this activity's
            // IOtaProcedure methods.
            manager.setConfig(OtaType.MCU, new OtaConfig().setOtaDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(formatMac(deviceBean.getMacAddress()))).setFilePath(filePath));
            manager.start(this);
            // Disables the button right away, without waiting for onStartUpgrade.
            startAmin();
            text1.setText(getResources().getString(R.string.device_fireware_upgrade_text_connect_ing));
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (BLEManager.getInstance() != null) {
            BLEManager.getInstance().stopScan();
        }

        // Unregisters the MCU manager and aborts any running upgrade, then drops pending messages
        // so none reach the activity once it is gone.
        manager.unRegisterManager(mMcuOtaManager);
        manager.abort();

        mHandler.clear();
    }

    private void startAmin() {
        // The button stays disabled until stopUpgradeAnim enables it again. This runs both from
        // startUpgrade and on UPGRADE_START.
        upgrade_btn.setText(getResources().getString(R.string.device_fireware_upgrade_text_ing));
        upgrade_btn.setEnabled(false);
        startUpgradeAnim();
    }

    private void startUpgradeAnim() {
        xiaoc.setImageResource(R.drawable.device_upgrde_anim);
        // Reads the new image back as an AnimationDrawable and starts it only when it is not
        // already running, so a second call does not restart it.
        animationDrawableStatus = (AnimationDrawable) xiaoc.getDrawable();
        if (null != animationDrawableStatus && !animationDrawableStatus.isRunning()) {
            animationDrawableStatus.start();
        }
    }

    private void setFilePath(String filePath){
        this.filePath = filePath;
    }

    private void stopUpgradeAnim() {
        if (animationDrawableStatus != null) {
            animationDrawableStatus.stop();
        }
        upgrade_btn.setEnabled(true);
    }

    /**
     * num is the OTA progress value passed through unchanged; for example, 42 sets the bar to 42
     * and shows 42%.
     */
    public void upgradeProgress(int num) {
        upgrade_progress.setProgress(num);
        text1.setText(num + "%");
    }

    public void upgradeSucess() {
        stopUpgradeAnim();
        // The success state appears only after the server confirms the new version for this
        // device, and then the activity finishes. If the confirmation call fails, the failure
        // state is shown even though the OTA itself reported completion.
        DetailApi.getApi().firewareConfirmSuccess(deviceBean.getDeviceId(), "" + firewareUpdateBean.getDeviceVersionId()).subscribe((o) -> {
            xiaoc.setImageResource(R.drawable.device_upgrade_sucess);
            text1.setText(getResources().getString(R.string.device_fireware_upgrade_sucess));
            upgrade_btn.setText(getResources().getString(R.string.device_fireware_sure));
            finish();
        }, (Throwable throwable) -> {
            xiaoc.setImageResource(R.drawable.device_upgrade_failed);
            text1.setText(getResources().getString(R.string.device_fireware_upgrade_failed));
            upgrade_btn.setText(getResources().getString(R.string.device_fireware_refresh));
        });
    }

    public void upgradeFailed() {
        // Stopping the animation enables the button again, whose text now offers a retry.
        stopUpgradeAnim();
        xiaoc.setImageResource(R.drawable.device_upgrade_failed);
        text1.setText(getResources().getString(R.string.device_fireware_upgrade_failed));
        upgrade_btn.setText(getResources().getString(R.string.device_fireware_refresh));
    }

    private ISendCallback<String> sendCallback = new ISendCallback<String>() {
        @Override
        public void onSendSuccess(String json, int progress) {
        }

        @Override
        public void onSendFail(String error, int progress) {
        }
    };

    @Override
    public void onStartUpgrade() {
        Log.e("66666", "onStartUpgrade");
        if (mHandler != null) {
            mHandler.sendEmptyMessage(UPGRADE_START);
        }
    }

    @Override
    public void onProgress(int progress) {
        if (mHandler != null) {
            // The progress is boxed into msg.obj as an Integer and cast back in handleMessage.
            mHandler.obtainMessage(UPGRADE_PROGRESS, progress).sendToTarget();
        }
    }

    @Override
    public void onCompleted() {
        Log.e("66666", "onCompleted");
        if (mHandler != null) {
            mHandler.sendEmptyMessage(UPGRADE_SUCCESS);
        }
    }

    @Override
    public void onError(String description) {
        Log.e("66666", "onError  " + description);
        if (mHandler != null) {
            // The description travels in msg.obj, but upgradeFailed does not read it.
            mHandler.obtainMessage(UPGRADE_FAIL, description).sendToTarget();
        }
    }

    @Override
    public void onMessage(String message) {
        // Only logged; no screen change follows.
        Log.e("66666", "onMessage  " + message);
    }

    /**
     * Holds the activity through a WeakReference so queued messages do not keep it alive. It skips
     * every message once the activity is collected or finishing.
     */
    private static class MyHandler extends Handler {

        private WeakReference<BleDeviceFirewareUpgradeActivity> mBleDeviceFirewareUpgradeActivityWeakReference;

        public MyHandler(BleDeviceFirewareUpgradeActivity bleDeviceFirewareUpgradeActivity) {
            mBleDeviceFirewareUpgradeActivityWeakReference = new WeakReference<>(bleDeviceFirewareUpgradeActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            BleDeviceFirewareUpgradeActivity activity = mBleDeviceFirewareUpgradeActivityWeakReference.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            switch (msg.what) {
                // Download finished: the BLE connection is dropped again and the path is stored
                // for the next button press. The upgrade does not start by itself.
                case START_CONNECT_BLE:
                    activity.disConnectBle();
                    activity.setFilePath((String)msg.obj);
                    break;
                case UPGRADE_FAIL:
                    activity.upgradeFailed();
                    break;
                case UPGRADE_SUCCESS:
                    activity.upgradeSucess();
                    break;
                case UPGRADE_PROGRESS:
                    activity.upgradeProgress((Integer) msg.obj);
                    break;
                case UPGRADE_START:
                    activity.startAmin();
                    break;
                case DOWNLOAD_FILE_FAIL:
                    activity.downloadFail();
                    break;
                default:
                    break;
            }
        }

        public void clear() {
            // A null token removes every pending message and callback of this handler.
            this.removeCallbacksAndMessages(null);
        }
    }


    /**
     * Shows the same toast that startUpgrade uses when no file is ready.
     */
    private void downloadFail(){
        ToastUtil.showShortToast(BleDeviceFirewareUpgradeActivity.this, getString(R.string.download_firmware_fail));
    }
}
