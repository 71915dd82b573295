/*
 * Builds frames with HetCmdAssemble's Builder through frame() and feeds them to
 * HetOpenPlatformParser, whose state carries over between parse() calls. It returns null while a
 * frame is incomplete or rejected, and the CmdInfo once a whole frame checks out. The encrypted
 * case puts a parser built with a keyed HetOpenPlatformEncrypt in front of a frame that the same
 * object encrypted.
 */
package com.calsalio.bluetoothoperate.parser;

import com.calsalio.bluetoothbase.utils.HexUtil;
import com.calsalio.bluetoothoperate.assemble.HetCmdAssemble;
import com.calsalio.bluetoothoperate.mode.HetOpenPlatformCmdInfo;
import com.calsalio.bluetoothoperate.utils.CRCUtil;
import com.calsalio.bluetoothoperate.utils.Encrypt;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static com.calsalio.bluetoothoperate.common.CmdConstant.HetCmdConstant.HET_COMMAND_AUTH_DEV;
import static com.calsalio.bluetoothoperate.common.CmdConstant.HetCmdConstant.HET_COMMAND_GET_HISTORY_DATA_COUNT_DEV;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The ':' frame: assembly, reassembly from notifications, the CRC8 check and the AES session with its
 * RC4 key transport, with worked values.
 */
public class HetOpenPlatformParserTest {
    /**
     * Six payload bytes, chosen so the frame's layout can be checked byte by byte.
     */
    private static final byte[] COUNT = {0, 0, 0, 0x28, 0, 2};

    private static byte[] frame(byte[] cmd, byte[] data) {
        return new HetCmdAssemble.Builder().setCommandFlag(cmd).setData(data).assembleCommand();
    }

    @Test
    public void framesAreAssembledAndParsedAcrossChunks() {
        byte[] frame = frame(HET_COMMAND_GET_HISTORY_DATA_COUNT_DEV, COUNT);
        // Layout: 0x3a, then a two-byte length of 0x000a = 10, counting everything after itself (3
        // header bytes, 6 data bytes, 1 CRC byte), then 0x00 and the command 0xA030.
        assertEquals("3a000a00a030000000280002", HexUtil.encodeHexStr(Arrays.copyOf(frame, 12)));
        // The CRC covers bytes 1 to 11: everything except the leading 0x3a and the CRC byte
        // itself.
        assertEquals(CRCUtil.calcCrc8(Arrays.copyOfRange(frame, 1, 12)), frame[12]);

        HetOpenPlatformParser parser = new HetOpenPlatformParser();
        // Five bytes are not a whole frame, so the parser keeps them and the second chunk
        // completes the frame.
        assertNull(parser.parse(Arrays.copyOf(frame, 5)));
        HetOpenPlatformCmdInfo cmdInfo = (HetOpenPlatformCmdInfo) parser.parse(Arrays.copyOfRange(frame, 5, frame.length));
        assertEquals(0xA030, cmdInfo.getCmd());
        assertEquals("3a000a00a030", HexUtil.encodeHexStr(cmdInfo.getHeader()));
        assertArrayEquals(COUNT, cmdInfo.getRawData());
        // A frame built with null data parses back with null raw data, not an empty array.
        assertNull(((HetOpenPlatformCmdInfo) parser.parse(frame(HET_COMMAND_AUTH_DEV, null))).getRawData());
    }

    @Test
    public void crcIsCrc8Maxim() {
        // 0xA1 is the standard check value of CRC-8/MAXIM over the ASCII digits 1 to 9.
        assertEquals((byte) 0xA1, CRCUtil.calcCrc8("123456789".getBytes(StandardCharsets.US_ASCII)));
    }

    @Test
    public void parserResynchronisesAfterABadFrame() {
        byte[] frame = frame(HET_COMMAND_GET_HISTORY_DATA_COUNT_DEV, COUNT);
        byte[] bad = frame.clone();
        // Only the CRC byte is changed, so the length still fits but the check fails and the frame
        // is dropped.
        bad[bad.length - 1]++;
        HetOpenPlatformParser parser = new HetOpenPlatformParser();
        assertNull(parser.parse(bad));
        assertEquals(0xA030, parser.parse(frame).getCmd());
        // Stray bytes are discarded too, and the next whole frame still parses.
        assertNull(parser.parse(new byte[]{1, 2, 3}));
        assertEquals(0xA030, parser.parse(frame).getCmd());
        byte[] twice = Arrays.copyOf(frame, frame.length * 2);
        System.arraycopy(frame, 0, twice, frame.length, frame.length);
        // A chunk holding two frames back to back is not returned as a frame, and a lone frame
        // after it still parses.
        assertNull(parser.parse(twice));
        assertEquals(0xA030, parser.parse(frame).getCmd());
    }

    @Test
    public void aesSessionAndRc4KeyTransport() throws Exception {
        byte[] key = HexUtil.decodeHex("000102030405060708090a0b0c0d0e0f".toCharArray());
        assertEquals("7a04d94730503d6a1b2c6d9cffb77346", HexUtil.encodeHexStr(Encrypt.rc4ByMac("AA:BB:CC:DD:EE:FF", key)));
        // Colon-separated upper case and dash-separated lower case give the same key, so
        // separators and case do not change the result.
        assertEquals("7a04d94730503d6a1b2c6d9cffb77346", HexUtil.encodeHexStr(Encrypt.rc4ByMac("aa-bb-cc-dd-ee-ff", key)));
        // A 3-byte input also yields 16 bytes.
        assertEquals("7b07d84434553b6d13256797f3ba7d49", HexUtil.encodeHexStr(Encrypt.rc4ByMac("AABBCCDDEEFF", new byte[]{1, 2, 3})));

        HetOpenPlatformEncrypt crypt = new HetOpenPlatformEncrypt();
        crypt.setKey(key);
        byte[] cipher = crypt.encrypt(frame(HET_COMMAND_GET_HISTORY_DATA_COUNT_DEV, new byte[]{1, 2, 3}));
        // The 3 data bytes become one 16-byte block at bytes 6 to 21, so the frame grows to 6 + 16
        // + 1 = 23 and the length field to 0x14 = 20.
        assertEquals(23, cipher.length);
        assertEquals("3a0014", HexUtil.encodeHexStr(Arrays.copyOf(cipher, 3)));
        assertEquals("ee12b7a08180b1d94ca14cfe2229858f", HexUtil.encodeHexStr(Arrays.copyOfRange(cipher, 6, 22)));

        HetOpenPlatformParser parser = new HetOpenPlatformParser(crypt);
        // The parser sees an auth frame before the ciphertext; its result is not checked.
        parser.parse(frame(HET_COMMAND_AUTH_DEV, new byte[]{1}));
        // Only the first 3 bytes of the decrypted data are compared, since the block is longer
        // than the payload.
        assertArrayEquals(new byte[]{1, 2, 3}, Arrays.copyOf(parser.parse(cipher).getRawData(), 3));
    }
}
