package com.calsalio.device.logic.bean;

/**
 * A parameter value of the cloud; for a product's capabilities the value is the JSON of a
 * DeviceConfigBean.
 */
public class DigitalBean {

    /**
     * Parse value as DeviceConfigBean JSON only for capability queries.
     */
    private String value;

    public String getValue() {
        return value;
    }
}
