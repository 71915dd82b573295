/*
 * Frames carry a six-byte header (a lead byte, a two-byte length and three more header bytes), a
 * payload, and a trailing CRC8 byte. encrypt rebuilds such a frame around the encrypted payload
 * and recomputes both the length and the check byte. decode decrypts the payload in place and
 * leaves the frame size as it is. Both use the key given to setKey, which keeps its own copy.
 */
package com.calsalio.bluetoothoperate.parser;

import com.calsalio.bluetoothbase.callback.parser.Crypt;
import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothoperate.utils.CRCUtil;
import com.calsalio.bluetoothoperate.utils.Encrypt;

import java.nio.ByteBuffer;

/**
 * 加密解密类
 */

public class HetOpenPlatformEncrypt implements Crypt {
    private byte[] key;
    private static final int HEADER_LENGTH = 7;

    @Override
    public byte[] encrypt(byte[] encodeData) {
        byte[] data=encodeData;
        // Null input, or input of seven bytes or fewer, is returned unchanged; so is the input
        // when encryption throws.
        if (encodeData != null && encodeData.length > HEADER_LENGTH) {
            byte[] encodeContent = new byte[encodeData.length - HEADER_LENGTH];
            // The payload runs from offset 6 up to, but not including, the old check byte, so a
            // 10-byte frame gives a 3-byte payload.
            System.arraycopy(encodeData, HEADER_LENGTH - 1, encodeContent, 0, encodeContent.length);
            try {
                encodeContent = Encrypt.encrypt(key, encodeContent);
                ByteBuffer contentBuffer = ByteBuffer.allocate(encodeContent.length + HEADER_LENGTH);
                //添加元数据
                contentBuffer.put(encodeData, 0, 1);

                //添加长度
                byte[] length = ConvertUtil.intToBytesHigh(encodeContent.length + 4, 2);
                // The length counts the three header bytes, the payload and the check byte; a
                // 16-byte encrypted payload gives 20 here and a 23-byte frame.
                contentBuffer.put(length);

                //添加cmd
                contentBuffer.put(encodeData, 3, 3);

                //添加加密后的数据
                contentBuffer.put(encodeContent);

                //添加checkCode
                byte[] content = new byte[encodeContent.length + 5];
                // The CRC covers offset 1 through the end of the payload, that is every byte
                // except the lead byte and the check byte itself.
                System.arraycopy(contentBuffer.array(), 1, content, 0, content.length);
                byte checkCode = CRCUtil.calcCrc8(content);
                contentBuffer.put(checkCode);
                data = contentBuffer.array();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    @Override
    public void decode(byte[] encodeData) {
        // Frames shorter than eight bytes have no payload and are left as they are.
        if (encodeData.length >= HEADER_LENGTH + 1) {
            byte[] decodeContent = new byte[encodeData.length - HEADER_LENGTH];
            System.arraycopy(encodeData, HEADER_LENGTH - 1, decodeContent, 0, decodeContent.length);
            try {
                // The decrypted bytes overwrite the payload in place, so decrypt must return at
                // least as many bytes as it was given; an exception is printed and leaves the
                // frame unchanged.
                System.arraycopy(Encrypt.decrypt(key, decodeContent), 0, encodeData, HEADER_LENGTH - 1, decodeContent.length);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setKey(byte[] key) {
        this.key = key.clone();
    }
}
