/*
 * Protocol definitions are kept in one ordered map, from each definition to its parsed packet
 * elements. loadFromJson fills the map. find picks a packet element for a device's type, subtype,
 * data version and command. decode and encode then walk that packet's fields in document order,
 * reading or writing fixed-length slices of the body. defaults builds the starting JSON for one
 * packet type from the fields' default attributes. Every method that reads the map holds the
 * instance lock.
 */
package com.calsalio.xml.protocol;

import android.content.Context;

import com.calsalio.log.Logc;
import com.calsalio.xml.protocol.coder.exception.EncodeException;
import com.calsalio.xml.protocol.model.PacketDataBean;
import com.calsalio.xml.protocol.model.ProtocolBean;
import com.calsalio.xml.protocol.model.ProtocolDataModel;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Holds the products' protocol definitions and turns command JSON into packet bodies and bodies
 * back into JSON. A definition's content is XML:
 * <pre>
 * &lt;protocol&gt;
 *   &lt;packet command="1" type="config"&gt;
 *     &lt;field property="power" type="int" length="1" default="0"/&gt;
 *   &lt;/packet&gt;
 * &lt;/protocol&gt;
 * </pre>
 * The fields follow one another in the body, big-endian: "int" is an unsigned number, "string" is
 * UTF-8 text padded with zero bytes, "hex" is raw bytes written as a hex string.
 */
public class ProtocolManager {

    private static final ProtocolManager instance = new ProtocolManager();

    /** The loaded definitions, each with its packet elements, newest last. */
    private final Map<ProtocolBean, List<Element>> protocols = new LinkedHashMap<>();

    public static ProtocolManager getInstance() {
        return instance;
    }

