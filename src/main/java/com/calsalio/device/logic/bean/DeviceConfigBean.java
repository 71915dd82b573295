/*
 * Serializable holder of device configuration data: a top-level romupdate int and a nested
 * DevicedataBean with four int fields, datatype, configdata, rundata and errordata. Getters and
 * setters only store and return values without checks, so the ints read 0 and devicedata reads
 * null until they are set.
 */
package com.calsalio.device.logic.bean;

import java.io.Serializable;

public class DeviceConfigBean implements Serializable{

    private DevicedataBean devicedata;
    private int romupdate;

    public DevicedataBean getDevicedata() {
        return devicedata;
    }

    public void setDevicedata(DevicedataBean devicedata) {
        this.devicedata = devicedata;
    }

    public int getRomupdate() {
        return romupdate;
    }

    public void setRomupdate(int romupdate) {
        this.romupdate = romupdate;
    }

    /**
     * Declared static and Serializable so that a DeviceConfigBean and its nested data serialize
     * together.
     */
    public static class DevicedataBean implements Serializable {

        private int datatype;
        private int configdata;
        private int rundata;
        private int errordata;

        public int getDatatype() {
            return datatype;
        }

        public void setDatatype(int datatype) {
            this.datatype = datatype;
        }

        public int getConfigdata() {
            return configdata;
        }

        public void setConfigdata(int configdata) {
            this.configdata = configdata;
        }

        public int getRundata() {
            return rundata;
        }

        public void setRundata(int rundata) {
            this.rundata = rundata;
        }

        public int getErrordata() {
            return errordata;
        }

        public void setErrordata(int errordata) {
            this.errordata = errordata;
        }
    }
}
