/*
 * Stand-in for the app's cloud: the H5 packages com.calsalio.h5 fetches. The operator publishes
 * (content.json "h5") a device plug-in per product, the common package and the virtual-device apps;
 * each is a zip in stubs/cloud/h5, served under /h5/. The answers of the upgrade path for the other
 * appTypes (the app's own version) stay with the module that registered that path before.
 */
package com.calsalio.cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class H5Endpoints implements Cloud.Module {
    public static final int NO_PLUGIN = 100022707;
    private static final String UPGRADE = "/v1/app/cms/app/upgrade/get";
    /** The newest plug-in by product id, and the virtual-device apps by sign; a test may publish another. */
    public static final Map<String, JsonObject> plugins = new ConcurrentHashMap<>();
    public static final Map<String, JsonObject> virtualApps = new ConcurrentHashMap<>();
    public static JsonObject common;

    @Override
    public void register() {
        JsonObject h5 = Cloud.content().getAsJsonObject("h5");
        for (Map.Entry<String, JsonElement> entry : h5.getAsJsonObject("plugins").entrySet()) {
            plugins.put(entry.getKey(), entry.getValue().getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> entry : h5.getAsJsonObject("virtual").entrySet()) {
            virtualApps.put(entry.getKey(), entry.getValue().getAsJsonObject());
        }
        common = h5.getAsJsonObject("common");
        Cloud.on("/v1/app/cms/app/upgrade/getLatestVersion", request -> {
            JsonObject plugin = plugins.get(String.valueOf(request.get("productId")));
            if (plugin == null) {
                throw new Cloud.Refusal(NO_PLUGIN, "The product has no plug-in");
            }
            return offer(plugin, "productId", request.get("productId"));
        });
        Cloud.Endpoint others = Cloud.endpoint(UPGRADE);
        Cloud.on(UPGRADE, request -> {
            String appSign = request.get("appSign");
            if ("6".equals(request.get("appType"))) {
                return offer(common, "appSign", appSign);
            }
            if ("5".equals(request.get("appType")) && virtualApps.containsKey(appSign)) {
                return offer(virtualApps.get(appSign), "appSign", appSign);
            }
            if (others == null) {
                throw new Cloud.Refusal(NO_PLUGIN, "Nothing is published for this app");
            }
            return others.answer(request);
        });
        Cloud.serve("/h5/*", request -> {
            try {
                return Files.readAllBytes(Paths.get("stubs/cloud", request.path));
            } catch (IOException e) {
                return null;
            }
        });
    }

    /** The package as the app reads it: its fields, the key it asked by, and the URL of its zip. */
    private static JsonObject offer(JsonObject h5Package, String key, String value) {
        JsonObject answer = h5Package.deepCopy();
        answer.addProperty(key, value);
        answer.addProperty("url", Cloud.host() + "/h5/" + answer.remove("file").getAsString());
        return answer;
    }
}
