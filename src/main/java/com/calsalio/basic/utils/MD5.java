package com.calsalio.basic.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests in lower-case hex: request signs and password hashes.
 */
public class MD5 {

    public static String encode(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // %02x keeps leading zeros, so every byte gives two digits and the digest 32
                // characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    /** The password as it is stored on the cloud. */
    public static String encrypt(String password) {
        return encode(password);
    }

    /** The password as login sends it: the stored hash, hashed again with the app secret. */
    public static String encrypt4login(String password, String secret) {
        // The secret is appended to the hex text of the first hash before hashing again.
        return encode(encrypt(password) + secret);
    }
}
