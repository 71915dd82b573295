/*
 * Makes 16-byte AES keys, encrypts and decrypts with AES in ECB mode without padding, and encrypts
 * with RC4 under a key built from a Bluetooth MAC string. encrypt and rc4 zero-fill the source up
 * to the next multiple of 16 bytes before the cipher runs, so their output is always a multiple of
 * 16 long. decrypt works only on lengths that are already multiples of 16. rc4ByMac goes through
 * generateK1, which uses sortByDescending to turn the six MAC bytes into a key. The class keeps no
 * state between calls.
 */
package com.calsalio.bluetoothoperate.utils;

import android.os.Build;

import com.calsalio.bluetoothbase.utils.BleUtil;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class Encrypt {

    /**
     * 生成加密Key
     */
    public static byte[] getRawByString() throws Exception {
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        SecureRandom sr = null;
        // On SDK levels above JELLY_BEAN and below N the SHA1PRNG comes from the "Crypto"
        // provider; every other level uses the default provider lookup.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
            sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");

        } else {
            sr = SecureRandom.getInstance("SHA1PRNG");
        }
        byte[] seed = new byte[16];
        try {
            // Every character of the random string is ASCII, so its UTF-8 form is exactly 16
            // bytes.
            seed = getRandomString(16).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        sr.setSeed(seed);
        // A 128-bit key makes getEncoded return 16 bytes, which is the length encrypt and decrypt
        // require.
        kgen.init(128, sr);
        SecretKey skey = kgen.generateKey();
        return skey.getEncoded();
    }

    /**
     * Uses the same provider choice as getRawByString but never calls setSeed, so the generator
     * seeds itself.
     */
    public static byte[] getRawKey() throws Exception {
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        SecureRandom sr = null;
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
            sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
        } else {
            sr = SecureRandom.getInstance("SHA1PRNG");
        }
        kgen.init(128, sr);
        SecretKey skey = kgen.generateKey();
        return skey.getEncoded();
    }

    public static byte[] encrypt(byte[] raw, byte[] source)
            throws Exception {
        if (raw == null || raw.length != 16) {
            throw new IllegalArgumentException("key is not 16 bytes");
        }
        byte[] temp;
        if (source.length % 16 != 0) {
            // In this branch the ternary is always 1. For example, 20 source bytes give (1 + 1) *
            // 16 = 32, and the last 12 bytes stay zero.
            temp = new byte[(source.length / 16 + (source.length % 16 == 0 ? 0 : 1)) * 16];
            System.arraycopy(source, 0, temp, 0, source.length);
        } else {
            temp = Arrays.copyOf(source, source.length);
        }
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        // NoPadding needs input whose length is a multiple of 16, and the step above guarantees
        // it.
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] encrypted = cipher.doFinal(temp);
        return encrypted;
    }

    public static byte[] decrypt(byte[] raw, byte[] encrypted)
            throws Exception {
        if (raw == null || raw.length != 16) {
            throw new IllegalArgumentException("key is not 16 bytes");
        }
        // Input whose length is not a multiple of 16 comes back unchanged. Any zero fill added by
        // encrypt is not stripped, so the result keeps the padded length.
        if (encrypted.length % 16 == 0) {
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            encrypted = cipher.doFinal(encrypted);
            return encrypted;
        } else {
            return encrypted;
        }

    }

    /**
     * The key depends only on the MAC, so the same MAC and source always give the same output.
     */
    public static byte[] rc4ByMac(String mac, byte[] source) throws Exception {
        byte[] raw = generateK1(mac);
        return rc4(raw, source);
    }

    private static byte[] rc4(byte[] raw, byte[] source) throws Exception {
        // generateK1 always returns 16 bytes, so this check holds on the rc4ByMac path.
        if (raw.length != 16) {
            throw new IllegalArgumentException("key is not 16 bytes");
        }
        byte[] temp;
        if (source.length % 16 != 0) {
            // Uses the same zero fill as encrypt. RC4 is a stream cipher, so the output length
            // equals temp.length.
            temp = new byte[(source.length / 16 + (source.length % 16 == 0 ? 0 : 1)) * 16];
            System.arraycopy(source, 0, temp, 0, source.length);
        } else {
            temp = Arrays.copyOf(source, source.length);
        }

        SecretKeySpec skeySpec = new SecretKeySpec(raw, "RC4");
        Cipher cipher = Cipher.getInstance("RC4");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] encrypted = cipher.doFinal(temp);

        return encrypted;
    }


    /**
     * 冒泡排序，按降序排列
     */
    private static void sortByDescending(int[] source) {
        // Compares every ordered pair and swaps when source[i] > source[j]. The array ends in
        // descending order, for example [3,1,2] becomes [1,3,2], then [3,1,2], then [3,2,1].
        int temp;
        for (int i = 0; i < source.length; i++) {
            for (int j = 0; j < source.length; j++) {
                if (source[i] > source[j]) {
                    temp = source[i];
                    source[i] = source[j];
                    source[j] = temp;
                }
            }
        }
    }

    /**
     * 根据MAC地址，生成128bit的种子Key
     * 1、提取MAC地址6个字节，都除于4，取整数位的数据，进行降序排序，生成6个字节数据，构成16个字节数据。加密算法对16个字节数据加密
     */
    private static byte[] generateK1(String mac) {
        // Each MAC byte is divided by 4 with integer division, giving 0 to 63, and the results are
        // sorted in descending order. For example 0xFF, 0xA4, 0x40, 0x1C, 0x08, 0x00 become 63,
        // 41, 16, 7, 2, 0. Only bytes 0 to 5 of the 16-byte key are set; bytes 6 to 15 stay zero.
        int[] originSeeds = new int[6];
        // More than six colon-separated parts overrun originSeeds. A part that is not hex makes
        // parseInt throw NumberFormatException.
        String[] keySeed = BleUtil.convertValidMac(mac).split(":");
        int i = 0;
        int temp;
        for (String str : keySeed) {
            temp = Integer.parseInt(str, 16);
            originSeeds[i++] = temp / 4;
        }
        sortByDescending(originSeeds);
        byte[] targetBytes = new byte[16];
        for (i = 0; i < 6; i++) {
            targetBytes[i] = (byte) (originSeeds[i] & 0xff);
        }
        return targetBytes;
    }

    /**
     * 生成大写，小写，数字参杂的随机字符串
     */
    private static String getRandomString(int length) {
        // The string holds 62 characters, so nextInt(62) reaches each index from 0 to 61.
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(62);
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }


}
