/*
 * Stand-in for the app's cloud: the endpoints of device control (com.calsalio.device.logic.control):
 * a bound device's info, its config (changed by the commands sent to it), run and error data, and
 * the products' parameter values and protocols (content.json "paramValues", "protocols"); and of
 * device management (com.calsalio.device): the account's device list, rename and room, unbind,
 * BLE data upload, the users a device is shared with, each account's rooms, and the firmware
 * upgrade (content.json "firmware": the newest version of a product and its files, served under
 * /firmware/; a Wi-Fi upgrade's progress advances each time it is polled).
 * A device's binding (owner and shares) is FriendEndpoints.devices; its fields are in devices.
 */
package com.calsalio.cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class DeviceEndpoints implements Cloud.Module {
    public static final int NO_DEVICE = 100022000;
    public static final int OFFLINE = 100022006;
    /** The devices by deviceId, in the fields of the app's DeviceBean; who they are bound to is FriendEndpoints.devices. */
    public static final Map<String, JsonObject> devices = new ConcurrentHashMap<>();
    /** The devices whose link to the cloud is down. */
    public static final Set<String> offline = ConcurrentHashMap.newKeySet();
    /** Each device's config as the commands sent to it left it, with the count of those commands. */
    private static final Map<String, JsonObject> configs = new ConcurrentHashMap<>();
    private static final Map<String, Integer> commands = new ConcurrentHashMap<>();
    /** The BLE data uploaded for each device. */
    public static final Map<String, List<String>> uploads = new ConcurrentHashMap<>();
    /** Each account's rooms (roomId to name), in its one family and house. */
    private static final Map<String, Map<String, String>> rooms = new ConcurrentHashMap<>();
    private static final AtomicInteger roomIds = new AtomicInteger();
    /** The progress of each device's running Wi-Fi upgrade, and the firmware ids each device has confirmed. */
    private static final Map<String, Integer> progress = new ConcurrentHashMap<>();
    private static final Map<String, Set<String>> confirmed = new ConcurrentHashMap<>();
    private static final int PROGRESS_STEP = 50;

    /** Binds a device to the account: its DeviceBean fields (with its deviceId), the account its owner. */
    public static void bind(String account, JsonObject bean) {
        String id = bean.get("deviceId").getAsString();
        devices.put(id, bean);
        FriendEndpoints.devices.put(id, new FriendEndpoints.Device(id, bean.has("deviceName") ? bean.get("deviceName").getAsString() : "", account));
    }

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

        // The devices the account owns (share 2) or agreed to use (share 1), with their link to the cloud.
        Cloud.on("/v1/device/getBind", request -> {
            String account = request.account();
            List<JsonObject> list = new ArrayList<>();
            for (FriendEndpoints.Device device : FriendEndpoints.devicesOf(account)) {
                JsonObject bean = devices.containsKey(device.deviceId) ? devices.get(device.deviceId).deepCopy()
                        : new Gson().toJsonTree(device.bean()).getAsJsonObject();
                bean.addProperty("share", device.owner.equals(account) ? 2 : 1);
                bean.addProperty("onlineStatus", offline.contains(device.deviceId) ? 2 : 1);
                list.add(bean);
            }
            return list;
        });
        Cloud.on("/v1/device/update", request -> {
            JsonObject device = device(request);
            String name = rooms(request.account()).get(String.valueOf(request.get("roomId")));
            FriendEndpoints.Device bound = FriendEndpoints.devices.get(device.get("deviceId").getAsString());
            if (bound != null) {
                bound.deviceName = request.get("deviceName");
            }
            device.addProperty("deviceName", request.get("deviceName"));
            device.addProperty("roomId", name == null ? 0 : Integer.parseInt(request.get("roomId")));
            device.addProperty("roomName", name);
            return null;
        });
        Cloud.on("/v1/device/unbind", request -> {
            String id = owned(request).deviceId;
            FriendEndpoints.devices.remove(id);
            devices.remove(id);
            return null;
        });
        Cloud.on("/v1/device/data/upload", request -> {
            uploads.computeIfAbsent(device(request).get("deviceId").getAsString(), id -> new CopyOnWriteArrayList<>()).add(request.get("data"));
            return null;
        });
        Cloud.on("/v1/device/auth/getDeviceAuthUser", request -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String account : owned(request).shares.keySet()) {
                list.add(Map.of("userId", FriendEndpoints.userId(account), "avatar", "",
                        "userName", AccountEndpoints.user(account).profile.get("userName")));
            }
            return list;
        });
        // With a deviceId, the user found says whether the device may be shared with them (1) or already is (2).
        Cloud.Endpoint user = Cloud.endpoint("/v1/user/getUserByAccount");
        Cloud.on("/v1/user/getUserByAccount", request -> {
            @SuppressWarnings("unchecked")
            Map<String, Object> answer = (Map<String, Object>) user.answer(request);
            if (request.get("deviceId") != null) {
                answer.put("share", owned(request).shares.containsKey(request.get("account")) ? 2 : 1);
            }
            return answer;
        });
        // Sharing by account is sharing with that user as the friend endpoints do.
        Cloud.on("/v1/device/auth/invite", request -> {
            owned(request);
            request.params.put("account", FriendEndpoints.userId(request.get("account")));
            request.params.put("deviceIds", request.get("deviceId"));
            return Cloud.endpoint("/v1/device/auth/multiInvite").answer(request);
        });
        Cloud.on("/v1/user/room/list", request -> {
            List<Map<String, Object>> list = new ArrayList<>();
            rooms(request.account()).forEach((id, name) -> list.add(Map.of("roomId", Integer.parseInt(id), "roomName", name)));
            Map<String, Object> house = Map.of("houseId", 1, "houseName", "Home", "rooms", list);
            return Collections.singletonList(Map.of("familyId", 1, "familyName", "Home", "houses", Collections.singletonList(house)));
        });
        Cloud.on("/v1/user/room/add", request -> {
            rooms(request.account()).put(String.valueOf(roomIds.incrementAndGet()), request.get("roomName"));
            return null;
        });
        Cloud.on("/v1/user/room/delete", request -> {
            if (rooms(request.account()).remove(String.valueOf(request.get("roomId"))) == null) {
                throw new Cloud.Refusal(FriendEndpoints.NOT_FOUND, "No such room");
            }
            return null;
        });

        // The firmware a device's product offers; the device runs it once it has confirmed each of its ids.
        Cloud.on("/v1/device/upgrade/check", request -> {
            JsonObject device = device(request);
            JsonObject firmware = Cloud.content().getAsJsonObject("firmware").getAsJsonObject(device.get("productId").getAsString());
            if (firmware == null) {
                return new JsonObject();
            }
            Set<String> done = confirmed.getOrDefault(device.get("deviceId").getAsString(), Collections.emptySet());
            boolean current = done.contains(firmware.get("deviceVersionId").getAsString())
                    && (!firmware.has("deviceBleFirmId") || done.contains(firmware.get("deviceBleFirmId").getAsString()));
            JsonObject answer = firmware.deepCopy();
            answer.addProperty("oldDeviceVersion", (current ? firmware.get("version") : answer.remove("from")).getAsString());
            answer.addProperty("newDeviceVersion", current ? "" : answer.remove("version").getAsString());
            for (String file : new String[]{"filePath", "pcbFilePath"}) {
                if (answer.has(file)) {
                    answer.addProperty(file, Cloud.host() + "/firmware/" + answer.get(file).getAsString());
                }
            }
            return answer;
        });
        Cloud.on("/v1/device/upgrade/confirm", request -> {
            progress.put(device(request).get("deviceId").getAsString(), 0);
            return null;
        });
        Cloud.on("/v1/device/upgrade/progress", request -> {
            String id = device(request).get("deviceId").getAsString();
            Integer percent = progress.computeIfPresent(id, (key, value) -> Math.min(100, value + PROGRESS_STEP));
            if (percent == null) {
                throw new Cloud.Refusal(FriendEndpoints.NOT_FOUND, "No upgrade is running");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("deviceVersionId", request.get("deviceVersionId"));
            answer.addProperty("progress", percent);
            return answer;
        });
        Cloud.on("/v1/device/upgrade/confirmSuccess", request -> {
            String id = device(request).get("deviceId").getAsString();
            if (progress.getOrDefault(id, 100) < 100) {
                throw new Cloud.Refusal(FriendEndpoints.NOT_FOUND, "The upgrade has not finished");
            }
            confirmed.computeIfAbsent(id, key -> ConcurrentHashMap.newKeySet()).add(request.get("deviceVersionId"));
            return null;
        });
        Cloud.serve("/firmware/*", request -> {
            for (Map.Entry<String, JsonElement> product : Cloud.content().getAsJsonObject("firmware").entrySet()) {
                JsonObject firmware = product.getValue().getAsJsonObject();
                for (String file : new String[]{"filePath", "pcbFilePath"}) {
                    if (firmware.has(file) && request.path.equals("/firmware/" + firmware.get(file).getAsString())) {
                        byte[] bytes = new byte[firmware.get("size").getAsInt()];
                        for (int i = 0; i < bytes.length; i++) {
                            bytes[i] = (byte) (i * 7 + file.length());
                        }
                        return bytes;
                    }
                }
            }
            return null;
        });
    }

    /** The device the request names, which the account owns. */
    private static FriendEndpoints.Device owned(Cloud.Request request) {
        FriendEndpoints.Device device = FriendEndpoints.devices.get(String.valueOf(request.get("deviceId")));
        if (device == null || !device.owner.equals(request.account())) {
            throw new Cloud.Refusal(NO_DEVICE, "No such device");
        }
        return device;
    }

    private static Map<String, String> rooms(String account) {
        return rooms.computeIfAbsent(account, key -> Collections.synchronizedMap(new LinkedHashMap<>()));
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
