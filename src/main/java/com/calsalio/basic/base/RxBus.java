/*
 * Keeps, for each tag, a list of serialized PublishSubjects, one per registered action; post hands
 * a value to every subject of the tag, and each subject's subscription runs its action on the
 * Android main thread. Each subscription is kept so that unregister can end it, and subjects
 * registered with an owner class are also filed under it so that clear(owner) drops them together.
 * Register, unregister and clear hold the instance lock; post copies the list under the lock and
 * emits outside it.
 */
package com.calsalio.basic.base;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

/**
 * The app's event bus: an event posted under a tag reaches, on the main thread, every action
 * registered under that tag.
 */
public class RxBus {
    private static final RxBus instance = new RxBus();
    /**
     * A tag keeps its list, even empty, after its last subject is unregistered; unregister never
     * removes the key.
     */
    private final Map<String, List<Subject<Object, Object>>> subjects = new HashMap<>();
    private final Map<Observable, Subscription> subscriptions = new HashMap<>();
    private final Map<Class<?>, Map<Observable, String>> owners = new HashMap<>();

    public static RxBus getInstance() {
        return instance;
    }

    public synchronized Observable register(String tag, Action1<Object> action, Class<?> owner) {
        // toSerialized lets posts from several threads call onNext at once without interleaving
        // emissions.
        Subject<Object, Object> subject = PublishSubject.create().toSerialized();
        List<Subject<Object, Object>> list = subjects.get(tag);
        if (list == null) {
            subjects.put(tag, list = new ArrayList<>());
        }
        list.add(subject);
        // Errors are printed, not thrown, and the action runs on the main thread whatever thread
        // posted.
        subscriptions.put(subject, subject.observeOn(AndroidSchedulers.mainThread()).subscribe(action, Throwable::printStackTrace));
        // With a null owner only unregister with this tag and the returned subject ends the
        // registration.
        if (owner != null) {
            if (!owners.containsKey(owner)) {
                owners.put(owner, new HashMap<>());
            }
            owners.get(owner).put(subject, tag);
        }
        return subject;
    }

    public synchronized void unregister(String tag, Observable observable) {
        List<Subject<Object, Object>> list = subjects.get(tag);
        if (list != null) {
            list.remove(observable);
        }
        Subscription subscription = subscriptions.remove(observable);
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    public void post(String tag, Object content) {
        List<Subject<Object, Object>> list;
        synchronized (this) {
            // Copying lets actions register or unregister during a post without changing the list
            // being walked; an unknown tag gives null and nothing is emitted.
            list = subjects.containsKey(tag) ? new ArrayList<>(subjects.get(tag)) : null;
        }
        if (list != null) {
            for (Subject<Object, Object> subject : list) {
                subject.onNext(content);
            }
        }
    }

    /** Unregisters all that was registered for the owner. */
    public synchronized void clear(Class<?> owner) {
        // unregister is called while this lock is held; Java locks are reentrant, so this does not
        // block.
        Map<Observable, String> registered = owners.remove(owner);
        if (registered != null) {
            for (Map.Entry<Observable, String> entry : registered.entrySet()) {
                unregister(entry.getValue(), entry.getKey());
            }
        }
    }
}
