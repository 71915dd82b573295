/*
 * Stand-in for the app's cloud: the points mall. Each account has its points, a record of what
 * earned or spent them, its daily sign-in (once a day, more points for each day in a row, as
 * content.json "points" "dayPoints" gives them), its addresses and its exchanges of gifts (refused
 * without enough points). The gifts are the editor's content in "points" "goods"; a test awards
 * points with award() and ships an exchange with ship().
 */
package com.calsalio.cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

public class PointEndpoints implements Cloud.Module {
    public static final int SIGNED_IN = 100023001;
    public static final int TOO_FEW_POINTS = 100023002;
    public static final int NOT_FOUND = 100000404;
    public static final String TO_BE_SENT = "To be sent";
    public static final String SENT = "Sent";
    private static final String PATH = "/v1/app/point";
    private static final AtomicInteger ids = new AtomicInteger(1000);
    /** The gifts by id, with how often each was exchanged. */
    public static final Map<Integer, JsonObject> goods = new LinkedHashMap<>();
    public static final Map<String, Account> accounts = new ConcurrentHashMap<>();

    public static final class Account {
        public int point;
        public int signCount;
        public LocalDate lastSignIn;
        /** Newest last. */
        public final List<Map<String, Object>> records = new ArrayList<>();
        public final List<Map<String, Object>> addresses = new ArrayList<>();
        public final List<Map<String, Object>> exchanges = new ArrayList<>();
    }

    public static synchronized Account account(String account) {
        return accounts.computeIfAbsent(account, a -> new Account());
    }

