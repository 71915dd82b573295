package com.calsalio.bind.logic.utils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

public class Utils {
    /**
     * 62 characters, so each of the 8 picks carries about 5.95 bits, about 47.6 bits per code.
     */
    private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * @return a bind code of eight letters and digits
     */
    public static String getEightRandomString() {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            code.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return code.toString();
    }

    /**
     * The router for a device in 0x8100: Random(8B) || ssidLen(1B) || passLen(1B) || ssid || pass;
     * without a bind code (older modules) the Random field is left out.
     */
    public static byte[] getWiFiInFoBody(String random, String ssid, String pass) {
        byte[] name = ssid == null ? new byte[0] : ssid.getBytes(StandardCharsets.UTF_8);
        byte[] password = pass == null ? new byte[0] : pass.getBytes(StandardCharsets.UTF_8);
        ByteBuffer body = ByteBuffer.allocate((random == null ? 0 : 8) + 2 + name.length + password.length);
        if (random != null) {
            // Only the first 8 bytes of random are sent. A code shorter than 8 ASCII bytes throws
            // IndexOutOfBoundsException.
            body.put(random.getBytes(StandardCharsets.US_ASCII), 0, 8);
        }
        // Lengths take one byte each, so a 300-byte SSID is sent with length 44 (300 & 0xFF).
        // Example: SSID "ab" and password "xyz" with no random give 02 03 'a' 'b' 'x' 'y' 'z', 7
        // bytes.
        return body.put((byte) name.length).put((byte) password.length).put(name).put(password).array();
    }

    public static boolean isNum(String text) {
        // ASCII digits only, at least one; null or empty gives false.
        return text != null && text.matches("\\d+");
    }
}
