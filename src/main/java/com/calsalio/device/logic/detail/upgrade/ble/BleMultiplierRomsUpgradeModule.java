/*
 * Runs one device firmware upgrade made of up to two ROM images in sequence, acting both as the
 * factory that callers drive and as the IDeviceUpgrade listener of its own steps.
 * startDeviceUpgrade builds a queue from the update bean: an MCU image first if pcbFilePath is
 * set, then an OTHER image if filePath is set, each a SingleUpgradeModule bound to the IOtaManager
 * registered for that type. The head step runs, and its success removes it and starts the next;
 * the last success goes to the outer listener. Progress is rescaled over the whole run, and any
 * failure is forwarded at once.
 */
package com.calsalio.device.logic.detail.upgrade.ble;

import android.content.Context;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bluetoothbase.utils.BleUtil;
import com.calsalio.bluetoothoperate.manager.BluetoothDeviceManager;
import com.calsalio.device.logic.R;
import com.calsalio.device.logic.control.bean.RomUpdateConfig;
import com.calsalio.device.logic.detail.DeviceDetailPresent;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;
import com.calsalio.device.logic.detail.upgrade.callback.IDeviceUpgrade;
import com.calsalio.device.logic.detail.upgrade.callback.IModuleUpgradeFactory;
import com.calsalio.hetbleotasdk.manager.IOtaManager;
import com.calsalio.hetbleotasdk.model.OtaType;
import com.calsalio.log.Logc;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;

public class BleMultiplierRomsUpgradeModule implements IModuleUpgradeFactory<DeviceDetailPresent>, IDeviceUpgrade {
    private Context context;
    private DeviceBean deviceBean;
    private IDeviceUpgrade deviceUpgrade;
    private FirmwareUpdateBean firmwareUpdateBean;
    private DeviceDetailPresent present;
    private String mac;

    /**
     * Pending steps; the head is the one running, and it is removed only when it succeeds, so the
     * size drops by one per finished ROM.
     */
    protected Queue<SingleUpgradeModule> tasks = new LinkedList<>();
    /**
     * OTA managers per image type, filled by registerUpgradeModel; a manager for MCU or OTHER must
     * be registered before startDeviceUpgrade for that image to be queued.
     */
    private HashMap<OtaType, IOtaManager> upgradeModels = new HashMap<>();
    /**
     * Step count fixed at the start of the run in update; the progress formula divides by it.
     */
    private int taskCounts;


    @Override
    public void initUiUpgrade(Context context, IDeviceUpgrade deviceUpgrade, DeviceDetailPresent present) {
        // Keeping the application context means the module does not hold the caller's own context
        // alive.
        this.context = context.getApplicationContext();
        this.deviceUpgrade = deviceUpgrade;
        this.present = present;
    }

    @Override
    public void startDeviceUpgrade(DeviceBean deviceBean, FirmwareUpdateBean firmwareUpdateBean) {
        // Without a listener no failure can be reported, so this is the only case that throws.
        if (deviceUpgrade == null) {
            throw new IllegalArgumentException("deviceUpgrade is null");
        } else if (present == null || present.mModel == null) {
            deviceUpgrade.upgradeFailed(new Exception("present or present.mModel is null"));
        } else if (deviceBean == null) {
            deviceUpgrade.upgradeFailed(new Exception("deviceBean is null"));
        } else {
            this.deviceBean = deviceBean;
            if (firmwareUpdateBean == null) {
                deviceUpgrade.upgradeFailed(new Exception("firewareUpdateBean is null"));
            } else {

                mac = deviceBean.getMacAddress();
                this.firmwareUpdateBean = firmwareUpdateBean;
                // update only inspects the queue, so it runs whatever steps were added here.
                extraDownloadRequirement(this.firmwareUpdateBean);
                update();
            }

        }

    }

    private void update() {
        // An empty queue ends the run with the localized no-firmware message.
        if (tasks.size() == 0) {
            String str = context.getString(R.string.str_update_error_no_firmware);
            deviceUpgrade.upgradeFailed(new Throwable(str));
        } else {
            // Each step reports to this module rather than to the outer listener, so progress can
            // be rescaled and each success can chain to the next step.
            for (SingleUpgradeModule innerModule: tasks) {
                innerModule.initUiUpgrade(context,this,present);
            }
            taskCounts = tasks.size();
            // Only the head starts here; later steps are started from upgradeSuccess.
            tasks.peek().startDeviceUpgrade(deviceBean,firmwareUpdateBean);
        }
    }

