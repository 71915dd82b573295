package com.calsalio.bluetoothbase.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;

import com.calsalio.stubs.devices.BleDeviceStandIn;
import com.calsalio.test.CloudTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static com.calsalio.bluetoothbase.BleTests.bluetoothOn;
import static com.calsalio.bluetoothbase.BleTests.connect;
import static com.calsalio.stubs.devices.BleDeviceStandIn.BASE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(CloudTestRunner.class)
public class BleUtilTest {

    @Test
    public void bleSupportNeedsTheFeatureAndEnabledNeedsTheAdapterOn() {
        Context context = RuntimeEnvironment.getApplication();
        // On a fresh environment the shadow package manager lacks the BLE feature, so both checks
        // answer false.
        assertFalse(BleUtil.isSupportBle(context));
        assertFalse(BleUtil.isBleEnable(context));
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // With the feature present but the adapter off, support is reported but enabled is not, so
        // isBleEnable depends on the adapter state and not only on the feature.
        assertTrue(BleUtil.isSupportBle(context));
        assertFalse(BleUtil.isBleEnable(context));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        assertTrue(BleUtil.isBleEnable(context));
    }

    @Test
    public void macsAreNormalisedAndBadOnesRefused() {
        // Twelve hex digits with no separator get colons inserted every two digits, and the case
        // is kept.
        assertEquals("AA:BB:CC:DD:EE:FF", BleUtil.convertValidMac("AABBCCDDEEFF"));
        // Dashes, spaces and parentheses are each accepted as separators and become colons; the
        // lower-case result shows the input case is not changed.
        assertEquals("aa:bb:cc:dd:ee:ff", BleUtil.convertValidMac("aa-bb-cc-dd-ee-ff"));
        assertEquals("AA:BB:CC:DD:EE:FF", BleUtil.convertValidMac("AA BB CC DD EE FF"));
        assertEquals("AA:BB:CC:DD:EE:FF", BleUtil.convertValidMac("AA(BB(CC(DD(EE(FF"));
        // Null input, ten digits, mixed separators and a non-hex pair must all throw
        // IllegalArgumentException with the same message; fail(bad) is an AssertionError, so the
        // catch does not swallow it.
        for (String bad : new String[]{null, "AABBCCDDEE", "AA.BB-CC:DD:EE:FF", "GG:BB:CC:DD:EE:FF"}) {
            try {
                BleUtil.convertValidMac(bad);
                fail(bad);
            } catch (IllegalArgumentException e) {
                assertEquals("Invalid mac !", e.getMessage());
            }
        }
    }

    @Test
    public void systemAndGattHelpers() throws Exception {
        Context context = bluetoothOn();
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // The request code 7 must come back unchanged on the enable-Bluetooth intent.
        BleUtil.enableBluetooth(activity, 7);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
        assertEquals(7, request.requestCode);
        // gotoGpsSetting is an instance method, hence the new BleUtil().
        new BleUtil().gotoGpsSetting(activity);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        LocationManager location = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // With both the GPS and network providers off, location reads as closed; turning on the
        // network provider alone is enough, so either provider counts.
        assertFalse(BleUtil.isLocationOpen(context));
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        assertTrue(BleUtil.isLocationOpen(context));

        BleDeviceStandIn device = new BleDeviceStandIn("C8:FD:19:00:00:0B");
        BluetoothGatt gatt = connect(device);
        BleUtil.printServices(gatt);
        // UUIDs are built from the short 16-bit part plus BleDeviceStandIn.BASE; 0x180F and 0x2A19
        // are the standard Battery Service and Battery Level.
        assertNotNull(BleUtil.getCharacteristic(gatt, "0000180f" + BASE, "00002a19" + BASE));
        assertNotNull(BleUtil.getCharacteristic(BleUtil.getService(gatt, "0000ff12" + BASE), "0000ff01" + BASE));
        // A service the device lacks gives null rather than an exception.
        assertNull(BleUtil.getCharacteristic(gatt, "0000fe00" + BASE, "00002a19" + BASE));
        // Closing both disconnects the link and closes the gatt, as the two checks below show.
        BleUtil.closeBluetoothGatt(gatt);
        assertFalse(device.isConnected());
        assertTrue(shadowOf(gatt).isClosed());
    }
}
