/*
 * Static Bluetooth LE helpers. They check BLE support and whether the adapter and location
 * providers are on, enable Bluetooth, and log a GATT service tree. They also tear down a GATT
 * connection, look up services and characteristics from UUID strings, and normalise MAC strings.
 * The adapter is always obtained through BluetoothManager from a Context.
 */
package com.calsalio.bluetoothbase.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import com.calsalio.log.Logc;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleUtil {

    /**
     * 开启蓝牙
     *
     * @param activity
     */
    public static void enableBluetooth(Activity activity, int requestCode) {
        //开启蓝牙
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // This only asks the user; the outcome arrives in the activity's onActivityResult under
        // the given requestCode.
        activity.startActivityForResult(enableBtIntent, requestCode);
    }


    /**
     * 开启蓝牙
     *
     * @param context
     */
    public static void enableBluetooth(Context context) {
        if (context != null) {
            BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            // Switches the adapter on directly with no user prompt; a null context does nothing.
            manager.getAdapter().enable();
        }
    }


    /**
     * BLE是否支持
     *
     * @param context
     * @return
     */
    public static boolean isSupportBle(Context context) {
        // Use this check to determine whether BLE is supported on the device.
        // Then you can selectively disable BLE-related features.
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            // Without the BLE system feature the answer is false and the adapter is never queried.
            return false;
        }

        // Initializes a Bluetooth adapter After API level 18, you must call this method to obtain a reference
        // to the Bluetooth adapter instead of getDefaultAdapter()
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        // Checks if Bluetooth is supported on the device.
        if (bluetoothAdapter == null) {
            return false;
        }
        return true;
    }

    /**
     * 蓝牙是否打开
     *
     * @param context
     * @return
     */
    public static boolean isBleEnable(Context context) {
        // Reuses isSupportBle, so a device without BLE or without an adapter reports disabled
        // instead of failing on a null adapter.
        if (!isSupportBle(context)) {
            return false;
        } else {
            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
            return bluetoothAdapter.isEnabled();
        }
    }

    /**
     * 打印所有服务、特征及描述符
     */
    public static void printServices(BluetoothGatt mBluetoothGatt) {
        if (mBluetoothGatt != null) {
            List<BluetoothGattService> gattServices = mBluetoothGatt
                    .getServices();

            // Walks only the services already discovered on this gatt. Services and
            // characteristics are logged at debug level and descriptors at verbose level, with
            // their cached values; a null value prints as "null".
            for (BluetoothGattService gattService : gattServices) {
                Logc.d("service: " + gattService.getUuid());

                List<BluetoothGattCharacteristic> characteristics = gattService
                        .getCharacteristics();
                for (BluetoothGattCharacteristic characteristic : characteristics) {
                    Logc.d("  characteristic: " + characteristic.getUuid()
                            + " value: "
                            + Arrays.toString(characteristic.getValue()));

                    List<BluetoothGattDescriptor> descriptors = characteristic
                            .getDescriptors();
                    for (BluetoothGattDescriptor descriptor : descriptors) {
                        Logc.v("        descriptor: " + descriptor.getUuid()
                                + " value: "
                                + Arrays.toString(descriptor.getValue()));
                    }
                }
            }
        }
    }


    public static boolean isLocationOpen(Context context) {
        LocationManager locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        boolean gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Location counts as open if either the GPS or the network provider is enabled.
        if (!gpsProvider && !networkProvider) {
            // 未打开位置开关，可能导致定位失败或定位不准，提示用户或做相应处理
            return false;

        }
        return true;
    }

    /**
     * Opens the system location settings screen; as an instance method it needs a BleUtil object.
     */
    public void gotoGpsSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivity(intent);
    }

    public static boolean refreshDeviceCache(BluetoothGatt gatt) {
        try {
            // refresh is looked up by reflection because it is not part of the public
            // BluetoothGatt API. Any failure, such as a missing method or an invocation error, is
            // logged and yields false.
            Method refresh = BluetoothGatt.class.getMethod("refresh");
            if (refresh != null) {
                boolean success = ((Boolean) refresh.invoke(gatt)).booleanValue();
                Logc.d("Refreshing result: " + success);
                return success;
            }
        } catch (Exception e) {
            Logc.e("An exception occurred while refreshing device", e);
        }
        return false;
    }

    public static void closeBluetoothGatt(BluetoothGatt bluetoothGatt) {
        if (bluetoothGatt == null) return;
        // Disconnects, clears the cached services, then releases the client; the refresh runs
        // while the gatt object is still open, before close.
        bluetoothGatt.disconnect();
        refreshDeviceCache(bluetoothGatt);
        bluetoothGatt.close();
    }

    public static BluetoothGattService getService(BluetoothGatt bluetoothGatt, String serviceUUID) {
        // UUID.fromString throws IllegalArgumentException on a malformed string; returns null when
        // the gatt has no such service.
        return bluetoothGatt.getService(UUID.fromString(serviceUUID));
    }

    public static BluetoothGattCharacteristic getCharacteristic(BluetoothGattService service, String characterUUID) {
        // A null service yields null instead of throwing.
        return service != null ? service.getCharacteristic(UUID.fromString(characterUUID)) : null;
    }

    public static BluetoothGattCharacteristic getCharacteristic(BluetoothGatt bluetoothGatt, String serviceUUID, String characterUUID) {
        BluetoothGattService service = bluetoothGatt.getService(UUID.fromString(serviceUUID));
        return service != null ? service.getCharacteristic(UUID.fromString(characterUUID)) : null;
    }

    /**
     * 转化有效的MAC地址
     *
     * @param mac
     * @return
     */
    public static String convertValidMac(String mac) {
        if (mac == null) {
            throw new IllegalArgumentException("Invalid mac !");
        }
        if (mac.length() == 12) {
            // A 12-character input gets a colon after every pair except the last: "AABBCCDDEEFF"
            // becomes "AA:BB:CC:DD:EE:FF".
            mac = mac.replaceAll(".{2}(?!$)", "$0:");
        }
        // Only 17 characters, six pairs plus five separators, can pass from here.
        if (mac.length() != 17) {
            throw new IllegalArgumentException("Invalid mac !");
        }
        String validRegex = "([A-Fa-f0-9]{2}:){5}[A-Fa-f0-9]{2}";
        if (!mac.matches(validRegex)) {
            // When the input is not colon-separated, the third character is taken as the
            // separator. For example "aa-bb-cc-dd-ee-ff" uses '-', all five separators must match
            // it, and the result is "aa:bb:cc:dd:ee:ff". Letter case is kept.
            char sep = mac.charAt(2);
            // Pattern.quote makes a separator such as '.' match literally rather than as a
            // wildcard.
            String regularExpression = "^[A-Fa-f0-9]{2}(" + java.util.regex.Pattern.quote(String.valueOf(sep)) + "[A-Fa-f0-9]{2}){5}$";
            if (!mac.matches(regularExpression)) {
                throw new IllegalArgumentException("Invalid mac !");
            }
            mac = mac.replace(sep, ':');
        }
        return mac;
    }

}
