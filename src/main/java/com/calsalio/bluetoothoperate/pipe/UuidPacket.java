/*
 * Holds the service, characteristic and optional descriptor UUID strings that a pipe resolves
 * against the GATT server; setters return this for chaining.
 */
package com.calsalio.bluetoothoperate.pipe;

/**
 * uuid包装类
 */

public class UuidPacket {

    private String service;
    private String characteristic;
    private String descriptor;

    public String getService() {
        return service;
    }

    public UuidPacket() {
    }

    public UuidPacket(String service, String characteristic, String descriptor) {
        this.service = service;
        this.characteristic = characteristic;
        this.descriptor = descriptor;
    }

    public UuidPacket setService(String service) {
        this.service = service;
        return this;
    }

    public String getCharacteristic() {
        return characteristic;
    }

    public UuidPacket setCharacteristic(String characteristic) {
        this.characteristic = characteristic;
        return this;
    }

    public String getDescriptor() {
        return descriptor;
    }

    public UuidPacket setDescriptor(String descriptor) {
        this.descriptor = descriptor;
        return this;
    }

    /**
     * True when service or characteristic is null or empty; the descriptor is optional and is not
     * checked.
     */
    public boolean checkNull() {
        return service == null || service.isEmpty() || characteristic == null || characteristic.isEmpty();

    }
}
