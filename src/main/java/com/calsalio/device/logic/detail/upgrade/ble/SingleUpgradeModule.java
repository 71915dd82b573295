/*
 * Flashes one ROM image described by a RomUpdateConfig: it downloads the file, hands it to the
 * shared OtaManager and confirms the result with the server. startDeviceUpgrade records the
 * device's MAC and id, picks the version id by OTA type and starts the download. On completion,
 * upgrade runs on the handler, disconnects any live Bluetooth link, configures the type's
 * IOtaManager after 4 seconds and starts the OTA after 15 seconds. OTA callbacks arrive through
 * IOtaProcedure: progress is passed through, errors release and fail, and completion releases,
 * then asks the model to confirm the version before reporting success.
 */
package com.calsalio.device.logic.detail.upgrade.ble;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calsalio.basic.data.api.utils.Api;
import com.calsalio.basic.data.http.okhttp.listener.DownloadProgressListener;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bluetoothoperate.device.BaseBluetoothDevice;
import com.calsalio.bluetoothoperate.manager.BluetoothDeviceManager;
import com.calsalio.device.logic.R;
import com.calsalio.device.logic.control.bean.RomUpdateConfig;
import com.calsalio.device.logic.detail.DeviceDetailPresent;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;
import com.calsalio.device.logic.detail.upgrade.callback.IDeviceUpgrade;
import com.calsalio.device.logic.detail.upgrade.callback.IModuleUpgradeFactory;
import com.calsalio.hetbleotasdk.callback.IOtaProcedure;
import com.calsalio.hetbleotasdk.manager.IOtaManager;
import com.calsalio.hetbleotasdk.manager.OtaManager;
import com.calsalio.hetbleotasdk.model.OtaConfig;
import com.calsalio.hetbleotasdk.model.OtaType;
import com.calsalio.log.Logc;

import java.io.File;

import rx.functions.Action1;

public class SingleUpgradeModule implements IModuleUpgradeFactory<DeviceDetailPresent>, IOtaProcedure {

    private IDeviceUpgrade deviceUpgrade;
    private DeviceDetailPresent present;
    /**
     * Version id sent to the server as text once flashing completes; set in startDeviceUpgrade.
     */
    String deviceVersionId;
    String deviceId;
    private String mac;
    /**
     * Taken from the connected device found by MAC; when present the OTA targets it, otherwise it
     * targets the MAC string.
     */
    private BluetoothDevice bluetoothDevice;
    private RomUpdateConfig config;
    /**
     * Bound to the looper of the constructing thread, so the module must be built on a thread with
     * a looper, such as the main thread; the delayed steps run there.
     */
    private Handler handler = new Handler(Looper.myLooper());
    /**
     * The IOtaManager this step registered, kept so release can unregister it.
     */
    private IOtaManager currentOtaManager;
    /**
     * Shared OtaManager, set only in upgrade; while it is null, release only clears handler
     * callbacks.
     */
    private OtaManager manager;

    public SingleUpgradeModule(RomUpdateConfig config) {
        this.config = config;
    }

    @Override
    public void initUiUpgrade(Context context, IDeviceUpgrade deviceUpgrade, DeviceDetailPresent present) {

        this.deviceUpgrade = deviceUpgrade;
        this.present = present;

    }

    @Override
    public void startDeviceUpgrade(DeviceBean deviceBean, FirmwareUpdateBean firmwareUpdateBean) {

        if (present == null || present.mModel == null) {
            deviceUpgrade.upgradeFailed(new Exception("present or present.mModel is null"));
        } else if (deviceUpgrade == null) {
            deviceUpgrade.upgradeFailed(new Exception("deviceUpgrade is null"));
        } else if (firmwareUpdateBean == null) {
            deviceUpgrade.upgradeFailed(new Exception("firewareUpdateBean is null"));
        } else {
            // deviceBean is used without a check; BleMultiplierRomsUpgradeModule rejects a null
            // one before any step runs.
            mac = deviceBean.getMacAddress();
            deviceId = deviceBean.getDeviceId();
            // An MCU step with deviceVersionId 12 sends "12"; any other type sends deviceBleFirmId
            // instead.
            deviceVersionId = String.valueOf(getDeviceVersionId(firmwareUpdateBean));
            // The download's completion callback continues the flow into upgrade.
            download(config);
        }

    }

    @Override
    public void release() {

        // The null token drops every pending post, so a released module does not configure or
        // start the OTA later.
        handler.removeCallbacksAndMessages(null);
        if (manager != null) {
            // Unregisters this step's manager from the shared OtaManager; the manager object
            // itself is not destroyed here.
            manager.unRegisterManager(currentOtaManager);
        }

    }

    private int getDeviceVersionId(FirmwareUpdateBean firmwareUpdateBean) {

        // MCU images are confirmed under deviceVersionId; every other OTA type uses
        // deviceBleFirmId.
        if (OtaType.MCU == config.getOtaType()) {
            return firmwareUpdateBean.getDeviceVersionId();
        } else {
            return firmwareUpdateBean.getDeviceBleFirmId();
        }
    }

