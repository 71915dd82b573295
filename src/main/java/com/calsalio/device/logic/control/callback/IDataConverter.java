package com.calsalio.device.logic.control.callback;

/**
 * A BLE product's own converter between its packet bodies and JSON, used instead of the protocol
 * layer.
 */
public interface IDataConverter {

    byte[] convertToBytes(String json);

    /**
     * Only the JSON direction takes cmd; outgoing bytes come from the JSON alone.
     */
    String convertToJson(int cmd, byte[] data);
}
