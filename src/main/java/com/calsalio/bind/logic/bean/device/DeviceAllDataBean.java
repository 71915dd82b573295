package com.calsalio.bind.logic.bean.device;

import java.util.List;

/**
 * The cloud's product catalogue: device types, each with its brands and products.
 */
public class DeviceAllDataBean {
    /** The catalogue last loaded, or null. */
    private static DeviceAllDataBean data;
    private List<DeviceTypeIdBean> deviceTypeVos;
    private String dataVersion;

    public static DeviceAllDataBean getData() {
        return data;
    }

    /**
     * Shared by the whole process; replacing it changes what every later getData returns.
     */
    public static void setData(DeviceAllDataBean data) {
        DeviceAllDataBean.data = data;
    }

    public List<DeviceTypeIdBean> getDeviceTypeVos() {
        return deviceTypeVos;
    }

    public String getDataVersion() {
        return dataVersion;
    }
}
