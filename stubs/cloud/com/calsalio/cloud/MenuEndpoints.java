/*
 * Stand-in for the app's cloud: the cookbook the recipe screens call (types, recipes by type, search,
 * recommended and random hot recipes, detail, collect, share) and the cooking alarms (clocks) each
 * account sets on a recipe. The recipes and types are the editor's content in content.json "menus"
 * and "menuTypes" (with the products a recipe is cooked on, "productIds": the detail lists the
 * account's devices of them); collects, views and clocks change what it answers next.
 */
package com.calsalio.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class MenuEndpoints implements Cloud.Module {
    /** The code the recipe detail treats as "no such recipe". */
    public static final int NO_MENU = 100010200;
    private static final String PATH = "/v1/app/customization/cookbook";
    /** The recipes by id, with their counts as the users change them. */
    public static final Map<Integer, JsonObject> menus = new LinkedHashMap<>();
    /** What each account collected: "account/menuId". */
    public static final Set<String> collected = ConcurrentHashMap.newKeySet();
    /** The clocks set, by "account/menuId". */
    public static final Map<String, Map<String, Object>> clocks = new ConcurrentHashMap<>();

    private static String typeName(int typeId) {
        for (JsonElement type : Cloud.content().getAsJsonArray("menuTypes")) {
            if (type.getAsJsonObject().get("typeId").getAsInt() == typeId) {
                return type.getAsJsonObject().get("typeName").getAsString();
            }
        }
        return null;
    }

    /** A recipe as the lists give it: its types named, its picture on the stand-in. */
    private static JsonObject row(JsonObject menu) {
        JsonObject row = FindEndpoints.hosted(menu, "cover");
        JsonArray types = new JsonArray();
        for (JsonElement typeId : menu.getAsJsonArray("typeIds")) {
            JsonObject type = new JsonObject();
            type.addProperty("typeId", typeId.getAsInt());
            type.addProperty("typeName", typeName(typeId.getAsInt()));
            types.add(type);
        }
        row.add("typeList", types);
        return row;
    }

    private static List<JsonObject> rows(Predicate<JsonObject> filter) {
        return menus.values().stream().filter(filter).map(MenuEndpoints::row).collect(Collectors.toList());
    }

    private static JsonObject menu(Cloud.Request request) {
        JsonObject menu = menus.get(Integer.valueOf(request.get("menuId")));
        if (menu == null) {
            throw new Cloud.Refusal(NO_MENU, "The recipe does not exist");
        }
        return menu;
    }

    private static String key(Cloud.Request request) {
        return request.account() + "/" + menu(request).get("menuId");
    }

    @Override
    public void register() {
        for (JsonElement menu : Cloud.content().getAsJsonArray("menus")) {
            menus.put(menu.getAsJsonObject().get("menuId").getAsInt(), menu.getAsJsonObject().deepCopy());
        }
        Cloud.on(PATH + "/menuType/getMenuType", request -> {
            List<JsonElement> types = new ArrayList<>();
            for (JsonElement type : Cloud.content().getAsJsonArray("menuTypes")) {
                if (type.getAsJsonObject().get("parentId").getAsString().equals(request.get("parentId"))) {
                    types.add(type);
                }
            }
            return types;
        });
        Cloud.on(PATH + "/menu/getMenuList", request -> FindEndpoints.page(rows(menu ->
                menu.getAsJsonArray("typeIds").contains(new JsonPrimitive(Integer.valueOf(request.get("typeId"))))), request));
        Cloud.on(PATH + "/menu/search", request -> FindEndpoints.page(rows(menu ->
                menu.get("name").getAsString().toLowerCase().contains(request.get("name").toLowerCase())), request));
        Cloud.on(PATH + "/menu/getRecomMenu", request -> rows(menu -> menu.get("recomType").getAsString().equals(request.get("recomType"))));
        // randNum recipes at random among the topNum most viewed.
        Cloud.on(PATH + "/menu/getTopMenuByRand", request -> {
            List<JsonObject> top = rows(menu -> true);
            top.sort(Comparator.comparing(menu -> -menu.get("views").getAsInt()));
            top = new ArrayList<>(top.subList(0, Math.min(top.size(), Integer.parseInt(request.get("topNum")))));
            Collections.shuffle(top);
            return top.subList(0, Math.min(top.size(), Integer.parseInt(request.get("randNum"))));
        });
        Cloud.on(PATH + "/menu/getMenuByMenuId", request -> {
            JsonObject menu = menu(request);
            FindEndpoints.count(menu, "views", 1);
            JsonObject detail = row(menu);
            // The devices of the account (one logged in) that the recipe can be cooked on.
            JsonArray devices = new JsonArray();
            if (FindEndpoints.user(request) != null && menu.has("productIds")) {
                for (Object device : (List<?>) Cloud.endpoint("/v1/device/getBind").answer(request)) {
                    JsonObject bean = (JsonObject) device;
                    if (menu.getAsJsonArray("productIds").contains(bean.get("productId"))) {
                        devices.add(bean);
                    }
                }
            }
            detail.add("deviceList", devices);
            return detail;
        });
        Cloud.on(PATH + "/menu/share", request -> {
            menu(request);
            return null;
        });
        // opeType 2 collects, 4 takes it back; isOped answers 1 for a collected recipe.
        Cloud.on(PATH + "/user/ope", request -> {
            boolean collect = "2".equals(request.get("opeType"));
            if (collect ? collected.add(key(request)) : collected.remove(key(request))) {
                FindEndpoints.count(menu(request), "collect", collect ? 1 : -1);
            }
            return null;
        });
        Cloud.on(PATH + "/user/isOped", request -> collected.contains(key(request)) ? 1 : 0);
        Cloud.on(PATH + "/user/getFavoriteList", request -> {
            String account = request.account();
            return FindEndpoints.page(rows(menu -> collected.contains(account + "/" + menu.get("menuId"))), request);
        });
        Cloud.on(PATH + "/clock/setClock", request -> {
            Map<String, Object> clock = new LinkedHashMap<>();
            clock.put("menuId", menu(request).get("menuId").getAsInt());
            for (String field : new String[]{"name", "startTime", "bell"}) {
                clock.put(field, request.get(field));
            }
            clock.put("minutes", Integer.valueOf(request.get("minutes")));
            clocks.put(key(request), clock);
            return null;
        });
        Cloud.on(PATH + "/clock/getClock", request -> clocks.get(key(request)));
        Cloud.on(PATH + "/clock/cancelClock", request -> {
            clocks.remove(key(request));
            return null;
        });
    }
}
