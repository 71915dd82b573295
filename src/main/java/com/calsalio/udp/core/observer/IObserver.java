package com.calsalio.udp.core.observer;

import com.calsalio.udp.wifi.model.PacketModel;

/**
 * Receives every packet that comes in from the LAN, on the main thread.
 */
public interface IObserver {

    /**
     * Called for every valid frame, including answers already given to a send listener.
     */
    void receive(PacketModel packetModel);
}
