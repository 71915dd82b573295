/*
 * Stand-in for the app's cloud: the feedback com.calsalio.hetsettingsdk sends. Each feedback is kept
 * with the account that sent it.
 */
package com.calsalio.cloud;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SettingEndpoints implements Cloud.Module {
    public static final int EMPTY = 100000400;
    /** The feedback received: account, source, contact and content. */
    public static final List<Map<String, String>> feedback = new CopyOnWriteArrayList<>();

    @Override
    public void register() {
        Cloud.on("/v1/app/cms/feedback/add", request -> {
            Map<String, String> item = new HashMap<>();
            item.put("account", request.account());
            if (request.get("content") == null || request.get("content").trim().isEmpty()) {
                throw new Cloud.Refusal(EMPTY, "The feedback is empty");
            }
            for (String field : new String[]{"source", "contact", "content"}) {
                item.put(field, request.get(field));
            }
            feedback.add(item);
            return null;
        });
    }
}
