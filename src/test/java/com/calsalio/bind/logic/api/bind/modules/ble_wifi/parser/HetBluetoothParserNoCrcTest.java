/*
 * Feeds the no-CRC parser stray bytes, then a ':' frame split across two calls, then the whole
 * frame at once, checking that it returns a command only when a frame completes.
 */
package com.calsalio.bind.logic.api.bind.modules.ble_wifi.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.test.CloudTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;

@RunWith(CloudTestRunner.class)
public class HetBluetoothParserNoCrcTest {

    /** A ':' frame is parsed once whole, also when it comes in 20-byte chunks; stray bytes are dropped. */
    @Test
    public void parsesWholeFramesFromChunks() {
        byte[] frame = new byte[25];
        frame[0] = ':';
        frame[2] = 22;
        frame[4] = 0x01;
        frame[5] = 0x02;
        HetBluetoothParserNoCrc parser = new HetBluetoothParserNoCrc();
        assertNull(parser.parse(new byte[]{1, 2, 3}));
        assertNull(parser.parse(Arrays.copyOf(frame, 20)));
        // The last five bytes complete the 25-byte frame, and bytes 4 and 5 give command 0x0102.
        CmdInfo info = parser.parse(Arrays.copyOfRange(frame, 20, 25));
        assertEquals(0x0102, info.getCmd());
        assertEquals(25, ((byte[]) info.getReceivePacket()).length);
        // A second whole frame parses on its own, so the buffer was emptied after the first one.
        assertEquals(0x0102, parser.parse(frame).getCmd());
    }
}
