package com.calsalio.device.logic.control.callback;

/**
 * A Wi-Fi product's own converter between its packet bodies and JSON, used instead of the
 * protocol layer.
 */
public interface IDataConver {

    byte[] toConfigBytes(String json);

    String toConfigJson(byte[] data);

    /**
     * Run, config and error packets each have their own JSON conversion.
     */
    String toRunJson(byte[] data);

    String toErrorJson(byte[] data);
}
