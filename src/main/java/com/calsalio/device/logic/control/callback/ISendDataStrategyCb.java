package com.calsalio.device.logic.control.callback;

/**
 * Takes the packets that the send strategy lets through.
 */
public interface ISendDataStrategyCb<T> {

    /**
     * Packets that the strategy holds back never reach this method.
     */
    void filterData(T data);
}
