/*
 * Stand-in for the app's cloud: friends and device sharing, which com.calsalio.hetfriendlibrary and
 * the device messages of com.calsalio.message call. A friend request becomes a friend message for
 * the other account, which agrees to it; a device shared with a friend becomes a device message,
 * and once the friend agrees the device is among the friend's devices (devicesOf). A test binds
 * devices to accounts in devices.
 */
package com.calsalio.cloud;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class FriendEndpoints implements Cloud.Module {
    public static final int UNREGISTERED = 100021004;
    public static final int SELF = 100022100;
    public static final int NOT_FOUND = 100000404;
    /** Each account's friends. */
    public static final Map<String, Set<String>> friends = new ConcurrentHashMap<>();
    /** Friend requests, as "from>to". */
    public static final Set<String> requests = ConcurrentHashMap.newKeySet();
    /** Phone numbers users invited to the app. */
    public static final Set<String> invited = ConcurrentHashMap.newKeySet();
    /** Bound devices by id. */
    public static final Map<String, Device> devices = new ConcurrentHashMap<>();

    public static final class Device {
        public final String deviceId;
        public String deviceName;
        public final String owner;
        /** The accounts the owner shared it with, and whether each agreed. */
        public final Map<String, Boolean> shares = new ConcurrentHashMap<>();

        public Device(String deviceId, String deviceName, String owner) {
            this.deviceId = deviceId;
            this.deviceName = deviceName;
            this.owner = owner;
        }

        Map<String, Object> bean() {
            Map<String, Object> bean = new HashMap<>();
            bean.put("deviceId", deviceId);
            bean.put("deviceName", deviceName);
            bean.put("deviceIcon", "");
            return bean;
        }
    }

    /** The id /v1/user/get gives an account. */
    public static String userId(String account) {
        return String.valueOf(AccountEndpoints.user(account).profile.get("userId"));
    }

    /** The registered account of a user id; refuses an unknown one. */
    static String account(String userId) {
        for (String account : BasicEndpoints.accounts.keySet()) {
            if (userId(account).equals(userId)) {
                return account;
            }
        }
        throw new Cloud.Refusal(UNREGISTERED, "The account is not registered");
    }

    /** The devices an account owns or agreed to use. */
    public static List<Device> devicesOf(String account) {
        List<Device> list = new ArrayList<>();
        for (Device device : devices.values()) {
            if (device.owner.equals(account) || Boolean.TRUE.equals(device.shares.get(account))) {
                list.add(device);
            }
        }
        return list;
    }

    private static Set<String> friendsOf(String account) {
        return friends.computeIfAbsent(account, a -> ConcurrentHashMap.newKeySet());
    }

    /** The owner's devices shared, or not, with the friend. */
    private static List<Map<String, Object>> shared(String owner, String friend, boolean with) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Device device : devices.values()) {
            if (device.owner.equals(owner) && device.shares.containsKey(friend) == with) {
                list.add(device.bean());
            }
        }
        return list;
    }

    private static Device device(String deviceId) {
        Device device = devices.get(String.valueOf(deviceId));
        if (device == null) {
            throw new Cloud.Refusal(NOT_FOUND, "No such device");
        }
        return device;
    }

    @Override
    public void register() {
        Cloud.on("/v1/friend/list", request -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String friend : friendsOf(request.account())) {
                Map<String, Object> bean = new HashMap<>();
                bean.put("friendId", userId(friend));
                bean.put("friendName", AccountEndpoints.user(friend).profile.get("userName"));
                bean.put("avatar", "");
                bean.put("authDeviceCount", String.valueOf(shared(request.account(), friend, true).size()));
                list.add(bean);
            }
            return list;
        });
        Cloud.on("/v1/friend/add", request -> {
            String friend = account(request.get("friendId"));
            if (friend.equals(request.account())) {
                throw new Cloud.Refusal(SELF, "You cannot add yourself");
            }
            requests.add(request.account() + ">" + friend);
            MessageEndpoints.send(friend, 1, request.account(), request.account() + " asks to be your friend", userId(request.account()), 1);
            return null;
        });
        Cloud.on("/v1/friend/agree", request -> {
            String friend = account(request.get("friendId"));
            if (!requests.remove(friend + ">" + request.account())) {
                throw new Cloud.Refusal(NOT_FOUND, "No such friend request");
            }
            friendsOf(friend).add(request.account());
            friendsOf(request.account()).add(friend);
            return null;
        });
        // Ending a friendship ends the sharing between the two.
        Cloud.on("/v1/friend/delete", request -> {
            String friend = account(request.get("friendId"));
            friendsOf(friend).remove(request.account());
            friendsOf(request.account()).remove(friend);
            for (Device device : devices.values()) {
                if (device.owner.equals(friend) || device.owner.equals(request.account())) {
                    device.shares.remove(friend.equals(device.owner) ? request.account() : friend);
                }
            }
            return null;
        });
        Cloud.on("/v1/user/getUserByAccount", request -> {
            request.account();
            String account = request.get("account");
            if (!BasicEndpoints.accounts.containsKey(String.valueOf(account))) {
                throw new Cloud.Refusal(UNREGISTERED, "The account is not registered");
            }
            Map<String, Object> user = new HashMap<>();
            user.put("userId", userId(account));
            user.put("userName", AccountEndpoints.user(account).profile.get("userName"));
            user.put("avatar", "");
            user.put("sex", "1");
            user.put("city", "");
            return user;
        });
        Cloud.on("/v1/friend/invite", request -> {
            request.account();
            invited.add(request.get("account"));
            return null;
        });
        Cloud.on("/v1/device/auth/getAuthFriendDevice", request -> shared(request.account(), account(request.get("friendId")), true));
        Cloud.on("/v1/device/auth/getNotAuthFriendDevice", request -> shared(request.account(), account(request.get("friendId")), false));
        Cloud.on("/v1/device/auth/multiInvite", request -> {
            String friend = account(request.get("account"));
            for (String deviceId : request.get("deviceIds").split(",")) {
                Device device = device(deviceId);
                if (device.owner.equals(request.account()) && device.shares.putIfAbsent(friend, false) == null) {
                    MessageEndpoints.send(friend, 2, request.account(), request.account() + " shares " + device.deviceName + " with you", deviceId, 1);
                }
            }
            return null;
        });
        Cloud.on("/v1/device/auth/agree", request -> {
            Device device = device(request.get("deviceId"));
            if (device.shares.replace(request.account(), true) == null) {
                throw new Cloud.Refusal(NOT_FOUND, "The device is not shared with you");
            }
            return null;
        });
        // Without a userId (or an empty one) the owner ends every share of the device, and anyone else their own.
        Cloud.on("/v1/device/auth/del", request -> {
            Device device = device(request.get("deviceId"));
            if (request.get("userId") != null && !request.get("userId").isEmpty()) {
                device.shares.remove(account(request.get("userId")));
            } else if (device.owner.equals(request.account())) {
                device.shares.clear();
            } else {
                device.shares.remove(request.account());
            }
            return null;
        });
        Cloud.on("/v1/device/product/getBydeviceId", request -> {
            request.account();
            Device device = device(request.get("deviceId"));
            Map<String, Object> detail = new HashMap<>();
            detail.put("deviceId", device.deviceId);
            detail.put("deviceName", device.deviceName);
            detail.put("productIcon", "");
            return detail;
        });
    }
}
