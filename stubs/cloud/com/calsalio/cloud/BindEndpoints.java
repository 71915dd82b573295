/*
 * Stand-in for the app's cloud: the bind endpoints of com.calsalio.bind (bind config, bind, bind
 * state, products by id, bar code and MAC, BLE versions, gateway authorisation), the catalogue (device
 * types with their brands and products, the hot products, content.json "bind") and the host and page
 * of the bind help; a device is bound with DeviceEndpoints.bind, which puts it in the account's device
 * list (the AP passwords are content.json "paramValues" of DeviceEndpoints). A Wi-Fi device reports itself online with the code it was
 * configured with (online); a bind with a bind code waits for that code, and a bind is complete once
 * its device is online (a BLE device at once, as the app speaks to it itself).
 */
package com.calsalio.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BindEndpoints implements Cloud.Module {
    public static final int DEVICE_NOT_ONLINE = 100022800;
    public static final int NO_BIND = 100022801;
    public static final int NO_PRODUCT = 100022802;
    /** The devices made, by MAC: their productId (from content.json "bind"."devices"). */
    public static final Map<String, Integer> made = new ConcurrentHashMap<>();
    /** The devices online, by MAC: the code they came online with ("" for none). */
    public static final Map<String, String> online = new ConcurrentHashMap<>();
    /** The binds asked for, by deviceId. */
    public static final Map<String, Bind> binds = new ConcurrentHashMap<>();

    public static final class Bind {
        public final String account;
        public final String bindCode;
        public final int bindType;
        /** The device as the bind state and the device list give it. */
        public final Map<String, Object> device = new HashMap<>();

        Bind(String account, String bindCode, int bindType) {
            this.account = account;
            this.bindCode = bindCode;
            this.bindType = bindType;
        }
    }

    /** A MAC as the cloud keeps it: upper case, no separators. */
    public static String mac(String mac) {
        return mac == null ? null : mac.replaceAll("[:-]", "").toUpperCase();
    }

    /** A Wi-Fi device has reached the cloud with the code it was configured with. */
    public static void online(String mac, String code) {
        online.put(mac(mac), code == null ? "" : code);
    }

    private static JsonObject bind() {
        return Cloud.content().getAsJsonObject("bind");
    }

    /** A product of content.json "bind"."products" by its id or bar code, or null. */
    public static JsonObject product(String productId, String barCode) {
        for (JsonElement product : bind().getAsJsonArray("products")) {
            JsonObject p = product.getAsJsonObject();
            if (p.get("productId").getAsString().equals(productId) || (barCode != null && p.has("barCode") && p.get("barCode").getAsString().equals(barCode))) {
                return p;
            }
        }
        return null;
    }

    private static boolean complete(Bind bind) {
        String code = online.get(mac((String) bind.device.get("macAddress")));
        return bind.bindType == 2 || (code != null && (bind.bindCode == null || bind.bindCode.equals(code)));
    }

    @Override
    public void register() {
        for (Map.Entry<String, JsonElement> device : bind().getAsJsonObject("devices").entrySet()) {
            made.put(mac(device.getKey()), device.getValue().getAsInt());
        }
        Cloud.on("/v1/device/getDeviceType", request -> {
            JsonArray types = new JsonArray();
            for (JsonElement element : bind().getAsJsonArray("types")) {
                JsonObject type = element.getAsJsonObject().deepCopy();
                boolean showBrand = type.has("showBrand") && type.get("showBrand").getAsBoolean();
                JsonArray products = new JsonArray();
                Map<String, JsonObject> brands = new LinkedHashMap<>();
                for (JsonElement product : bind().getAsJsonArray("products")) {
                    JsonObject p = product.getAsJsonObject();
                    if (p.get("deviceTypeId").equals(type.get("deviceTypeId"))) {
                        JsonArray list = products;
                        if (showBrand) {
                            list = brands.computeIfAbsent(p.get("brandName").getAsString(), name -> {
                                JsonObject brand = new JsonObject();
                                brand.addProperty("fullName", name);
                                brand.add("product", new JsonArray());
                                return brand;
                            }).getAsJsonArray("product");
                        }
                        list.add(p);
                    }
                }
                type.add("product", products);
                type.add("brand", new Gson().toJsonTree(brands.values()));
                types.add(type);
            }
            JsonObject catalogue = new JsonObject();
            catalogue.add("deviceTypeVos", types);
            catalogue.add("dataVersion", bind().get("dataVersion"));
            return catalogue;
        });
        Cloud.on("/v1/device/hotDevice", request -> {
            JsonArray hot = new JsonArray();
            for (JsonElement product : bind().getAsJsonArray("products")) {
                if (product.getAsJsonObject().has("hot")) {
                    hot.add(product);
                }
            }
            return hot;
        });
        // Without a name, the parameter is the host of the bind help pages: this stand-in.
        Cloud.Endpoint paramValue = Cloud.endpoint("/v1/device/getParamValue");
        Cloud.on("/v1/device/getParamValue", request -> {
            if (request.get("name") != null) {
                return paramValue.answer(request);
            }
            JsonObject param = new JsonObject();
            param.addProperty("value", Cloud.host());
            return param;
        });
        Cloud.serve("/manages/mobile/bindDevice/bindHelp.html", request -> bind().get("help").getAsString().getBytes(StandardCharsets.UTF_8));
        Cloud.on("/v1/device/getBindConfig", request -> {
            request.account();
            Map<String, Object> server = new HashMap<>();
            server.put("serverIp", "127.0.0.1");
            server.put("serverPort", Integer.parseInt(Cloud.host().substring(Cloud.host().lastIndexOf(':') + 1)));
            return server;
        });
        Cloud.on("/v1/device/getProductIdByMac", request -> {
            Map<String, Object> products = new HashMap<>();
            for (String mac : request.get("macs").split(",")) {
                if (made.containsKey(mac(mac))) {
                    products.put(mac, made.get(mac(mac)));
                }
            }
            return products;
        });
        Cloud.on("/v1/device/getProductByIdOrCode", request -> {
            JsonObject product = product(String.valueOf(request.get("productId")), request.get("barCode"));
            if (product == null) {
                throw new Cloud.Refusal(NO_PRODUCT, "No such product");
            }
            return product;
        });
        Cloud.on("/v1/device/bind", request -> {
            String account = request.account();
            String mac = request.get("mac");
            String bindCode = request.get("bindCode");
            if (bindCode != null && !bindCode.equals(online.get(mac(mac)))) {
                throw new Cloud.Refusal(DEVICE_NOT_ONLINE, "The device is not online");
            }
            Bind bind = new Bind(account, bindCode, Integer.parseInt(request.get("bindType")));
            String deviceId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            String userKey = UUID.randomUUID().toString().replace("-", "");
            JsonObject product = product(request.get("productId"), null);
            bind.device.put("deviceId", deviceId);
            bind.device.put("macAddress", mac);
            bind.device.put("userKey", userKey);
            bind.device.put("productId", Integer.parseInt(request.get("productId")));
            bind.device.put("deviceTypeId", Integer.parseInt(request.get("deviceTypeId")));
            bind.device.put("deviceSubtypeId", Integer.parseInt(request.get("deviceSubtypeId")));
            bind.device.put("onlineStatus", 1);
            if (product != null) {
                for (String field : new String[]{"productName", "productCode", "productIcon", "moduleId"}) {
                    if (product.has(field)) {
                        bind.device.put(field, product.get(field));
                    }
                }
                bind.device.put("deviceName", product.get("productName"));
            }
            binds.put(deviceId, bind);
            Map<String, Object> answer = new HashMap<>();
            answer.put("deviceId", deviceId);
            answer.put("userKey", userKey);
            return answer;
        });
        Cloud.on("/v1/device/getBindState", request -> {
            String account = request.account();
            Bind bind = binds.get(String.valueOf(request.get("deviceId")));
            if (bind == null || !bind.account.equals(account)) {
                throw new Cloud.Refusal(NO_BIND, "No such bind");
            }
            if (!complete(bind)) {
                return null;
            }
            for (JsonObject earlier : DeviceEndpoints.devices.values()) {
                if (mac((String) bind.device.get("macAddress")).equals(mac(earlier.get("macAddress").getAsString()))) {
                    FriendEndpoints.devices.remove(earlier.get("deviceId").getAsString());
                }
            }
            DeviceEndpoints.bind(account, new Gson().toJsonTree(bind.device).getAsJsonObject());
            return bind.device;
        });
        Cloud.on("/v1/device/isBind", request -> FriendEndpoints.devicesOf(request.account()).stream().anyMatch(d -> DeviceEndpoints.devices.containsKey(d.deviceId)
                && mac(DeviceEndpoints.devices.get(d.deviceId).get("macAddress").getAsString()).equals(mac(request.get("mac")))));
        Cloud.on("/v1/device/setBleVersion", request -> {
            request.account();
            Bind bind = binds.get(String.valueOf(request.get("deviceId")));
            if (bind == null) {
                throw new Cloud.Refusal(NO_BIND, "No such bind");
            }
            bind.device.put("0".equals(request.get("type")) ? "mcuVersion" : "bleVersion", request.get("version"));
            return null;
        });
        Cloud.on("/v1/device/authDevice", request -> {
            request.account();
            Map<String, Object> router = new HashMap<>();
            router.put("deviceMacAddr", request.get("mac"));
            router.put("productId", Integer.parseInt(request.get("productId")));
            return router;
        });
    }
}
