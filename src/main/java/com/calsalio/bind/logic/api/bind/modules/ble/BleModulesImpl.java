package com.calsalio.bind.logic.api.bind.modules.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.calsalio.bind.logic.api.bind.callback.BaseFactory;
import com.calsalio.bind.logic.api.bind.callback.IDeviceDiscover;
import com.calsalio.bind.logic.api.bind.modules.ble.model.BelDetailBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bluetoothbase.ViseBluetooth;
import com.calsalio.bluetoothbase.utils.BleUtil;

/**
 * The BLE module: an LE scan that reports each device advertising the HET data (BelDetailBean) as
 * the product sought, with the type, subtype and MAC it advertises.
 */
public class BleModulesImpl implements BaseFactory, BluetoothAdapter.LeScanCallback {
    /** The module of BLE scans for any BLE device. */
    public static final int MODULE_ID = 16;

    /**
     * Set by initBle. Each find is built from a clone of it.
     */
    private DeviceProductBean device;
    private IDeviceDiscover<DeviceProductBean> discover;

    /**
     * @return whether Bluetooth is on, so the scan can start
     */
    public boolean initBle(DeviceProductBean device, IDeviceDiscover<DeviceProductBean> discover, Context context) throws Exception {
        // An unsupported device throws; Bluetooth being off returns false instead.
        if (!BleUtil.isSupportBle(context)) {
            throw new Exception("BLE is not supported");
        }
        this.device = device;
        this.discover = discover;
        return BleUtil.isBleEnable(context);
    }

    @Override
    public void startConfig() {
        ViseBluetooth.getInstance().startLeScan(this);
        // onStartScan is called only after the scan has been asked for.
        if (discover != null) {
            discover.onStartScan();
        }
    }

    @Override
    public void stopConfig() {
        ViseBluetooth.getInstance().stopLeScan(this);
    }

    @Override
    public int getModuleId() {
        return MODULE_ID;
    }

    @Override
    public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
        BelDetailBean advert = new BelDetailBean().parse(bluetoothDevice, rssi, scanRecord);
        // Adverts without a device code are skipped, and so is every advert when no listener is
        // set.
        if (advert.getDeviceCode() == null || discover == null) {
            return;
        }
        // Each find works on device.clone(), not on the product sought itself.
        DeviceProductBean found = device.clone();
        found.setBleBean(advert);
        found.setDeviceMacAddr(advert.getMac());
        found.setDeviceTypeId(Integer.parseInt(advert.getDevTypeId()));
        found.setDeviceSubtypeId(Integer.parseInt(advert.getDevSubTypeId()));
        // A name from the catalogue is kept; the advertised name is used only when there is none.
        if (found.getProductName() == null) {
            found.setProductName(advert.getName());
        }
        discover.onDiscover(found);
    }
}
