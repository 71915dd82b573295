/*
 * Stand-in for the app's cloud: the app-version endpoint com.calsalio.version.lib calls. It offers
 * the newest version the operator published for an appType (content.json "upgrade"; "1" is the
 * app), and serves its APK under /apk/ with the size the data file gives.
 */
package com.calsalio.cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VersionEndpoints implements Cloud.Module {
    public static final int NOT_PUBLISHED = 100000404;
    /** The newest version published, by appType; a test may publish another. */
    public static final Map<String, JsonObject> versions = new ConcurrentHashMap<>();

    @Override
    public void register() {
        for (Map.Entry<String, JsonElement> entry : Cloud.content().getAsJsonObject("upgrade").entrySet()) {
            versions.put(entry.getKey(), entry.getValue().getAsJsonObject());
        }
        Cloud.on("/v1/app/cms/app/upgrade/get", request -> {
            JsonObject version = versions.get(String.valueOf(request.get("appType")));
            if (version == null) {
                throw new Cloud.Refusal(NOT_PUBLISHED, "No version is published for this app");
            }
            JsonObject answer = version.deepCopy();
            answer.addProperty("url", Cloud.host() + "/apk/" + answer.remove("apk").getAsString());
            answer.remove("apkSize");
            return answer;
        });
        Cloud.serve("/apk/*", request -> {
            for (JsonObject version : versions.values()) {
                if (request.path.equals("/apk/" + version.get("apk").getAsString())) {
                    // The file has the size the data file gives but only repeats a text mark, so
                    // unlike a real APK it is no ZIP archive.
                    byte[] apk = new byte[version.get("apkSize").getAsInt()];
                    byte[] mark = ("APK " + version.get("externalVersion").getAsString() + "\n").getBytes(StandardCharsets.UTF_8);
                    for (int i = 0; i < apk.length; i++) {
                        apk[i] = mark[i % mark.length];
                    }
                    return apk;
                }
            }
            return null;
        });
    }
}
