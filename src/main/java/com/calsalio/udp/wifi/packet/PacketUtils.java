package com.calsalio.udp.wifi.packet;

import com.calsalio.log.Logc;
import com.calsalio.udp.wifi.model.PacketModel;
import com.calsalio.udp.wifi.model.UdpDeviceDataBean;
import com.calsalio.udp.wifi.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The LAN frame, big-endian:
 * <pre>
 *  0      ':'
 *  1-2    length of the frame after this field
 *  3      protocol version: 0x0B for the open protocol, else 0x0A
 *  4-5    command
 *  6-11   device MAC
 *  12-13  device type, 14 device subtype, 15-18 customer (brand) id: the sender's, 0 from the app
 *  19-22  frame number: an answer carries the number of the packet it answers, a device's own
 *         report carries 0
 *  23..   body
 *  last   check: the low byte of the sum of bytes 1 to the one before it
 * </pre>
 * A command to a device carries its body encrypted under the device key (see encrypt).
 */
public class PacketUtils {

    private static final byte HEAD = ':';
    /**
     * 23 bytes = ':' 1 + length 2 + version 1 + command 2 + MAC 6 + type 2 + subtype 1 + customer
     * 4 + frame 4.
     */
    private static final int HEADER_LENGTH = 23;

    /**
     * @return the frame of the packet
     */
    public static byte[] out(PacketModel packetModel) {
        byte[] body = packetModel.getBody() == null ? new byte[0] : packetModel.getBody();
        UdpDeviceDataBean info = packetModel.getDeviceInfo() == null ? new UdpDeviceDataBean() : packetModel.getDeviceInfo();
        // After normalMac the MAC must be twelve hex digits. A shorter one throws from substring,
        // and non-hex throws NumberFormatException.
        String mac = packetModel.getMacAddr() == null ? "000000000000" : normalMac(packetModel.getMacAddr());
        // The extra byte is the check byte, so an empty body gives a 24-byte frame with length
        // field 21.
        ByteBuffer frame = ByteBuffer.allocate(HEADER_LENGTH + body.length + 1);
        // The length excludes ':' and the length field itself.
        frame.put(HEAD).putShort((short) (frame.capacity() - 3))
                .put((byte) (packetModel.getDeviceInfo() == null || info.isOpenProtocol() ? 0x0B : 0x0A))
                .putShort(packetModel.getCommand());
        for (int i = 0; i < 6; i++) {
            // "FF" parses to 255 and is stored as byte -1, the same bits.
            frame.put((byte) Integer.parseInt(mac.substring(i * 2, i * 2 + 2), 16));
        }
        frame.putShort((short) info.getDeviceType()).put((byte) info.getDeviceSubType()).putInt(info.getCustomerId())
                .putInt(packetModel.getFrameNo()).put(body).put(check(frame.array()));
        Logc.d("udp out " + ByteUtils.toHexString(frame.array()));
        return frame.array();
    }

    /**
     * @return the packet of a frame, or null when the bytes are no whole frame
     */
    public static PacketModel in(byte[] frame) {
        // More than 23 bytes means the header and the check byte are present; the body may be
        // empty.
        if (frame.length <= HEADER_LENGTH || frame[0] != HEAD || frame[frame.length - 1] != check(frame)
                || (ByteBuffer.wrap(frame, 1, 2).getShort() & 0xFFFF) != frame.length - 3) {
            return null;
        }
        // The buffer starts past ':' and the length field, and stops before the check byte.
        ByteBuffer buffer = ByteBuffer.wrap(frame, 3, frame.length - 4);
        PacketModel packetModel = new PacketModel();
        UdpDeviceDataBean info = new UdpDeviceDataBean();
        info.setOpenProtocol(buffer.get() == 0x0B);
        packetModel.setCommand(buffer.getShort());
        byte[] mac = new byte[6];
        buffer.get(mac);
        info.setDeviceMac(ByteUtils.toHexString(mac));
        info.setDeviceType(buffer.getShort() & 0xFFFF);
        info.setDeviceSubType(buffer.get() & 0xFF);
        info.setCustomerId(buffer.getInt());
        packetModel.setFrameNo(buffer.getInt());
        // The body is kept as received; an encrypted body is not decrypted here.
        packetModel.setBody(Arrays.copyOfRange(frame, HEADER_LENGTH, frame.length - 1));
        packetModel.setMacAddr(info.getDeviceMac());
        packetModel.setDeviceInfo(info);
        return packetModel;
    }

    /** A MAC in the form the frames use: twelve upper-case hex digits. */
    public static String normalMac(String mac) {
        // Only ':' and '-' are removed; other separators pass through unchanged.
        return mac.replaceAll("[:-]", "").toUpperCase();
    }

    /**
     * AES-GCM under the MD5 of the key, with a random 12-byte IV in front: a body encrypted under
     * another key does not decrypt.
     */
    public static byte[] encrypt(byte[] key, byte[] body) throws GeneralSecurityException {
        // GCM needs a fresh IV for each message under the same key. The output is 12 + body + 16
        // bytes, so a 10-byte body gives 38.
        byte[] iv = new byte[12];
        new SecureRandom().nextBytes(iv);
        byte[] sealed = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(body);
        return ByteBuffer.allocate(iv.length + sealed.length).put(iv).put(sealed).array();
    }

    public static byte[] decrypt(byte[] key, byte[] data) throws GeneralSecurityException {
        // A wrong key or altered bytes fail the GCM tag check with a GeneralSecurityException.
        if (data.length < 12) {
            throw new GeneralSecurityException("no IV");
        }
        return cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(data, 12)).doFinal(data, 12, data.length - 12);
    }

    private static Cipher cipher(int mode, byte[] key, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // MD5 gives 16 bytes, so a key of any length becomes an AES-128 key.
        cipher.init(mode, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key), "AES"), new GCMParameterSpec(128, iv));
        return cipher;
    }

    private static byte check(byte[] frame) {
        int sum = 0;
        for (int i = 1; i < frame.length - 1; i++) {
            // The bytes are summed signed, but the low byte matches the unsigned sum. For example,
            // 0x80 and 0x90 give -240, whose low byte is 0x10, the same as 272 mod 256.
            sum += frame[i];
        }
        return (byte) sum;
    }
}
