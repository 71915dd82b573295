/*
 * Stand-in for the app's cloud: the endpoints com.calsalio.basic calls (account login and logout,
 * the logged-in user, device id and network strategy, files to download, the time probe), and the
 * log upload of com.calsalio.log.
 */
package com.calsalio.cloud;

import com.google.gson.JsonElement;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class BasicEndpoints implements Cloud.Module {
    public static final int UNREGISTERED = 100021001;
    public static final int WRONG_PASSWORD = 100021500;
    /** Registered accounts: account -> the password hash it registered (MD5 of the password). */
    public static final Map<String, String> accounts = new ConcurrentHashMap<>();
    /** Device ids the app registered. */
    public static final Set<String> imeis = ConcurrentHashMap.newKeySet();
    /** Test strategies the operator set for device ids. */
    public static final Map<String, String> strategies = new ConcurrentHashMap<>();
    /** The log files the app uploaded, by file name. */
    public static final Map<String, byte[]> logs = new ConcurrentHashMap<>();

    @Override
    public void register() {
        // The app reads the cloud's time from the Date header of this answer, and probes the network with it.
        Cloud.serve("/", request -> new byte[0]);
        Cloud.serve("/files/*", request -> {
            JsonElement file = Cloud.content().getAsJsonObject("files").get(request.path.substring("/files/".length()));
            return file == null ? null : file.getAsString().getBytes(StandardCharsets.UTF_8);
        });
        // The password comes as MD5(MD5(password) + app secret).
        Cloud.on("/v1/account/login", request -> {
            String stored = accounts.get(String.valueOf(request.get("account")));
            if (stored == null) {
                throw new Cloud.Refusal(UNREGISTERED, "The account is not registered");
            }
            if (!Cloud.md5(stored + Cloud.APP_SECRET).equals(request.get("password"))) {
                throw new Cloud.Refusal(WRONG_PASSWORD, "Wrong password");
            }
            Map<String, Object> auth = new HashMap<>();
            auth.put("accessToken", Cloud.login(request.get("account")));
            return auth;
        });
        Cloud.on("/v1/account/loginOut/", request -> {
            request.account();
            Cloud.logout(request.get("accessToken"));
            return null;
        });
        Cloud.on("/v1/user/get", request -> {
            String account = request.account();
            Map<String, Object> user = new HashMap<>();
            user.put("userId", String.valueOf(Math.abs(account.hashCode())));
            user.put("account", account);
            return user;
        });
        Cloud.on("/v1/app/imei/add", request -> {
            String imei = request.get("imei");
            imeis.add(imei);
            Map<String, Object> device = new HashMap<>();
            device.put("imei", imei);
            device.put("hetTest", strategies.get(imei));
            return device;
        });
        Cloud.on("/v1/app/log/upload", request -> {
            logs.putAll(request.uploads);
            return null;
        });
        Cloud.on("/v1/app/strategy/get", request -> Collections.singletonMap("hetTest", strategies.get(request.get("imei"))));
    }
}