    /** Points earned (or, negative, spent) by a task, with its record. */
    public static synchronized void award(String account, int points, String taskName) {
        Account user = account(account);
        user.point += points;
        long now = System.currentTimeMillis();
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("date", LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
        record.put("operatePoint", String.valueOf(points));
        record.put("operateTime", now);
        record.put("taskName", taskName);
        user.records.add(record);
    }

    /** The operator sends an exchanged gift. */
    public static void ship(String account, int exchangeId, String expressName, String expressOrder) {
        Map<String, Object> exchange = exchange(account, exchangeId);
        exchange.put("deliveryStatusStr", SENT);
        exchange.put("expressName", expressName);
        exchange.put("expressOrder", expressOrder);
    }

    private static Map<String, Object> exchange(String account, int id) {
        for (Map<String, Object> exchange : account(account).exchanges) {
            if (exchange.get("id").equals(id)) {
                return exchange;
            }
        }
        throw new Cloud.Refusal(NOT_FOUND, "No such exchange");
    }

    private static String dayPoints() {
        List<String> points = new ArrayList<>();
        Cloud.content().getAsJsonObject("points").getAsJsonArray("dayPoints").forEach(p -> points.add(p.getAsString()));
        return String.join(",", points);
    }

    private static Map<String, Object> userPoint(String account) {
        Account user = account(account);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("point", user.point);
        boolean today = LocalDate.now().equals(user.lastSignIn);
        answer.put("signCount", today || LocalDate.now().minusDays(1).equals(user.lastSignIn) ? user.signCount : 0);
        answer.put("todaySign", today ? 1 : 0);
        answer.put("dayPoints", dayPoints());
        return answer;
    }

    private static JsonObject gift(JsonObject good) {
        JsonObject gift = FindEndpoints.hosted(good, "picUrl");
        gift.addProperty("showPoint", good.get("point").getAsInt() + " points");
        gift.addProperty("showExchangeTime", "Exchanged " + good.get("exchangeCount").getAsInt() + " times");
        return gift;
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
        List<Map<String, Object>> list = new ArrayList<>(rows);
        Collections.reverse(list);
        return list;
    }

    @Override
    public void register() {
        for (JsonElement good : Cloud.content().getAsJsonObject("points").getAsJsonArray("goods")) {
            goods.put(good.getAsJsonObject().get("id").getAsInt(), good.getAsJsonObject().deepCopy());
        }
        Cloud.on(PATH + "/userPoint/getUserPoint", request -> userPoint(request.account()));
        Cloud.on(PATH + "/userPoint/signIn", request -> {
            String account = request.account();
            synchronized (PointEndpoints.class) {
                Account user = account(account);
                if (LocalDate.now().equals(user.lastSignIn)) {
                    throw new Cloud.Refusal(SIGNED_IN, "Signed in today already");
                }
                user.signCount = LocalDate.now().minusDays(1).equals(user.lastSignIn) ? user.signCount + 1 : 1;
                user.lastSignIn = LocalDate.now();
                String[] points = dayPoints().split(",");
                award(account, Integer.parseInt(points[Math.min(user.signCount, points.length) - 1]), "Daily sign-in");
            }
            return userPoint(account);
        });
        Cloud.on(PATH + "/userPoint/recommendedFriend", request -> {
            award(request.account(), Cloud.content().getAsJsonObject("points").get("recommendedFriend").getAsInt(), "Recommend the app");
            return null;
        });
        Cloud.on(PATH + "/userPointRecord/getUserPointRecord", request -> FindEndpoints.page(newestFirst(account(request.account()).records), request));
        // canExchage 1: only the gifts the account has the points for; hot 1: most exchanged first, 0: least.
        Cloud.on(PATH + "/goods/getGoodsList", request -> {
            int points = "1".equals(request.get("canExchage")) ? account(request.account()).point : Integer.MAX_VALUE;
            Comparator<JsonObject> popularity = Comparator.comparing(good -> good.get("exchangeCount").getAsInt());
            return FindEndpoints.page(goods.values().stream().filter(good -> good.get("point").getAsInt() <= points)
                    .sorted("1".equals(request.get("hot")) ? popularity.reversed() : popularity)
                    .map(PointEndpoints::gift).collect(Collectors.toList()), request);
        });
        Cloud.on(PATH + "/goods/getGoodsDetail", request -> {
            JsonObject good = goods.get(Integer.valueOf(request.get("id")));
            if (good == null) {
                throw new Cloud.Refusal(NOT_FOUND, "No such gift");
            }
            return gift(good);
        });
        Cloud.on(PATH + "/goods/getCommendGoods", request -> {
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("list", goods.values().stream().filter(good -> good.get("commend").getAsInt() == 1)
                    .map(PointEndpoints::gift).collect(Collectors.toList()));
            return answer;
        });
        // appoint 1: the default address only; the first address saved is the default.
        Cloud.on(PATH + "/consigneeInfo/getUserAddress", request -> account(request.account()).addresses.stream()
                .filter(address -> !"1".equals(request.get("appoint")) || address.get("appoint").equals(1)).collect(Collectors.toList()));
        Cloud.on(PATH + "/consigneeInfo/saveUserAddress", request -> {
            List<Map<String, Object>> addresses = account(request.account()).addresses;
            synchronized (addresses) {
                Map<String, Object> address = null;
                for (Map<String, Object> saved : addresses) {
                    if (String.valueOf(saved.get("id")).equals(request.get("id"))) {
                        address = saved;
                    }
                }
                if (address == null) {
                    address = new LinkedHashMap<>();
                    address.put("id", ids.incrementAndGet());
                    address.put("appoint", addresses.isEmpty() ? 1 : 0);
                    addresses.add(address);
                }
                for (String field : new String[]{"receiver", "phone", "area", "address"}) {
                    address.put(field, request.get(field));
                }
                address.put("areaAddress", request.get("area") + " " + request.get("address"));
            }
            return null;
        });
        Cloud.on(PATH + "/consigneeInfo/deleteUserAddress", request -> {
            List<Map<String, Object>> addresses = account(request.account()).addresses;
            synchronized (addresses) {
                addresses.removeIf(address -> String.valueOf(address.get("id")).equals(request.get("id")));
                if (!addresses.isEmpty() && addresses.stream().noneMatch(address -> address.get("appoint").equals(1))) {
                    addresses.get(0).put("appoint", 1);
                }
            }
            return null;
        });
        Cloud.on(PATH + "/userPoint/exchangeGoods", request -> {
            String account = request.account();
            synchronized (PointEndpoints.class) {
                Account user = account(account);
                JsonObject good = goods.get(Integer.valueOf(request.get("goodsId")));
                Map<String, Object> address = user.addresses.stream()
                        .filter(a -> String.valueOf(a.get("id")).equals(request.get("addressId"))).findFirst().orElse(null);
                if (good == null || address == null) {
                    throw new Cloud.Refusal(NOT_FOUND, "No such gift or address");
                }
                int cost = good.get("point").getAsInt();
                if (user.point < cost) {
                    throw new Cloud.Refusal(TOO_FEW_POINTS, "Not enough points");
                }
                award(account, -cost, "Exchange " + good.get("name").getAsString());
                FindEndpoints.count(good, "exchangeCount", 1);
                Map<String, Object> exchange = new LinkedHashMap<>();
                exchange.put("id", ids.incrementAndGet());
                exchange.put("orderTime", System.currentTimeMillis());
                exchange.put("deliveryStatusStr", TO_BE_SENT);
                exchange.put("goodUrl", Cloud.host() + good.get("picUrl").getAsString());
                exchange.put("goodName", good.get("name").getAsString());
                exchange.put("goodPoint", cost);
                exchange.put("showPoint", cost + " points");
                exchange.put("receiver", address.get("receiver"));
                exchange.put("phone", address.get("phone"));
                exchange.put("address", address.get("areaAddress"));
                user.exchanges.add(exchange);
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("pointCost", cost);
                answer.put("pointRest", user.point);
                return answer;
            }
        });
        Cloud.on(PATH + "/userExchangeRecord/getUserExchangeRecords",
                request -> FindEndpoints.page(newestFirst(account(request.account()).exchanges), request));
        Cloud.on(PATH + "/userExchangeRecord/getUserExchangeRecord",
                request -> exchange(request.account(), Integer.parseInt(request.get("id"))));
        Cloud.on(PATH + "/userExchangeRecord/deleteUserExchangeRecord", request -> {
            String account = request.account();
            account(account).exchanges.remove(exchange(account, Integer.parseInt(request.get("id"))));
            return null;
        });
    }
}
