/*
 * Stand-in for the app's cloud: the My tab's FAQ (content.json "faq") and each account's feedback,
 * newest first, with its thread of replies (the operator answers one with answer()); and what only
 * the app's unused API wrappers ask for: a device's washes with their totals (a test adds what a
 * washer reported to washes) and the error properties of a device's product (content.json
 * "errorProperties").
 */
package com.calsalio.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

public class MyEndpoints implements Cloud.Module {
    public static final int NOT_FOUND = 100000404;
    public static final int EMPTY = 100000400;
    /** The operator's user on a reply. */
    public static final String OPERATOR = "service";
    /** Every feedback, oldest first: the fields the app reads, "account" and the "feedbackReplies" oldest first. */
    public static final List<JsonObject> feedback = new CopyOnWriteArrayList<>();
    private static final AtomicInteger ids = new AtomicInteger();
    /** Each device's washes, oldest first, as the washer reported them. */
    public static final Map<String, List<JsonObject>> washes = new ConcurrentHashMap<>();

    private static JsonObject user(String account) {
        JsonObject user = new JsonObject();
        user.addProperty("userId", account == null ? OPERATOR : FriendEndpoints.userId(account));
        user.addProperty("avatar", account == null ? "" : String.valueOf(AccountEndpoints.user(account).profile.get("avatar")));
        return user;
    }

    private static JsonObject own(Cloud.Request request) {
        String account = request.account();
        return feedback.stream().filter(f -> f.get("feedbackId").getAsString().equals(request.get("feedbackId"))
                && f.get("account").getAsString().equals(account)).findFirst()
                .orElseThrow(() -> new Cloud.Refusal(NOT_FOUND, "No such feedback"));
    }

    /** Adds a reply to a feedback: the account's, or the operator's (null). */
    public static void reply(JsonObject item, String account, String content) {
        JsonObject reply = new JsonObject();
        reply.addProperty("replyContent", content);
        reply.addProperty("replyTime", System.currentTimeMillis());
        reply.add("replyUser", user(account));
        item.getAsJsonArray("feedbackReplies").add(reply);
    }

    /** The operator answers the feedback. */
    public static void answer(int feedbackId, String content) {
        feedback.stream().filter(f -> f.get("feedbackId").getAsInt() == feedbackId).forEach(f -> reply(f, null, content));
    }

    @Override
    public void register() {
        Cloud.on("/v1/app/cms/help/getHelpList", request -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement faq : Cloud.content().getAsJsonArray("faq")) {
                JsonObject row = new JsonObject();
                row.add("faqId", faq.getAsJsonObject().get("faqId"));
                row.add("title", faq.getAsJsonObject().get("title"));
                list.add(row);
            }
            return FindEndpoints.page(list, request);
        });
        Cloud.on("/v1/app/cms/help/getHelp", request -> {
            for (JsonElement faq : Cloud.content().getAsJsonArray("faq")) {
                if (faq.getAsJsonObject().get("faqId").getAsString().equals(request.get("faqId"))) {
                    return faq;
                }
            }
            throw new Cloud.Refusal(NOT_FOUND, "No such question");
        });
        Cloud.on("/v1/app/cms/feedback/addFeedback", request -> {
            String account = request.account();
            if (request.get("content") == null || request.get("content").trim().isEmpty()) {
                throw new Cloud.Refusal(EMPTY, "The feedback is empty");
            }
            JsonObject item = new JsonObject();
            item.addProperty("feedbackId", ids.incrementAndGet());
            item.addProperty("account", account);
            item.addProperty("feedbackType", Integer.parseInt(request.get("feedbackType")));
            for (String field : new String[]{"content", "contact", "source"}) {
                item.addProperty(field, request.get(field));
            }
            item.addProperty("feedbackTime", System.currentTimeMillis());
            item.add("user", user(account));
            // The product is that of one of the account's devices.
            FriendEndpoints.devicesOf(account).stream().map(d -> DeviceEndpoints.devices.get(d.deviceId))
                    .filter(d -> d != null && d.get("productId").getAsString().equals(request.get("productId")))
                    .findFirst().ifPresent(device -> {
                        JsonObject product = new JsonObject();
                        for (String field : new String[]{"productId", "productName", "productIcon"}) {
                            product.add(field, device.get(field));
                        }
                        item.add("product", product);
                    });
            item.add("feedbackReplies", new JsonArray());
            feedback.add(item);
            return null;
        });
        Cloud.on("/v1/app/cms/feedback/getList", request -> {
            String account = request.account();
            List<JsonObject> list = feedback.stream().filter(f -> f.get("account").getAsString().equals(account)).collect(Collectors.toList());
            Collections.reverse(list);
            return FindEndpoints.page(list, request);
        });
        Cloud.on("/v1/app/cms/feedback/replylist", request -> {
            List<JsonElement> replies = new ArrayList<>();
            own(request).getAsJsonArray("feedbackReplies").forEach(replies::add);
            Collections.reverse(replies);
            return FindEndpoints.page(replies, request);
        });
        Cloud.on("/v1/app/cms/feedback/reply", request -> {
            JsonObject item = own(request);
            if (request.get("replyContent") == null || request.get("replyContent").trim().isEmpty()) {
                throw new Cloud.Refusal(EMPTY, "The reply is empty");
            }
            reply(item, request.account(), request.get("replyContent"));
            return null;
        });
        Cloud.on("/v1/app/cms/feedback/del", request -> {
            feedback.remove(own(request));
            return null;
        });
        Cloud.on("/v1/app/customization/mavell/getWashingList", request -> {
            request.account();
            List<JsonObject> list = new ArrayList<>(washes.getOrDefault(request.get("deviceId"), new ArrayList<>()));
            JsonObject answer = new JsonObject();
            answer.addProperty("powerTotal", list.stream().mapToLong(w -> w.get("power").getAsLong()).sum());
            answer.addProperty("waterConsumeTotal", list.stream().mapToLong(w -> w.get("waterConsume").getAsLong()).sum());
            Collections.reverse(list);
            answer.add("marvellWashNaviPage", new Gson().toJsonTree(FindEndpoints.page(list, request)));
            return answer;
        });
        Cloud.on("/v1/app/customization/common/errorProperty/getAllErrorProperty", request -> {
            request.account();
            JsonObject device = DeviceEndpoints.devices.get(request.get("deviceId"));
            if (device == null) {
                throw new Cloud.Refusal(DeviceEndpoints.NO_DEVICE, "No such device");
            }
            return Cloud.content().getAsJsonObject("errorProperties").get(device.get("productId").getAsString());
        });
    }
}
