/*
 * Parses a BLE device's advertisement twice: once with only a flags record, so type and subtype
 * come from the name, and once with a manufacturer record that also yields vendor, brand, product
 * number and device code.
 */
package com.calsalio.bind.logic.api.bind.modules.ble.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.calsalio.test.CloudTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.nio.ByteBuffer;

@RunWith(CloudTestRunner.class)
public class BelDetailBeanTest {

    /** The name gives type and subtype; the maker's data (0xFF) gives them too, with vendor, brand (unsigned), product number and device code. */
    @Test
    public void parsesTheNameAndTheMakersData() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C8:FD:19:00:00:07");
        shadowOf(device).setName("HET-000007-70-1");
        BelDetailBean named = new BelDetailBean().parse(device, -50, new byte[]{2, 0x01, 0x06});
        assertTrue(named.isHetDevice());
        assertEquals("c8fd19000007", named.getMac());
        assertEquals("70", named.getDevTypeId());
        assertNull(named.getDeviceCode());

        // A record of length 20 and type 0xFF holding vendor 0x1234, brand 0xFFFFFFFE, type 71,
        // subtype 2, product number 5 and nine zero bytes.
        byte[] record = ByteBuffer.allocate(24).put(new byte[]{2, 0x01, 0x06, 20, (byte) 0xFF}).putShort((short) 0x1234)
                .putInt(0xFFFFFFFE).putShort((short) 71).put((byte) 2).put((byte) 5).put(new byte[9]).array();
        BelDetailBean advert = new BelDetailBean().parse(device, -50, record);
        // 0x1234 is 4660, and the brand reads unsigned. The code is the brand in eight hex digits,
        // type 0x0047 in four, then subtype and product number in two each.
        assertEquals("4660", advert.getVendorNumber());
        assertEquals("4294967294", advert.getBrandId());
        assertEquals("71", advert.getDevTypeId());
        assertEquals("2", advert.getDevSubTypeId());
        assertEquals("5", advert.getProductNo());
        assertEquals("FFFFFFFE00470205", advert.getDeviceCode());
    }
}
