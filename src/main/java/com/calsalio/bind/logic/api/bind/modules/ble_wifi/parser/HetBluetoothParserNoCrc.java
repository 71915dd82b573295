/*
 * Collects incoming byte chunks into one frame and, once the frame is whole, passes it to parseCmd
 * with bytes 4 and 5 as the command, with no CRC check here. A frame opens with ':', and the two
 * bytes after it, read through ConvertUtil.bytesToIntHigh, give a length to which 3 is added.
 * buffer, bufferIndex and bufferLength carry a partial frame from one call to the next.
 */
package com.calsalio.bind.logic.api.bind.modules.ble_wifi.parser;

import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothbase.utils.HexUtil;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.bluetoothoperate.mode.HetOpenPlatformCmdInfo;
import com.calsalio.bluetoothoperate.parser.HetOpenPlatformParser;
import com.calsalio.log.Logc;

public class HetBluetoothParserNoCrc extends HetOpenPlatformParser {
  @Override
  public CmdInfo parse(byte[] data) {
    if (data == null || data.length == 0) {
      return null;
    }
    // A later chunk is appended only while a frame is open and the chunk fits in the buffer; any
    // other chunk that starts no frame is dropped.
    if (bufferIndex != 0 && buffer.length >= bufferIndex + data.length) {
      System.arraycopy(data, 0, buffer, bufferIndex, data.length);
    } else if (data[0] == ':' && bufferIndex == 0) {//新的一帧开始
      if (data.length < 3) {
        return null;
      }
      byte[] lengthB = new byte[2];
      lengthB[0] = data[1];
      lengthB[1] = data[2];
      bufferLength = ConvertUtil.bytesToIntHigh(lengthB) + 3;
      // Sized to the larger value so that a first chunk longer than the declared frame still fits
      // whole.
      buffer = new byte[Math.max(bufferLength, data.length)];

      System.arraycopy(data, 0, buffer, 0, data.length);
    } else {
      // This chunk is dropped and any partial frame is abandoned, including one the chunk would
      // have overflowed.
      bufferIndex = 0;
      return null;
    }

    //不管是一个完整的包还是多个包粘在一起组成完整的包，该处统一添加
    bufferIndex += data.length;
    // Example: length bytes read as 10 give bufferLength 13, so chunks of 8 and 5 bytes return
    // null and then the 13-byte frame.
    if (bufferIndex < bufferLength) {
      return null;
    }

    //复制出正确长度的数据
    byte[] finalData = new byte[bufferIndex];
    if (buffer != null && buffer.length >= finalData.length)
      System.arraycopy(buffer, 0, finalData, 0, finalData.length);
    //缓存角标清零
    bufferIndex = 0;
    Logc.i("receive data:" + HexUtil.encodeHexStr(finalData));
    if (finalData.length < 6) {
      return null;
    }
    byte[] commandBytes = {finalData[4], finalData[5]};
    return parseCmd(finalData, commandBytes);
  }
}