    /**
     * Loads the answer of the cloud's protocol list ({code, msg, data: [ProtocolBean]}); a
     * definition replaces a loaded one of the same product and version.
     *
     * @return the loaded definitions, or null when the answer holds none that parse
     */
    public synchronized ProtocolDataModel loadFromJson(Context context, String json) {
        try {
            // Only the data member of the answer is read; code and msg are ignored.
            JsonElement data = JsonParser.parseString(json).getAsJsonObject().get("data");
            List<ProtocolBean> list = new Gson().fromJson(data, new TypeToken<List<ProtocolBean>>() {
            }.getType());
            if (list == null || list.isEmpty()) {
                return null;
            }
            for (ProtocolBean bean : list) {
                // Each definition's content is parsed as XML. Any parse error ends the whole load
                // through the catch and returns null, while definitions from earlier in the same
                // list stay loaded.
                Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new InputSource(new StringReader(bean.getContent()))).getDocumentElement();
                List<Element> packets = new ArrayList<>();
                // This collects packet elements at any depth, in document order.
                NodeList nodes = root.getElementsByTagName("packet");
                for (int i = 0; i < nodes.getLength(); i++) {
                    packets.add((Element) nodes.item(i));
                }
                // The loop runs over a copy of the keys because entries are removed from the map
                // inside it.
                for (ProtocolBean old : new ArrayList<>(protocols.keySet())) {
                    if (old.getProductId() == bean.getProductId() && old.getProductVersion() == bean.getProductVersion()) {
                        protocols.remove(old);
                    }
                }
                // Once any match is gone, put adds the new definition at the end of the insertion
                // order; find and defaults keep the last match they see, so the newest load wins.
                protocols.put(bean, packets);
            }
            return new ProtocolDataModel(list);
        } catch (Exception e) {
            Logc.e("protocol list not loaded: " + e);
            return null;
        }
    }

    public synchronized boolean isLoad() {
        return !protocols.isEmpty();
    }

    /**
     * @return the newest date of the loaded definitions of the product, "0" when none is loaded
     */
    public synchronized String getProtocolDate(Context context, int productId) {
        // Stays 0 when no definition of the product is loaded, hence the "0" result.
        long date = 0;
        for (ProtocolBean bean : protocols.keySet()) {
            if (bean.getProductId() == productId) {
                date = Math.max(date, bean.getProtocolDate());
            }
        }
        return String.valueOf(date);
    }

    /**
     * @return the body as a JSON object of the fields, or null when no definition has the packet
     */
    public synchronized String decode(PacketDataBean packet) {
        Element definition = find(packet);
        if (definition == null) {
            return null;
        }
        byte[] body = packet.getBody();
        JsonObject json = new JsonObject();
        // Fields take consecutive slices of the body in document order; each one advances offset
        // by its length.
        int offset = 0;
        for (Element field : fields(definition)) {
            int length = Integer.parseInt(field.getAttribute("length"));
            // Checked before any read, so a short or missing body throws instead of reading past
            // the end.
            if (body == null || body.length < offset + length) {
                throw new IllegalArgumentException("packet " + packet.getCommand() + " is shorter than its definition");
            }
            String type = field.getAttribute("type");
            if ("string".equals(type)) {
                int end = offset;
                // Text ends at the first zero byte inside the field: bytes 'o', 'n', 0, 0 in a
                // 4-byte field give "on".
                while (end < offset + length && body[end] != 0) {
                    end++;
                }
                json.addProperty(field.getAttribute("property"), new String(body, offset, end - offset, StandardCharsets.UTF_8));
            } else if ("hex".equals(type)) {
                StringBuilder hex = new StringBuilder();
                for (int i = offset; i < offset + length; i++) {
                    // Two uppercase digits per byte: 0x0A, 0xFF gives "0AFF".
                    hex.append(String.format("%02X", body[i] & 0xFF));
                }
                json.addProperty(field.getAttribute("property"), hex.toString());
            } else {
                long value = 0;
                for (int i = offset; i < offset + length; i++) {
                    // Big-endian: bytes 0x01, 0x2C give 300. Any type other than string or hex, an
                    // absent one included, is read this way.
                    value = value << 8 | (body[i] & 0xFF);
                }
                json.addProperty(field.getAttribute("property"), value);
            }
            offset += length;
        }
        return json.toString();
    }

    /**
     * @return the body of the packet's definition filled from the JSON, which must give every field
     */
    public synchronized byte[] encode(PacketDataBean packet) throws EncodeException {
        Element definition = find(packet);
        if (definition == null) {
            throw new EncodeException("no protocol for command " + packet.getCommand());
        }
        JsonObject json;
        try {
            // Bad JSON, and JSON that is not an object, both become EncodeException.
            json = JsonParser.parseString(packet.getJson()).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new EncodeException("not a JSON object: " + packet.getJson());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Element field : fields(definition)) {
            String name = field.getAttribute("property");
            int length = Integer.parseInt(field.getAttribute("length"));
            String type = field.getAttribute("type");
            if (!json.has(name) || json.get(name).isJsonNull()) {
                throw new EncodeException("missing field " + name);
            }
            // getAsString also accepts JSON numbers, so 300 and "300" encode the same.
            String value = json.get(name).getAsString();
            // The array starts zero-filled, which pads short strings with zero bytes.
            byte[] bytes = new byte[length];
            try {
                if ("string".equals(type)) {
                    byte[] text = value.getBytes(StandardCharsets.UTF_8);
                    if (text.length > length) {
                        throw new EncodeException(name + " is longer than " + length + " bytes");
                    }
                    System.arraycopy(text, 0, bytes, 0, text.length);
                } else if ("hex".equals(type)) {
                    // Two digits per byte: a 2-byte field needs exactly 4 digits, such as "0AFF".
                    if (value.length() != length * 2) {
                        throw new EncodeException(name + " must be " + length * 2 + " hex digits");
                    }
                    for (int i = 0; i < length; i++) {
                        bytes[i] = (byte) Integer.parseInt(value.substring(i * 2, i * 2 + 2), 16);
                    }
                } else {
                    long number = Long.parseLong(value);
                    // A length-1 field accepts 0 to 255, and 256 >> 8 is 1, so 256 is rejected.
                    // The length < 8 test skips the shift for 8-byte fields, because Java masks a
                    // long shift of 64 down to 0.
                    if (number < 0 || (length < 8 && number >> (8 * length) != 0)) {
                        throw new EncodeException(name + " is out of range: " + number);
                    }
                    // The low byte is written last: 300 in 2 bytes gives 0x01 then 0x2C.
                    for (int i = length - 1; i >= 0; i--, number >>= 8) {
                        bytes[i] = (byte) number;
                    }
                }
            } catch (NumberFormatException e) {
                // A field with no type attribute has an empty type and is handled as int, so the
                // message names int.
                throw new EncodeException(name + " is not a " + (type.isEmpty() ? "int" : type) + ": " + value);
            }
            out.write(bytes, 0, length);
        }
        return out.toByteArray();
    }

    /**
     * @return the config fields of the model with their default values, as the page's first state
     */
    public String getConfigJson(String deviceCode) {
        // Null when no loaded definition of the device code has a packet of that type.
        return defaults(deviceCode, "config");
    }

    public String getRunJson(String deviceCode) {
        return defaults(deviceCode, "run");
    }

    private synchronized String defaults(String deviceCode, String type) {
        // When several packets match, the last one seen wins, and that is the one from the newest
        // definition.
        String ret = null;
        for (Map.Entry<ProtocolBean, List<Element>> entry : protocols.entrySet()) {
            if (!deviceCode.equals(entry.getKey().getDeviceCode())) {
                continue;
            }
            for (Element packet : entry.getValue()) {
                if (type.equals(packet.getAttribute("type"))) {
                    JsonObject json = new JsonObject();
                    for (Element field : fields(packet)) {
                        String value = field.getAttribute("default");
                        if ("string".equals(field.getAttribute("type")) || "hex".equals(field.getAttribute("type"))) {
                            json.addProperty(field.getAttribute("property"), value);
                        } else {
                            // Number defaults are parsed as long; a missing default attribute
                            // reads as empty and becomes 0.
                            json.addProperty(field.getAttribute("property"), value.isEmpty() ? 0 : Long.parseLong(value));
                        }
                    }
                    ret = json.toString();
                }
            }
        }
        return ret;
    }

    /** The packet of the newest definition for the device's type, subtype and data version. */
    private Element find(PacketDataBean packet) {
        Element ret = null;
        for (Map.Entry<ProtocolBean, List<Element>> entry : protocols.entrySet()) {
            ProtocolBean bean = entry.getKey();
            // The subtypes are compared on their low 8 bits only, so a byte value of -1 matches
            // 255. A data version of 0 accepts any product version.
            if (bean.getDeviceTypeId() == packet.getDeviceType()
                    && (bean.getDeviceSubtypeId() & 0xFF) == (packet.getDeviceSubType() & 0xFF)
                    && (packet.getDataVersion() == 0 || bean.getProductVersion() == packet.getDataVersion())) {
                for (Element element : entry.getValue()) {
                    // Integer.decode accepts decimal or 0x-prefixed hex, so "16" and "0x10" both
                    // match command 16.
                    if (Integer.decode(element.getAttribute("command")).shortValue() == packet.getCommand()) {
                        ret = element;
                    }
                }
            }
        }
        return ret;
    }

    private static List<Element> fields(Element packet) {
        List<Element> ret = new ArrayList<>();
        // Field elements at any depth, in document order, which is the order their slices take in
        // the body.
        NodeList nodes = packet.getElementsByTagName("field");
        for (int i = 0; i < nodes.getLength(); i++) {
            ret.add((Element) nodes.item(i));
        }
        return ret;
    }
}
