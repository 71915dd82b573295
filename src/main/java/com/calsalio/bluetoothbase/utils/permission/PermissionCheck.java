package com.calsalio.bluetoothbase.utils.permission;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.functions.Action1;

/**
 * Holds the Bluetooth SDK's context and its event bus mRxManage, on which parts of the SDK wait
 * for each other by tag (e.g. a command waits for the history download to pause).
 */
public class PermissionCheck {
    private static PermissionCheck instance;
    public final RxManage mRxManage = new RxManage();
    private Context context;

    public static synchronized void init(Context context) {
        getInstance().context = context.getApplicationContext();
    }

    public static synchronized PermissionCheck getInstance() {
        if (instance == null) {
            instance = new PermissionCheck();
        }
        return instance;
    }

    /**
     * One listener per tag; post hands the event to the tag's listener, if one is registered.
     */
    public static class RxManage {
        private final Map<String, Action1<Object>> actions = new ConcurrentHashMap<>();

        public void register(String tag, Action1<Object> action) {
            actions.put(tag, action);
        }

        public void unregister(String tag) {
            actions.remove(tag);
        }

        public void post(String tag, Object event) {
            Action1<Object> action = actions.get(tag);
            if (action != null) {
                action.call(event);
            }
        }
    }
}
