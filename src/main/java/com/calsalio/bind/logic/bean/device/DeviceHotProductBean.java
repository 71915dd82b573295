/*
 * A read-only record of a featured product. It has the same catalogue fields as DeviceProductBean
 * but only getters: no setters and no scan or bind state. Its values come solely from direct
 * filling of the fields. Because it is not Serializable, it cannot be put into a Bundle with
 * putSerializable the way DeviceProductBean is.
 */
package com.calsalio.bind.logic.bean.device;

/**
 * A product of the catalogue's hot list.
 */
public class DeviceHotProductBean {
    private int productId;
    private int deviceTypeId;
    private int deviceSubtypeId;
    private int bindType;
    private int moduleId;
    private String productName;
    private String productCode;
    private String productIcon;
    private String developerId;
    private String productVersion;
    private String deviceKey;
    /**
     * Times are kept as the strings received; nothing here parses or orders them.
     */
    private String createTime;
    private String modifyTime;
    private String radioCastName;
    /**
     * Versions are plain text as well, so no numeric comparison is available from this class.
     */
    private String mcuVersion;
    private String bluetoothVersion;

    public int getProductId() {
        return productId;
    }

    public int getDeviceTypeId() {
        return deviceTypeId;
    }

    public int getDeviceSubtypeId() {
        return deviceSubtypeId;
    }

    public int getBindType() {
        return bindType;
    }

    public int getModuleId() {
        return moduleId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductIcon() {
        return productIcon;
    }

    public String getDeveloperId() {
        return developerId;
    }

    public String getProductVersion() {
        return productVersion;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public String getRadioCastName() {
        return radioCastName;
    }

    public String getMcuVersion() {
        return mcuVersion;
    }

    public String getBluetoothVersion() {
        return bluetoothVersion;
    }
}
