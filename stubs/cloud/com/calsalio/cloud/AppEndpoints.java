/*
 * Stand-in for the app's cloud: the weather now in a city and the weather's city list (content.json
 * "weather": the cities by the first letter of their name, and the weather now by city code; the
 * city "ip" is the one the caller's address is in, by "locations"), the push binding of each
 * account (the registration id of its phone), and the error records of each device, newest first
 * (a test adds what a device reported).
 */
package com.calsalio.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppEndpoints implements Cloud.Module {
    public static final int NO_CITY = 100023100;
    /** Each account's phone bound for pushes: its registration id. */
    public static final Map<String, String> pushBound = new ConcurrentHashMap<>();
    /** Each device's error records: when ("dataTime") and the errors, as the device reported them. */
    public static final Map<String, List<JsonObject>> errorRecords = new ConcurrentHashMap<>();

    private static JsonObject weather() {
        return Cloud.content().getAsJsonObject("weather");
    }

    /** The city of the list with the code, or the one whose English name is the city of the caller's address for "ip". */
    private static JsonObject city(Cloud.Request request) {
        String code = request.get("city");
        JsonObject location = Cloud.content().getAsJsonObject("locations").getAsJsonObject(request.client);
        for (Map.Entry<String, JsonElement> letter : weather().getAsJsonObject("cities").entrySet()) {
            for (JsonElement city : letter.getValue().getAsJsonArray()) {
                JsonObject bean = city.getAsJsonObject();
                if (bean.get("code").getAsString().equals(code) || "ip".equals(code) && location != null
                        && bean.get("cityEnglishName").getAsString().equalsIgnoreCase(location.get("city").getAsString())) {
                    return bean;
                }
            }
        }
        throw new Cloud.Refusal(NO_CITY, "No weather for this city");
    }

    @Override
    public void register() {
        Cloud.on("/v1/web/env/weather/clife/now", request -> {
            JsonObject city = city(request);
            JsonArray now = weather().getAsJsonObject("now").getAsJsonArray(city.get("code").getAsString());
            JsonObject bean = new JsonObject();
            bean.addProperty("cityName", city.get("cityName").getAsString());
            bean.addProperty("weatherV2Icon", Cloud.host() + "/weather/" + now.get(0).getAsString() + ".png");
            bean.addProperty("temp", now.get(1).getAsString());
            bean.addProperty("temp1", now.get(2).getAsString());
            bean.addProperty("temp2", now.get(3).getAsString());
            bean.addProperty("wtext", now.get(4).getAsString());
            return bean;
        });
        Cloud.on("/v1/web/env/weather/city/getCityList", request -> weather().get("cities"));
        Cloud.on("/v1/device/data/getAllErrorData", request -> {
            request.account();
            List<JsonObject> records = new ArrayList<>(errorRecords.getOrDefault(request.get("deviceId"), new ArrayList<>()));
            Collections.reverse(records);
            return FindEndpoints.page(records, request);
        });
        Cloud.on("/v1/push/bind", request -> {
            if (request.get("deviceId") == null) {
                throw new Cloud.Refusal(100010101, "deviceId is missing");
            }
            pushBound.put(request.account(), request.get("deviceId"));
            return null;
        });
        Cloud.on("/v1/push/unbind", request -> {
            pushBound.remove(request.account());
            return null;
        });
    }
}
