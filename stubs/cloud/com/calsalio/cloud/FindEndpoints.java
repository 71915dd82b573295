/*
 * Stand-in for the app's cloud: the Find tab's news (list, banner of recommended news, collect, like,
 * share, the account's collected news) and the shop (types, products, recommended products, view
 * counts). The news and products are the editor's content in content.json "news" and "shop"; what
 * the users do changes the counts they answer next.
 */
package com.calsalio.cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class FindEndpoints implements Cloud.Module {
    public static final int NO_NEWS = 100000404;
    /** The news and the products by id, with their counts as the users change them. */
    public static final Map<Integer, JsonObject> news = new LinkedHashMap<>();
    public static final Map<Integer, JsonObject> products = new LinkedHashMap<>();
    /** What each account collected and liked: "account/newsId". */
    public static final Set<String> collected = ConcurrentHashMap.newKeySet();
    public static final Set<String> liked = ConcurrentHashMap.newKeySet();

    /** The page of the rows that pageIndex and pageRows ask for, with its pager. */
    static Map<String, Object> page(List<?> rows, Cloud.Request request) {
        int index = Integer.parseInt(request.get("pageIndex"));
        int size = Integer.parseInt(request.get("pageRows"));
        Map<String, Object> pager = new LinkedHashMap<>();
        pager.put("pageIndex", index);
        pager.put("pageRows", size);
        pager.put("totalRows", rows.size());
        pager.put("hasNextPage", index * size < rows.size());
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("pager", pager);
        page.put("list", rows.subList(Math.min(rows.size(), (index - 1) * size), Math.min(rows.size(), index * size)));
        return page;
    }

    /** A copy whose picture and page fields are addresses on the stand-in. */
    static JsonObject hosted(JsonObject row, String... fields) {
        JsonObject copy = row.deepCopy();
        for (String field : fields) {
            if (copy.has(field) && !copy.get(field).isJsonNull()) {
                copy.addProperty(field, Cloud.host() + copy.get(field).getAsString());
            }
        }
        return copy;
    }

    /** The account of a request's token, or null for one sent without (a user not logged in). */
    static String user(Cloud.Request request) {
        return request.get("accessToken") == null || request.get("accessToken").isEmpty() ? null : request.account();
    }

    static void count(JsonObject row, String field, int by) {
        row.addProperty(field, Math.max(0, row.get(field).getAsInt() + by));
    }

    private static List<JsonObject> rows(Map<Integer, JsonObject> rows, Predicate<JsonObject> filter, String... hosted) {
        return rows.values().stream().filter(filter).map(row -> hosted(row, hosted)).collect(Collectors.toList());
    }

    private static JsonObject newsOf(Cloud.Request request) {
        JsonObject row = news.get(Integer.valueOf(request.get("newsId")));
        if (row == null) {
            throw new Cloud.Refusal(NO_NEWS, "No such news");
        }
        return row;
    }

    @Override
    public void register() {
        for (JsonElement row : Cloud.content().getAsJsonArray("news")) {
            news.put(row.getAsJsonObject().get("newsId").getAsInt(), row.getAsJsonObject().deepCopy());
        }
        for (JsonElement row : Cloud.content().getAsJsonObject("shop").getAsJsonArray("products")) {
            products.put(row.getAsJsonObject().get("productId").getAsInt(), row.getAsJsonObject().deepCopy());
        }
        Cloud.on("/v1/app/cms/news/getNewsList", request -> page(rows(news,
                row -> request.get("recommend") == null || row.get("recommend").getAsString().equals(request.get("recommend")), "cover"), request));
        Cloud.on("/v1/app/cms/news/isDoEvent", request -> {
            JsonObject row = newsOf(request);
            String key = user(request) + "/" + row.get("newsId");
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("isCollect", collected.contains(key) ? 1 : 0);
            answer.put("isSupport", liked.contains(key) ? 1 : 0);
            answer.put("supportCount", row.get("supportCount").getAsInt());
            row.addProperty("viewsCount", row.get("viewsCount").getAsInt() + 1);
            return answer;
        });
        // opeType 1 collects, -1 takes it back; 3 likes, -3 takes it back.
        Cloud.on("/v1/app/cms/news/ope", request -> {
            String key = request.account() + "/" + newsOf(request).get("newsId");
            int type = Integer.parseInt(request.get("opeType"));
            Set<String> done = Math.abs(type) == 1 ? collected : liked;
            if (type > 0 ? done.add(key) : done.remove(key)) {
                count(newsOf(request), Math.abs(type) == 1 ? "collectCount" : "supportCount", type > 0 ? 1 : -1);
            }
            return null;
        });
        Cloud.on("/v1/app/cms/news/share", request -> {
            JsonObject row = newsOf(request);
            row.addProperty("shareCount", row.has("shareCount") ? row.get("shareCount").getAsInt() + 1 : 1);
            return null;
        });
        Cloud.on("/v1/app/cms/news/getCollectNewsList", request -> {
            String account = request.account();
            return page(rows(news, row -> collected.contains(account + "/" + row.get("newsId")), "cover"), request);
        });

        Cloud.on("/v1/app/customization/shop/shopType/typeList",
                request -> page(new ArrayList<>(Cloud.content().getAsJsonObject("shop").getAsJsonArray("types").asList()), request));
        Cloud.on("/v1/app/customization/shop/shopProduct/list", request -> page(rows(products, row ->
                (request.get("categoryId") == null || row.get("categoryId").getAsString().equals(request.get("categoryId")))
                        && (request.get("productName") == null || row.get("productName").getAsString().toLowerCase()
                        .contains(request.get("productName").toLowerCase())), "cover", "linkAddress"), request));
        Cloud.on("/v1/app/customization/shop/shopProduct/recommendList",
                request -> page(rows(products, row -> row.get("recommend").getAsInt() == 1, "cover", "linkAddress"), request));
        Cloud.on("/v1/app/customization/shop/shopProduct/addViewCount", request -> {
            count(products.get(Integer.valueOf(request.get("productId"))), "viewCount", 1);
            return null;
        });
    }
}
