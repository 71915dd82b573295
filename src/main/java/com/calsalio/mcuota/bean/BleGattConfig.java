/*
 * Holds the GATT characteristic UUIDs for the server, write, notify and descriptor roles, plus a
 * flag for indication mode, used when setting up the BLE link. Each setter returns the same
 * object, so one configuration can be built in a single chained expression.
 */
package com.calsalio.mcuota.bean;

/**
 * 蓝牙gatt协商配置
 */

public class BleGattConfig {
        /**
         * The defaults use the Bluetooth base UUID form 0000xxxx-0000-1000-8000-00805f9b34fb,
         * where only the 16-bit xxxx part varies.
         */
        private String serverCharacteristic = "0000ff12-0000-1000-8000-00805f9b34fb";

        private String writeCharacteristic = "0000ff01-0000-1000-8000-00805f9b34fb";

        private String notifyCharacteristic = "0000ff03-0000-1000-8000-00805f9b34fb";

        /**
         * 0x2902 is the standard Client Characteristic Configuration Descriptor, which a client
         * writes to turn notifications or indications on.
         */
        private String descriptorCharacteristic = "00002902-0000-1000-8000-00805f9b34fb";
        /**
         * 是否是指令模式
         */
        public boolean isIndication = true;

        public String getServerCharacteristic() {
            return serverCharacteristic;
        }

        public BleGattConfig setServerCharacteristic(String serverCharacteristic) {
            this.serverCharacteristic = serverCharacteristic;
            return this;
        }

        public String getWriteCharacteristic() {
            return writeCharacteristic;
        }

        public BleGattConfig setWriteCharacteristic(String writeCharacteristic) {
            this.writeCharacteristic = writeCharacteristic;
            return this;
        }

        public String getNotifyCharacteristic() {
            return notifyCharacteristic;
        }

        public BleGattConfig setNotifyCharacteristic(String notifyCharacteristic) {
            this.notifyCharacteristic = notifyCharacteristic;
            return this;
        }

        public String getDescriptorCharacteristic() {
            return descriptorCharacteristic;
        }

        public BleGattConfig setDescriptorCharacteristic(String descriptorCharacteristic) {
            this.descriptorCharacteristic = descriptorCharacteristic;
            return this;
        }

        public boolean isIndication() {
            return isIndication;
        }

        /**
         * Like the other setters it returns this, e.g. new
         * BleGattConfig().setWriteCharacteristic(uuid).setIndication(false).
         */
        public BleGattConfig setIndication(boolean indication) {
            isIndication = indication;
            return this;
        }
    }
