/*
 * Reassembles frames that arrive in pieces, checks each complete frame, and turns it into a
 * command object; it also encodes outgoing commands. parse keeps a buffer sized from the first
 * piece's length field and appends later pieces until the gathered bytes form a valid frame.
 * parseCmd then splits that frame into header, payload and command number. Once a device-auth
 * reply with a nonzero byte at offset 6 is seen, the shared isCiphering flag makes parse decrypt
 * later frames and encode encrypt outgoing ones through the Crypt.
 */
package com.calsalio.bluetoothoperate.parser;

import com.calsalio.bluetoothbase.callback.parser.Crypt;
import com.calsalio.bluetoothbase.callback.parser.Parser;
import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothbase.utils.HexUtil;
import com.calsalio.bluetoothoperate.common.CmdConstant;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.bluetoothoperate.mode.HetOpenPlatformCmdInfo;
import com.calsalio.bluetoothoperate.utils.CRCUtil;
import com.calsalio.log.Logc;

import java.util.Arrays;

/**
 * 协议解析器
 */

public class HetOpenPlatformParser implements Parser<CmdInfo> {

    /**
     * Count of bytes gathered so far for the frame being rebuilt; zero means no frame is in
     * progress.
     */
    protected int bufferIndex = 0;
    protected int bufferLength = 1024;
    protected byte[] buffer = new byte[bufferLength];
    private Crypt crypt;
    private boolean isCiphering = false;

    public HetOpenPlatformParser() {
    }

    public HetOpenPlatformParser(Crypt crypt) {
        this.crypt = crypt;
    }

    /**
     * Returns false for null input or fewer than seven bytes; for a 10-byte frame the length field
     * must read 7, and the CRC is computed over offsets 1 to 8.
     */
    private boolean isRightPacket(byte[] packet) {
        boolean state = true;
        if (packet == null || packet.length < 7) {
            state = false;
        } else {
            byte[] content = new byte[packet.length - 2];
            System.arraycopy(packet, 1, content, 0, packet.length - 2);
            //包头为58,长度字段不含包头和长度本身,末尾为CRC8校验
            if (packet[0] != 58 || packet.length - 3 != ConvertUtil.bytesToIntHigh(new byte[]{packet[1], packet[2]}) || packet[packet.length - 1] != CRCUtil.calcCrc8(content)) {
                state = false;
            }
        }
        return state;
    }

    @Override
    public CmdInfo parse(byte[] datas) {
        CmdInfo cmdInfo = null;
        if (datas != null && datas.length > 0) {
            // A later piece is appended only if it fits in the buffer sized from the first piece;
            // a piece that neither continues a frame nor starts one drops what was gathered.
            if (bufferIndex != 0 && buffer.length >= bufferIndex + datas.length) {
                System.arraycopy(datas, 0, buffer, bufferIndex, datas.length);
            } else if (datas[0] == 58 && datas.length >= 3) {
                bufferIndex = 0;
                // The total frame size is the length field plus 3 for the lead byte and the two
                // length bytes, so a field of 30 gives a 33-byte buffer.
                int packetLength = ConvertUtil.bytesToIntHigh(new byte[]{datas[1], datas[2]}) + 3;
                // A first piece longer than its stated frame is dropped.
                if (packetLength < datas.length) {
                    return null;
                }
                bufferLength = packetLength;
                buffer = new byte[bufferLength];
                System.arraycopy(datas, 0, buffer, 0, datas.length);
            } else {
                bufferIndex = 0;
                return null;
            }
            // Example: a 20-byte first piece of a 33-byte frame leaves bufferIndex at 20, and a
            // 13-byte second piece brings it to 33, so the frame gets checked.
            bufferIndex += datas.length;
            byte[] tmp = new byte[bufferIndex];
            if (buffer.length >= tmp.length) {
                System.arraycopy(buffer, 0, tmp, 0, tmp.length);
            }
            // Until the gathered bytes pass the check, parse returns null and keeps the partial
            // frame. A complete frame that fails leaves the buffer full, so the next piece cannot
            // be appended and must start a new frame.
            if (isRightPacket(tmp)) {
                bufferIndex = 0;
                if (crypt != null && isCiphering) {
                    // Decryption runs after the check, so the CRC is verified on the frame as
                    // received; the payload is rewritten in place before it is split.
                    crypt.decode(tmp);
                }
                Logc.i("receive data:" + HexUtil.encodeHexStr(tmp));
                // Offsets 4 and 5 hold the command number.
                cmdInfo = parseCmd(tmp, new byte[]{tmp[4], tmp[5]});
            }
        }
        return cmdInfo;
    }

    protected HetOpenPlatformCmdInfo parseCmd(byte[] bytes, byte[] cmdFlag) {
        HetOpenPlatformCmdInfo cmdInfo = null;
        if (bytes != null && cmdFlag != null) {
            cmdInfo = new HetOpenPlatformCmdInfo();
            cmdInfo.setReceivePacket(bytes);
            if (Arrays.equals(cmdFlag, CmdConstant.HetCmdConstant.HET_COMMAND_AUTH_DEV)) {
                // The auth reply switches ciphering on or off for all later frames in both
                // directions; the reply itself was already handled under the previous setting.
                isCiphering = bytes.length > 0 && bytes[6] != 0;
            }
            byte[] hearder = new byte[6];
            System.arraycopy(bytes, 0, hearder, 0, 6);
            cmdInfo.setHeader(hearder);
            // The payload lies between the six-byte header and the trailing check byte; a
            // seven-byte frame has no payload and leaves rawData unset.
            if (bytes.length > 7) {
                byte[] rawData = new byte[bytes.length - 7];
                System.arraycopy(bytes, 6, rawData, 0, rawData.length);
                cmdInfo.setRawData(rawData);
            }
            cmdInfo.setCmd(ConvertUtil.bytesToIntHigh(cmdFlag));
        }
        return cmdInfo;
    }

    @Override
    public byte[] encode(CmdInfo cmdInfo) {
        byte[] datas = null;
        try {
            // When ciphering, the encrypted frame also replaces the command's send parameter; any
            // exception is printed and gives null.
            if (isCiphering) {
                datas = crypt.encrypt((byte[]) cmdInfo.getSendParameter());
                cmdInfo.setSendParameter(datas);
            } else {
                datas = (byte[]) cmdInfo.getSendParameter();
            }
        } catch (Exception e) {
            e.printStackTrace();
            datas = null;
        }
        return datas;
    }

    public void setCrypt(Crypt crypt) {
        this.crypt = crypt;
    }

    public Crypt getCrypt() {
        return crypt;
    }

}
