/*
 * Records what one owner subscribed to: Rx subscriptions in a CompositeSubscription and, by event
 * name, the handles RxBus returned for its listeners. clear ends both, which
 * BasePresenter.onDestroy relies on. Listeners are registered on the bus with no owner class, so
 * only this object's unregister or clear removes them.
 */
package com.calsalio.basic.base;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Keeps the subscriptions and event listeners of one owner (a presenter, or the app-wide instance)
 * so that they end together; events go through the one RxBus, so a post reaches every listener.
 */
public class RxManage {
    /**
     * Created on first getInstance; presenters make their own instances with new.
     */
    private static RxManage instance;
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private final Map<String, List<Observable>> events = new HashMap<>();

    public static synchronized RxManage getInstance() {
        if (instance == null) {
            instance = new RxManage();
        }
        return instance;
    }

    public synchronized void on(String eventName, Action1<Object> action) {
        if (!events.containsKey(eventName)) {
            events.put(eventName, new ArrayList<>());
        }
        events.get(eventName).add(RxBus.getInstance().register(eventName, action, null));
    }

    @SuppressWarnings("unchecked")
    public <T> void register(String eventName, Action1<T> action) {
        // The cast through the raw type lets a typed action receive the bus's Object values; a
        // posted value of another type fails at the action's cast and is printed by the bus.
        on(eventName, (Action1<Object>) (Action1) action);
    }

    public synchronized void unregister(String eventName) {
        List<Observable> list = events.remove(eventName);
        if (list != null) {
            for (Observable observable : list) {
                RxBus.getInstance().unregister(eventName, observable);
            }
        }
    }

    public void add(Subscription subscription) {
        subscriptions.add(subscription);
    }

    public void post(String tag, Object content) {
        RxBus.getInstance().post(tag, content);
    }

    public synchronized void clear() {
        // CompositeSubscription.clear unsubscribes every subscription and, unlike unsubscribe,
        // leaves the composite able to take new ones.
        subscriptions.clear();
        // The names are copied because unregister removes entries from events during the loop.
        for (String eventName : new ArrayList<>(events.keySet())) {
            unregister(eventName);
        }
    }
}
