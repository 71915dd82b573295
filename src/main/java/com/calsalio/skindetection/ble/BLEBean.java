package com.calsalio.skindetection.ble;

/** What a BLE device's page is given as its config: the battery level the device last reported. */
public class BLEBean {
    /**
     * Gson writes this field under the name "power", e.g. {"power":80}; renaming it changes the
     * JSON the page receives.
     */
    int power;
}
