/*
 * Loads definitions for product 900 into the ProtocolManager singleton and checks how a packet's
 * command, device type and data version select a definition. That definition encodes JSON into a
 * fixed-length body and decodes it back. A later load of the same product version replaces that
 * version, while another loaded version keeps decoding.
 */
package com.calsalio.xml.protocol;

import com.calsalio.xml.protocol.coder.exception.EncodeException;
import com.calsalio.xml.protocol.model.PacketDataBean;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.calsalio.test.CloudTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

@RunWith(CloudTestRunner.class)
public class ProtocolManagerTest {

    /**
     * The four fields take 1 + 6 + 2 + 4 = 13 body bytes. time has no default, so getConfigJson
     * fills it with 0.
     */
    private static final String FIELDS = "<field property='power' length='1' default='1'/>"
            + "<field property='name' type='string' length='6' default='lamp'/>"
            + "<field property='code' type='hex' length='2' default='00FF'/>"
            + "<field property='time' length='4'/>";

    /** Loads one definition of product 900 (device type 30, subtype 200) into the manager. */
    static String load(int version, long date, String xml) {
        JsonObject bean = new JsonObject();
        bean.addProperty("productId", 900);
        bean.addProperty("deviceTypeId", 30);
        bean.addProperty("deviceSubtypeId", 200);
        bean.addProperty("deviceCode", "code-900");
        bean.addProperty("productVersion", version);
        bean.addProperty("protocolDate", date);
        bean.addProperty("content", xml);
        JsonArray data = new JsonArray();
        data.add(bean);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.add("data", data);
        // Answers "loaded" or null, depending on whether loadFromJson returned anything; the tests
        // ignore this value.
        return ProtocolManager.getInstance().loadFromJson(null, answer.toString()) == null ? null : "loaded";
    }

    /**
     * Type 30 and subtype 200 match what load registers; the byte cast stores 200 as -56.
     */
    private static PacketDataBean packet(int command, int version, String json) {
        PacketDataBean packet = new PacketDataBean();
        packet.setCommand((short) command);
        packet.setDeviceType((short) 30);
        packet.setDeviceSubType((byte) 200);
        packet.setDataVersion(version);
        packet.setJson(json);
        return packet;
    }

    @Test
    public void eachFieldTypeRoundTrips() throws Exception {
        load(1, 100, "<protocol><packet command='0xA001' type='config'>" + FIELDS + "</packet></protocol>");
        PacketDataBean packet = packet(0xA001, 0, "{\"power\":255,\"name\":\"hi\",\"code\":\"0aFF\",\"time\":\"4294967295\"}");
        byte[] body = ProtocolManager.getInstance().encode(packet);
        // Power 255 becomes byte -1, "hi" is zero-padded to six bytes, and "0aFF" becomes 0x0A,
        // 0xFF. The string "4294967295" fills four bytes with 0xFF, and decoding returns the hex
        // in upper case and time as a number.
        assertArrayEquals(new byte[]{-1, 'h', 'i', 0, 0, 0, 0, 0x0A, -1, -1, -1, -1, -1}, body);
        packet.setBody(body);
        assertEquals("{\"power\":255,\"name\":\"hi\",\"code\":\"0AFF\",\"time\":4294967295}", ProtocolManager.getInstance().decode(packet));
    }

    @Test
    public void encodeRefusesWhatTheDefinitionCannotHold() {
        load(1, 100, "<protocol><packet command='1' type='config'>" + FIELDS + "</packet></protocol>");
        // Refused in order: a missing power despite its default, 256 and -1 outside one byte, a
        // non-number, a seven-character name, three hex digits for two bytes, non-hex digits, and
        // JSON that is not an object.
        String[] refused = {"{\"name\":\"hi\",\"code\":\"0000\",\"time\":1}", "{\"power\":256,\"name\":\"hi\",\"code\":\"0000\",\"time\":1}",
                "{\"power\":-1,\"name\":\"hi\",\"code\":\"0000\",\"time\":1}", "{\"power\":\"on\",\"name\":\"hi\",\"code\":\"0000\",\"time\":1}",
                "{\"power\":1,\"name\":\"seven!!\",\"code\":\"0000\",\"time\":1}", "{\"power\":1,\"name\":\"hi\",\"code\":\"000\",\"time\":1}",
                "{\"power\":1,\"name\":\"hi\",\"code\":\"zz00\",\"time\":1}", "[1]"};
        for (String json : refused) {
            try {
                ProtocolManager.getInstance().encode(packet(1, 0, json));
                fail(json);
            } catch (EncodeException expected) {
            }
        }
        try {
            ProtocolManager.getInstance().encode(packet(2, 0, "{}"));
            fail("no definition");
        } catch (EncodeException expected) {
        }
        // A 12-byte body is one short of the 13 bytes the fields need, and decode signals this
        // with IllegalArgumentException, not EncodeException.
        PacketDataBean shortBody = packet(1, 0, null);
        shortBody.setBody(new byte[12]);
        try {
            ProtocolManager.getInstance().decode(shortBody);
            fail("short body");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void theDataVersionChoosesTheDefinitionAndALoadReplacesItsVersion() throws Exception {
        load(1, 100, "<protocol><packet command='1' type='config'><field property='old' length='1'/></packet></protocol>");
        load(2, 300, "<protocol><packet command='1' type='config'><field property='new' length='1'/></packet></protocol>");
        PacketDataBean packet = packet(1, 1, null);
        packet.setBody(new byte[]{7});
        // Data version 1 picks version 1's definition, while data version 0 here picks version 2,
        // the higher one loaded.
        assertEquals("{\"old\":7}", ProtocolManager.getInstance().decode(packet));
        packet.setDataVersion(0);
        assertEquals("{\"new\":7}", ProtocolManager.getInstance().decode(packet));
        // Reloading version 2 with an earlier date still replaces it. The reported date drops to
        // 200, an unknown product reports "0", the defaults JSON uses the new fields, and with no
        // run-type packet getRunJson is null.
        load(2, 200, "<protocol><packet command='1' type='config'>" + FIELDS + "</packet></protocol>");
        assertEquals("200", ProtocolManager.getInstance().getProtocolDate(null, 900));
        assertEquals("0", ProtocolManager.getInstance().getProtocolDate(null, 901));
        assertEquals("{\"power\":1,\"name\":\"lamp\",\"code\":\"00FF\",\"time\":0}", ProtocolManager.getInstance().getConfigJson("code-900"));
        assertNull(ProtocolManager.getInstance().getRunJson("code-900"));
        // An empty data array and a nonzero code both make loadFromJson return null.
        assertNull(ProtocolManager.getInstance().loadFromJson(null, "{\"code\":0,\"data\":[]}"));
        assertNull(ProtocolManager.getInstance().loadFromJson(null, "{\"code\":100010100,\"msg\":\"x\"}"));
    }
}
