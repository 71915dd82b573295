/*
 * Stand-in for the app's cloud: the endpoints of device control (com.calsalio.device.logic.control):
 * a bound device's info, its config (changed by the commands sent to it), run and error data, and
 * the products' parameter values and protocols (content.json "paramValues", "protocols").
 */
package com.calsalio.cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceEndpoints implements Cloud.Module {
    public static final int NO_DEVICE = 100022000;
    public static final int OFFLINE = 100022006;
    /** Bound devices by deviceId, in the fields of the app's DeviceBean. */
    public static final Map<String, JsonObject> devices = new ConcurrentHashMap<>();
    /** The devices whose link to the cloud is down. */
    public static final Set<String> offline = ConcurrentHashMap.newKeySet();
    /** Each device's config as the commands sent to it left it, with the count of those commands. */
    private static final Map<String, JsonObject> configs = new ConcurrentHashMap<>();
    private static final Map<String, Integer> commands = new ConcurrentHashMap<>();

    @Override
    public void register() {
        Cloud.on("/v1/device/getDeviceInfo", request -> device(request));
        Cloud.on("/v1/device/config/set", request -> {
            String id = device(request).get("deviceId").getAsString();
            for (Map.Entry<String, JsonElement> field : JsonParser.parseString(request.get("json")).getAsJsonObject().entrySet()) {
                config(id).add(field.getKey(), field.getValue());
            }
            commands.merge(id, 1, Integer::sum);
            return null;
        });
        Cloud.on("/v1/device/config/get", request -> config(device(request).get("deviceId").getAsString()));
        Cloud.on("/v1/device/data/get", request -> {
            String id = device(request).get("deviceId").getAsString();
            if (offline.contains(id)) {
                throw new Cloud.Refusal(OFFLINE, "The device is offline");
            }
            JsonObject run = config(id).deepCopy();
            run.addProperty("commands", commands.getOrDefault(id, 0));
            return run;
        });
        Cloud.on("/v1/device/data/getErrorData", request -> {
            device(request);
            return new JsonObject();
        });
        Cloud.on("/v1/device/getParamValue", request -> {
            JsonElement value = Cloud.content().getAsJsonObject("paramValues").get(String.valueOf(request.get("name")));
            JsonObject param = new JsonObject();
            param.add("value", value);
            return param;
        });
        Cloud.on("/v1/device/protoManage/getProtocolListByProductId", request -> {
            request.account();
            List<JsonElement> list = new ArrayList<>();
            for (JsonElement protocol : Cloud.content().getAsJsonArray("protocols")) {
                JsonObject bean = protocol.getAsJsonObject();
                if (bean.get("productId").getAsString().equals(request.get("productId"))
                        && bean.get("protocolDate").getAsLong() > Long.parseLong(request.get("protocolDate"))) {
                    list.add(bean);
                }
            }
            return list;
        });
    }

    private static JsonObject device(Cloud.Request request) {
        request.account();
        JsonObject device = devices.get(String.valueOf(request.get("deviceId")));
        if (device == null) {
            throw new Cloud.Refusal(NO_DEVICE, "No such device");
        }
        return device;
    }

    private static JsonObject config(String id) {
        return configs.computeIfAbsent(id, key -> new JsonObject());
    }
}
