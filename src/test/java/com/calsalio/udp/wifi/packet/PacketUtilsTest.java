/*
 * Checks that PacketUtils.out and PacketUtils.in invert each other for one fixed frame. It also
 * checks that in returns null rather than throwing on damaged input, and that encrypt and decrypt
 * round-trip only under the same key.
 */
package com.calsalio.udp.wifi.packet;

import com.calsalio.udp.wifi.model.PacketModel;
import com.calsalio.udp.wifi.model.UdpDeviceDataBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.calsalio.test.CloudTestRunner;

import java.security.GeneralSecurityException;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

@RunWith(CloudTestRunner.class)
public class PacketUtilsTest {

    /**
     * Builds the same 27-byte frame on every call, so each test can damage a fresh copy.
     */
    private static byte[] frame() {
        PacketModel packet = new PacketModel();
        packet.setCommand((short) 0x9200);
        packet.setMacAddr("aa:bb:cc:dd:ee:01");
        packet.setFrameNo(7);
        packet.setBody(new byte[]{1, 2, 3});
        UdpDeviceDataBean info = new UdpDeviceDataBean();
        info.setDeviceType(0x1234);
        info.setDeviceSubType(0xF5);
        info.setCustomerId(9);
        packet.setDeviceInfo(info);
        return PacketUtils.out(packet);
    }

    @Test
    public void aFrameReadsBackAsItsPacket() {
        byte[] frame = frame();
        assertEquals(27, frame.length);
        // The frame starts with ':', then 0 and 24 (three less than the 27 bytes), then 0x0A, then
        // command 0x9200 big-endian at indexes 4 and 5.
        assertArrayEquals(new byte[]{':', 0, 24, 0x0A, (byte) 0x92, 0}, java.util.Arrays.copyOf(frame, 6));
        PacketModel packet = PacketUtils.in(frame);
        assertEquals((short) 0x9200, packet.getCommand());
        // The MAC was written in lower case with colons and reads back as twelve upper-case hex
        // digits.
        assertEquals("AABBCCDDEE01", packet.getMacAddr());
        assertEquals(7, packet.getFrameNo());
        assertArrayEquals(new byte[]{1, 2, 3}, packet.getBody());
        assertEquals(0x1234, packet.getDeviceInfo().getDeviceType());
        assertEquals(0xF5, packet.getDeviceInfo().getDeviceSubType());
        assertEquals(9, packet.getDeviceInfo().getCustomerId());
        assertFalse(packet.getDeviceInfo().isOpenProtocol());
    }

    @Test
    public void damagedFramesAreDropped() {
        byte[] flipped = frame();
        // One changed byte near the end, a frame one byte short, a wrong first byte and a
        // three-byte frame must each give null.
        flipped[24]++;
        assertNull(PacketUtils.in(flipped));
        assertNull(PacketUtils.in(java.util.Arrays.copyOf(frame(), 26)));
        byte[] head = frame();
        head[0] = 0x5A;
        assertNull(PacketUtils.in(head));
        assertNull(PacketUtils.in(new byte[]{':', 0, 0}));
    }

    @Test
    public void aBodyOpensOnlyUnderItsKey() throws Exception {
        byte[] sealed = PacketUtils.encrypt("key-1".getBytes(), new byte[]{1, 2});
        assertArrayEquals(new byte[]{1, 2}, PacketUtils.decrypt("key-1".getBytes(), sealed));
        // A different key and an empty key must both throw GeneralSecurityException rather than
        // return bytes.
        for (byte[] key : new byte[][]{"key-2".getBytes(), new byte[0]}) {
            try {
                PacketUtils.decrypt(key, sealed);
                fail();
            } catch (GeneralSecurityException expected) {
            }
        }
    }
}
