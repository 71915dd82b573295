/*
 * Process-wide set of packet observers; UdpDataManager notifies it of each received packet.
 */
package com.calsalio.udp.core.observer;

import com.calsalio.udp.wifi.model.PacketModel;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The process-wide registry of packet observers.
 */
public class Observable {

    /**
     * Copy-on-write, so notify walks a snapshot and an observer may unregister itself mid-notify;
     * adding one twice keeps a single entry.
     */
    private static final Set<IObserver> observers = new CopyOnWriteArraySet<>();

    public static void registerObserver(IObserver observer) {
        if (observer != null) {
            observers.add(observer);
        }
    }

    public static void unregisterObserver(IObserver observer) {
        observers.remove(observer);
    }

    public static void notifyObservers(PacketModel packetModel) {
        for (IObserver observer : observers) {
            observer.receive(packetModel);
        }
    }
}
