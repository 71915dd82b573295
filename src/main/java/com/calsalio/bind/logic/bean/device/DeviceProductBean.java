/*
 * Serves as both the catalogue entry (ids, names, icon, versions) and the live device a scan
 * turned up (MAC, id, LAN address, hotspot, router and bind state). Modules fill in the live
 * fields as a bind proceeds; for example, the Wi-Fi module sets moduleType to WIFI when it binds.
 * Lists order devices through compareTo. Only the scan findings are transient, so a bean passed
 * through serialization keeps every field except what the scan saw.
 */
package com.calsalio.bind.logic.bean.device;

import android.net.wifi.ScanResult;

import com.calsalio.bind.logic.api.bind.bean.ModuleType;
import com.calsalio.bind.logic.api.bind.modules.ble.model.BelDetailBean;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.constant.BindMode;

import java.io.Serializable;

/**
 * A product of the catalogue, and a device of it found by a scan: where it is (MAC, LAN address,
 * hotspot) and how it is bound. Devices not yet bound sort first, then by MAC.
 */
public class DeviceProductBean implements Serializable, Comparable<DeviceProductBean>, Cloneable {
    private int productId;
    private int deviceTypeId;
    private int deviceSubtypeId;
    private int moduleId;
    private int bindType;
    private int mergeComm;
    private int protocolVersion;
    private int brandId;
    private String brandName;
    private String productName;
    private String productCode;
    private String productIcon;
    private String radioCastName;
    /**
     * Second sort key after the bind flag; compared as text, so letter case and separator style
     * change the order.
     */
    private String deviceMacAddr;
    private String deviceId;
    /**
     * The device hotspot's name and password, used when the device is reached through its own
     * hotspot.
     */
    private String apSsid;
    private String apPassword;
    private String bindCode;
    /**
     * LAN address of a found device; port stays 0 until a module sets it.
     */
    private String ip;
    private int port;
    private String mcuVersion;
    private String bluetoothVersion;
    private String developerId;
    private String productVersion;
    private String deviceKey;
    private String createTime;
    private String modifyTime;
    /**
     * The router the device should join; the Wi-Fi module reads it in startScan and keeps the
     * previous SSID and password when it is null.
     */
    private SSidInfoBean router;
    /**
     * Null until a module binds the device and records which kind of module did it.
     */
    private ModuleType moduleType;
    /**
     * Defaults to NORMAL, so a bean built without a mode counts as a scanned product.
     */
    private BindMode bindMode = BindMode.NORMAL;
    /**
     * First sort key: unbound (false) devices sort before bound ones.
     */
    private boolean isBind;
    private boolean autoBind;
    /** What a scan found: the hotspot or the BLE advertisement; kept in memory only. */
    private transient ScanResult scanResult;
    /**
     * Transient like scanResult: a copy made by Java serialization comes back with both fields
     * null, so code that runs after such a copy must not rely on them.
     */
    private transient BelDetailBean bleBean;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(int deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public int getDeviceSubtypeId() {
        return deviceSubtypeId;
    }

    public void setDeviceSubtypeId(int deviceSubtypeId) {
        this.deviceSubtypeId = deviceSubtypeId;
    }

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public int getBindType() {
        return bindType;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public int getMergeComm() {
        return mergeComm;
    }

    public void setMergeComm(int mergeComm) {
        this.mergeComm = mergeComm;
    }

    public int getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(int protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductIcon() {
        return productIcon;
    }

    public void setProductIcon(String productIcon) {
        this.productIcon = productIcon;
    }

    public String getRadioCastName() {
        return radioCastName;
    }

    public void setRadioCastName(String radioCastName) {
        this.radioCastName = radioCastName;
    }

    public String getDeviceMacAddr() {
        return deviceMacAddr;
    }

    public void setDeviceMacAddr(String deviceMacAddr) {
        this.deviceMacAddr = deviceMacAddr;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getApSsid() {
        return apSsid;
    }

    public void setApSsid(String apSsid) {
        this.apSsid = apSsid;
    }

    public String getApPassword() {
        return apPassword;
    }

    public void setApPassword(String apPassword) {
        this.apPassword = apPassword;
    }

    public String getBindCode() {
        return bindCode;
    }

    public void setBindCode(String bindCode) {
        this.bindCode = bindCode;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getMcuVersion() {
        return mcuVersion;
    }

    public void setMcuVersion(String mcuVersion) {
        this.mcuVersion = mcuVersion;
    }

    public String getBluetoothVersion() {
        return bluetoothVersion;
    }

    public void setBluetoothVersion(String bluetoothVersion) {
        this.bluetoothVersion = bluetoothVersion;
    }

    public void setDeveloperId(String developerId) {
        this.developerId = developerId;
    }

    public void setProductVersion(String productVersion) {
        this.productVersion = productVersion;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public SSidInfoBean getRouter() {
        return router;
    }

    public void setRouter(SSidInfoBean router) {
        this.router = router;
    }

    public ModuleType getModuleType() {
        return moduleType;
    }

    public void setModuleType(ModuleType moduleType) {
        this.moduleType = moduleType;
    }

    public BindMode getBindMode() {
        return bindMode;
    }

    public void setBindMode(BindMode bindMode) {
        this.bindMode = bindMode;
    }

    public ScanResult getScanResult() {
        return scanResult;
    }

    public void setScanResult(ScanResult scanResult) {
        this.scanResult = scanResult;
    }

    public BelDetailBean getBleBean() {
        return bleBean;
    }

    public void setBleBean(BelDetailBean bleBean) {
        this.bleBean = bleBean;
    }

    public boolean isBind() {
        return isBind;
    }

    public void setIsBind(boolean isBind) {
        this.isBind = isBind;
    }

    public boolean isAutoBind() {
        return autoBind;
    }

    public void setAutoBind(boolean autoBind) {
        this.autoBind = autoBind;
    }

    @Override
    public DeviceProductBean clone() {
        // super.clone copies field by field. Strings and ints end up independent, but the copy
        // refers to the same router, scan result and BLE bean objects as the original.
        try {
            return (DeviceProductBean) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen while the class implements Cloneable; wrapping the exception spares
            // callers a checked exception.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int compareTo(DeviceProductBean other) {
        // Example: this one is bound and the other is not, so the result is 1 and the unbound one
        // sorts first, whatever the MACs.
        if (isBind != other.isBind) {
            return isBind ? 1 : -1;
        }
        // String.valueOf turns a null MAC into the text "null". So "A1:..." against a null MAC
        // compares 'A' (65) with 'n' (110) and sorts first, and two null MACs compare as equal.
        return String.valueOf(deviceMacAddr).compareTo(String.valueOf(other.deviceMacAddr));
    }
}
