/*
 * Stand-in for the app's cloud: the message centre com.calsalio.message and the app call. Each account
 * has its messages, newest first, listed a page at a time after the last id the app holds (of one
 * type, or all); what the other endpoints do (a friend request, a shared device) sends messages, and
 * a test may send system ones.
 */
package com.calsalio.cloud;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

public class MessageEndpoints implements Cloud.Module {
    public static final int NO_MESSAGE = 100000404;
    /** Every message by id. */
    public static final Map<Integer, Message> messages = new ConcurrentHashMap<>();
    private static final AtomicInteger ids = new AtomicInteger();

    public static final class Message {
        public final String account;
        public final int messageType;
        final Map<String, Object> fields = new HashMap<>();
        public boolean read;

        Message(String account, int messageType) {
            this.account = account;
            this.messageType = messageType;
        }

        public int status() {
            return (Integer) fields.get("status");
        }
    }

    /**
     * Sends a message of a type (0 system, 1 friend request, 2 shared device, 3 invitation, 5
     * operation) to an account; readonly 1 asks the user to act on it. @return its id
     */
    public static int send(String account, int messageType, String title, String description, String businessParam, int readonly) {
        Message message = new Message(account, messageType);
        int id = ids.incrementAndGet();
        message.fields.put("messageId", id);
        message.fields.put("title", title);
        message.fields.put("description", description);
        message.fields.put("icon", "");
        message.fields.put("createTime", String.valueOf(System.currentTimeMillis()));
        message.fields.put("readonly", readonly);
        message.fields.put("status", 1);
        message.fields.put("businessParam", businessParam);
        messages.put(id, message);
        return id;
    }

    private static Message own(Cloud.Request request) {
        Message message = messages.get(Integer.valueOf(request.get("messageId")));
        if (message == null || !message.account.equals(request.account())) {
            throw new Cloud.Refusal(NO_MESSAGE, "No such message");
        }
        return message;
    }

    @Override
    public void register() {
        Cloud.on("/v1/app/cms/message/getListByPage", request -> {
            String account = request.account();
            int after = request.get("messageId") == null ? Integer.MAX_VALUE : Integer.parseInt(request.get("messageId"));
            List<Message> page = messages.values().stream()
                    .filter(m -> m.account.equals(account) && (request.get("messageType") == null || String.valueOf(m.messageType).equals(request.get("messageType"))))
                    .filter(m -> (Integer) m.fields.get("messageId") < after)
                    .sorted(Comparator.comparing(m -> -(Integer) m.fields.get("messageId")))
                    .limit(Integer.parseInt(request.get("pageRows"))).collect(Collectors.toList());
            List<Map<String, Object>> list = new ArrayList<>();
            for (Message message : page) {
                message.read = true;
                list.add(message.fields);
            }
            Map<String, Object> answer = new HashMap<>();
            answer.put("list", list);
            return answer;
        });
        // One row for each type the account has messages of: the newest one and the unread count.
        Cloud.on("/v1/app/cms/message/getMsgTypeList", request -> {
            String account = request.account();
            Map<Integer, Map<String, Object>> rows = new HashMap<>();
            messages.values().stream().filter(m -> m.account.equals(account))
                    .sorted(Comparator.comparing(m -> (Integer) m.fields.get("messageId"))).forEach(m -> {
                        Map<String, Object> row = rows.computeIfAbsent(m.messageType, type -> new HashMap<>());
                        row.put("messageType", m.messageType);
                        row.put("title", Cloud.content().getAsJsonObject("messageTypes").get(String.valueOf(m.messageType)).getAsString());
                        row.put("icon", "");
                        row.put("description", m.fields.get("title"));
                        row.put("createTime", m.fields.get("createTime"));
                        row.put("unreadCount", (Integer) row.getOrDefault("unreadCount", 0) + (m.read ? 0 : 1));
                    });
            return new ArrayList<>(rows.values());
        });
        Cloud.on("/v1/app/cms/message/delete", request -> {
            messages.remove(own(request).fields.get("messageId"));
            return null;
        });
        Cloud.on("/v1/app/cms/message/update", request -> {
            Message message = own(request);
            message.fields.put("status", 2);
            message.read = true;
            return null;
        });
        Cloud.on("/v1/app/cms/message/get", request -> own(request).fields);
        Cloud.on("/v1/app/cms/message/unReadedMessage", request -> {
            String account = request.account();
            return messages.values().stream().filter(m -> m.account.equals(account) && !m.read).map(m -> m.fields).collect(Collectors.toList());
        });
        // Sent without a token: the message is found by its id alone.
        Cloud.on("/v1/app/cms/message/msgReaded", request -> {
            Message message = messages.get(Integer.valueOf(request.get("messageId")));
            if (message == null) {
                throw new Cloud.Refusal(NO_MESSAGE, "No such message");
            }
            message.read = true;
            return null;
        });
    }
}