    @Override
    public void release() {
        // Calls destroy on the registered OTA managers; the map itself stays filled.
        if (upgradeModels != null) {
            for (int i = 0; i < upgradeModels.size(); i++) {
                Set<OtaType> keySet = upgradeModels.keySet();
                Iterator<OtaType> iterator = keySet.iterator();
                OtaType t;
                while (iterator.hasNext()) {
                    t = iterator.next();
                    IOtaManager m = upgradeModels.get(t);
                    m.destroy();
                }
            }
        }

    }

    private void extraDownloadRequirement(FirmwareUpdateBean bean) {
        // Cleared first so a repeated start does not carry steps over from an earlier run.
        tasks.clear();
        String pcbUrl = bean.getPcbFilePath();
        if (pcbUrl != null && !pcbUrl.isEmpty()) {
            RomUpdateConfig config = new RomUpdateConfig();
            config.setMac(BleUtil.convertValidMac(mac));
            config.setUrl(pcbUrl);
            // The file name is the URL text after the last File.separator: a/b/rom.bin gives
            // rom.bin, and a URL without a separator keeps the whole string, because lastIndexOf
            // returns -1.
            String name = pcbUrl.substring(pcbUrl.lastIndexOf(File.separator) + 1);
            config.setFileName(name);
            config.setContext(BluetoothDeviceManager.getInstance().getContext());
            // The MCU step is added first, so it is flashed before the OTHER image.
            config.setOtaType(OtaType.MCU);
            IOtaManager model = upgradeModels.get(OtaType.MCU);
            if (model == null) {
                // Reports through this module's upgradeFailed, which forwards to the outer
                // listener.
                upgradeFailed(new Throwable("Unknown MCU Upgrade module!"));
                return;
            }
            config.setOtaManager(model);
            tasks.add(new SingleUpgradeModule(config));
        }
        String oathUrl = bean.getFilePath();
        if (oathUrl != null && !oathUrl.isEmpty()) {
            RomUpdateConfig config = new RomUpdateConfig();
            config.setMac(BleUtil.convertValidMac(mac));
            config.setUrl(oathUrl);
            config.setContext(BluetoothDeviceManager.getInstance().getContext());
            String name = oathUrl.substring(oathUrl.lastIndexOf(File.separator) + 1);
            config.setFileName(name);
            config.setOtaType(OtaType.OTHER);
            IOtaManager model = upgradeModels.get(OtaType.OTHER);
            if (model == null) {
                upgradeFailed(new Throwable("Unknown Other Upgrade module!"));
                return;
            }
            config.setOtaManager(model);
            tasks.add(new SingleUpgradeModule(config));
        }
        // Reached with an empty queue only when neither URL was set, since a missing manager
        // returns earlier.
        if (tasks.size() == 0) {
            deviceUpgrade.upgradeFailed(new Exception("Server error"));
        }
    }

    @Override
    public void upgradeProgress(int progress) {
        // Each ROM done counts 100, the whole run taskCounts * 100.
        int realProgress = (progress + 100 * (taskCounts - tasks.size())) / taskCounts;

        // Worked example with two steps: during the first step a progress of 40 gives (40 +
        // 100*0)/2 = 20; after it succeeds, tasks holds one, so 40 gives (40 + 100*1)/2 = 70,
        // using integer division.
        deviceUpgrade.upgradeProgress(realProgress);
        Logc.e("------------ progress --------------" + progress);
    }

    @Override
    public void upgradeSuccess() {
        //remove first task
        tasks.poll();
        //then judge tasks size
        if(tasks.size()>0){
            // The next step starts with the same device and update bean and picks its own version
            // id by OTA type.
            tasks.peek().startDeviceUpgrade(deviceBean,firmwareUpdateBean);
        }else {
            // Only after the final step does the outer listener hear of success.
            deviceUpgrade.upgradeSuccess();
        }
    }

    @Override
    public void upgradeFailed(Throwable throwable) {
        // A failure in any step ends the run: the failed step stays at the head of the queue and
        // no later step is started.
        deviceUpgrade.upgradeFailed(throwable);
    }

    public void registerUpgradeModel(OtaType moduleType, IOtaManager modelManager) {
        // Registering a type again replaces the previous manager, which is not destroyed here.
        if (upgradeModels .containsKey(moduleType)) {
            upgradeModels.remove(moduleType);
        }
        upgradeModels.put(moduleType, modelManager);
    }
}