    private void checkStatus(String deviceId, String versionId) {
        // Server confirmation after flashing: only a non-null result with code 0 counts as
        // success, and any other code or an error is reported with the download-error message.
        present.mModel.firewareConfirmSuccess(deviceId, versionId)
                .subscribe(new Action1<ApiResult>() {
                    @Override
                    public void call(ApiResult s) {
                        if (s != null && s.getCode() == 0 && deviceUpgrade != null) {
                            deviceUpgrade.upgradeSuccess();
                        } else if (deviceUpgrade != null) {
                            String str = BluetoothDeviceManager.getInstance().getContext().getString(R.string.device_upgrade_error_download);
                            deviceUpgrade.upgradeFailed(new Throwable(str));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (deviceUpgrade != null) {
                            String str = BluetoothDeviceManager.getInstance().getContext().getString(R.string.device_upgrade_error_download);
                            deviceUpgrade.upgradeFailed(new Throwable(str));
                        }
                    }
                });
    }

    @Override
    public void onStartUpgrade() {

    }

    @Override
    public void onProgress(int progress) {

        // Raw per-image progress; the multi-ROM module rescales it over all steps.
        deviceUpgrade.upgradeProgress(progress);

    }

    @Override
    public void onCompleted() {

        // Release comes first, so the OTA manager is unregistered and pending posts are cleared
        // before the server check decides this step's outcome.
        release();
        checkStatus(deviceId, deviceVersionId);
    }

    @Override
    public void onError(String err) {
        // Clears posts and unregisters the manager before failing, so a later run starts without
        // this step's state.
        release();
        deviceUpgrade.upgradeFailed(new Exception(err));
    }

    @Override
    public void onMessage(String msg) {

    }

    public void upgrade() {

        // The singleton is initialised with the application context each time a step starts
        // upgrading.
        manager = OtaManager.getInstance();
        manager.init(BluetoothDeviceManager.getInstance().getContext().getApplicationContext());
        // The device is looked up only once; if its BLE link is open, it is disconnected before
        // the OTA begins.
        if (bluetoothDevice == null) {
            BaseBluetoothDevice device = BluetoothDeviceManager.getInstance().getDevice(mac);
            if (device != null) {
                bluetoothDevice = device.getDevice();
                if (device.isConnected()) {
                    device.disconnect();
                }
            }
        }
        // After 4 seconds the manager is configured, using the BluetoothDevice if one was found
        // and the MAC otherwise.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (bluetoothDevice == null) {
                    generateManager(config);

                } else {
                    generateManager(config, bluetoothDevice);
                }

            }
        }, 4000);
        Logc.e("dev:----------update-----------  :" + "update");
        // Both delays count from now, so the start runs 11 seconds after configuration; this
        // module receives the OTA callbacks.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                manager.start(SingleUpgradeModule.this);

            }
        }, 15000);
    }


    /**
     * Registers the step's OTA manager under its type and points the config at the found
     * BluetoothDevice and the downloaded ROM path.
     */
    private void generateManager(RomUpdateConfig romUpdateConfig, BluetoothDevice bleDevice) {

        currentOtaManager = romUpdateConfig.getOtaManager();
        manager.registerManager(config.getOtaType(), currentOtaManager);
        manager.setConfig(config.getOtaType(), new OtaConfig().setOtaDevice(bleDevice).setFilePath(romUpdateConfig.getRomPath()));

    }

    /**
     * Same as the overload above, but targets the device by MAC string; used when no
     * BluetoothDevice was found.
     */
    private void generateManager(RomUpdateConfig romUpdateConfig) {

        currentOtaManager = romUpdateConfig.getOtaManager();
        manager.registerManager(config.getOtaType(), currentOtaManager);
        manager.setConfig(config.getOtaType(), new OtaConfig().setMac(mac).setFilePath(romUpdateConfig.getRomPath()));

    }

    /**
     * Downloads the config's URL under the config's file name through the shared Api; the listener
     * below drives everything that follows.
     */
    private void download(final RomUpdateConfig config) {
        DownloadProgressListener downloadProgressListener = new DownloadProgressListener() {
            @Override
            public void onStart() {
                Logc.e("----------on start=-----------");

            }

            @Override
            public void update(long bytesRead, long contentLength, boolean done) {
                Logc.e("----------update=-----------" + bytesRead + "-- contentLength --" + contentLength + "--- done:" + done);
            }

            @Override
            public void onFailed(Throwable throwable) {
                Logc.e("----------on Failed=-----------" + throwable.getMessage());
                String str = BluetoothDeviceManager.getInstance().getContext().getString(R.string.device_upgrade_error_download);
                // Reports the localized download-error text; the original cause appears only in
                // the log.
                deviceUpgrade.upgradeFailed(new Exception(str));
            }

            @Override
            public void onComplete(String path) {
                // The file must exist at the reported path; only then is the path stored for the
                // OTA config.
                File file = new File(path);
                if (file.exists()) {
                    config.setRomPath(path);
                    // upgrade is posted so it runs on the handler's looper thread rather than on
                    // the download callback's thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            upgrade();
                        }
                    });

                } else {
                    deviceUpgrade.upgradeFailed(new Exception("File operating fail!"));
                }
            }
        };
        Api.getInstance().download(config.getUrl(), "upgrade", config.getFileName(), downloadProgressListener);
    }
}
